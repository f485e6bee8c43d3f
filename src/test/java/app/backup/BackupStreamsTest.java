/*
 * Tests the masked backup format. XorOutputStream and XorInputStream must give back the bytes
 * written. BackupStreams must write a name entry and a media file through the mask and rebuild
 * both, including from an input that returns at most three bytes per read.
 */
package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class BackupStreamsTest {
    @Test
    public void maskedStreamReadsBackWhatWasWritten() throws Exception {
        byte[] data = "{\"version\":26,\"notes\":[]}".getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XorOutputStream masked = new XorOutputStream(out);
        // A clone is written, so the data array stays unchanged for the final comparison even if
        // the stream masks its buffer in place.
        masked.write(data.clone());
        masked.close();
        // Only the first byte is compared, which is enough to show that the output is not the
        // plain text.
        assertNotEquals(data[0], out.toByteArray()[0]);

        XorInputStream in = new XorInputStream(new ByteArrayInputStream(out.toByteArray()));
        byte[] back = new byte[data.length];
        int read = 0;
        // A single read may return fewer bytes than asked for, so reads repeat until the buffer is
        // full.
        while (read < back.length) {
            read += in.read(back, read, back.length - read);
        }
        assertArrayEquals(data, back);
    }

    @Test
    public void backupEntriesReadBackThroughTheMask() throws Exception {
        File src = Files.createTempDirectory("src").toFile();
        // The file sits in an images folder; the assert below finds it at images/a.jpg under dest,
        // so that folder name travels with the entry.
        File media = new File(new File(src, "images"), "a.jpg");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[]{1, 2, 3, 4, 5});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XorOutputStream masked = new XorOutputStream(out);
        // Order matters: the name entry goes first, and the reader takes it first with
        // readEntryName before extracting.
        BackupStreams.writeEntryName(masked, "{\"notes\":[]}");
        BackupStreams.writeFileEntry(masked, media.getAbsolutePath(), null);

        File dest = Files.createTempDirectory("dest").toFile();
        XorInputStream in = new XorInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("{\"notes\":[]}", BackupStreams.readEntryName(in));
        int[] count = new int[1];
        // The target directory is passed with a trailing slash; the last count handed to the
        // callback must be 1, for the one file entry.
        BackupStreams.extractEntries(in, dest.getAbsolutePath() + "/", null, c -> count[0] = c);
        assertEquals(1, count[0]);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(dest, "images/a.jpg").toPath()));
        // Once the entries are consumed, another readEntryName gives null, which marks the end of
        // the backup.
        assertNull(BackupStreams.readEntryName(in));
    }

    @Test
    public void backupEntriesReadBackFromAStreamGivingFewBytesPerRead() throws Exception {
        // A Drive download hands the bytes over in pieces, so any read may return fewer.
        File src = Files.createTempDirectory("src").toFile();
        File media = new File(new File(src, "images"), "b.jpg");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XorOutputStream masked = new XorOutputStream(out);
        BackupStreams.writeEntryName(masked, "{\"notes\":[]}");
        BackupStreams.writeFileEntry(masked, media.getAbsolutePath(), null);

        File dest = Files.createTempDirectory("dest").toFile();
        // Every array read is capped at 3 bytes, so the name and the 7-byte file must each be put
        // together across several reads.
        XorInputStream in = new XorInputStream(new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 3));
            }
        });
        assertEquals("{\"notes\":[]}", BackupStreams.readEntryName(in));
        // Same stream shape, read through extract, which takes no count callback.
        BackupStreams.extract(in, dest.getAbsolutePath() + "/", null);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7}, Files.readAllBytes(new File(dest, "images/b.jpg").toPath()));
    }
}
