package com.prisario.base.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.AppContextHolder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base activity. onCreate runs the hooks in order: onInterceptCreate (true ends creation there),
 * setupWindow, the layout of getLayoutId as rootView, initViews and afterCreate. Data is loaded
 * with requestLoadData: loadData runs on a worker thread and onDataLoaded gets its result on the
 * main thread while the activity is alive.
 */
public abstract class BActivity extends AppCompatActivity {
    private static final Executor LOADER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected View rootView;
    private boolean destroyed;
    private int loadVersion;

    public void initApplication(Application application) {
        AppContextHolder.getInstance().init(application);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applications that are no BApplication have not set up the holder yet.
        if (AppContextHolder.getInstance().getApplication() == null) {
            initApplication(getApplication());
        }
        super.onCreate(savedInstanceState);
        if (onInterceptCreate(savedInstanceState)) {
            return;
        }
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setupWindow(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            rootView = getLayoutInflater().inflate(layoutId, null);
            setContentView(rootView);
        }
        initViews(rootView, savedInstanceState);
        afterCreate();
    }

    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        return false;
    }

    protected void setupWindow(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    protected void afterCreate() {
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * False for screens that run before the user is let in, such as the splash screen.
     */
    public boolean needsLogin() {
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        onSlideModeChanged(isInMultiWindowMode);
    }

    protected void onSlideModeChanged(boolean slideMode) {
    }

    public boolean isDestroyedState() {
        return destroyed;
    }

    /**
     * A newer request supersedes an older one: only the last result reaches onDataLoaded.
     */
    protected void requestLoadData(Executor executor, final Object param) {
        final int version = ++loadVersion;
        (executor == null ? LOADER : executor).execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadData(param);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && version == loadVersion) {
                            onDataLoaded(param, result);
                        }
                    }
                });
            }
        });
    }

    protected void reloadData() {
        requestLoadData(LOADER, null);
    }

    protected void loadData() {
        reloadData();
    }

    protected void refreshData() {
        reloadData();
    }

    protected void startLoad() {
        reloadData();
    }

    protected void startLoad(Object param) {
        requestLoadData(LOADER, param);
    }

    protected void startLoading(Object param) {
        requestLoadData(LOADER, param);
    }

    protected Object loadData(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
