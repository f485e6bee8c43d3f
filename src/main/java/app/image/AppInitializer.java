/*
 * Runs the application's startup sequence as an AppContextHolder callback: push setup, logging,
 * settings migration, audio-to-draft listeners, crash handling, ads, remote config, trash
 * retention, text metrics, theme, locale resolution and push notifications, in that order. Later
 * steps read state that earlier ones prepare; for example, the debug flag is set before it gates
 * crash handling, and the theme manager is set up before its current theme is read. release hands
 * teardown to AppContextHolder.
 */
package app.image;

import app.audio.AudioRecorder;

import android.app.Application;
import android.text.TextUtils;

import com.lb.library.AndroidUtil;
import com.lb.library.AppContextHolder;

import app.applock.AppLockEventListener;

import java.util.Locale;

import app.notes.db.RetentionConfig;
import app.remoteconfig.RemoteConfigHelper;

import setup.PushSetup;

import net.calrorex.notes.activity.MainActivity;

import note.notepad.todo.notebook.R;

import app.draft.DraftStore;
import app.draft.RecoveryManager;

import app.theme.ThemeManager;

import app.util.NoteBackground;

import app.util2.CrashHandler;
import app.util2.Logger2;

import app.core.SettingsMigrator;
import app.core.NotePreferences;
import app.core.AdManager;

import language.LanguageHelper;

import push.PushManager;
import push.PushParams;

import theme.ThemeStore;

import com.prisario.richeditorlibrary.editor.TextMetrics;

public class AppInitializer implements AppContextHolder.Callback {
    @Override
    public void initialize(Application application) {
        PushSetup.init();
        // Set before it is passed to AppContextHolder and before the crash-handler check below.
        // With false, that check installs CrashHandler.
        Logger2.debug = false;
        AndroidUtil.init(application, 1234358487);
        SettingsMigrator.migrate();
        // Recording finish and progress events go to DraftStore through method references. Both
        // are registered before RecoveryManager reloads pending tasks.
        AudioRecorder.setFinishListener(DraftStore::updateNote);
        AudioRecorder.setProgressListener(DraftStore::updateNoteFile);
        RecoveryManager.loadPendingTasks();
        AppContextHolder.getInstance().setDebug(Logger2.debug);
        AppContextHolder.getInstance().addListener(new AppLockEventListener());
        if (!Logger2.debug) {
            CrashHandler.getInstance().init(application);
        }
        AdManager.releaseAds(application);
        RemoteConfigHelper.getInstance().initialize();
        AppConfig.addEasyNoteDirectory();
        RetentionConfig.setRetentionDays(NotePreferences.getInstance().getTrashTime(), false);
        TextMetrics.getInstance().init(application);
        // The manager must be set up with the ThemeStore before the current theme is read just
        // below.
        ThemeManager.getInstance().init(ThemeStore.getInstance(), true);
        ThemeStore.getInstance().applyConfiguration(application.getResources().getConfiguration());
        // Chooses the alternate background set when the current style is a dark skin, then
        // notifies listeners with that same style.
        NoteBackground.setUseAlt(ThemeManager.getInstance().getCurrentTheme().getStyle().isDarkSkin());
        ThemeManager.getInstance().notifyThemeChanged(ThemeManager.getInstance().getCurrentTheme().getStyle());
        // The provider is consulted for each locale lookup. A stored language wins; otherwise a
        // set English switch forces English once; otherwise the system locale is used.
        LanguageHelper.setLocaleProvider(new LanguageHelper.LocaleProvider() {
            @Override
            public Locale getLocale() {
                String language = NotePreferences.getInstance().getLocalLanguage();
                if (TextUtils.isEmpty(language)) {
                    // One-time conversion: clearing the switch and storing English's language and
                    // country means later calls take the stored-language branch instead.
                    if (NotePreferences.getInstance().isEnglishSwitch()) {
                        NotePreferences.getInstance().setEnglishSwitch(false);
                        NotePreferences.getInstance().setLocalLanguage(Locale.ENGLISH.getLanguage());
                        NotePreferences.getInstance().setLocalCountry(Locale.ENGLISH.getCountry());
                        return Locale.ENGLISH;
                    }
                    return LanguageHelper.getSystemLocale();
                } else {
                    // Builds the locale from the stored language and country pair.
                    return new Locale(language, NotePreferences.getInstance().getLocalCountry());
                }
            }

            @Override
            public boolean isFixedLocale() {
                return false;
            }
        });
        // Push notifications use the launcher icon, a separate small icon and MainActivity as the
        // launch target. They are configured from a bundled asset file together with a remote
        // config URL.
        PushManager.getInstance().init(new PushParams.Builder()
                .setIcon(R.mipmap.ic_launcher)
                        .setSmallIcon(R.drawable.push_small_icon)
                .setLaunchActivity(MainActivity.class)
                .setAssetFile("push_config_easynotetab_v1.json")
                .setConfigUrl("https://pushres.example/notes/easynotetab/push_config_easynotetab_v1.json")
                .build());
    }

    /**
     * Delegates all teardown to AppContextHolder.
     */
    public void release() {
        AppContextHolder.getInstance().release();
    }
}
