/*
 * Gives the app one access point to the application, its context and the activity list, all read
 * from AppContextHolder, plus a thread-safe list of services. attach initialises the holder from a
 * component's application and then notifies a listener. The getters only return what the holder
 * currently keeps, so they depend on attach having run first. Services add and remove themselves
 * from the list.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import com.lb.library.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application context as {@link AppContextHolder} holds it, plus the running services that
 * registered themselves.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();
    private final List<Service> services = new CopyOnWriteArrayList<>();

    public interface LifecycleListener {
        void onAppCreate(Application application);
    }

    public interface StateListener {
        void onStateChanged(AppState state);
    }

    /**
     * Immutable pair of a status and a value, handed to StateListener.
     */
    public static class AppState {
        private final int status;
        private final int value;

        public AppState(int status, int value) {
            this.status = status;
            this.value = value;
        }

        public int getStatus() {
            return status;
        }

        public int getValue() {
            return value;
        }
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return AppContextHolder.getInstance().getApplication();
    }

    public Application getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public List<Activity> getActivities() {
        return AppContextHolder.getInstance().getActivityList();
    }

    /**
     * Sets up the holder from the component's application when nothing has yet, then hands the
     * application to the listener.
     */
    public void attach(Context component, LifecycleListener listener) {
        // The cast relies on the application context of an Activity or Service being the
        // Application object; any other context type would throw ClassCastException here.
        Application application = (Application) component.getApplicationContext();
        AppContextHolder.getInstance().init(application);
        // The listener receives the holder's application, not the local variable, so it sees
        // whatever the holder kept.
        if (listener != null) listener.onAppCreate(getApplication());
    }

    public void addService(Service service) {
        // Duplicates are skipped, so a service that adds itself twice appears once, and a single
        // removeService drops it.
        if (!services.contains(service)) services.add(service);
    }

    public void removeService(Service service) {
        services.remove(service);
    }

    /**
     * Returns the shared live list, not a copy: iterating it sees a snapshot, but changes a caller
     * makes alter the registry itself.
     */
    public List<Service> getServices() {
        return services;
    }
}
