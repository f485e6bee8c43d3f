/*
 * Holds the doodle editor's session state: the active brush and shape, per-brush color and size
 * overrides, and the source and working images. The color and size getters fall back to
 * BrushHelper defaults when no override is stored. Call load before getSize is used for a default
 * size, because load reads the intent extras, sets editedImage from doodleSrc.copy(), checks
 * whether its files exist, and sets the density that scales default sizes.
 */
package app.ixtator;

import app.util2.FileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import java.util.HashMap;

import app.doodle.BrushHelper;
import app.doodle.BrushType;
import app.doodle.DoodleCanvas;
import app.doodle.ShapeType;

import net.calrorex.notes.entity.Label;

public class DoodleBrushSettings {
   public ImageEntity doodleSrc;

    private BrushType brushType = BrushType.LINE;
    private ShapeType shapeType = ShapeType.CURVE;
    /**
     * Only brushes the user changed get entries here, and a missing key means the default applies,
     * so each brush keeps its own color and size across brush switches.
     */
    private HashMap<BrushType, Integer> colorByBrush = new HashMap<>();
    private HashMap<BrushType, Integer> sizeByBrush = new HashMap<>();
    private final DoodleCanvas settingsStore;

    /**
     * Both stay null until their setters run, so callers of the getters must handle null as well
     * as true and false.
     */
    private Boolean smoothEdges;
    private Boolean fillEnabled;

    public boolean hasStickerFile;
    public ImageEntity editedImage;
    public Label label;

    /**
     * Starts as true, unlike smoothEdges and fillEnabled, which start as null.
     */
    private Boolean visible = true;

    private String title;

    private String subtitle;

    /**
     * Zero until load sets it, so a getSize call before load passes zero to BrushHelper for unset
     * brushes.
     */
    private float density;

    public DoodleBrushSettings(
        Context context) {
        // The DoodleCanvas is built here from the context and is exposed only through
        // getSettingsStore.
        this.settingsStore = new DoodleCanvas(context);
    }


    // Returns the stored color for the brush, or its default when none was set.
    public int getColor(BrushType type) {
        java.lang.Integer color = colorByBrush.get(type);
        if (color != null) return color;
        return BrushHelper.getColor(type);
    }
    // Returns currently selected shape tool.
    public ShapeType getShape() {
        return shapeType;
    }
    // Returns the stored size for the brush, or its default when none was set.
    public int getSize(BrushType type) {
        java.lang.Integer size = sizeByBrush.get(type);
        if (size != null) return size;
        return BrushHelper.getSize(type, density);

    }

    /// Returns currently active brush type.
    public BrushType getBrushType() {
        return brushType;
    }

    public Boolean getSmoothEdges() {
        return smoothEdges;
    }

    public Boolean getFillEnabled() {
        return fillEnabled;
    }

    public DoodleCanvas getSettingsStore() {
        return settingsStore;
    }

    public Boolean getVisible() {
        return visible;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * A null intent or a missing extra leaves doodleSrc null; an empty ImageEntity is then created
     * so copy has an object to work on. hasStickerFile is true when either the image path or the
     * editable stickers path exists.
     */
    public void load(Activity activity, Intent intent) {
        if (intent != null) {
            this.label = intent.getParcelableExtra("doodle_label");
            this.doodleSrc = intent.getParcelableExtra("doodle_src");
        }

        if (doodleSrc == null) {
            this.doodleSrc = new com.prisario.richeditorlibrary.editor.entity.ImageEntity();
        }
        this.editedImage =this.doodleSrc.copy();
        this.hasStickerFile =
                FileUtils.exists(editedImage.path) ||
                        FileUtils.exists(editedImage.doodleEditableStickersFilePath);
        // Half the display density, the same factor DoodleBrushPanel uses, so default sizes fit
        // that panel's slider range.
        this.density = activity.getResources().getDisplayMetrics().density / 2;
    }

    public void setColorFor(BrushType type, int colorValue) {
        colorByBrush.put(type, colorValue);
    }


    public void setShape(ShapeType shape) {
        this.shapeType = shape;
    }

    // Updates size value for one brush without affecting other brushes.
    public void setSizeFor(BrushType type, int sizeValue) {
        sizeByBrush.put(type, sizeValue);
    }

    /// Switches the active brush.
    public void setBrushType(BrushType type) {
        this.brushType = type;
    }


    public void setSmoothEdges(Boolean smoothEdges) {
        this.smoothEdges = smoothEdges;
    }

    public void setFillEnabled(Boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }


    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
