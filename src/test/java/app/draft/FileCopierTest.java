package app.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The copy that the recording and doodle drafts rest on. */
public class FileCopierTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sourceThatCannotBeOpenedLeavesTheEarlierCopyInPlace() throws Exception {
        File dest = tmp.newFile("record_1.aac");
        Files.write(dest.toPath(), "earlier copy".getBytes());
        // A folder exists but cannot be opened for reading, like an unreadable file (which a run
        // as root can still read).
        assertFalse(FileCopier.copyFile(tmp.newFolder("record.aac").getPath(), dest.getPath()));
        assertEquals("earlier copy", new String(Files.readAllBytes(dest.toPath())));
    }
}
