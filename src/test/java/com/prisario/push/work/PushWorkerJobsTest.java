/*
 * Runs the push notification worker against a config file and reads back what the notification
 * manager shadow holds under the worker's notification id. Each runWith call overwrites the config
 * at the path PushConfigFiles gives, so calls run one after another and each one sees only its own
 * settings. The quiet window is built from the current clock, so it either contains the present
 * moment or lies wholly ahead of it.
 */
package com.prisario.push.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import configfile.PushConfigFiles;

/**
 * The push notification worker keeps quiet during quiet hours and after the end time.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWorkerJobsTest {

    /**
     * Formats the wall clock shifted by offsetMinutes as 24-hour HH:mm. At 14:30, for example, -60
     * gives "13:00" and 60 gives "15:30".
     */
    private static String hhmm(long offsetMinutes) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + offsetMinutes * 60_000L));
    }

    private static Notification runWith(String silentStart, String silentEnd, String endTime) throws Exception {
        return runWith(silentStart, silentEnd, endTime, "Write it down");
    }

    private static Notification runWith(String silentStart, String silentEnd, String endTime, String content) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The config holds one push with the given content and the three times under test. Every
        // other field stays the same across calls.
        String config = "{\"enabled\":true,\"version\":1,\"endTime\":\"" + endTime + "\",\"silentStartTime\":\"" + silentStart
                + "\",\"silentEndTime\":\"" + silentEnd + "\",\"notificationIdCount\":2,\"notificationInterval\":60,"
                + "\"pushes\":[{\"title\":\"Hello\",\"content\":\"" + content + "\",\"action\":\"open_main\"}]}";
        Files.write(new File(PushConfigFiles.getConfigPath()).toPath(), config.getBytes(StandardCharsets.UTF_8));
        // Input data is empty, and Runnable::run is passed as the executor, so doWork runs on the
        // test thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new PushNotificationWorker(context, params).doWork();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when the worker posted nothing under this id.
        return shadowOf(manager).getNotification(963852);
    }

    @Test
    public void notificationWaitsForQuietHoursAndStopsAfterEndTime() throws Exception {
        AppContextHolder.getInstance().setInitialized(true);
        // The present moment lies inside a window that runs from an hour ago to an hour ahead, so
        // no notification is expected even though the end time is far off.
        assertNull(runWith(hhmm(-60), hhmm(60), "2099-01-01 00:00:00"));
        // The quiet window is still ahead, but the end time has passed, so again nothing is
        // expected.
        assertNull(runWith(hhmm(60), hhmm(120), "2000-01-01 00:00:00"));
        // Neither rule applies here, so the configured title and content should appear.
        Notification shown = runWith(hhmm(60), hhmm(120), "2099-01-01 00:00:00");
        assertEquals("Hello", shadowOf(shown).getContentTitle().toString());
        assertEquals("Write it down", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void textWithAnUnclosedBracketIsShownWhole() throws Exception {
        AppContextHolder.getInstance().setInitialized(true);
        // The content has an opening bracket with no closing one, and the test expects the text to
        // be shown unchanged.
        Notification shown = runWith(hhmm(60), hhmm(120), "2099-01-01 00:00:00", "Write it down [soon");
        assertEquals("Write it down [soon", shadowOf(shown).getContentText().toString());
    }
}
