package com.prisario.base.activity;

import android.app.Application;

import com.lb.library.AppContextHolder;

/**
 * Base application: onCreate hands itself to initApplication, which subclasses extend.
 */
public class BApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initApplication(this);
    }

    public void initApplication(Application application) {
        AppContextHolder.getInstance().init(application);
    }
}
