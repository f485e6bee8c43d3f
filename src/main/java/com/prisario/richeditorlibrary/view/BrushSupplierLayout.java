/*
 * Shows six brush buttons and a background-settings area, and turns their clicks into callbacks.
 * Every click first reports onSupplierTouched. Tapping a different brush runs applyPaintType,
 * which records the brush, marks only its button as selected and reports it with selected true.
 * Tapping the brush that is already current reports it again with selected false and leaves the
 * selection as it is. setPaintType goes through the same path with userAction false. On tablets
 * the width is capped during measuring.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import note.notepad.todo.notebook.R;

import app.doodle.BrushType;
import app.doodle.ShapeType;

import app.util2.ScreenUtils;

public class BrushSupplierLayout extends FrameLayout implements View.OnClickListener {
    /**
     * The buttons are keyed by BrushType.value, so setTint and the selection loop find a button
     * from a brush without a switch on view ids.
     */
    private final SparseArray<BrushSupplierItemView> itemViews;
    /**
     * This is null until the first applyPaintType, so the first tap on any brush always counts as
     * a change.
     */
    private BrushType paintType;
    private OnPaintStyleChangedListener listener;

    public BrushSupplierLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushSupplierLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before the findViewById calls, or they find
        // nothing.
        View.inflate(context, R.layout.layout_brush_supplier, this);
        itemViews = new SparseArray<>();
        itemViews.put(BrushType.PENCIL.value, (BrushSupplierItemView) findViewById(R.id.brush_pencil));
        itemViews.put(BrushType.LINE.value, (BrushSupplierItemView) findViewById(R.id.brush_line));
        itemViews.put(BrushType.MARK.value, (BrushSupplierItemView) findViewById(R.id.brush_mark));
        itemViews.put(BrushType.LINE_DASH.value, (BrushSupplierItemView) findViewById(R.id.brush_line_dash));
        itemViews.put(BrushType.LINE_LIGHT.value, (BrushSupplierItemView) findViewById(R.id.brush_line_light));
        itemViews.put(BrushType.ERASER.value, (BrushSupplierItemView) findViewById(R.id.brush_eraser));
        // Every brush button shares this listener, and onClick tells them apart by view id.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.valueAt(i).setOnClickListener(this);
        }
        findViewById(R.id.layout_draw_choose).setOnClickListener(this);
    }

    public void setTint(BrushType brushType, int color) {
        // A brush with no button here is ignored. brushType itself must not be null, because its
        // value is read before the lookup.
        BrushSupplierItemView itemView = itemViews.get(brushType.value);
        if (itemView != null) {
            itemView.setTint(color);
        }
    }

    @Override
    public void onClick(View view) {
        // This fires for every click, the background area included, and it fires before the
        // click's own callback.
        if (listener != null) {
            listener.onSupplierTouched();
        }
        switch (view.getId()) {
            case R.id.brush_pencil:
                onPaintTypeClicked(BrushType.PENCIL);
                break;
            case R.id.brush_line:
                onPaintTypeClicked(BrushType.LINE);
                break;
            case R.id.brush_mark:
                onPaintTypeClicked(BrushType.MARK);
                break;
            case R.id.brush_line_dash:
                onPaintTypeClicked(BrushType.LINE_DASH);
                break;
            case R.id.brush_line_light:
                onPaintTypeClicked(BrushType.LINE_LIGHT);
                break;
            case R.id.brush_eraser:
                onPaintTypeClicked(BrushType.ERASER);
                break;
            case R.id.layout_draw_choose:
                if (listener != null) {
                    listener.onActiveBackgroundSettingWindow(view);
                }
                break;
        }
    }

    private void onPaintTypeClicked(BrushType paintType) {
        // Example: with PENCIL current, tapping pencil gives onPaintTypeChanged(PENCIL, false,
        // true) and no selection change. Tapping mark goes through applyPaintType and selects
        // MARK.
        if (this.paintType != paintType) {
            applyPaintType(paintType, true);
        } else if (listener != null) {
            listener.onPaintTypeChanged(paintType, false, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On tablets the available width is replaced by ScreenUtils.getLimitedWidth while the
        // original measure mode is kept. The height spec passes through unchanged.
        if (ScreenUtils.isTablet(getContext())) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int width = ScreenUtils.getLimitedWidth(getContext());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, mode), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnPaintStyleChangedListener(OnPaintStyleChangedListener listener) {
        this.listener = listener;
    }

    /**
     * This has no equality check, so the listener is told with selected true even when the type is
     * already current.
     */
    public void setPaintType(BrushType paintType) {
        applyPaintType(paintType, false);
    }

    private void applyPaintType(BrushType paintType, boolean userAction) {
        // Any other type, null included (it fails every != test), is logged and dropped. Then the
        // state, the selection and the listener stay untouched.
        if (paintType != BrushType.PENCIL
                && paintType != BrushType.LINE
                && paintType != BrushType.MARK
                && paintType != BrushType.LINE_DASH
                && paintType != BrushType.LINE_LIGHT
                && paintType != BrushType.ERASER) {
            Log.w("setPaintType", "invalid paint type!");
            return;
        }
        this.paintType = paintType;
        // The one button whose key equals paintType.value is selected, and all the others are
        // cleared.
        for (int i = 0, size = itemViews.size(); i < size; i++) {
            itemViews.valueAt(i).setSelected(itemViews.keyAt(i) == paintType.value);
        }
        if (listener != null) {
            listener.onPaintTypeChanged(paintType, true, userAction);
        }
    }

    public interface OnPaintStyleChangedListener {
        void onPaintTypeChanged(BrushType paintType, boolean selected, boolean userAction);

        void onTintChanged(ShapeType pathStyle, boolean animate);

        void onSupplierTouched();

        void onActiveBackgroundSettingWindow(View v);
    }
}
