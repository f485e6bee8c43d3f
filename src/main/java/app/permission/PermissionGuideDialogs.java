/*
 * Builds the permission guide dialogs: the first-time guide, or the ask-again variant when again
 * is true. Both start from one shared builder configuration, inflate their own layout, apply the
 * dialog skin tags through DialogThemeAttrs, and send allow and cancel clicks to the given
 * listeners as BUTTON_POSITIVE and BUTTON_NEGATIVE. The banner and texts are then picked by
 * guideType. The ask-again layout sets texts only for storage and record audio, while the
 * first-time layout also covers notification and shortcut, where the allow label becomes the
 * open-setting string.
 */
package app.permission;

import app.util2.DensityUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import popup.DialogHelper;
import popup.DialogHelper.DialogBuilder;

import ka.DialogFactory;

import note.notepad.todo.notebook.R;

import app.skin.SkinManager;

public class PermissionGuideDialogs implements DialogFactory {

    // 0 storage, 1 record audio, 3 notification, 4 shortcut
    private final int guideType;

    public PermissionGuideDialogs(int guideType) {
        this.guideType = guideType;
    }

    /**
     * The listeners receive the DialogHelper built here, so calling dismiss on their dialog
     * argument closes this dialog. A guideType other than storage or record keeps the layout's own
     * banner and texts.
     */
    private Dialog buildAgainDialog(Activity activity, OnClickListener positiveListener, OnClickListener negativeListener) {
        DialogBuilder builder = createDialogBuilder(activity);
        builder.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_guide_again, null);
        SkinManager.getInstance().applyWithHandler(builder.customView, new DialogThemeAttrs());
        // The dialog is created before the click handlers are set because the lambdas capture it
        // as their DialogInterface argument.
        DialogHelper dialog = DialogHelper.create(activity, builder);
        ((TextView) builder.customView.findViewById(R.id.permission_allow)).setOnClickListener(v -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        ((TextView) builder.customView.findViewById(R.id.permission_cancel)).setOnClickListener(v -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        ImageView imageView = builder.customView.findViewById(R.id.dialog_banner);
        TextView textContent = builder.customView.findViewById(R.id.dialog_msg);
        TextView textContent1 = builder.customView.findViewById(R.id.dialog_tip_01);
        TextView textContent2 = builder.customView.findViewById(R.id.dialog_tip_02);
        TextView textContent3 = builder.customView.findViewById(R.id.dialog_tip_03);
        if (guideType == PermissionGuideDialogFactory.GUIDE_STORAGE) {
            imageView.setImageResource(R.drawable.permission_banner);
            textContent.setText(R.string.permission_storage_ask_again_2);
            textContent1.setText(R.string.permission_storage_again_tip_01);
            textContent2.setText(R.string.permission_storage_again_tip_02);
            textContent3.setText(R.string.permission_storage_again_tip_03);
        } else if (guideType == PermissionGuideDialogFactory.GUIDE_RECORD) {
            imageView.setImageResource(R.drawable.permission_banner);
            textContent.setText(R.string.permissions_record_ask_again);
            textContent1.setText(R.string.permission_record_again_tip_01);
            textContent2.setText(R.string.permission_record_again_tip_02);
            textContent3.setText(R.string.permission_record_again_tip_03);
        }

        return dialog;
    }

    /**
     * First-time variant. Only for notification and shortcut is the allow button label replaced
     * with the open-setting string; other types keep the layout's label.
     */
    private Dialog buildGuideDialog(Activity activity, OnClickListener positiveListener, OnClickListener negativeListener) {
        DialogBuilder builder = createDialogBuilder(activity);
        builder.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_guide, null);
        SkinManager.getInstance().applyWithHandler(builder.customView, new DialogThemeAttrs());
        DialogHelper dialog = DialogHelper.create(activity, builder);
        TextView allowTV = builder.customView.findViewById(R.id.permission_allow);
        allowTV.setOnClickListener(v -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        ((TextView) builder.customView.findViewById(R.id.permission_cancel)).setOnClickListener(v -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        ImageView imageView = builder.customView.findViewById(R.id.dialog_banner);
        TextView textContent = builder.customView.findViewById(R.id.dialog_msg);
        if (guideType == PermissionGuideDialogFactory.GUIDE_STORAGE) {
            imageView.setImageResource(R.drawable.permission_banner);
            textContent.setText(R.string.permission_storage_ask_2);
        } else if (guideType == PermissionGuideDialogFactory.GUIDE_RECORD) {
            imageView.setImageResource(R.drawable.permission_banner);
            textContent.setText(R.string.permissions_record_ask);
        } else if (guideType == PermissionGuideDialogFactory.GUIDE_NOTIFICATION) {
            imageView.setImageResource(R.drawable.permission_banner);
            textContent.setText(R.string.permission_notification_ask);
            allowTV.setText(R.string.permission_open_setting);
        } else if (guideType == PermissionGuideDialogFactory.GUIDE_SHORT_CUT) {
            imageView.setImageResource(R.drawable.permission_banner_short_cut);
            textContent.setText(R.string.permission_shortcut_ask);
            allowTV.setText(R.string.permission_open_setting);
        }

        return dialog;
    }

    private DialogBuilder createDialogBuilder(Activity activity) {
        SkinManager.getInstance().getStyle().isEnabledFor(activity.getApplicationContext());
        DialogBuilder builder = DialogHelper.DialogBuilder.create(activity, true);
        // 24 dp is converted to pixels for the screen density and used for the first two of the
        // four cornerRadii entries; the other two are 0.
        int topCornerRadius = DensityUtils.dpToPx(activity, 24f);
        builder.dimAmount = 0.5f;
        // With cancelable and canceledOnTouchOutside both false, the dialog closes only through
        // the listeners.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.gravity = 0;
        builder.background = SkinManager.getInstance().getStyle().getFallbackDrawable();
        builder.cornerRadii = new float[]{topCornerRadius, topCornerRadius, 0, 0};
        builder.paddingLeft = 0;
        builder.paddingTop = 0;
        builder.paddingRight = 0;
        builder.paddingBottom = 0;
        builder.margin = 0;
        // Dark styling follows the same isPressed flag that DialogThemeAttrs uses for the cancel
        // text colours.
        builder.darkTheme = SkinManager.getInstance().getStyle().isPressed();
        return builder;
    }

    /**
     * The dialog is returned without being shown, so callers must call show() themselves.
     */
    @Override
    public Dialog createDialog(Activity activity, boolean again, OnClickListener positiveListener, OnClickListener negativeListener) {
        if (again) {
            return buildAgainDialog(activity, positiveListener, negativeListener);
        } else {
            return buildGuideDialog(activity, positiveListener, negativeListener);
        }
    }
}
