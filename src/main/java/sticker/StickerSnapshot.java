/*
 * Holds a copy of a sticker list together with the image size and an associated FileAction.
 * setSnapshot ignores null and keeps the earlier values, and it takes height before width. The
 * list is copied, but the stickers in it are shared.
 */
package sticker;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerSnapshot implements StickerAction {
    private FileAction action;
    private List<Sticker> stickers;
    private int width = 0;
    private int height = 0;

    public FileAction getAction() { return action; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setAction(FileAction action) {
        this.action = action;
    }

    public void setSnapshot(List<Sticker> stickerSnapshot, int imageHeight, int imageWidth) {
        if(stickerSnapshot == null) {
            return;
        }

        this.stickers = new ArrayList<Sticker>(stickerSnapshot);
        this.width = imageWidth;
        this.height = imageHeight;
    }
}
