/*
 * Runs BasicDownloadTask and DownloadManager against a local HTTP file server that serves a
 * 20000-byte file named bg, saving into temporary folders. Each request is built the same way: a
 * tag prefix, a resolver from resource name to server URL, a key builder that maps the name to a
 * file under the save folder, and an inline executor. The tests cover resuming from a .tmp partial
 * file, a server that ignores ranges, files already present, missing resources, callbacks
 * delivered through the main looper, the update XML check and multi-file packs.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.SetOnceFlag;
import downloadcheck.DownloadCheck;
import stubs.files.FileServer;

/** Downloads from the stand-in file server: where files go, resuming, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FileServer server;
    private File served;
    private byte[] content;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        served = tmp.newFolder("served");
        content = new byte[20000];
        // Multiplying the index by 31 makes the bytes vary along the file, so a resume spliced at
        // the wrong offset would not match content.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        Files.write(new File(served, "bg").toPath(), content);
        server = new FileServer(served).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadRequest request(String name, File saveDir) {
        // Runnable::run does the download work on the calling thread; callbacks that reach the
        // main thread still need the looper idled.
        return new DownloadRequest().setTag("DoodleBg:" + name).setResName(name)
                .setResolver(n -> server.getBaseUrl() + n)
                .setKeyBuilder(n -> new File(saveDir, "k" + n.hashCode()).getPath())
                .setExecutor(Runnable::run);
    }

    @Test
    public void resumesFromTheTempFileAndRenamesOnSuccess() throws Exception {
        File dir = tmp.newFolder("save");
        DownloadRequest request = request("bg", dir);
        File target = new File(request.getPath());
        // Seeds a .tmp file beside the target with the first 7000 bytes, which is the state an
        // interrupted download leaves behind.
        Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 7000));
        List<long[]> progress = new ArrayList<>();
        int result = new BasicDownloadTask().execute(request, new SetOnceFlag(), new DownloadListener() {
            @Override
            public void onProgress(String url, long done, long total) {
                progress.add(new long[]{done, total});
            }
        });
        assertEquals(0, result);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".tmp").exists());
        // The first report is the resume offset against the whole size.
        assertArrayEquals(new long[]{7000, 20000}, progress.get(0));
    }

    @Test
    public void resumeFromAServerIgnoringTheRangeStartsTheFileAgain() throws Exception {
        // Port 0 lets the system pick a free loopback port, and this handler answers every request
        // with status 200 and the whole body, whatever Range header arrives.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        whole.start();
        try {
            DownloadRequest request = request("bg", tmp.newFolder("save"))
                    .setResolver(n -> "http://127.0.0.1:" + whole.getAddress().getPort() + "/" + n);
            File target = new File(request.getPath());
            Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 7000));
            assertEquals(0, new BasicDownloadTask().execute(request, new SetOnceFlag(), new DownloadListener() { }));
            // The saved file equals content exactly, so the task dropped the 7000 seeded bytes
            // instead of appending the full body after them.
            assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        } finally {
            whole.stop(0);
        }
    }

    @Test
    public void savedFileCountsAsDoneAndMissingFileFails() throws Exception {
        File dir = tmp.newFolder("save");
        DownloadRequest saved = request("bg", dir);
        Files.write(new File(saved.getPath()).toPath(), new byte[]{1, 2, 3});
        // With the server stopped, success can only come from the file already at the target path,
        // which stays unchanged at three bytes.
        server.stop();
        assertEquals(0, new BasicDownloadTask().execute(saved, new SetOnceFlag(), new DownloadListener() { }));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saved.getPath()).toPath()));

        server = new FileServer(served).start();
        DownloadRequest missing = request("nothing", dir);
        // A name the server has no file for ends with result 1 and leaves no file at the target.
        assertEquals(1, new BasicDownloadTask().execute(missing, new SetOnceFlag(), new DownloadListener() { }));
        assertFalse(new File(missing.getPath()).exists());
    }

    @Test
    public void managerReportsByTagAndStateFollowsTheFile() throws Exception {
        File dir = tmp.newFolder("save");
        DownloadRequest request = request("bg", dir);
        List<String> events = new ArrayList<>();
        long[] last = new long[2];
        request.setListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String tag) {
                events.add("start " + tag);
            }

            @Override
            public void onDownloadProgress(String tag, long done, long total) {
                last[0] = done;
                last[1] = total;
            }

            @Override
            public void onDownloadFinished(String tag, int result) {
                events.add("end " + tag + " " + result);
            }
        });
        KeyBuilder keys = n -> new File(dir, "k" + n.hashCode()).getPath();
        // State is 0 before anything is saved and 3 once the file exists at the path the key
        // builder gives.
        assertEquals(0, DownloadManager.getState("DoodleBg:bg", "bg", keys));
        DownloadManager.start(request);
        // Idling the main looper runs the callbacks queued there before the event list is checked;
        // the last progress report is 20000 of 20000.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start DoodleBg:bg", "end DoodleBg:bg 0"), events);
        assertArrayEquals(new long[]{20000, 20000}, last);
        assertEquals(3, DownloadManager.getState("DoodleBg:bg", "bg", keys));
    }

    @Test
    public void failedDownloadAsksTheUpdateXml() throws Exception {
        // The XML lists items by type with a minVersion; against it, check returns 2 for type 373
        // and 1 for type 5.
        Files.write(new File(served, "app_update.xml").toPath(),
                "<update><item type=\"373\" minVersion=\"99999\"/><item type=\"5\" minVersion=\"1\"/></update>".getBytes());
        File dir = tmp.newFolder("save");
        String xml = server.getBaseUrl() + "app_update.xml";
        assertEquals(2, DownloadCheck.check(373, xml));
        assertEquals(1, DownloadCheck.check(5, xml));

        DownloadRequest missing = request("nothing", dir).setRemoteSource(373, xml);
        int[] result = {-1};
        missing.setListener(new DownloadListener() {
            @Override
            public void onDownloadFinished(String tag, int code) {
                result[0] = code;
            }
        });
        // For a missing resource whose request carries a remote source, the finish code is the
        // check result for that type, 2 here, instead of the plain failure 1.
        DownloadManager.start(missing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, result[0]);
        // An XML that the server does not have gives 1 from check.
        assertTrue(DownloadCheck.check(5, server.getBaseUrl() + "none.xml") == 1);
    }
    @Test
    public void packStateCountsFilesAndAPartPackResumes() throws Exception {
        Files.write(new File(served, "s2").toPath(), new byte[]{9, 9});
        File dir = tmp.newFolder("pack");
        // Each pack item is saved in the folder under its hashCode, and the same function is
        // handed to the list request below.
        PathResolver savePath = item -> new File(dir, String.valueOf(item.hashCode())).getPath();
        List<String> items = Arrays.asList(server.getBaseUrl() + "bg", server.getBaseUrl() + "s2");
        // State is 1 while no item of the pack is saved and 2 once the second item is written by
        // hand.
        assertEquals(1, DownloadManager.getListDownloadState("pack", items, savePath));
        Files.write(new File(savePath.resolve(items.get(1))).toPath(), new byte[]{9, 9});
        assertEquals(2, DownloadManager.getListDownloadState("pack", items, savePath));

        int[] result = {-1};
        // With s2 already present, the pack still completes with code 0 and fetches bg in full,
        // after which the state is 3.
        DownloadManager.start(new ListDownloadRequest().setDirName("pack").setItems(items)
                .setItemParser(item -> item).setUrlResolver(savePath).setExecutor(Runnable::run)
                .setListener(new DownloadListener() {
                    @Override
                    public void onComplete(String tag, int code) {
                        result[0] = code;
                    }
                }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, result[0]);
        assertArrayEquals(content, Files.readAllBytes(new File(savePath.resolve(items.get(0))).toPath()));
        assertEquals(3, DownloadManager.getListDownloadState("pack", items, savePath));
    }
}
