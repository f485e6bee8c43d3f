package crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the crash log in the app's files folder (crash/crash_&lt;time&gt;.log) for a later look.
 */
public class CrashReporter {

    public static void report(Context context, String log) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) return;
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(log.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
