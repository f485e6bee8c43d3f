/*
 * Holds the state of one doodle edit. init reads the source image entity and label from the intent
 * and keeps srcEntity as received, while the path setters write to dataEntity, a copy. Colour and
 * width are kept per brush type in EnumMaps, and the getters fall back to defaults for types never
 * set. The canvas is built with the application context, so it is not tied to any single activity
 * instance. The title-bar flags are Boolean objects that stay null until set.
 */
package doodle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import app.doodle.BrushDefaults;
import app.doodle.BrushType;
import app.doodle.DoodleCanvas;
import app.doodle.ShapeType;
import net.calrorex.notes.entity.Label;

/**
 * State of one doodle edit: the entity as it came in (srcEntity) and as edited (dataEntity), the
 * canvas, the brush choices and the title-bar flags. It outlives a recreated activity through
 * ObjectStore.
 */
public class DoodleSession {
    /**
     * Both entities start empty, and they stay empty if the intent has no source.
     */
    public ImageEntity srcEntity = new ImageEntity();
    public ImageEntity dataEntity = new ImageEntity();
    public Label label;
    /** True when the doodle already had saved files when editing began. */
    public boolean edited;

    private final DoodleCanvas canvas;
    private final Map<BrushType, Integer> colors = new EnumMap<>(BrushType.class);
    private final Map<BrushType, Integer> widths = new EnumMap<>(BrushType.class);
    private BrushType brushType = BrushType.PENCIL;
    private ShapeType pathStyle = ShapeType.CURVE;
    /**
     * Null until a setter runs, which lets callers tell "never set" from false. The same holds for
     * saveSelected.
     */
    private Boolean moreSelected;
    private Boolean saveSelected;
    private boolean toolbarVisible = true;
    private String lastPattern;
    private String lastSticker;

    public DoodleSession(Context context) {
        canvas = new DoodleCanvas(context.getApplicationContext());
    }

    /**
     * If init is called again with a source in the intent, dataEntity is replaced by a fresh copy
     * and its edits are lost.
     */
    public void init(Activity activity, Intent intent) {
        ImageEntity src = intent.getParcelableExtra("doodle_src");
        if (src != null) {
            srcEntity = src;
            // Working on a copy leaves srcEntity as it came in.
            dataEntity = src.copy();
        }
        label = intent.getParcelableExtra("doodle_label");
        // True if any one of the three files exists on disk. A null path counts as missing.
        edited = exists(dataEntity.path) || exists(dataEntity.doodleEditableStickersFilePath) || exists(dataEntity.penPath);
    }

    private static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public DoodleCanvas getCanvas() {
        return canvas;
    }

    public BrushType getBrushType() {
        return brushType;
    }

    public void setBrushType(BrushType brushType) {
        this.brushType = brushType;
    }

    public int getColor(BrushType type) {
        Integer color = colors.get(type);
        // A brush type with no stored colour gets this fixed value.
        return color != null ? color : 0xFF000000;
    }

    public void setColor(BrushType type, int color) {
        colors.put(type, color);
    }

    /**
     * Until set, a brush is drawn at the middle of its width range.
     */
    public int getStrokeWidth(BrushType type) {
        Integer width = widths.get(type);
        if (width != null) return width;
        BrushDefaults.BrushSize size = BrushDefaults.getSize(type);
        // Integer division rounds down. A range of 2 to 20 gives 11, and a range of 3 to 8 gives
        // 5.
        return (size.minSize + size.maxSize) / 2;
    }

    public void setStrokeWidth(BrushType type, int width) {
        widths.put(type, width);
    }

    public ShapeType getPathStyle() {
        return pathStyle;
    }

    public void setPathStyle(ShapeType pathStyle) {
        this.pathStyle = pathStyle;
    }

    public void setBgPath(String path) {
        // The background path goes into the entity's doodleImage field.
        dataEntity.doodleImage = path;
    }

    public void setPenPath(String path) {
        dataEntity.penPath = path;
    }

    public Boolean getMoreSelected() {
        return moreSelected;
    }

    public void setMoreSelected(boolean moreSelected) {
        this.moreSelected = moreSelected;
    }

    public Boolean getSaveSelected() {
        return saveSelected;
    }

    public void setSaveSelected(boolean saveSelected) {
        this.saveSelected = saveSelected;
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public String getLastPattern() {
        return lastPattern;
    }

    public void setLastPattern(String lastPattern) {
        this.lastPattern = lastPattern;
    }

    public String getLastSticker() {
        return lastSticker;
    }

    public void setLastSticker(String lastSticker) {
        this.lastSticker = lastSticker;
    }
}
