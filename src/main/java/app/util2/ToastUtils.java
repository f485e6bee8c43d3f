/*
 * Shows Android toasts from any thread. Every overload ends in show(Context, CharSequence, int),
 * either directly or through the resource-id overload, and the two-argument forms use
 * Toast.LENGTH_SHORT. On the main thread the toast is made and shown at once. Any other thread
 * posts it to one lazily created main-looper Handler that all callers share.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Created on the first call from a thread other than the main one, then reused. Creation is
     * guarded by the class lock.
     */
    private static Handler handler;

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) return;
        // The application context is used when available, so the toast and any posted runnable
        // hold it rather than the caller's context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = () -> Toast.makeText(app, text, duration).show();
        // On the main looper the toast is shown synchronously, before show returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // The lock ensures that concurrent first calls from background threads create only one
            // Handler.
            synchronized (ToastUtils.class) {
                if (handler == null) handler = new Handler(Looper.getMainLooper());
            }
            handler.post(r);
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) return;
        // The string is resolved on the calling thread before any posting. An unknown id makes
        // getString throw Resources.NotFoundException.
        show(context, context.getString(resId), duration);
    }

    /**
     * The showToast, showToastDuration, showToastWithDuration and showWithDuration overloads with
     * a duration all forward unchanged to show.
     */
    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToastDuration(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showWithDuration(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    /**
     * One-argument-plus-context forms default to LENGTH_SHORT.
     */
    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The names in the rest of the class do not restrict the argument: showMessageRes,
     * showResource, showText and the others each have both an int and a CharSequence overload, and
     * all of them use LENGTH_SHORT.
     */
    public static void showMessage(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
