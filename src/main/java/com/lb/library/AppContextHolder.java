/*
 * Keeps one process-wide instance. Once init has an Application, the instance records each created
 * activity in creation order, counts started activities and listens for screen on and off
 * broadcasts. Each change becomes an Event and goes to every registered listener on the thread
 * that delivered the callback. Callers read the activity list, the top activity and the foreground
 * state from this instance. release unregisters the tracking and clears that state.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the application, tracks its activities and tells listeners when the app comes to the
 * foreground or goes to the background, and when the screen turns on or off.
 */
public class AppContextHolder {
    /**
     * For the created, resumed and destroyed events, the state is the number of tracked activities
     * after the change; for example, creating a second activity gives 2.
     */
    public static final int EVENT_ACTIVITY_CREATED = 1;
    /** State 1: the first activity started; 0: the last one stopped. */
    public static final int EVENT_APP_VISIBILITY = 2;
    public static final int EVENT_ACTIVITY_DESTROYED = 3;
    public static final int EVENT_ACTIVITY_RESUMED = 4;
    /** State 1: the screen turned on; 0: it turned off. */
    public static final int EVENT_SCREEN = 5;

    private static final AppContextHolder instance = new AppContextHolder();

    /**
     * Copy-on-write lists let dispatch walk a snapshot, so a listener may add or remove listeners
     * while an event is being delivered.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private Application.ActivityLifecycleCallbacks callbacks;
    private BroadcastReceiver screenReceiver;
    /**
     * Counts the activities between onStart and onStop; a value above 0 means the app is in the
     * foreground.
     */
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
        return instance;
    }

    public static AppContextHolder get() {
        return instance;
    }

    /**
     * Registers the activity and screen tracking once per Application; later calls with the same
     * one are ignored (a test runner hands each test a new Application).
     */
    public synchronized void init(Application application) {
        if (this.application == application || application == null) return;
        // A new Application starts from scratch, with no activities, listeners or counts carried
        // over.
        activities.clear();
        listeners.clear();
        startedCount = 0;
        initialized = false;
        this.application = application;
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                dispatch(new Event(EVENT_ACTIVITY_CREATED, activities.size(), activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the step from 0 to 1 sends the visibility event. When the user moves
                // between two activities of the app, the new one starts before the old one stops,
                // so no event is sent.
                if (startedCount++ == 0) {
                    dispatch(new Event(EVENT_APP_VISIBILITY, 1, activity));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatch(new Event(EVENT_ACTIVITY_RESUMED, activities.size(), activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is only lowered while it is positive, so a stop for an activity that
                // started before init cannot push it below 0. The event fires on the step from 1
                // to 0.
                if (startedCount > 0 && --startedCount == 0) {
                    dispatch(new Event(EVENT_APP_VISIBILITY, 0, activity));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The size is read after removal, so destroying the last activity reports 0.
                activities.remove(activity);
                dispatch(new Event(EVENT_ACTIVITY_DESTROYED, activities.size(), activity));
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                // The event carries the latest created activity, which is null when none is alive.
                dispatch(new Event(EVENT_SCREEN, on ? 1 : 0, getTopActivity()));
            }
        };
        // Both screen actions share one receiver, and any action other than screen on counts as
        // off.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        application.registerReceiver(screenReceiver, filter);
    }

    private void dispatch(Event event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public synchronized void release() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is ignored here so the state below still gets cleared.
            try {
                application.unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The initialized and debug flags are left as they are.
        listeners.clear();
        activities.clear();
        startedCount = 0;
        application = null;
    }

    public void addListener(EventListener listener) {
        // A listener already present is not added again, so it never receives the same event
        // twice.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public Application getApplication() {
        return application;
    }

    public Application getContext() {
        return application;
    }

    public List<Activity> getActivityList() {
        // Returns a copy, so callers can iterate or change it without touching the tracked list.
        return new ArrayList<>(activities);
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * The most recently created activity still alive, or null.
     */
    public Activity getTopActivity() {
        int size = activities.size();
        return size == 0 ? null : activities.get(size - 1);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
