package fonts;

import android.graphics.Typeface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Tells whether a file is a TrueType or OpenType font that Android can load.
 */
public class FontValidator {

    public static boolean isValid(String path) {
        if (path == null || !new File(path).isFile()) return false;
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != 4) return false;
        } catch (Exception e) {
            return false;
        }
        int tag = ((head[0] & 0xFF) << 24) | ((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
        // 0x00010000: TrueType, "OTTO": OpenType with CFF, "true": Apple TrueType, "ttcf": collection
        if (tag != 0x00010000 && tag != 0x4F54544F && tag != 0x74727565 && tag != 0x74746366) return false;
        try {
            return Typeface.createFromFile(path) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
