package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    @Test
    public void submitMailsTheTextAndTagsToTheSupportAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackManager manager = new FeedbackManager(activity)
                .setAppName("Notes").setVersion("3.8.5").setSupportEmail("support@example.com");
        manager.getSelectedTags().add("Bug");
        manager.setContent("The list does not refresh");
        manager.submit();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("The list does not refresh\n\nBug"));
        // Coming back from the mail app shows the thank-you dialog; other results are not its own.
        assertTrue(manager.handleFeedbackResult(started.requestCode, Activity.RESULT_CANCELED, null));
        assertFalse(manager.handleFeedbackResult(started.requestCode + 1, Activity.RESULT_OK, null));
    }
}
