/*
 * Robolectric tests that open real app screens and check the ad and purchase jobs around them: the
 * remove-ads page's prices, its restore and owned view, the subscription FAQ and its link to
 * purchasing, ad places that carry on without an ad, the one-time remove-ads prompt, and the
 * rate-us fallback. Every screen is opened through open, which does the start-up work first and
 * drains the main looper. A purchase switches ads off for the whole process, so tearDown undoes it
 * before the next test.
 */
package app.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.billingclient.api.BillingClient;
import com.lb.library.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import app.ads.AdPrefs;
import app.applock.AppLockManager;
import app.billing.BillingManager;
import app.core.AdManager;
import app.image.AppConfig;
import app.interstitial.MainInterstitialBuilder;
import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.RemoveAdsActivity;
import net.calrorex.notes.activity.SettingsActivity;
import net.calrorex.notes.activity.SubscriptionManagerActivity;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    private static void idle() {
        // Runs every task queued on the main looper, so work posted during setup or a click
        // finishes before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // The start (WelcomeActivity) sets ads and billing up before any other screen opens.
        AdManager.initAdSdk(RuntimeEnvironment.getApplication());
        idle();
        // Marks the app context as initialized and the app lock as unlocked before the activity is
        // built, the state the start screen would have left.
        AppContextHolder.getInstance().setInitialized(true);
        AppLockManager.getInstance().setUnlocked(true);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        idle();
        return controller;
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // not yet checked, or null once none are left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An implicit intent has no component, and it is reported as null just like no start at
        // all.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @After
    public void tearDown() throws Exception {
        // A purchase turns ads off for the process: undo it so that later tests start unpaid.
        BillingClient.setOwnedProductsForTest();
        BillingManager.getInstance().refreshPurchases();
        idle();
        AppConfig.enabled = true;
        // The RemoteConfig singleton's private disabled field is put back to false by reflection.
        Field disabled = RemoteConfig.class.getDeclaredField("disabled");
        disabled.setAccessible(true);
        disabled.setBoolean(RemoteConfig.getInstance(), false);
    }

    @Test
    public void removeAdsListsPricesAndOnlyAPaidAnswerShowsTheOwnedPage() {
        RemoveAdsActivity page = open(RemoveAdsActivity.class).get();
        ViewFlipper flipper = page.findViewById(R.id.view_flipper);
        assertEquals("$1.99", ((TextView) page.findViewById(R.id.month_price_text)).getText().toString());
        assertEquals("$9.99", ((TextView) page.findViewById(R.id.permanently_price_text)).getText().toString());

        // Buying ends cancelled and restoring finds nothing: the purchase page stays, ads stay on.
        page.findViewById(R.id.purchase_continue).performClick();
        page.findViewById(R.id.billing_restore_button).performClick();
        idle();
        // Child 0 of the flipper is the purchase page; the assert after the owned product shows
        // that child 1 is the owned page.
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(AppConfig.enabled);

        // Registers one owned product id, so the next restore finds a purchase.
        BillingClient.setOwnedProductsForTest("easynotetab_lifetime_vip");
        page.findViewById(R.id.billing_restore_button).performClick();
        idle();
        assertEquals(1, flipper.getDisplayedChild());
        assertFalse(AppConfig.enabled);
        // Once owned, the main interstitial is refused as well, not only the AppConfig flag.
        assertFalse(RemoteConfig.getInstance().canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(page)));
    }

    @Test
    public void subscriptionManagerFoldsItsFaqAndGivesTheSupportAddress() {
        SubscriptionManagerActivity page = open(SubscriptionManagerActivity.class).get();
        View answer2 = page.findViewById(R.id.describe_2);
        // Only the first FAQ answer starts unfolded; a click on a title unfolds its answer.
        assertEquals(View.VISIBLE, page.findViewById(R.id.describe_1).getVisibility());
        assertEquals(View.GONE, answer2.getVisibility());
        page.findViewById(R.id.title_2).performClick();
        assertEquals(View.VISIBLE, answer2.getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.describe_3)).getText().toString()
                .contains(AppConfig.getSupportEmail()));

        page.findViewById(R.id.subscribe).performClick();
        // The subscribe button leads to the purchase page.
        assertEquals(RemoveAdsActivity.class.getName(), nextStarted(page));
    }

    @Test
    public void adPlacesGoOnWithoutAnAd() {
        MainActivity main = open(MainActivity.class).get();
        Intent note = new Intent(main, NoteEditActivity.class);
        // Even though no ad is shown, opening a note must still start the editor directly.
        NoteEditActivity.startNoteActivity(main, note, true);
        assertEquals(NoteEditActivity.class.getName(), nextStarted(main));

        main.onBackPressed();
        // With no exit ad to wait for, back finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void thirdOpeningShowsRemoveAdsOnce() {
        ActivityController<MainActivity> controller = open(MainActivity.class);
        MainActivity main = controller.get();
        // The open count is stored as 3 after the screen is already open, so the check happens on
        // the next resume.
        AdPrefs.setAppOpenCount(3);
        // Two rounds: the remove-ads prompt must appear after the first resume and not after the
        // second.
        for (int round = 0; round < 2; round++) {
            main.startActivity(new Intent(main, SettingsActivity.class));
            // Consumes the Settings start, so the next call sees only what the resume started.
            assertEquals(SettingsActivity.class.getName(), nextStarted(main));
            // Pausing and resuming runs the main screen's resume-time check again.
            controller.pause().resume();
            idle();
            assertEquals(round == 0 ? RemoveAdsActivity.class.getName() : null, nextStarted(main));
        }
    }

    @Test
    public void rateUsFallsBackToTheRateDialog() {
        SettingsActivity settings = open(SettingsActivity.class).get();
        settings.findViewById(R.id.pref_rate_us).performClick();
        // Drains the looper, because the dialog may be shown from posted work.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog is identified by its title string rather than by its class.
        assertEquals(settings.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
    }
}
