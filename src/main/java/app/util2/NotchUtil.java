/*
 * Lets an Activity's window draw into the display cutout area. On API 28 and up it sets the
 * platform cutout mode. On API 26–27 it does so only when RomUtil.isHuawei() is true, through a
 * vendor class reached by reflection. Any other device or version is left unchanged.
 */
package app.util2;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Util for notch screen.
 */

public class NotchUtil {

    public static void enableNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setNotchFlag(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (RomUtil.isHuawei()) {
                addHuaweiNotchFlag(activity.getWindow());
            }
        }
    }

    /**
     * Enable notch screen.
     */
    private static void setNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lay = window.getAttributes();
        // SHORT_EDGES lets content extend into a cutout on the short edges of the screen in both
        // orientations.
        lay.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Changes to the LayoutParams take effect only once they are passed back through
        // setAttributes.
        window.setAttributes(lay);
    }

    /**
     * Adds the Huawei notch flag to the window attributes through reflection.
     *
     * @param window the window
     */
    private static void addHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // The class is looked up by name because it is not part of the platform; a missing
            // class or method is caught and logged, and the window stays as it was.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around the same LayoutParams object that getAttributes
            // returned.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e2) {
            Log.e("test", "other Exception");
        }
    }

}
