/*
 * Walks the app from its launcher activity. servers() starts the local servers once per class and
 * sets the system properties for their URLs. start() points the download and CDN URL fields at the
 * file server, then loops: it builds each started activity, waits for the next start, and when
 * none comes clicks the first visible go-on button. The loop ends when nothing starts and no
 * button is found, or after 16 steps. The view tree of the last activity is then printed.
 */
package net.calrorex.notes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): builds the application, starts the manifest's launcher intent,
 * follows the activities it opens, presses the button a screen offers to go on (as a user would)
 * and prints the screen it ends on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Ids of the buttons a screen offers to go on, tried in this order. */
    private static final String[] GO_ON = {"start", "btn_start", "next", "btn_next", "btn_ok"};

    /**
     * Base URL of the file server; servers() sets it and start() reads it again.
     */
    private static String files;

    @BeforeClass
    public static void servers() throws Exception {
        // The stand-in servers; the code's base URLs are pointed at them.
        files = new stubs.files.FileServer(new File("stubs/filedata")).start().getBaseUrl();
        System.setProperty("push.server.url", files);
        System.setProperty("remoteconfig.server.url", files + "remote_config.json");
        File drive = Files.createTempDirectory("drive").toFile();
        // drive.root.url is set to the URL that DriveServer.start returns.
        System.setProperty("drive.root.url", new stubs.drive.DriveServer(drive).start());
        new stubs.mail.SmtpServer().install();
    }

    @Test
    public void start() throws Exception {
        // These classes need the application, so their base URLs are set once it is there.
        app.download.DownloadUrls.ossMainUrl = app.download.DownloadUrls.ossPhotoUrl = files;
        app.download.DownloadUrls.cdnMainUrl = app.download.DownloadUrls.cdnPhotoUrl = files;
        app.update.CdnUrls.ossEditLibUrl = app.update.CdnUrls.ossPhotoLibUrl = files;
        app.update.CdnUrls.cdnEditLibUrl = app.update.CdnUrls.cdnPhotoLibUrl = files;
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        // The first activity that matches the launcher intent is started by explicit class name;
        // launchers.get(0) throws if the manifest declares none.
        Intent intent = new Intent(main).setClassName(context, launchers.get(0).activityInfo.name);
        Activity activity = null;
        // intent becomes null when a step neither started an activity nor found a button, which
        // ends the loop; the cap of 16 stops screens that keep going on forever.
        for (int steps = 0; intent != null && steps < 16; steps++) {
            if (intent.getComponent() != null) {
                System.out.println("start: " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            // The next started intent is popped from the current activity, so the same intent is
            // never handled twice.
            intent = waitForStart(activity);
            View button = intent == null ? goOnButton(activity) : null;
            if (button != null) {
                System.out.println("press: #" + activity.getResources().getResourceEntryName(button.getId())
                        + " \"" + (button instanceof TextView ? ((TextView) button).getText() : "") + "\"");
                button.performClick();
                // An empty Intent keeps the loop going. Its null component skips building, so the
                // next step waits on the same activity again.
                intent = new Intent();
            }
        }
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static Intent waitForStart(Activity activity) {
        // Idles the main looper at most 10 times, one second each, and stops as soon as a started
        // activity is queued. peek leaves the intent in place; the get below consumes it.
        for (int i = 0; i < 10 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first go-on button of GO_ON that is shown on the screen. */
    private static View goOnButton(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (String name : GO_ON) {
            // getIdentifier returns 0 when the app has no id by that name, and such names are
            // skipped.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View found = id == 0 ? null : find(root, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        // A match must carry the id, be shown and have a visible area on screen. A matching view
        // that fails this check is passed over, but its children are still searched depth-first.
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE or has no visible area is left out, and so is its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that is not in the resources, such as one
            // generated at run time; the raw number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
