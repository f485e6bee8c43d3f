/*
 * Returns a display name for a font file by walking its sfnt table directory to the 'name' table
 * and taking a family name record from it. When the file cannot be read or holds no usable name,
 * the file name is used instead.
 */
package fonts;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads a font's family name from the 'name' table of a TrueType or OpenType file. Without one, the
 * file name (with or without its extension) is used.
 */
public class FontNameReader {

    public static String read(String path, boolean withExtension) {
        String name = null;
        // Any read or parse failure, including a file too short for the offsets read below, is
        // swallowed here so the file-name fallback still applies.
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            name = readFamilyName(file);
        } catch (Exception ignored) {
        }
        if (name == null || name.trim().isEmpty()) {
            name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a name that only starts with a dot whole; for example "Serif-Bold.ttf"
            // becomes "Serif-Bold" when withExtension is false.
            if (!withExtension && dot > 0) name = name.substring(0, dot);
        }
        return name.trim();
    }

    private static String readFamilyName(RandomAccessFile file) throws Exception {
        // Skips the 4-byte sfnt version to read the table count, then the 6 bytes of search
        // fields, leaving the file at the first 16-byte table record: tag, checksum, offset,
        // length.
        file.seek(4);
        int numTables = file.readUnsignedShort();
        file.skipBytes(6);
        long nameOffset = -1;
        for (int i = 0; i < numTables; i++) {
            byte[] tag = new byte[4];
            file.readFully(tag);
            file.skipBytes(4);
            long offset = file.readInt() & 0xFFFFFFFFL;
            file.skipBytes(4);
            if ("name".equals(new String(tag, StandardCharsets.US_ASCII))) {
                nameOffset = offset;
                break;
            }
        }
        if (nameOffset < 0) return null;
        file.seek(nameOffset + 2);
        int count = file.readUnsignedShort();
        int stringOffset = file.readUnsignedShort();
        String fallback = null;
        for (int i = 0; i < count; i++) {
            // Name records are 12 bytes each after the 6-byte name header, so record 2 starts at
            // nameOffset + 30; each record seeks afresh because reading a string moves the file
            // pointer.
            file.seek(nameOffset + 6 + i * 12L);
            int platformId = file.readUnsignedShort();
            file.skipBytes(4);
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            // Name ID 1 is the font family name; records with other IDs and empty ones are passed
            // over.
            if (nameId != 1 || length == 0) continue;
            byte[] bytes = new byte[length];
            file.seek(nameOffset + stringOffset + offset);
            file.readFully(bytes);
            // Windows (3) and Unicode (0) names are UTF-16BE; Macintosh (1) names are single-byte.
            if (platformId == 3 || platformId == 0) return new String(bytes, StandardCharsets.UTF_16BE);
            // Only the first non-Unicode family name is kept, and it is returned only if no
            // Windows or Unicode record follows.
            if (fallback == null) fallback = new String(bytes, StandardCharsets.ISO_8859_1);
        }
        return fallback;
    }
}
