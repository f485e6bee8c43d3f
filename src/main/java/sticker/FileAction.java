/*
 * Holds a name and file path for an undo entry; deleteFile removes that file if it exists and
 * ignores whether deletion succeeded.
 */
package sticker;

import java.io.File;

public class FileAction implements StickerAction {
    private String name;
    private String path;

    public FileAction(String name,String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() { return path; }

    public String getName() { return name; }

    public void deleteFile() {
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
    }
}
