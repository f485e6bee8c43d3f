/*
 * Runs sticker config loads through TaskManager against a local FileServer, which serves a version
 * JSON and a config XML under DIR. serve writes both files, and load resets the kept timestamp and
 * runs one request. The callback appends each delivered list of group names to delivered, so a
 * single load can add more than one entry. setUp points DownloadUrls.ossMainUrl at the server,
 * removes the kept doodle folder and clears the saved limits, so each test starts with nothing on
 * the device.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadUrls;
import app.sticker.DoodleStickerConfigLoader;
import app.sticker.DoodleStickerVersionLoader;
import app.util2.FileUtils;
import config.VersionLimitCache;
import stubs.files.FileServer;

/** Sticker groups loaded from the stand-in server: first fetch, kept copy, newer version, limits. */
@RunWith(RobolectricTestRunner.class)
public class StickerConfigLoadTest {
    private static final String DIR = "notesencrypt/doodle_sticker/stickers/doodle/";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FileServer server;
    private File served;
    /**
     * Each callback call appends one list, so a load that hands on the kept copy and then a newer
     * config adds two entries.
     */
    private final List<List<String>> delivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        served = tmp.newFolder("served");
        new File(served, DIR).mkdirs();
        server = new FileServer(served).start();
        DownloadUrls.ossMainUrl = server.getBaseUrl();
        // Removes the copy kept by an earlier test, so the first load of each test finds nothing
        // on the device.
        FileUtils.deleteRecursively(new File(FileUtils.getBaseDir(), "doodle"));
        // The holder keeps the first test's application, and with it the version limits saved.
        AppContextHolder.getInstance().getContext().getSharedPreferences("online_config_preference", 0).edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * groupName names the sticker-type group, and the second group, stripes, is a pattern that
     * never shows up in delivered. limits is pasted into the JSON array as given, so it must be
     * empty or well-formed JSON objects.
     */
    private void serve(String code, String groupName, String limits) throws Exception {
        Files.write(new File(served, DIR + "doodle_sticker_config_version.json").toPath(),
                ("{\"code\":\"" + code + "\",\"interval\":\"0\",\"limits\":[" + limits + "]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(served, DIR + "doodle_sticker_config.xml").toPath(),
                ("<stickers><group name=\"" + groupName + "\" type=\"sticker\" thumbUrl=\"doodle/a.png\"><item url=\"doodle/a.png\"/></group>"
                        + "<group name=\"stripes\" type=\"pattern\" thumbUrl=\"doodle/b.png\"><item url=\"doodle/b.png\"/></group></stickers>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private void load() {
        // The served interval is 0 hours: every load finds the kept version expired.
        new VersionLimitCache(373).saveTime("doodle/doodle_sticker_config.xml", 0L);
        // This request's limit cache and the one above both use app version 373, the same
        // appVersion that the keep-sdcard limit in keepSdcardLimitStopsUpdates names.
        RequestBuilder2<List<DoodleStickerGroup>> request = new RequestBuilder2.Builder<List<DoodleStickerGroup>>()
                .tag("test")
                .configLoader(new DoodleStickerConfigLoader(0))
                .versionLoader(new DoodleStickerVersionLoader())
                .limitCache(new VersionLimitCache(373))
                .callback(result -> {
                    List<String> names = new ArrayList<>();
                    for (DoodleStickerGroup group : result.getData()) names.add(group.getName());
                    delivered.add(names);
                })
                .build();
        TaskManager.getInstance().load(request);
        // Runs the callbacks posted to the main looper before delivered is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchesOnceThenHandsOnTheKeptCopyAndANewerVersion() throws Exception {
        serve("100", "shapes", "");
        load();
        // Nothing on the device: only the server's copy, with the groups of the asked type.
        assertEquals(List.of(List.of("shapes")), delivered);
        assertTrue(new File(FileUtils.getBaseDir(), "doodle/doodle_sticker_config.xml").isFile());

        // Same version on the server: the kept copy is handed on and not replaced.
        serve("100", "changed", "");
        delivered.clear();
        load();
        assertEquals(List.of(List.of("shapes")), delivered);

        // A newer version: the kept copy first, then the new config.
        serve("200", "changed", "");
        delivered.clear();
        load();
        assertEquals(List.of(List.of("shapes"), List.of("changed")), delivered);
    }

    @Test
    public void keepSdcardLimitStopsUpdates() throws Exception {
        // The first version carries a keep-sdcard limit for app version 373. After it, version 200
        // is not delivered and only the kept copy comes back.
        serve("100", "shapes", "{\"strategy\":\"keep-sdcard\",\"appVersion\":373}");
        load();
        serve("200", "changed", "");
        delivered.clear();
        load();
        assertEquals(List.of(List.of("shapes")), delivered);
    }

    @Test
    public void failedConfigFetchLeavesTheVersionToBeFetchedAgain() throws Exception {
        serve("100", "shapes", "");
        load();
        serve("200", "changed", "");
        // Deleting the served XML makes the config fetch fail while the version file still reports
        // 200.
        new File(served, DIR + "doodle_sticker_config.xml").delete();
        delivered.clear();
        load();
        assertEquals(List.of(List.of("shapes")), delivered);
        // The XML is served again, and this load delivers version 200, which shows that the failed
        // attempt did not record that version as kept.
        serve("200", "changed", "");
        delivered.clear();
        load();
        assertEquals(List.of(List.of("shapes"), List.of("changed")), delivered);
    }
}
