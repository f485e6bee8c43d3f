/*
 * Collects RemoteConfig's start settings through five Config callbacks, each of which edits one
 * nested holder in place and returns the builder for chaining. The fields are package-private, so
 * RemoteConfig.init reads them directly. Calling a with-method twice applies both callbacks to the
 * same holder: later values overwrite earlier ones, while placements and excluded activities
 * accumulate.
 */
package app.advert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The settings RemoteConfig starts with: the app-open ad, the load timeout, the placements, the
 * activities that never show an ad and the number of ads kept ready per placement.
 */
public class AdInitBuilder {
    final AppOpen appOpen = new AppOpen();
    final Timeout timeout = new Timeout();
    final Placements placements = new Placements();
    final Activities activities = new Activities();
    final Counts counts = new Counts();

    public AdInitBuilder withAppOpen(Config<AppOpen> config) {
        config.apply(appOpen);
        return this;
    }

    public AdInitBuilder withTimeout(Config<Timeout> config) {
        config.apply(timeout);
        return this;
    }

    public AdInitBuilder withPlacements(Config<Placements> config) {
        config.apply(placements);
        return this;
    }

    public AdInitBuilder withActivities(Config<Activities> config) {
        config.apply(activities);
        return this;
    }

    public AdInitBuilder withCounts(Config<Counts> config) {
        config.apply(counts);
        return this;
    }

    /**
     * Edits the holder it is given in place; the builder keeps no copy of it.
     */
    public interface Config<T> {
        void apply(T target);
    }

    public static class AppOpen {
        boolean enabled = true;
        boolean preload = true;

        public AppOpen setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AppOpen setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }
    }

    public static class Timeout {
        /**
         * Default of 5000 ms; RemoteConfig copies it in init and exposes it through
         * getTimeoutMillis.
         */
        long timeoutMillis = 5000L;

        public Timeout setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }
    }

    public static class Placements {
        /**
         * Kept in order and with duplicates, and RemoteConfig registers each name with
         * RequestBuilder in this order.
         */
        final List<String> names = new ArrayList<>();

        public Placements add(String name) {
            names.add(name);
            return this;
        }
    }

    public static class Activities {
        /**
         * Matched by exact class through getClass, so a subclass of an excluded activity still
         * shows ads.
         */
        final Set<Class<?>> excluded = new HashSet<>();

        public Activities excludeActivity(Class<?> activityClass) {
            excluded.add(activityClass);
            return this;
        }
    }

    public static class Counts {
        /**
         * AdvManager.setBufferSize raises any value below 1 to 1.
         */
        int requestCount = 1;

        public Counts setRequestCount(int requestCount) {
            this.requestCount = requestCount;
            return this;
        }
    }
}
