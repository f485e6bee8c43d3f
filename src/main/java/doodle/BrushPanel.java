/*
 * Drives the brush settings panel of the doodle screen. The constructor finds the views, adds one
 * tagged swatch per COLORS entry, wires the style buttons and the width bar to this object, and
 * hides the panel. updateBrush has to run before the width bar means anything, because it sets
 * minSize and the bar range. Bar progress is always stroke width minus minSize. A swatch click
 * sends its colour to the activity, a user drag on the bar sends the width, and a style click is
 * passed to the listener.
 */
package doodle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.view.BrushSupplierLayout;

import app.doodle.BrushDefaults;
import app.doodle.BrushType;
import app.doodle.ShapeType;
import note.notepad.todo.notebook.R;

/**
 * The brush settings panel of the doodle screen: colour swatches, a width bar and the line
 * styles. Colour and width go to the activity, a style pick to the listener.
 */
public class BrushPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * One swatch is added per entry, in this order.
     */
    private static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    /**
     * Index i stands for ShapeType.values()[i] in setPathStyle and onClick. Reordering this array
     * or the enum changes which shape each button picks.
     */
    private static final int[] STYLE_IDS = {R.id.brush_style_curve, R.id.brush_style_line,
            R.id.brush_style_rect, R.id.brush_style_oval, R.id.brush_style_arrow};

    private final DoodleActivity activity;
    private final View panel;
    private final LinearLayout colorList;
    private final SeekBar sizeBar;
    private final View styleList;
    private BrushSupplierLayout.OnPaintStyleChangedListener listener;
    private BrushType brushType = BrushType.PENCIL;
    /**
     * The offset between bar progress and stroke width. It stays 0 until updateBrush runs.
     */
    private int minSize;

    public BrushPanel(DoodleActivity activity, View rootView) {
        this.activity = activity;
        panel = rootView.findViewById(R.id.brush_settings_layout);
        colorList = rootView.findViewById(R.id.brush_color_list);
        sizeBar = rootView.findViewById(R.id.brush_size_bar);
        styleList = rootView.findViewById(R.id.brush_style_list);
        // Turns 28 dp into pixels. At density 2 a swatch is 56 px wide, with a 14 px end margin.
        int swatch = (int) (28 * activity.getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View view = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatch, swatch);
            params.setMarginEnd(swatch / 4);
            view.setBackgroundColor(color);
            // onClick tells swatches from style buttons by this Integer tag.
            view.setTag(color);
            view.setOnClickListener(this);
            colorList.addView(view, params);
        }
        for (int id : STYLE_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        sizeBar.setOnSeekBarChangeListener(this);
        setVisible(false);
    }

    public void setListener(BrushSupplierLayout.OnPaintStyleChangedListener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The eraser has no colour, and only the line brushes take a shape.
     */
    public void updateBrush(BrushType type, int color, int strokeWidth) {
        brushType = type;
        BrushDefaults.BrushSize size = BrushDefaults.getSize(type);
        minSize = size.minSize;
        sizeBar.setMax(size.maxSize - size.minSize);
        // Clamps the width into the bar. With sizes 2 to 20, the bar max is 18, a width of 30
        // gives progress 18, and a width of 1 gives -1, raised to 0.
        sizeBar.setProgress(Math.max(0, Math.min(strokeWidth, size.maxSize) - size.minSize));
        colorList.setVisibility(type == BrushType.ERASER ? View.GONE : View.VISIBLE);
        for (int i = 0; i < colorList.getChildCount(); i++) {
            View view = colorList.getChildAt(i);
            // Only a swatch whose tag equals the colour is marked. If no swatch matches, all of
            // them are dimmed to half alpha.
            view.setSelected((Integer) view.getTag() == color);
            view.setAlpha(view.isSelected() ? 1f : 0.5f);
        }
        boolean shapes = type == BrushType.LINE || type == BrushType.LINE_DASH || type == BrushType.LINE_LIGHT;
        styleList.setVisibility(shapes ? View.VISIBLE : View.GONE);
        // A dashed line has no arrow.
        styleList.findViewById(R.id.brush_style_arrow).setVisibility(type == BrushType.LINE_DASH ? View.GONE : View.VISIBLE);
    }

    public void setPathStyle(ShapeType style) {
        for (int i = 0; i < STYLE_IDS.length; i++) {
            // Marks only the button whose index matches the style's enum position.
            styleList.findViewById(STYLE_IDS[i]).setSelected(ShapeType.values()[i] == style);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            int color = (Integer) v.getTag();
            activity.setBrushColor(color);
            // Reruns updateBrush so the highlight moves to the new swatch. The width is rebuilt
            // from the bar, so the bar keeps its position.
            updateBrush(brushType, color, sizeBar.getProgress() + minSize);
            return;
        }
        for (int i = 0; i < STYLE_IDS.length; i++) {
            if (STYLE_IDS[i] == v.getId()) {
                ShapeType style = ShapeType.values()[i];
                setPathStyle(style);
                // Style picks are not stored here, so without a listener only the button highlight
                // changes.
                if (listener != null) listener.onTintChanged(style, true);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by updateBrush arrives with fromUser false, so it is not echoed back to the
        // activity.
        if (fromUser) activity.setBrushSize(progress + minSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
