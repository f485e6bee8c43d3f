/*
 * Tests the PIN lock flows under Robolectric: setting a PIN with email and security question, and
 * checking it. Also covered are lockout after five wrong PINs and its countdown, resets through
 * the security question or a mailed six-digit code, the app lock on return, and fingerprint
 * unlock. Screens are started for result. So each step takes the previous activity's request with
 * requested, builds that activity from its intent, and hands the result back with receiveResult.
 * Mail tests run a local SmtpServer and clear the mail.smtp host and port properties in finally.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lb.library.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.applock.AppLockManager;
import app.core.AccountState;
import app.core.NotePreferences;
import app.core.SecurityPreferences;
import app.event.TickTimer;
import app.util.CountdownTicker;
import dialog.VerifyEmailDialog;
import note.notepad.todo.notebook.R;
import stubs.mail.SmtpServer;

@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * Key ids indexed by digit, so DIGITS[3] is R.id.three. enter relies on this order.
     */
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /**
     * Read back after each flow to check what the screens stored, and written directly where a
     * test needs a PIN already in place.
     */
    private final SecurityPreferences prefs = SecurityPreferences.getInstance();

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setInitialized(true);
        // The preferences and the lock manager are process-wide and outlive a test.
        AccountState.clearAccount();
        AppLockManager.getInstance().setLockEnabled(false);
    }

    @After
    public void tearDown() {
        // Undoes the initialized flag that setUp turns on, so the next test starts from the same
        // state.
        AppContextHolder.getInstance().setInitialized(false);
    }

    /**
     * Moves only the main looper's clock on. No real time passes, so work on other threads is not
     * waited for.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Presses one key per character on the lock pad; "1234" clicks one, two, three, four. pin must
     * hold digits only, as any other character would index outside DIGITS. A second of looper time
     * then lets the screen handle the full entry.
     */
    private static void enter(Activity activity, String pin) {
        View pad = activity.findViewById(R.id.lock_number);
        for (char c : pin.toCharArray()) {
            pad.findViewById(DIGITS[c - '0']).performClick();
        }
        idle(1000);
    }

    /**
     * A null request builds the activity with no intent. Otherwise the activity gets the intent
     * that was started for it, then 300 ms of looper time pass.
     */
    private static <T extends Activity> T open(Class<T> type, ShadowActivity.IntentForResult request) {
        T activity = Robolectric.buildActivity(type, request == null ? null : request.intent).setup().get();
        idle(300);
        return activity;
    }

    /** The request that the activity made for the given screen, skipping others (such as pickers). */
    private static ShadowActivity.IntentForResult requested(Activity from, Class<?> type) {
        // Pulls started-for-result requests in order and drops those with no component or for
        // another class. Dropped requests are consumed and cannot be read again. The test fails if
        // the queue runs out first.
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
        } while (request != null && (request.intent.getComponent() == null
                || !type.getName().equals(request.intent.getComponent().getClassName())));
        assertTrue(type.getSimpleName() + " was not started", request != null);
        return request;
    }

    /**
     * Checks both that the activity finishes and the result code it set.
     */
    private static void assertFinishedWith(Activity activity, int result) {
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowOf(activity).getResultCode());
    }

    /**
     * Stores the PIN with password type 1, the type the setting flow is checked to write in the
     * first test.
     */
    private void setPin(String pin) {
        prefs.setSafePasswordType(1);
        prefs.setSafePassword(pin);
    }

    @Test
    public void pinIsSetWithEmailAndQuestionAndOpensTheLock() {
        // Clicking the lock-style item, then entering the PIN twice as entry and confirmation,
        // must start SetEmailActivity for a result.
        LockSettingActivity setting = open(LockSettingActivity.class, null);
        setting.findViewById(R.id.lock_style).findViewById(R.id.item_layout).performClick();
        enter(setting, "1234");
        enter(setting, "1234");

        ShadowActivity.IntentForResult emailRequest = requested(setting, SetEmailActivity.class);
        SetEmailActivity email = open(SetEmailActivity.class, emailRequest);
        EditText address = email.findViewById(R.id.email_set_edit);
        address.setText("owner@example.org");
        // The first submit must clear the address field. The same address is typed and submitted
        // again before QuestionActivity is requested.
        email.findViewById(R.id.next_button).performClick();
        assertEquals("", address.getText().toString());
        address.setText("owner@example.org");
        email.findViewById(R.id.next_button).performClick();

        ShadowActivity.IntentForResult questionRequest = requested(email, QuestionActivity.class);
        QuestionActivity question = open(QuestionActivity.class, questionRequest);
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText("blue");
        question.findViewById(R.id.secrecy_button).performClick();
        assertFinishedWith(question, Activity.RESULT_OK);
        // Results go back innermost first: question to email, then email to setting. Each receiver
        // must then finish with RESULT_OK.
        shadowOf(email).receiveResult(questionRequest.intent, Activity.RESULT_OK, null);
        assertFinishedWith(email, Activity.RESULT_OK);
        shadowOf(setting).receiveResult(emailRequest.intent, Activity.RESULT_OK, null);
        assertFinishedWith(setting, Activity.RESULT_OK);

        assertEquals("1234", prefs.getSafePassword());
        assertEquals(1, prefs.getSafePasswordType());
        assertEquals("owner@example.org", prefs.getEmail());
        assertEquals("blue", prefs.getSecurityAnswer());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.secrecy_0_new), prefs.getSecurityQuestion());

        // A fresh verify screen with no intent checks that the stored PIN opens the lock.
        LockVerifyActivity verify = open(LockVerifyActivity.class, null);
        enter(verify, "1234");
        assertFinishedWith(verify, Activity.RESULT_OK);
    }

    @Test
    public void fiveWrongPinsLockInputUntilTheCountdownEnds() {
        LockVerifyActivity verify = openAfterFiveWrongPins();
        TextView tip = verify.findViewById(R.id.password_tip);
        // After five wrong PINs the tip starts with "Try again in", and even the right PIN leaves
        // the screen open. Once 31 seconds of looper time pass, the right PIN must finish it.
        assertTrue(tip.getText().toString().startsWith("Try again in"));
        enter(verify, "1234");
        assertFalse(verify.isFinishing());

        idle(31000);
        enter(verify, "1234");
        assertFinishedWith(verify, Activity.RESULT_OK);
    }

    @Test
    public void lockoutRestoredByARestartStillTicksOncePerSecond() throws Exception {
        LockVerifyActivity verify = openAfterFiveWrongPins();
        // restoreCountdown rejects a saved tick time that is not before now, so some wall time passes.
        Thread.sleep(5);
        // Restores the countdown as after a restart. After 20 s of looper time the tip must still
        // be shown, and after 30 s in total the right PIN passes. A restored countdown ticking
        // faster would end early and fail the tip check.
        TickTimer.getInstance().restoreCountdown();
        idle(20000);
        TextView tip = verify.findViewById(R.id.password_tip);
        assertTrue(tip.getText().toString().startsWith("Try again in"));
        idle(10000);
        enter(verify, "1234");
        assertFinishedWith(verify, Activity.RESULT_OK);

        CountdownTicker ticker = CountdownTicker.getInstance();
        // The second start must reset the countdown. 10 s after it, 20 remain, which fits a
        // 30-second default. Without the reset, or with two tickers running, fewer would remain:
        // 10 s from the first start alone.
        ticker.startDefaultCountdown();
        idle(10000);
        ticker.startDefaultCountdown();
        idle(10000);
        assertEquals(20, ticker.getRemainingSeconds());
        idle(20000);
    }

    /** The verify screen, opened over a PIN with a security question, after five wrong PINs. */
    private LockVerifyActivity openAfterFiveWrongPins() {
        // Each "0000" entry is wrong against the stored "1234", so the loop makes exactly five
        // failures.
        setPin("1234");
        prefs.setSecurityQuestion("q");
        prefs.setSecurityAnswer("a");
        LockVerifyActivity verify = open(LockVerifyActivity.class, null);
        for (int i = 0; i < 5; i++) {
            enter(verify, "0000");
        }
        return verify;
    }

    @Test
    public void lockoutThatEndsWhileTheScreenIsClosedLeavesFiveTries() {
        setPin("1234");
        prefs.setSecurityQuestion("q");
        prefs.setSecurityAnswer("a");
        // The first screen is built through a controller so it can be destroyed while the lockout
        // runs. The 31 s then pass with no verify screen open.
        ActivityController<LockVerifyActivity> closed = Robolectric.buildActivity(LockVerifyActivity.class).setup();
        for (int i = 0; i < 5; i++) {
            enter(closed.get(), "0000");
        }
        closed.pause().stop().destroy();
        idle(31000);

        LockVerifyActivity verify = open(LockVerifyActivity.class, null);
        // A single wrong PIN on the new screen must not bring back the countdown tip, so the
        // failure count started again. The right PIN then opens the lock.
        enter(verify, "0000");
        idle(1000);
        TextView tip = verify.findViewById(R.id.password_tip);
        assertFalse(tip.getText().toString().startsWith("Try again in"));
        enter(verify, "1234");
        assertFinishedWith(verify, Activity.RESULT_OK);
    }

    @Test
    public void forgottenPinIsResetAfterTheSecurityQuestion() {
        setPin("1234");
        prefs.setSecurityQuestion("Favourite colour?");
        prefs.setSecurityAnswer("blue");
        LockVerifyActivity verify = open(LockVerifyActivity.class, null);
        // With a security question stored, the reset link must start QuestionActivity for a
        // result. A wrong answer shows the secrecy_failed toast and keeps the screen open; the
        // right one finishes it.
        verify.findViewById(R.id.reset_pwd).performClick();

        ShadowActivity.IntentForResult questionRequest = requested(verify, QuestionActivity.class);
        QuestionActivity question = open(QuestionActivity.class, questionRequest);
        EditText answer = question.findViewById(R.id.secrecy_eridtext_02);
        answer.setText("red");
        question.findViewById(R.id.secrecy_button).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.secrecy_failed), ShadowToast.getTextOfLatestToast());
        answer.setText("blue");
        question.findViewById(R.id.secrecy_button).performClick();
        assertFinishedWith(question, Activity.RESULT_OK);

        // Handing RESULT_OK back to verify must make it start LockSettingActivity. There the new
        // PIN is entered twice and becomes the stored one.
        shadowOf(verify).receiveResult(questionRequest.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult resetRequest = requested(verify, LockSettingActivity.class);
        LockSettingActivity reset = open(LockSettingActivity.class, resetRequest);
        enter(reset, "5678");
        enter(reset, "5678");
        assertFinishedWith(reset, Activity.RESULT_OK);
        assertEquals("5678", prefs.getSafePassword());
    }

    /**
     * Returns the first EditText among the code view's direct children; fails if there is none.
     */
    private static EditText codeInput(Activity activity) {
        ViewGroup codeView = activity.findViewById(R.id.verify_code_view);
        for (int i = 0; i < codeView.getChildCount(); i++) {
            if (codeView.getChildAt(i) instanceof EditText) {
                return (EditText) codeView.getChildAt(i);
            }
        }
        throw new AssertionError("no code input");
    }

    /**
     * Waits up to 100 rounds of 50 ms, in both real and looper time, for the count-th mail. It
     * then takes the first standalone six-digit number in that mail's data. count is 1-based: with
     * count 2 the second mail is read. If the mail never arrives, get(count - 1) throws.
     */
    private static String mailedCode(SmtpServer server, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.getMails().size() < count; i++) {
            Thread.sleep(50);
            idle(50);
        }
        Matcher code = Pattern.compile("\\b\\d{6}\\b").matcher(server.getMails().get(count - 1).data);
        assertTrue(code.find());
        // The app stores the code only when its sending thread has posted back, after the mail is in.
        for (int i = 0; i < 100 && !code.group().equals(SecurityPreferences.getInstance().getVerifyCode()); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // After the code is stored, half a second of looper time lets the screen settle before the
        // code is used.
        idle(500);
        return code.group();
    }

    /** Presses the PIN screen's reset link, confirms the mail dialog and returns the code screen's intent. */
    private static Intent requestCodeScreen(LockVerifyActivity verify) {
        verify.findViewById(R.id.reset_pwd).performClick();
        idle(100);
        // The dialog is found by its fragment tag "verify_email". Its OK button must lead to the
        // code screen, whose intent is returned for building.
        VerifyEmailDialog dialog = (VerifyEmailDialog) verify.getSupportFragmentManager().findFragmentByTag("verify_email");
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle(100);
        return shadowOf(verify).getNextStartedActivity();
    }

    private static void enterWrongCodes(VerifyEmailCodeActivity screen, String code, int count) {
        for (int i = 0; i < count; i++) {
            // Each wrong code differs from the real one: "000000", unless the real code is
            // "000000", in which case "111111" is used.
            codeInput(screen).setText("000000".equals(code) ? "111111" : "000000");
            screen.findViewById(R.id.verify_code_confirm).performClick();
        }
    }

    @Test
    public void mailedCodeResetsThePinAndTwentyWrongCodesLockFor30Minutes() throws Exception {
        SmtpServer server = new SmtpServer();
        // The server is installed before try, so finally only stops a server that did start.
        server.install();
        try {
            setPin("1234");
            prefs.setEmail("owner@example.org");
            // The last send time is zeroed before each code is requested. The second round repeats
            // this before its new mail is awaited.
            prefs.setLastSendTime(0L);
            LockVerifyActivity verify = open(LockVerifyActivity.class, null);
            VerifyEmailCodeActivity codeScreen = Robolectric.buildActivity(VerifyEmailCodeActivity.class,
                    requestCodeScreen(verify)).setup().get();
            String code = mailedCode(server, 1);

            // 19 wrong codes followed by the right one must still start LockSettingActivity. In
            // the second round, 20 wrong codes make the right one fail with the 30-minute toast
            // and start nothing. The limit therefore lies between 19 and 20 wrong entries.
            enterWrongCodes(codeScreen, code, 19);
            codeInput(codeScreen).setText(code);
            codeScreen.findViewById(R.id.verify_code_confirm).performClick();
            assertEquals(LockSettingActivity.class.getName(),
                    shadowOf(codeScreen).getNextStartedActivity().getComponent().getClassName());

            prefs.setLastSendTime(0L);
            // The second code screen is built without an intent, straight over the stored state.
            codeScreen = Robolectric.buildActivity(VerifyEmailCodeActivity.class).setup().get();
            code = mailedCode(server, 2);
            enterWrongCodes(codeScreen, code, 20);
            codeInput(codeScreen).setText(code);
            codeScreen.findViewById(R.id.verify_code_confirm).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.verify_code_disable_time, "30"),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(codeScreen).getNextStartedActivity());
        } finally {
            server.stop();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }

    @Test
    public void wrongCodesOfTwoVisitsAddUpToTheLock() throws Exception {
        SmtpServer server = new SmtpServer();
        server.install();
        try {
            setPin("1234");
            prefs.setEmail("owner@example.org");
            prefs.setLastSendTime(0L);
            LockVerifyActivity verify = open(LockVerifyActivity.class, null);
            ActivityController<VerifyEmailCodeActivity> screen = null;
            String code = null;
            // Two visits of 10 wrong codes each, with the first screen destroyed in between. The
            // code is read from the first mail only and reused on the second visit.
            for (int visit = 0; visit < 2; visit++) {
                if (screen != null) {
                    screen.pause().stop().destroy();
                }
                screen = Robolectric.buildActivity(VerifyEmailCodeActivity.class, requestCodeScreen(verify)).setup();
                code = code == null ? mailedCode(server, 1) : code;
                enterWrongCodes(screen.get(), code, 10);
            }
            // The right code must now hit the 30-minute lock, so 10 wrong codes from each visit
            // add up to the limit.
            codeInput(screen.get()).setText(code);
            screen.get().findViewById(R.id.verify_code_confirm).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.verify_code_disable_time, "30"),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }

    @Test
    public void appLockAsksOnReturnUntilPasswordsAreCleared() throws Exception {
        setPin("1234");
        prefs.setSecurityQuestion("q");
        prefs.setSecurityAnswer("a");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // With a PIN and question stored, clicking the app-lock row must enable the lock at once.
        settings.findViewById(R.id.pref_app_lock).performClick();
        assertTrue(AppLockManager.getInstance().isLockEnabled());

        // Stop then start stands for leaving and returning. On start the screen must request
        // AppLockVerifyActivity, which PIN 1234 finishes before resume.
        controller.pause().stop();
        controller.start();
        ShadowActivity.IntentForResult lockRequest = requested(settings, AppLockVerifyActivity.class);
        AppLockVerifyActivity lock = open(AppLockVerifyActivity.class, lockRequest);
        enter(lock, "1234");
        assertFinishedWith(lock, Activity.RESULT_OK);
        controller.resume();

        // Clearing passwords first asks for the PIN through LockVerifyActivity. The clearing does
        // not finish at once, so the loop polls up to 100 times for the succeed toast. Only then
        // are the PIN, the answer and the lock flag checked.
        settings.findViewById(R.id.pref_clear_password).performClick();
        ShadowActivity.IntentForResult verifyRequest = requested(settings, LockVerifyActivity.class);
        LockVerifyActivity verify = open(LockVerifyActivity.class, verifyRequest);
        enter(verify, "1234");
        shadowOf(settings).receiveResult(verifyRequest.intent, Activity.RESULT_OK, null);
        String done = RuntimeEnvironment.getApplication().getString(R.string.succeed);
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(null, prefs.getSafePassword());
        assertEquals(null, prefs.getSecurityAnswer());
        assertFalse(AppLockManager.getInstance().isLockEnabled());

        // With the lock off, another stop and start must request nothing.
        controller.pause().stop();
        controller.start();
        assertEquals(null, shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void restoredScreenAsksForTheAppLockOnlyAfterTheTimeout() throws Exception {
        setPin("1234");
        AppLockManager.getInstance().setLockEnabled(true);
        ActivityController<BackupAndSyncActivity> controller = Robolectric.buildActivity(BackupAndSyncActivity.class).setup();

        // A recreate straight after stopping must ask for no lock. After 5.1 s of real sleep, a
        // recreate must request AppLockVerifyActivity. The timeout is thus measured in wall time
        // and is under 5.1 s.
        controller.pause().stop();
        controller.recreate();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivityForResult());

        controller.pause().stop();
        Thread.sleep(5100);
        controller.recreate();
        requested(controller.get(), AppLockVerifyActivity.class);
    }

    @Test
    public void securityQuestionIsChangedFromSettingsAfterThePin() {
        setPin("1234");
        prefs.setSecurityQuestion("Old question?");
        prefs.setSecurityAnswer("old");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Changing the question needs the PIN first. After the verify result comes back, settings
        // must start QuestionActivity.
        settings.findViewById(R.id.pref_set_question).performClick();
        ShadowActivity.IntentForResult verifyRequest = requested(settings, LockVerifyActivity.class);
        LockVerifyActivity verify = open(LockVerifyActivity.class, verifyRequest);
        enter(verify, "1234");
        assertFinishedWith(verify, Activity.RESULT_OK);
        shadowOf(settings).receiveResult(verifyRequest.intent, Activity.RESULT_OK, null);

        QuestionActivity question = open(QuestionActivity.class, requested(settings, QuestionActivity.class));
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText("green");
        // One click stores the new answer together with the default question.
        question.findViewById(R.id.secrecy_button).performClick();
        assertEquals("green", prefs.getSecurityAnswer());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.secrecy_0_new), prefs.getSecurityQuestion());
    }

    @Test
    public void enrolledFingerIsTurnedOnInSettingsAndOpensTheLock() {
        setPin("1234");
        // The fingerprint feature, detected hardware and one enrolled fingerprint together must
        // make the fingerprint row visible. Clicking the row turns its switch on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.pref_fingerprint);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertTrue(((SwitchCompat) row.findViewById(R.id.pref_fingerprint_switch)).isChecked());

        LockVerifyActivity verify = open(LockVerifyActivity.class, null);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.fingerprint_icon).getVisibility());
        // A failed scan shows the fingerprint_fail toast and keeps the screen open. A successful
        // scan finishes it with RESULT_OK.
        fingerprints.authenticationFails();
        idle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fingerprint_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        fingerprints.authenticationSucceeds();
        idle(100);
        assertFinishedWith(verify, Activity.RESULT_OK);
    }

    @Test
    public void lockedNoteTitleSwitchShowsTheStoredSettingOnceAPinIsSet() {
        // The stored setting is true, but with no PIN set the switch must show off.
        NotePreferences.getInstance().setLockNoteTitleShown(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat titleSwitch = settings.findViewById(R.id.pref_show_lock_title_switch);
        assertFalse(titleSwitch.isChecked());

        settings.findViewById(R.id.pref_set_password).performClick();
        // The PIN is written straight to preferences instead of through the set screen. Only the
        // returned result tells settings to refresh, after which the switch shows the stored true.
        ShadowActivity.IntentForResult setRequest = shadowOf(settings).getNextStartedActivityForResult();
        setPin("1234");
        shadowOf(settings).receiveResult(setRequest.intent, Activity.RESULT_OK, null);
        assertTrue(titleSwitch.isChecked());
    }
}
