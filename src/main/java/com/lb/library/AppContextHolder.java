package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application, the live activities and the app's started state. Listeners get an
 * {@link Event} for each activity lifecycle step; the state of an event is the number of started
 * activities, so 0 on a stop means the app went to the background.
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {
    public static final int TYPE_CREATED = 1;
    public static final int TYPE_STARTED = 2;
    public static final int TYPE_RESUMED = 3;
    public static final int TYPE_PAUSED = 4;
    public static final int TYPE_STOPPED = 5;
    public static final int TYPE_DESTROYED = 6;

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private int startedCount;
    private boolean initialized;
    private boolean debug;

    public interface Callback {
        void initialize(Application application);
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        private final int type;
        private final int state;
        private final Activity activity;

        public Event(int type, int state, Activity activity) {
            this.type = type;
            this.state = state;
            this.activity = activity;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<Activity> getActivityList() {
        return new ArrayList<>(activities);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void release() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        listeners.clear();
        activities.clear();
        startedCount = 0;
        initialized = false;
        application = null;
    }

    // Activities that need no login (the splash screen) are kept out of the started count, so
    // passing through them does not tell the listeners that the app came to the foreground.
    private static boolean isCounted(Activity activity) {
        return !(activity instanceof BActivity) || ((BActivity) activity).needsLogin();
    }

    private void dispatch(int type, Activity activity) {
        if (debug) {
            Log.i("AppContextHolder", "event " + type + " " + activity.getClass().getSimpleName() + " started=" + startedCount);
        }
        Event event = new Event(type, startedCount, activity);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
        dispatch(TYPE_CREATED, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isCounted(activity)) {
            startedCount++;
            dispatch(TYPE_STARTED, activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
        dispatch(TYPE_RESUMED, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(TYPE_PAUSED, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isCounted(activity) && startedCount > 0) {
            startedCount--;
            dispatch(TYPE_STOPPED, activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        dispatch(TYPE_DESTROYED, activity);
    }
}
