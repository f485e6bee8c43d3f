/*
 * Decides whether the app may ask the launcher to pin one of its widgets, and keeps per-widget
 * settings until they are applied. isPinWidgetSupported first rejects devices whose manufacturer
 * is empty or matched by isPinBlockedVendor. It then returns false below Android O and otherwise
 * defers to AppWidgetManager. The put methods store a PendingData under a widget id in a map held
 * by the lazily created singleton, and takePendingData hands each entry out once by removing it.
 */
package app.widget.skin;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PinWidgetManager {
    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built instance from
     * another thread.
     */
    private static volatile PinWidgetManager instance;

    /**
     * Whole-name, case-insensitive matches against Build.MANUFACTURER: "OPPO" matches, but a
     * manufacturer string that merely contains oppo does not.
     */
    private final static String[] pinBlockedVendors = {"xiaomi", "flyme", "vivo", "coolpad", "oppo"};

    // Vendors on which pinning is treated as blocked from the given SDK level on
    private final static Map<String, Integer> minSdkByVendor = new HashMap<>();
    static {
        // Keys must be lowercase because the lookup lowercases the manufacturer. A realme device
        // on S_V2 (API 32) or later is blocked, while one on API 31 is not.
        minSdkByVendor.put("realme", Build.VERSION_CODES.S_V2);

    }

    /**
     * Keyed by app widget id, so a second put for the same id replaces the first entry.
     */
    private final Map<Integer, PendingData> pendingData = new HashMap<>();

    private PinWidgetManager() {
    }

    public static PinWidgetManager getInstance() {
        if (instance == null) {
            synchronized (PinWidgetManager.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new PinWidgetManager();
                }
            }
        }
        return instance;
    }

    // True when the device's manufacturer is unknown or listed above
    private static boolean isPinBlockedVendor() {
        String manufacturer = Build.MANUFACTURER;

        // A null or empty manufacturer is treated as blocked, so pinning is never offered on an
        // unidentified device.
        if (TextUtils.isEmpty(manufacturer)) {
            return true;
        }

        for (String v : pinBlockedVendors) {
            if (v.equalsIgnoreCase(manufacturer)) {
                return true;
            }
        }

        // Locale.ROOT keeps the lowercasing independent of the device language, so the key always
        // matches the lowercase map entries.
        Integer minSdk = minSdkByVendor.get(manufacturer.toLowerCase(Locale.ROOT));
        if (minSdk != null && Build.VERSION.SDK_INT >= minSdk) {
            return true;
        }

        return false;
    }

    public static boolean isPinWidgetSupported(Context context) {
        if (isPinBlockedVendor()) {
            return false;
        }

        // isRequestPinAppWidgetSupported only exists from API 26, so older devices fall through to
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
        }

        return false;
    }

    public PendingData takePendingData(int widgetId) {
        // Returns null when nothing is stored. Because the entry is removed, a second call for the
        // same id also returns null.
        return pendingData.remove(widgetId);
    }

    public void removePendingData(int widgetId) {
        pendingData.remove(widgetId);
    }

    public void putPendingData(int widgetId, int skinId, float skinAlpha) {
        pendingData.put(widgetId, new PendingData(skinId, skinAlpha));
    }

    public void putPendingDataWithTextSize(int widgetId, int skinId, float skinAlpha, int textSize) {
        pendingData.put(widgetId, new PendingData(skinId, skinAlpha, textSize));
    }

    public void putPendingDataWithExtraId(int widgetId, long extraId, int skinId, float skinAlpha, int textSize) {
        pendingData.put(widgetId, new PendingData(extraId, skinId, skinAlpha, textSize));
    }

    public static class PendingData {
        public final long extraId;
        public final int skinId;
        public final float alpha;
        public final int textSize;

        /**
         * The shorter constructors default extraId and textSize to 0.
         */
        public PendingData(int skinId, float alpha) {
            this(0, skinId, alpha, 0);
        }

        public PendingData(int skinId, float alpha, int textSize) {
            this(0, skinId, alpha, textSize);
        }

        public PendingData(long extraId, int skinId, float alpha, int textSize) {
            this.extraId = extraId;
            this.skinId = skinId;
            this.alpha = alpha;
            this.textSize = textSize;
        }

        @Override
        public String toString() {
            return "PendingData{" +
                    "extraId=" + extraId +
                    ", skinId=" + skinId +
                    ", alpha=" + alpha +
                    ", textSize=" + textSize +
                    '}';
        }
    }
}
