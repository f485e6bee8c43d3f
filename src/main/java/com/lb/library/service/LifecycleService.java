/*
 * Abstract base service that registers each instance with the shared AppContext in onCreate and
 * removes it in onDestroy. onBind returns null, so a subclass must override it to accept binding.
 */
package com.lb.library.service;

import app.common.AppContext;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service 基类
 */
public abstract class LifecycleService extends Service implements AppContext.LifecycleListener {

    @Override
    public void onAppCreate(Application application) {

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().attach(this, this);
        AppContext.getInstance().addService(this);
    }

    public void onDestroy() {
        AppContext.getInstance().removeService(this);
        super.onDestroy();
    }
}
