package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import progress.DialogParams;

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
        public int softInputMode;
        public int titleColor;
        public Typeface titleTypeface;
        public Typeface buttonTypeface;
        public Drawable background;
        public int positiveBackground;
        public int negativeBackground;
        public int neutralBackground;
        public Drawable listSelector;
        public Drawable buttonSelector;
        public int backgroundColor;
        public float[] cornerRadii;
        public int paddingLeft = -1;
        public int paddingTop = -1;
        public int paddingRight = -1;
        public int paddingBottom = -1;
        public int margin = -1;
        public boolean darkTheme;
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
     * A dialog whose content the subclass builds from its params. It is kept under the params' key
     * for its activity, so the same params on the same activity find it again.
     */
    protected DialogActions(Context context, DialogParams params) {
        this(context, configOf(context, params));
        View content = createContentView(getContext(), params);
        if (params.background != null) {
            content.setBackground(params.background);
        }
        setContentView(content);
        Activity activity = activityOf(context);
        if (activity != null) {
            register(params.getKey(activity), this);
        }
    }

    private static Config configOf(Context context, DialogParams params) {
        Config config = new Config(context);
        config.width = params.width;
        config.height = params.height;
        config.dimAmount = params.dimAmount;
        config.cancelable = params.cancelable;
        config.canceledOnTouchOutside = params.canceledOnTouchOutside;
        return config;
    }

    protected View createContentView(Context context, DialogParams params) {
        throw new UnsupportedOperationException(getClass().getName() + " builds no content from params");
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
        } else if (config.backgroundColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(config.backgroundColor);
            if (config.cornerRadii != null) {
                // Each given radius is one corner, clockwise from the top left.
                float[] radii = new float[8];
                for (int i = 0; i < 4 && i < config.cornerRadii.length; i++) {
                    radii[i * 2] = radii[i * 2 + 1] = config.cornerRadii[i];
                }
                drawable.setCornerRadii(radii);
            }
            root.setBackground(drawable);
        }
        root.setPadding(config.paddingLeft >= 0 ? config.paddingLeft : root.getPaddingLeft(),
                config.paddingTop >= 0 ? config.paddingTop : root.getPaddingTop(),
                config.paddingRight >= 0 ? config.paddingRight : root.getPaddingRight(),
                config.paddingBottom >= 0 ? config.paddingBottom : root.getPaddingBottom());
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
        applyWindow();
    }

    private void applyWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // A margin, when given, is kept on both sides; otherwise the dialog takes 90% of the width.
        params.width = config.width != 0 ? config.width
                : config.margin >= 0 ? screenWidth - 2 * config.margin : (int) (screenWidth * 0.9f);
        params.height = config.height != 0 ? config.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = config.gravity;

        if (config.dimAmount >= 0) {
            params.dimAmount = config.dimAmount;
        }
        if (config.softInputMode != 0) {
            params.softInputMode = config.softInputMode;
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
        dialog.show();
        return dialog;
    }

    /**
     * Registers under the config on every show, also when a caller shows a created dialog itself.
     */
    @Override
    public void show() {
        register(config, this);
        super.show();
    }

    private static final List<Object> keys = new ArrayList<>();
    private static final List<Dialog> dialogs = new ArrayList<>();

    public static void register(Object key, Dialog dialog) {
        Dialog earlier = remove(key);
        if (earlier != null && earlier != dialog && earlier.isShowing()) {
            earlier.dismiss();
        }
        keys.add(key);
        dialogs.add(dialog);
        DialogInterface.OnDismissListener listener = key instanceof Config ? ((Config) key).dismissListener : null;
        dialog.setOnDismissListener(d -> {
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i) == dialog) {
                    keys.remove(i);
                    dialogs.remove(i);
                }
            }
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

    /**
     * Sizes the shown dialogs of this context's activity again, after its configuration changed.
     */
    public static void refresh(Context context) {
        Activity activity = activityOf(context);
        for (Dialog dialog : dialogs) {
            if (dialog instanceof DialogActions && dialog.isShowing() && activityOf(dialog.getContext()) == activity) {
                ((DialogActions) dialog).applyWindow();
            }
        }
    }

    /**
     * The dialog kept under this key, or null.
     */
    protected static Dialog find(Object key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : dialogs.get(index);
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
