/*
 * Base dialog that inflates a subclass layout, lets the subclass bind it, and then styles the
 * window with width, height, background, gravity, dim and scale animation. Width, height, gravity
 * and background can be overridden; dim amount, animation and tap-outside cancelling are fixed by
 * private methods.
 */
package app.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import app.res.DrawableLoader;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.util2.ScreenUtils;

public abstract class ScaledDialog extends AppCompatDialog {

    protected BaseActivity activity;
    private View contentView;

    protected ScaledDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private float dimAmount() {
        return 0.5f;
    }

    private int animationStyle() {
        return R.style.Animation_Scale;
    }

    private boolean cancelableOnTouchOutside() {
        return true;
    }

    protected abstract void bindView(View view);

    protected abstract int getLayoutRes();

    protected Drawable backgroundDrawable() {
        return DrawableLoader.getDrawable(activity, R.drawable.dialog_background);
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    protected int layoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int layoutWidth() {
        return (int) (ScreenUtils.getScreenWidth(activity) * 0.8f);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated with no parent, and bindView runs before setContentView, so subclasses wire
        // their views before the dialog shows them.
        contentView = LayoutInflater.from(activity).inflate(getLayoutRes(), null);
        bindView(contentView);
        setContentView(contentView);
        Window window = getWindow();
        // Window attributes are applied after setContentView; the default width is 80% of screen
        // width, so a 1080 px screen gives 864.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = layoutWidth();
        layoutParams.height = layoutHeight();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(backgroundDrawable());
        window.setDimAmount(dimAmount());
        window.setGravity(gravity());
        window.setWindowAnimations(animationStyle());
        setCanceledOnTouchOutside(cancelableOnTouchOutside());
    }

}
