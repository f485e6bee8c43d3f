/*
 * Keeps the Context, the dark flag and the system NotificationManager that a concrete builder
 * works with. Callers get a builder from create, then call build with the NotificationActions that
 * supply the button intents.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.notify.ShortcutNotificationBuilder;

/**
 * Builds the persistent notification in the light or dark style.
 */
public abstract class NotificationBuilder {
    protected final Context context;
    protected final boolean darkTheme;
    protected final NotificationManager notificationManager;

    public NotificationBuilder(Context context, boolean darkTheme) {
        this.context = context;
        this.darkTheme = darkTheme;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Always returns the shortcut style whatever darkTheme is; the flag is only passed on to it.
     */
    public static NotificationBuilder create(Context context, boolean darkTheme) {
        return new ShortcutNotificationBuilder(context, darkTheme);
    }

    /**
     * The intents come in through actions, so a builder never creates them itself.
     */
    public abstract Notification build(NotificationActions actions);
}
