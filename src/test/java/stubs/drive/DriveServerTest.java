/*
 * Runs the Google Drive v3 Java client over HTTP against DriveServer, a local server that keeps
 * its files in a temporary folder. setUp starts the server and points the client's root URL at it,
 * sending a fixed bearer header; tearDown stops it. The tests take a folder and two files through
 * create, both upload kinds, list queries in the appDataFolder space, download, metadata and media
 * updates, and a delete that removes the children too. They also check the HTTP status of refused
 * requests.
 */
package stubs.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The real Drive v3 client against the local Drive server, as the backup and sync code calls it. */
public class DriveServerTest {
    /**
     * Fresh for each test and removed after it; the server stores its files under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer server;
    private Drive drive;

    @Before
    public void setUp() throws Exception {
        server = new DriveServer(tmp.newFolder("drive"));
        // Every request carries the same bearer token; start() returns the URL the client uses as
        // its root.
        drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer test"))
                .setRootUrl(server.start()).setApplicationName("test").build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lists within the appDataFolder space only, asking for just the fields the assertions read.
     */
    private List<File> list(String q) throws Exception {
        return drive.files().list().setSpaces("appDataFolder").setQ(q)
                .setFields("files(id, name, size, parents, description)").execute().getFiles();
    }

    @Test
    public void uploadListDownloadUpdateDelete() throws Exception {
        // The folder sits in appDataFolder with description v1, which a later metadata update
        // changes.
        File folder = drive.files().create(new File().setName("backupSync").setDescription("v1")
                .setMimeType("application/vnd.google-apps.folder")
                .setParents(Collections.singletonList("appDataFolder"))).setFields("id, description").execute();
        java.io.File local = tmp.newFile("picture_1.png");
        Files.write(local.toPath(), "image bytes".getBytes(StandardCharsets.UTF_8));
        // Resumable upload, the client's default for media.
        File pic = drive.files().create(new File().setName("picture_1.png")
                .setParents(Collections.singletonList(folder.getId())), new FileContent("image/png", local))
                .setFields("id").execute();
        // Multipart upload.
        Drive.Files.Create create = drive.files().create(new File().setName("backup_sync_config.json")
                .setParents(Collections.singletonList(folder.getId())),
                new ByteArrayContent("application/json", "{}".getBytes(StandardCharsets.UTF_8)));
        // Skips the resumable session, so the content and its metadata go up in one multipart
        // request.
        create.getMediaHttpUploader().setDirectUploadEnabled(true);
        File config = create.execute();

        // The folder, the picture and the config file.
        assertEquals(3, list("trashed = false").size());
        List<File> inFolder = list("'" + folder.getId() + "' in parents and not name contains 'config'");
        assertEquals(1, inFolder.size());
        assertEquals("picture_1.png", inFolder.get(0).getName());
        // 11 is the byte length of "image bytes".
        assertEquals(Long.valueOf(11), inFolder.get(0).getSize());
        // Without setSpaces the list reaches no file in appDataFolder, so it comes back empty.
        assertTrue(drive.files().list().setFields("files(id)").execute().getFiles().isEmpty());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        drive.files().get(pic.getId()).executeMediaAndDownloadTo(out);
        assertEquals("image bytes", out.toString("UTF-8"));

        // A metadata-only update changes the description; the update below sends empty metadata
        // with new content and replaces the file's bytes.
        drive.files().update(folder.getId(), new File().setDescription("v2")).execute();
        assertEquals("v2", drive.files().get(folder.getId()).setFields("id, description").execute().getDescription());
        drive.files().update(config.getId(), new File(),
                new ByteArrayContent("application/json", "{\"a\":1}".getBytes(StandardCharsets.UTF_8))).execute();
        assertEquals("{\"a\":1}", new String(drive.files().get(config.getId()).executeMediaAsInputStream().readAllBytes(),
                StandardCharsets.UTF_8));

        // Deleting the folder removes its children as well: nothing is listed afterwards and the
        // picture answers 404.
        drive.files().delete(folder.getId()).execute();
        assertTrue(list("trashed = false").isEmpty());
        try {
            drive.files().get(pic.getId()).execute();
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }

    @Test
    public void refusesBadQueriesAndMissingParents() throws Exception {
        try {
            // A query cut short after the operator is refused with 400.
            list("name = ");
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(400, e.getStatusCode());
        }
        try {
            // A parent id that names no file is refused with 404.
            drive.files().create(new File().setName("x").setParents(Collections.singletonList("nope"))).execute();
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }
}
