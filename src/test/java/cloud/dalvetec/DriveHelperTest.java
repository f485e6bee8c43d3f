package cloud.dalvetec;

import static org.junit.Assert.assertEquals;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Collections;

import stubs.drive.DriveServer;

/** The app-data listing that sync and the Drive backup list rest on, against the local Drive server. */
public class DriveHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listingGoesPastTheFirstPage() throws Exception {
        DriveServer server = new DriveServer(tmp.newFolder("drive"));
        try {
            Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                    request -> request.getHeaders().setAuthorization("Bearer test"))
                    .setRootUrl(server.start()).setApplicationName("test").build();
            // One more file than Drive returns on a page by default.
            for (int i = 0; i < 101; i++) {
                drive.files().create(new File().setName("picture_" + i + ".png")
                        .setParents(Collections.singletonList("appDataFolder"))).execute();
            }
            assertEquals(101, DriveHelper.queryAllFiles(drive).size());
        } finally {
            server.stop();
        }
    }
}
