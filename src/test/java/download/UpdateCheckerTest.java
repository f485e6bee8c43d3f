/*
 * Checks the group download that UpdateChecker.start runs for a named list of files. A local
 * FileServer serves the files, and a PathResolver saves them into a temporary folder. The executor
 * only queues the task, which lets the test choose when it runs. The listener records start and
 * end events. indexOf is read before the run, after it, and after the missing file is written by
 * hand.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.AppContextHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.DownloadListener;
import app.download.PathResolver;
import stubs.files.FileServer;

/** A group of files is one download under the group's name. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void groupDownloadsUnderItsNameAndFailsWhenOneFileFails() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File served = tmp.newFolder("served");
        File saved = tmp.newFolder("saved");
        // Only main is served. sub never exists on the server, so its fetch fails and the group as
        // a whole ends in failure.
        Files.write(new File(served, "main").toPath(), new byte[]{1, 2, 3});
        FileServer server = new FileServer(served).start();
        PathResolver savePath = name -> new File(saved, name).getPath();
        List<String> files = Arrays.asList("main", "sub");
        List<String> events = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        UpdateChecker.start(new UpdateRequestBuilder().setName("noteBgType:9").setFileNames(files)
                .setEncryptedUrlProvider(name -> server.getBaseUrl() + name).setUrlProvider(savePath)
                .setExecutor(queued::add).setListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String tag) {
                        events.add("start " + tag);
                    }

                    @Override
                    public void onDownloadFinished(String tag, int result) {
                        events.add("end " + tag + " " + result);
                    }
                }));
        // The test fixes indexOf for this group at three points: 2 while the task is queued, 0
        // after the failed run, and 3 once both files are saved.
        assertEquals(2, UpdateChecker.indexOf("noteBgType:9", files, savePath));
        // Runs the queued download on the test thread, then idles the main looper so that work
        // posted there runs before events is read.
        queued.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // One start and one end are recorded for the whole group, and the end carries result 1
        // after sub failed.
        assertEquals(Arrays.asList("start noteBgType:9", "end noteBgType:9 1"), events);
        assertEquals(0, UpdateChecker.indexOf("noteBgType:9", files, savePath));
        // Writing sub into the save folder by hand, with no new download, is enough for indexOf to
        // report 3.
        Files.write(new File(saved, "sub").toPath(), new byte[]{4});
        assertEquals(3, UpdateChecker.indexOf("noteBgType:9", files, savePath));
    }
}
