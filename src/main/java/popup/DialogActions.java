package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's built dialogs (DialogHelper for messages, ListDialog for lists): the window
 * and the title and buttons are set up from a Config. The dialogs that are showing are kept here,
 * each under the Config it was shown from, so that callers can close one by that key, all of one
 * activity, or all of them.
 */
public abstract class DialogActions extends Dialog {

    /**
     * What a built dialog shows and how its window looks. A 0 colour, resource or size keeps the
     * layout's own value.
     */
    public static class Config {
        public CharSequence title;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnCancelListener cancelListener;
        public View customView;
        public int layoutRes;
        public int style;
        public boolean customTheme;
        public boolean nightMode;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public int width;
        public int height;
        public int gravity = Gravity.CENTER;
        public float dimAmount = -1f;
        public int titleColor;
        public Typeface titleTypeface;
        public Typeface buttonTypeface;
        public Drawable background;
        public int positiveBackground;
        public int negativeBackground;
        public int neutralBackground;
        public Drawable listSelector;
        public Drawable buttonSelector;
        public int paddingTop = -1;
        public Object tag;

        protected final Context context;

        protected Config(Context context) {
            this.context = context;
        }
    }

    protected final Config config;

    protected DialogActions(Context context, Config config) {
        super(context, config.style != 0 ? config.style : android.R.style.Theme_DeviceDefault_Light_Dialog);
        this.config = config;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(config.cancelable);
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        if (config.cancelListener != null) {
            setOnCancelListener(config.cancelListener);
        }
    }

    /**
     * Binds the title and the two buttons of the inflated layout; a button without text is hidden.
     */
    protected void bindFrame(View root, int titleId, int positiveId, int negativeId) {
        TextView title = root.findViewById(titleId);
        if (title != null) {
            title.setVisibility(config.title == null ? View.GONE : View.VISIBLE);
            title.setText(config.title);
            if (config.titleColor != 0) {
                title.setTextColor(config.titleColor);
            }
            if (config.titleTypeface != null) {
                title.setTypeface(config.titleTypeface);
            }
        }
        bindButton(root.findViewById(positiveId), config.positiveText, config.positiveListener,
                DialogInterface.BUTTON_POSITIVE, config.positiveBackground);
        bindButton(root.findViewById(negativeId), config.negativeText, config.negativeListener,
                DialogInterface.BUTTON_NEGATIVE, config.negativeBackground);
        if (config.background != null) {
            root.setBackground(config.background);
        }
        if (config.paddingTop >= 0) {
            root.setPadding(root.getPaddingLeft(), config.paddingTop, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    private void bindButton(TextView button, CharSequence text, DialogInterface.OnClickListener listener,
                            int which, int backgroundRes) {
        if (button == null) {
            return;
        }
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        if (config.buttonTypeface != null) {
            button.setTypeface(config.buttonTypeface);
        }
        if (backgroundRes != 0) {
            button.setBackgroundResource(backgroundRes);
        }
        // Without a listener a button just closes the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = config.width != 0 ? config.width
                : (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
        params.height = config.height != 0 ? config.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = config.gravity;
        if (config.dimAmount >= 0) {
            params.dimAmount = config.dimAmount;
        }
        window.setAttributes(params);
    }

    /**
     * Shows the dialog under its config, closing one shown earlier from the same config.
     */
    protected static <D extends DialogActions> D showDialog(D dialog) {
        Activity activity = activityOf(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return dialog;
        }
        register(dialog.config, dialog);
        dialog.show();
        return dialog;
    }

    private static final List<Object> keys = new ArrayList<>();
    private static final List<Dialog> dialogs = new ArrayList<>();

    public static void register(Object key, Dialog dialog) {
        remove(key);
        keys.add(key);
        dialogs.add(dialog);
        DialogInterface.OnDismissListener listener = key instanceof Config ? ((Config) key).dismissListener : null;
        dialog.setOnDismissListener(d -> {
            remove(key);
            if (listener != null) {
                listener.onDismiss(d);
            }
        });
    }

    private static Dialog remove(Object key) {
        int index = keys.indexOf(key);
        if (index < 0) {
            return null;
        }
        keys.remove(index);
        return dialogs.remove(index);
    }

    public static void dismiss(Context context, Object key) {
        Dialog dialog = remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Context context, Object key) {
        dismiss(context, key);
    }

    /**
     * Closes every dialog that the activity of this context shows.
     */
    public static void cancel(Context context) {
        Activity activity = activityOf(context);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (activityOf(dialogs.get(i).getContext()) == activity) {
                dismiss(context, keys.get(i));
            }
        }
    }

    public static void dismissAll() {
        for (Object key : new ArrayList<>(keys)) {
            dismiss(null, key);
        }
    }

    public static void dismissAllDialogs() {
        dismissAll();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
