/*
 * Static defaults for each brush type: the string resource used as its label and the allowed range
 * of widths.
 */
package app.doodle;

import note.notepad.todo.notebook.R;

public class BrushDefaults {

    public static int getLabelRes(BrushType type) {
        switch (type) {
            case LINE:
                return R.string.text_brush_line;
            case LINE_LIGHT:
                return R.string.text_brush_line_light;
            case LINE_DASH:
                return R.string.text_brush_dash;
            case MARK:
                return R.string.text_brush_mark;
            case ERASER:
                return R.string.text_brush_eraser;
            case PENCIL:
            default:
                // PENCIL and any type not listed above share the pencil label.
                return R.string.text_brush_pencil;
        }
    }

    private static final BrushSize pencilSize = new BrushSize(7, 35);
    private static final BrushSize markSize = new BrushSize(10, 70);
    private static final BrushSize defaultSize = new BrushSize(5, 35);

    /**
     * MARK and ERASER get 10 to 70, PENCIL gets 7 to 35, and all other types get 5 to 35.
     */
    public static BrushSize getSize(BrushType type) {
        if (type == BrushType.MARK || type == BrushType.ERASER) {
            return markSize;
        }
        if (type == BrushType.PENCIL) {
            return pencilSize;
        }
        return defaultSize;
    }

    /**
     * The fields are public and the instances are shared statics, so changing one alters the range
     * for every caller.
     */
    public static class BrushSize {
        public int minSize;
        public int maxSize;

        public BrushSize(int minSize, int maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
        }
    }
}
