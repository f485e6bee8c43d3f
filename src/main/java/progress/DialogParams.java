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
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        DialogParams p = (DialogParams) o;
        return width == p.width && height == p.height && paddingLeft == p.paddingLeft
                && paddingTop == p.paddingTop && paddingRight == p.paddingRight && paddingBottom == p.paddingBottom
                && Float.floatToIntBits(dimAmount) == Float.floatToIntBits(p.dimAmount)
                && cancelable == p.cancelable && canceledOnTouchOutside == p.canceledOnTouchOutside;
    }
}
