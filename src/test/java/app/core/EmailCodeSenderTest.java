/*
 * Robolectric tests of EmailCodeSender against a local SMTP stub. One request mails a
 * six-character code to the stored address, and a repeat within the resend interval sends nothing.
 * With no server set, the request reports failure. The callback records events in order as
 * strings, and awaitResult polls for the outcome, because it arrives later through the main
 * looper.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.mail.SmtpServer;

@RunWith(RobolectricTestRunner.class)
public class EmailCodeSenderTest {

    private final SmtpServer server = new SmtpServer();
    private final List<String> events = new ArrayList<>();

    /**
     * Records start, sent:true or sent:false, and done in order; the tests check these strings.
     */
    private final EmailCodeSender.Callback callback = new EmailCodeSender.Callback() {
        @Override
        public void onSendStart() {
            events.add("start");
        }

        @Override
        public void onToggle(boolean sent) {
            events.add("sent:" + sent);
        }

        @Override
        public void onValue(long value) {
        }

        @Override
        public void onDone() {
            events.add("done");
        }
    };

    @Before
    public void setUp() throws Exception {
        server.install();
        SecurityPreferences.getInstance().setEmail("owner@example.org");
        // A last send time of zero puts the first request outside any resend interval.
        SecurityPreferences.getInstance().setLastSendTime(0L);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("mail.smtp.host");
        // Both mail.smtp properties are cleared so that no server setting carries over into the
        // next test.
        System.clearProperty("mail.smtp.port");
    }

    private void awaitResult() throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, and drains the main looper
        // each time so posted callbacks run. It stops at the first sent: event.
        for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.startsWith("sent:")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mailsTheCodeThatItThenAcceptsAndHoldsBackAResend() throws Exception {
        EmailCodeSender sender = new EmailCodeSender(RuntimeEnvironment.getApplication(), callback);
        sender.requestCode(true);
        awaitResult();

        assertEquals("start", events.get(0));
        assertTrue(events.contains("sent:true"));
        String code = sender.getCode();
        assertEquals(6, code.length());
        // The stub received exactly one mail, addressed to the stored email, with the code in its
        // body.
        assertEquals(1, server.getMails().size());
        assertEquals("owner@example.org", server.getMails().get(0).recipients.get(0));
        assertTrue(server.getMails().get(0).data.contains(code));

        // Within the resend interval a new request only resumes the countdown.
        events.clear();
        sender.requestCode(true);
        // The repeat request reports no start and sends no second mail.
        assertFalse(events.contains("start"));
        assertEquals(1, server.getMails().size());

        sender.clearCode();
        // After clearCode, the code reads as an empty string, not null.
        assertEquals("", sender.getCode());
        // Stops the countdown so that nothing runs after the test.
        sender.cancelTimer();
    }

    @Test
    public void reportsFailureWhenNoServerIsSet() throws Exception {
        // With no host property, the send fails: sent:false and done are both reported, and no
        // code is kept.
        System.clearProperty("mail.smtp.host");
        EmailCodeSender sender = new EmailCodeSender(RuntimeEnvironment.getApplication(), callback);
        sender.requestCode(true);
        awaitResult();

        assertTrue(events.contains("sent:false"));
        assertTrue(events.contains("done"));
        assertEquals("", sender.getCode());
    }
}
