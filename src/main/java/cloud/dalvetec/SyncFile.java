/*
 * Holds one synced media file: its type code, bare file name and local path.
 */
package cloud.dalvetec;

public class SyncFile {
    public int type;
    public String name;
    public String path;

    public SyncFile(int type, String name, String path) {
        this.type = type;
        this.name = name;
        this.path = path;
    }
}
