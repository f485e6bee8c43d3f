package progress;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * The window settings of a dialog. Equal settings shown on the same activity give the same key,
 * so one dialog stands for them.
 */
public class DialogParams {
    public int width;
    public int height;
    public Drawable background;
    public float dimAmount;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;

    public String getKey(Activity activity) {
        return activity.getClass().getName() + "@" + System.identityHashCode(activity) + "#" + hashCode();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), width, height, paddingLeft, paddingTop, paddingRight, paddingBottom,
                Float.floatToIntBits(dimAmount), cancelable, canceledOnTouchOutside);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DialogParams && o.getClass() == getClass() && o.hashCode() == hashCode();
    }
}
