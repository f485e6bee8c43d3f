/*
 * Builds dialog builders styled from the current skin, and dismisses dialog fragments by tag. Both
 * builder factories read the SkinManager current style and fill in colors, button backgrounds,
 * fonts and cancelable. They copy night mode from a BaseActivity and pass the builder to
 * AppConfig.applyDialogLayout as the last step. createListDialog adds a title and items on top of
 * the list builder. Callers get the builder itself back and can change more fields before showing
 * it.
 */
package app.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.skin.SkinManager;
import app.skin.Style;

import app.util2.DrawableUtils;

import app.image.AppConfig;

import popup.DialogHelper;
import dialog.ListDialog;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import java.util.List;

public class DialogBuilder {

    /**
     * Looks up the tag in the activity's support fragment manager. Returns true only when a
     * DialogFragment was found and dismissed.
     */
    public static boolean dismissDialog(AppCompatActivity activity, String tag) {
        return dismissDialogByTag(activity.getSupportFragmentManager(), tag);
    }

    public static boolean dismissDialogByTag(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // instanceof is false for null, so a missing tag or a fragment that is not a dialog
        // returns false and leaves it alone.
        if (fragment instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) fragment).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Night mode is set only when the context is a BaseActivity; otherwise it keeps the builder
     * default. AppConfig.applyDialogLayout runs after every field is set, so anything it sets wins.
     */
    public static ListDialog.Builder createDialogBuilder(Context context) {
        ListDialog.Builder builder = ListDialog.Builder.create(context, null);
        Style style = SkinManager.getInstance().getCurrentStyle();
        builder.background = style.getDialogBackground();
        builder.cancelable = true;
        builder.titleColor = style.getPrimaryTextColor();
        builder.itemTextColor = style.getPrimaryTextColor();
        // The chained assignment gives the positive button, the negative button and the selected
        // item the same theme color.
        builder.positiveButtonColor = builder.negativeButtonColor = builder.selectedItemColor = style.getThemeColor();
        // Each button gets its own drawable object, created by a separate call, instead of sharing
        // one instance.
        builder.positiveButtonBackground = DrawableUtils.createDrawable(0, style.getPressedColor());
        builder.negativeButtonBackground = DrawableUtils.createDrawable(0, style.getPressedColor());
        // The medium font is loaded once and shared by the title and the buttons.
        builder.titleTypeface = builder.buttonTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.system_medium);
        if (context instanceof BaseActivity) {
            builder.nightMode = ((BaseActivity) context).isNightMode();
        }
        AppConfig.applyDialogLayout(builder);
        return builder;
    }

    public static ListDialog.Builder createListDialog(Context context, String title, List<String> itemList) {
        ListDialog.Builder dialog = createDialogBuilder(context);
        // Title and items are set after createDialogBuilder returns, so they come after
        // applyDialogLayout and override anything it put in these two fields.
        dialog.title = title;
        dialog.items = itemList;
        return dialog;
    }

    /**
     * Mirrors createDialogBuilder with these differences: it also colors a neutral button and uses
     * the secondary text color for the message, and it sets no item or selection colors.
     */
    public static DialogHelper.DialogBuilder createCompactDialogBuilder(Context context) {
        DialogHelper.DialogBuilder builder = DialogHelper.DialogBuilder.create(context);
        Style style = SkinManager.getInstance().getCurrentStyle();
        builder.background = style.getDialogBackground();
        builder.cancelable = true;
        builder.positiveButtonColor = builder.negativeButtonColor = builder.neutralButtonColor = style.getThemeColor();
        builder.titleColor = style.getPrimaryTextColor();
        builder.messageColor = style.getSecondaryTextColor();
        builder.positiveButtonBackground = DrawableUtils.createDrawable(0, style.getPressedColor());
        builder.negativeButtonBackground = DrawableUtils.createDrawable(0, style.getPressedColor());
        builder.titleTypeface = builder.buttonTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.system_medium);
        if (context instanceof BaseActivity) {
            builder.nightMode = ((BaseActivity) context).isNightMode();
        }
        AppConfig.applyDialogLayout(builder);
        return builder;
    }
}
