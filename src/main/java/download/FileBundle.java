/*
 * Pairs an array of files with an index; both are kept as given and returned unchanged.
 */
package download;

import java.io.File;

public class FileBundle {

    private int index;
    private File[] files;

    public FileBundle(File[] files, int index) {
        this.files = files;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public File[] getFiles() {
        return files;
    }
}
