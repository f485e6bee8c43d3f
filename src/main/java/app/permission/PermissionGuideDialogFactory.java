/*
 * Builds the permission guide dialogs used by the permission helpers. The guide type set at
 * construction picks the banner and texts, and the ask flag picks between a first-time guide
 * layout and an ask-again layout with three tips. Both variants start from a shared builder that
 * produces a non-cancelable dialog with no padding and rounded top corners. Each then inflates its
 * layout, themes it with DialogThemeListener, shows it through DialogHelper, and wires the allow
 * and cancel views to the caller's listeners.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import popup.DialogActions;
import popup.DialogHelper;

import ka.DialogFactory;

import note.notepad.todo.notebook.R;

import app.theme.ThemeManager;

import app.util2.DensityUtils;

public class PermissionGuideDialogFactory implements DialogFactory {

    /**
     * Holds one of the GUIDE_ constants; any other value leaves the layout's default banner and
     * texts unchanged.
     */
    private final int guideType;

    public PermissionGuideDialogFactory(int guideType) {
        this.guideType = guideType;
    }

    @Override
    public Dialog createDialog(Activity activity, boolean ask, DialogInterface.OnClickListener allowListener, DialogInterface.OnClickListener cancelListener) {
        // ask set to true gives the ask-again variant, but only the storage and record types have
        // ask-again content.
        if (ask) {
            return createAgainDialog(activity, allowListener, cancelListener);
        } else {
            return createGuideDialog(activity, allowListener, cancelListener);
        }
    }

    /**
     * Ask-again variant: a message plus three tips shown after a denial. Guide types other than
     * storage and record keep the layout's default banner and texts.
     */
    private Dialog createAgainDialog(Activity activity, DialogInterface.OnClickListener allowListener, DialogInterface.OnClickListener cancelListener) {
        // Use the helper to create the initial state
        DialogHelper.DialogBuilder builder = createDialogBuilder(activity);

        // Create custom view
        builder.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_guide_again, null);

        // Apply theme
        ThemeManager.getInstance().applyTheme(builder.customView, new DialogThemeListener());

        // Build the dialog
        DialogActions dialog = DialogHelper.show(activity, builder);

        // Set click listeners
        TextView allow = builder.customView.findViewById(R.id.permission_allow);
        // The listeners receive the dialog returned by DialogHelper.show, so they are attached
        // only after showing; this lets the callbacks dismiss that dialog.
        allow.setOnClickListener(view -> allowListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));

        TextView cancel = builder.customView.findViewById(R.id.permission_cancel);
        cancel.setOnClickListener(view -> cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));

        // Set content based on guide type
        ImageView banner = builder.customView.findViewById(R.id.dialog_banner);
        TextView msg = builder.customView.findViewById(R.id.dialog_msg);
        TextView msg01 = builder.customView.findViewById(R.id.dialog_tip_01);
        TextView msg02 = builder.customView.findViewById(R.id.dialog_tip_02);
        TextView msg03 = builder.customView.findViewById(R.id.dialog_tip_03);

        // Storage and record use the same generic banner; only their message and tip strings
        // differ.
        if (guideType == GUIDE_STORAGE) {
            banner.setImageResource(R.drawable.permission_banner);
            msg.setText(R.string.permission_storage_ask_again_2);
            msg01.setText(R.string.permission_storage_again_tip_01);
            msg02.setText(R.string.permission_storage_again_tip_02);
            msg03.setText(R.string.permission_storage_again_tip_03);
        } else if (guideType == GUIDE_RECORD) {
            banner.setImageResource(R.drawable.permission_banner);
            msg.setText(R.string.permissions_record_ask_again);
            msg01.setText(R.string.permission_record_again_tip_01);
            msg02.setText(R.string.permission_record_again_tip_02);
            msg03.setText(R.string.permission_record_again_tip_03);
        }

        return dialog;
    }

    /**
     * First-time variant: a banner and a single message. It replaces the base dim of 0.5 with 0.35
     * in night mode and 0.6 otherwise, and sets this before the builder is shown.
     */
    private Dialog createGuideDialog(Activity activity, DialogInterface.OnClickListener allowListener, DialogInterface.OnClickListener cancelListener) {
        // Use the helper to create the initial state
        DialogHelper.DialogBuilder builder = createDialogBuilder(activity);

        // Create custom view
        builder.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_guide, null);

        // Specific properties for guide dialog
        builder.dimAmount = ThemeManager.getInstance().getTheme().isNightMode() ? 0.35f : 0.6f;

        // Apply theme
        ThemeManager.getInstance().applyTheme(builder.customView, new DialogThemeListener());

        // Build the dialog
        DialogActions dialog = DialogHelper.show(activity, builder);

        // Set click listeners
        TextView allow = builder.customView.findViewById(R.id.permission_allow);
        allow.setOnClickListener(view -> allowListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        TextView cancel = builder.customView.findViewById(R.id.permission_cancel);
        cancel.setOnClickListener(view -> cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));

        // Set content based on guide type
        ImageView banner = builder.customView.findViewById(R.id.dialog_banner);
        TextView msg = builder.customView.findViewById(R.id.dialog_msg);

        // Storage and record keep the layout's allow label; notification and shortcut relabel it
        // to open settings, and battery optimization relabels it to a plain allow.
        if (guideType == GUIDE_STORAGE) {
            banner.setImageResource(R.drawable.permission_banner);
            msg.setText(R.string.permission_storage_ask_2);
        } else if (guideType == GUIDE_RECORD) {
            banner.setImageResource(R.drawable.permission_banner);
            msg.setText(R.string.permissions_record_ask);
        } else if (guideType == GUIDE_NOTIFICATION) {
            banner.setImageResource(R.drawable.permission_banner);
            msg.setText(R.string.permission_notification_ask);
            allow.setText(R.string.permission_open_setting);
        } else if (guideType == GUIDE_SHORT_CUT) {
            banner.setImageResource(R.drawable.permission_banner_short_cut);
            msg.setText(R.string.permission_shortcut_ask);
            allow.setText(R.string.permission_open_setting);
        } else if (guideType == GUIDE_BATTERY_OPTIMIZATION) {
            banner.setImageResource(R.drawable.permission_banner_battery_optimization);
            msg.setText(R.string.permission_reminder_ask);
            allow.setText(R.string.permission_allow);
        }

        return dialog;
    }

    /**
     * Shared starting state for both variants. The dialog theme is loaded first so that
     * getDialogBackgroundColor returns the loaded color. Corner radii are 24 dp, 24 dp, 0 and 0,
     * and padding and margin are all zero.
     */
    private DialogHelper.DialogBuilder createDialogBuilder(Activity activity) {
        ThemeManager.getInstance().getTheme().loadDialogTheme(activity.getApplicationContext());

        DialogHelper.DialogBuilder builder = DialogHelper.DialogBuilder.create(activity, true);
        int topCornerRadius = DensityUtils.dp2px(activity, 24);
        builder.dimAmount = 0.5f;
        // Neither the back key nor a touch outside closes the dialog, so the user has to press
        // allow or cancel.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.gravity = Gravity.NO_GRAVITY;
        builder.backgroundColor = ThemeManager.getInstance().getTheme().getDialogBackgroundColor();
        builder.cornerRadii = new float[]{topCornerRadius, topCornerRadius, 0, 0};
        builder.paddingLeft = 0;
        builder.paddingTop = 0;
        builder.paddingRight = 0;
        builder.paddingBottom = 0;
        builder.margin = 0;
        builder.darkTheme = ThemeManager.getInstance().getTheme().isDark();
        return builder;
    }

    /**
     * Guide type codes passed to the constructor; the builders compare them only for equality, so
     * their order has no meaning.
     */
    public static final int GUIDE_STORAGE = 0;
    public static final int GUIDE_RECORD = 1;
    public static final int GUIDE_NOTIFICATION = 3;
    public static final int GUIDE_SHORT_CUT = 4;
    public static final int GUIDE_BATTERY_OPTIMIZATION = 5;
}
