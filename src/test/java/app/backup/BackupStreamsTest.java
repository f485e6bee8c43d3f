package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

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
}
