/*
 * Application class that runs app-wide setup once, installs a context helper after the base
 * context is attached, and on configuration changes updates the theme store and language and
 * dismisses every popup before passing the change to super.
 */
package net.calrorex.notes.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.prisario.base.activity.BApplication;

import app.image.AppInitializer;
import app.core.AppFlags;
import helper.ContextHelper;
import language.LanguageHelper;
import popup.DismissablePopup;
import theme.ThemeStore;

public class MyApplication extends BApplication {
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        new AppInitializer().initialize(application);
        // Set only after AppInitializer has run, so a true flag means initialization has finished.
        AppFlags.getInstance().setFlag(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextHelper.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThemeStore.getInstance().onConfigurationChanged(newConfig);
        LanguageHelper.onAppConfigurationChanged(this, newConfig);
        DismissablePopup.dismissAll();
        super.onConfigurationChanged(newConfig);
    }
}
