/*
 * Runs the doodle screen's brush settings panel: it shows the current brush's name, preview, size
 * slider, preset color swatches and shape buttons, and passes user changes on to the
 * DoodleActivity and the PreviewView. Call bindBrush whenever a brush is chosen, because it sets
 * brushType and the slider range that onProgressChanged, the size reset and tintSliders read.
 * Clicks arrive through onClick and slider drags through onProgressChanged. Color picks go through
 * applyColor, and shape picks go through selectShape, which notifies the optional shape listener.
 * A CustomColorPanel sits in the same settings root, and showCustomColor swaps it in and out.
 */
package app.ixtator;

import app.common.ArrayUtils;
import app.common.ColorUtils2;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.doodle.PreviewView;
import com.prisario.richeditorlibrary.view.BrushSupplierLayout;

import app.util.ColorUtils;

import app.skin.SkinManager;

import app.doodle.BrushDefaults;
import app.doodle.BrushHelper;
import app.doodle.BrushType;
import app.doodle.ShapeType;

import note.notepad.todo.notebook.R;

public class DoodleBrushPanel implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private final DoodleActivity activity;
    private final View settingsRoot;
    private final View settingsLayout;

    private final View customColorLayout;
    private final PreviewView previewView;
    private final SeekBar sizeSeekBar;
    private final TextView brushNameText;
    private final TextView colorTipText;
    private final View colorSelectList;

    private final View eraserResetView;

    private final View sizeResetView;

    private final CustomColorPanel customColorPanel;
    /**
     * Half the display density, computed as in DoodleBrushSettings.load; bindBrush, the size reset
     * and onProgressChanged all scale BrushDefaults sizes by it, so slider values and the sizes
     * sent to the activity share one unit.
     */
    private final float density;
    /**
     * Holds one swatch per entry of BRUSH_ITEM_IDS, in the same order; the first six match
     * PRESET_COLORS by index and the last is the custom-color swatch.
     */
    private final ImageView[] colorViews;
    // colors
    private final int[] PRESET_COLORS =
            {0xFF090808, 0xFFFFE957, 0xFFFFBA43, 0xFFFF6A68, 0xFF6BFF6B, 0xFF5DCCFF};
    /**
     * Optional; selectShape notifies it only after setListener has set it.
     */
    private BrushSupplierLayout.OnPaintStyleChangedListener shapeListener;

    private final TextView shapeTipText;
    private final View shapeLayout;
    private final View shapeArrow;
    /**
     * Shape buttons keyed by ShapeType.code, so selectShape can match a type to its button by
     * comparing keys.
     */
    private final SparseArray<ImageView> shapeViews;

    private BrushType brushType;
    private int brushColor;

    public static final int[] BRUSH_ITEM_IDS = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4,
            R.id.item_5, R.id.item_6, R.id.item_other};
    /**
     * Index of item_other, the last swatch (6 with seven ids), which is the fallback for any color
     * that is not a preset.
     */
    public static final int OTHER_INDEX = BRUSH_ITEM_IDS.length - 1;

    public DoodleBrushPanel(DoodleActivity activity, View layoutView) {
        colorViews = new ImageView[BRUSH_ITEM_IDS.length];
        this.activity = activity;


        this.density = activity.getResources().getDisplayMetrics().density / 2;
        this.settingsRoot = layoutView.findViewById(R.id.brush_settings_root);
        // A tap that reaches the root view itself closes the panel, and the panel starts hidden.
        this.settingsRoot.setOnClickListener(v -> setPanelVisible(false));
        settingsRoot.setVisibility(View.GONE);
        this.settingsLayout = settingsRoot.findViewById(R.id.brush_settings_layout);
        this.customColorLayout = settingsRoot.findViewById(R.id.brush_custom_color_layout);

        // settings
        this.previewView = settingsLayout.findViewById(R.id.previewView);
        this.sizeSeekBar = settingsLayout.findViewById(R.id.paint_size_seekbar);
        this.sizeSeekBar.setOnSeekBarChangeListener(this);
        this.sizeResetView = settingsLayout.findViewById(R.id.paint_size_reset);
        this.sizeResetView.setOnClickListener(this);
        this.eraserResetView = settingsLayout.findViewById(R.id.eraser_reset);
        this.eraserResetView.setOnClickListener(this);
        this.brushNameText = settingsLayout.findViewById(R.id.tv_doodle_brush_name);
        this.colorTipText = settingsLayout.findViewById(R.id.tv_color_select_tip);
        this.colorSelectList = settingsLayout.findViewById(R.id.color_select_list);
        for (int i = 0; i < BRUSH_ITEM_IDS.length; i++) {
            colorViews[i] = colorSelectList.findViewById(BRUSH_ITEM_IDS[i]);
            colorViews[i].setOnClickListener(this);
        }
        // The custom swatch gets the multicolor sweep drawable as its background instead of a
        // preset tint.
        colorViews[OTHER_INDEX].setBackground(createGradientDrawable());


        // custom color
        this.customColorPanel = new CustomColorPanel(activity, this, customColorLayout);
        this.shapeTipText = settingsLayout.findViewById(R.id.tv_doodle_brush_shape_tip);
        // brush shape
        this.shapeLayout = settingsLayout.findViewById(R.id.doodle_brush_shape);
        this.shapeArrow = shapeLayout.findViewById(R.id.shape_arrow);
        this.shapeViews = new SparseArray<>();
        this.shapeViews.put(ShapeType.CURVE.code, shapeLayout.findViewById(R.id.shape_curve));
        this.shapeViews.put(ShapeType.LINE.code, shapeLayout.findViewById(R.id.shape_line));
        this.shapeViews.put(ShapeType.RECT.code, shapeLayout.findViewById(R.id.shape_rect));
        this.shapeViews.put(ShapeType.OVAL.code, shapeLayout.findViewById(R.id.shape_oval));
        this.shapeViews.put(ShapeType.ARROW.code, shapeLayout.findViewById(R.id.shape_arrow));
        // Each shape icon gets a color state list built from a fixed color and the current skin's
        // default color, and each button routes its clicks to onClick.
        int style = SkinManager.getInstance().getStyle().getDefaultColor();
        for (int i = 0; i < shapeViews.size(); i++) {
            ImageView imageView = shapeViews.valueAt(i);
            ImageViewCompat.setImageTintList(imageView, ColorUtils2.createColorStateList(0xFF021D30, style));
            imageView.setOnClickListener(this);
        }

    }

    /**
     * Maps a color to its swatch: an exact preset match picks that swatch by index, and anything
     * else (index -1) falls back to the custom swatch. For example, PRESET_COLORS[2] gives
     * colorViews[2], while any other color gives colorViews[6].
     */
    private View findColorView(int color) {
        int index = ArrayUtils.indexOf(PRESET_COLORS, color);
        return index < 0 || index >= colorViews.length ? colorViews[OTHER_INDEX] : colorViews[index];
    }

    /**
     * Builds an oval sweep gradient; its color list starts and ends on the same value, so the
     * sweep closes without a jump.
     */
    public static Drawable createGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColors(new int[]{0xFFFB0CEF, 0xFFFED61A, 0xFF28FE14, 0xFF06FBF1, 0xFF5891FE,
                0xFFFC11E8, 0xFFFB0CEF});
        return drawable;
    }

    /**
     * Commits a picked color: it records brushColor, which seeds the custom panel on the next
     * item_other tap, retints the slider, and pushes the color to both the activity and the
     * preview.
     */
    private void applyColor(int color) {
        this.brushColor = color;
        this.tintSliders(color);
        activity.setBrushColor(color);
        previewView.setBrushColor(brushColor);
    }


    /**
     * Marks only the button whose key equals type.code as selected and clears the rest, then
     * notifies the listener. animate is true for taps and false for setShape.
     */
    private void selectShape(ShapeType type, boolean animate) {
        for (int i = 0; i < this.shapeViews.size(); i++) {
            this.shapeViews.valueAt(i).setSelected(type.code == this.shapeViews.keyAt(i));
        }
        if (shapeListener != null) {
            shapeListener.onPaintOptionChanged(type, animate);
        }
    }

    /**
     * Sends a size in the scaled unit (minimum plus slider progress) to the activity and the
     * preview.
     */
    private void applySize(int size) {
        activity.setBrushSize(size);
        previewView.setBrushSize(size);
    }

    /**
     * For the eraser, and for any color ColorUtils judges light, the theme color is used instead.
     * The thumb and only the progress layer of a LayerDrawable get the tint; the track background
     * is left alone.
     */
    private void tintSliders(int color) {
        if (this.brushType == BrushType.ERASER) {
            color = activity.getResources().getColor(R.color.color_theme);
        } else {
            if (ColorUtils.isLightColor(color)) {
                color = activity.getResources().getColor(R.color.color_theme);
            }
        }

        Drawable thumb = this.sizeSeekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = this.sizeSeekBar.getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            progressDrawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Syncs the panel to a brush without pushing anything to the activity. The slider spans max
     * minus min in scaled units, and progress is offset by min. Example: minSize 4, maxSize 40 and
     * density 3 halved to 1.5 give min 6, max 60 and a slider max of 54; a size of 20 sets
     * progress 14, and onProgressChanged later adds the 6 back.
     */
    public void bindBrush(BrushType type, int size, int color) {
        this.brushType = type;
        this.brushColor = color;
        this.brushNameText.setText(BrushDefaults.getLabelRes(type));
        this.previewView.setBrushType(this.brushType);
        this.previewView.setBrushColor(color);
        this.previewView.setBrushSize(size);
        BrushDefaults.BrushSize sizeInfo = BrushDefaults.getSize(type);
        int maxSize = (int) (sizeInfo.maxSize * density);
        int minSize = (int) (sizeInfo.minSize * density);
        this.sizeSeekBar.setMax(maxSize - minSize);
        this.sizeSeekBar.setProgress(size - minSize);
        // The eraser takes no color or shape, so those rows and their tips are hidden and the
        // eraser reset button is shown instead.
        if (this.brushType == BrushType.ERASER) {
            this.eraserResetView.setVisibility(View.VISIBLE);
            this.colorSelectList.setVisibility(View.GONE);
            this.shapeLayout.setVisibility(View.GONE);
            this.colorTipText.setVisibility(View.GONE);
            this.shapeTipText.setVisibility(View.GONE);
        } else {

            this.eraserResetView.setVisibility(View.GONE);
            this.colorSelectList.setVisibility(View.VISIBLE);
            this.shapeLayout.setVisibility(View.VISIBLE);
            this.colorTipText.setVisibility(View.VISIBLE);
            this.shapeTipText.setVisibility(View.VISIBLE);
        }
        // LINE_DASH hides only the arrow shape button; the other shapes stay available.
        if (this.brushType == BrushType.LINE_DASH) {
            shapeArrow.setVisibility(View.GONE);
        } else {
            shapeArrow.setVisibility(View.VISIBLE);
        }

        // Tints each preset swatch with its color by multiplying it over the swatch image; the
        // custom swatch keeps its gradient background.
        for (int i = 0; i < PRESET_COLORS.length && i < colorViews.length; i++) {
            this.colorViews[i].setColorFilter(PRESET_COLORS[i], PorterDuff.Mode.MULTIPLY);
        }

        // Highlights the matching swatch and tints the slider, but does not call
        // activity.setBrushColor.
        this.selectColorView( this.findColorView(color));
        this.tintSliders(color);
    }


    public boolean isVisible() {
        return settingsRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Highlights the matching swatch (the custom one for non-preset colors), then applies the
     * color to the activity and the preview.
     */
    public void setColor(int color) {
        this.selectColorView( this.findColorView(color));
        this.applyColor(color);
    }

    /**
     * Selection compares references, so a view that is not in colorViews clears every swatch.
     */
    public void selectColorView(View colorView) {
        for (View view : colorViews) {
            view.setSelected(colorView == view);
        }
    }

    public void setShape(ShapeType shape) {
        this.selectShape(shape, false);
    }

    /**
     * Swaps between the settings layout and the custom-color layout; leaving the custom layout
     * while it is showing calls resetColor on the custom panel first.
     */
    void showCustomColor(boolean show) {
        if (!show && customColorLayout.getVisibility() == View.VISIBLE) {
            customColorPanel.resetColor();
        }
        settingsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        customColorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setListener(
            BrushSupplierLayout.OnPaintStyleChangedListener listener) {
        shapeListener = listener;
    }

    /**
     * Any visibility change also returns the panel to the settings layout, so it reopens on
     * settings rather than on the custom-color page.
     */
    public void setPanelVisible(boolean visible) {
        this.settingsRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        showCustomColor(false);
    }

    @Override
    public void onClick(View v) {
        // The preset swatches item_1 to item_6 map by position to PRESET_COLORS[0] to
        // PRESET_COLORS[5].
        int id = v.getId();
        if (id == R.id.item_1) {
            this.selectColorView(v);
            this.applyColor(PRESET_COLORS[0]);
        } else if (id == R.id.item_2) {
            this.selectColorView(v);
            this.applyColor(PRESET_COLORS[1]);
        } else if (id == R.id.item_3) {
            this.selectColorView(v);
            this.applyColor(PRESET_COLORS[2]);
        } else if (id == R.id.item_4) {
            this.selectColorView(v);
            this.applyColor(PRESET_COLORS[3]);
        } else if (id == R.id.item_5) {
            this.selectColorView(v);
            this.applyColor(PRESET_COLORS[4]);
        } else if (id == R.id.item_6) {
            this.selectColorView(v);
            this.applyColor(PRESET_COLORS[5]);
        } else if (id == R.id.item_other) {
            // The custom swatch applies no color itself; it opens the custom-color page seeded
            // with the current brushColor.
            this.showCustomColor(true);
            this.customColorPanel.setColor(this.brushColor);
        } else if (id == R.id.shape_curve) {
            this.selectShape(ShapeType.CURVE, true);
        } else if (id == R.id.shape_line) {
            this.selectShape(ShapeType.LINE, true);
        } else if (id == R.id.shape_rect) {
            this.selectShape(ShapeType.RECT, true);
        } else if (id == R.id.shape_oval) {
            this.selectShape(ShapeType.OVAL, true);
        } else if (id == R.id.shape_arrow) {
            this.selectShape(ShapeType.ARROW, true);
        } else if (id == R.id.paint_size_reset) {
            // Restores the brush's default size. setProgress here is programmatic, so
            // onProgressChanged skips it (fromUser is false) and applySize must be called
            // directly. Progress uses the same minSize offset as bindBrush.
            int defaultSize = BrushHelper.getSize(this.brushType, density);
            BrushDefaults.BrushSize size = BrushDefaults.getSize(this.brushType);
            int minSize = (int) (size.minSize * density);
            sizeSeekBar.setProgress(defaultSize - minSize);
            applySize(defaultSize);
        } else if (id == R.id.eraser_reset) {
            // The eraser reset button calls clearAll on the activity.
            activity.clearAll();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags apply a size, so the setProgress calls in bindBrush and the reset are
        // not sent back to the activity. For example, progress 14 with a scaled minimum of 6
        // applies 20.
        if (fromUser) {
            BrushDefaults.BrushSize size = BrushDefaults.getSize(this.brushType);
            applySize(progress + (int) (size.minSize * density));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
