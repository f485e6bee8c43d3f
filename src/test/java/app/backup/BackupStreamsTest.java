package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BackupStreamsTest {
    @Test
    public void maskedStreamReadsBackWhatWasWritten() throws Exception {
        byte[] data = "{\"version\":26,\"notes\":[]}".getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XorOutputStream masked = new XorOutputStream(out);
        masked.write(data.clone());
        masked.close();
        assertNotEquals(data[0], out.toByteArray()[0]);

        XorInputStream in = new XorInputStream(new ByteArrayInputStream(out.toByteArray()));
        byte[] back = new byte[data.length];
        int read = 0;
        while (read < back.length) {
            read += in.read(back, read, back.length - read);
        }
        assertArrayEquals(data, back);
    }

    @Test
    public void backupEntriesReadBackThroughTheMask() throws Exception {
        File src = Files.createTempDirectory("src").toFile();
        File media = new File(new File(src, "images"), "a.jpg");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[]{1, 2, 3, 4, 5});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XorOutputStream masked = new XorOutputStream(out);
        BackupStreams.writeEntryName(masked, "{\"notes\":[]}");
        BackupStreams.writeFileEntry(masked, media.getAbsolutePath(), null);

        File dest = Files.createTempDirectory("dest").toFile();
        XorInputStream in = new XorInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("{\"notes\":[]}", BackupStreams.readEntryName(in));
        int[] count = new int[1];
        BackupStreams.extractEntries(in, dest.getAbsolutePath() + "/", null, c -> count[0] = c);
        assertEquals(1, count[0]);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(dest, "images/a.jpg").toPath()));
        assertNull(BackupStreams.readEntryName(in));
    }
}
