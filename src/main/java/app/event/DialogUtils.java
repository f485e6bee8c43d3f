/*
 * Builds themed dialog configurations and dismisses dialog fragments by tag. Both builder
 * factories read the current theme from the ThemeManager singleton and copy its dialog style, text
 * colors, skin drawable and highlight color into a fresh builder. They also set the medium system
 * font on title and buttons and take night mode from a BaseActivity context. Each passes the
 * builder through AppConfig.applyDialogLayout before returning it. createConfigWithData adds a
 * title and item list on top of the default list-dialog configuration, so callers get a builder
 * they can still adjust.
 */
package app.event;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.image.AppConfig;
import app.util2.DrawableUtils;

import dialog.ListDialog;
import popup.DialogHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class DialogUtils {

    /**
     * Returns whether a dialog fragment with this tag was found in the activity's support fragment
     * manager and dismissed.
     */
    public static boolean dismissDialogByTag(AppCompatActivity activity, String tag) {
        return dismissDialogInManager(activity.getSupportFragmentManager(), tag);
    }

    public static boolean dismissDialogInManager(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // No fragment under the tag, or one that is not a DialogFragment, leaves everything
        // untouched and yields false.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment)fragment).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    public static ListDialog.Builder createDefaultConfig(Context context) {
        ListDialog.Builder configuration = ListDialog.Builder.create(context, null);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        configuration.style = theme.getDialogStyle();
        configuration.customTheme = true;
        configuration.titleColor = theme.getPrimaryTextColor();
        configuration.itemTextColor = theme.getPrimaryTextColor();
        int skinDrawable = theme.getSkinDrawable();
        configuration.positiveBackground = skinDrawable;
        configuration.negativeBackground = skinDrawable;
        configuration.neutralBackground = skinDrawable;
        configuration.listSelector = DrawableUtils.createColorDrawable(0, theme.getHighlightColor());
        configuration.buttonSelector = DrawableUtils.createColorDrawable(0, theme.getHighlightColor());
        configuration.titleTypeface = configuration.buttonTypeface = ResourcesCompat.getFont(context, R.font.system_medium);
        // Night mode stays at the builder's default unless the context is a BaseActivity, so an
        // application or service context skips this.
        if (context instanceof BaseActivity) {
            configuration.nightMode = ((BaseActivity)context).isNightModeEnabled();
        }
        // Runs after every theme field is set, so any field the layout step also writes overrides
        // the value assigned above.
        AppConfig.applyDialogLayout(configuration);
        return configuration;
    }

    /**
     * Starts from createDefaultConfig so the data dialog gets the same theming; the title and list
     * reference are stored on the builder as given.
     */
    public static ListDialog.Builder createConfigWithData(Context context, String title, List<String> listData) {
        ListDialog.Builder config = createDefaultConfig(context);
        config.title = title;
        config.items = listData;
        return config;
    }

    /**
     * Themes the DialogHelper builder the same way as createDefaultConfig, but also sets a content
     * color from the theme's secondary text color and sets no item text color.
     */
    public static DialogHelper.DialogBuilder createSecondaryConfig(Context context) {
        DialogHelper.DialogBuilder configuration = DialogHelper.DialogBuilder.create(context);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        configuration.style = theme.getDialogStyle();
        configuration.customTheme = true;
        int skinDrawable = theme.getSkinDrawable();
        configuration.positiveBackground = skinDrawable;
        configuration.negativeBackground = skinDrawable;
        configuration.neutralBackground = skinDrawable;
        configuration.titleColor = theme.getPrimaryTextColor();
        configuration.contentColor = theme.getSecondaryTextColor();
        configuration.listSelector = DrawableUtils.createColorDrawable(0, theme.getHighlightColor());
        configuration.buttonSelector = DrawableUtils.createColorDrawable(0, theme.getHighlightColor());
        configuration.titleTypeface = configuration.buttonTypeface = ResourcesCompat.getFont(context, R.font.system_medium);
        if (context instanceof BaseActivity) {
            configuration.nightMode = ((BaseActivity)context).isNightModeEnabled();
        }
        AppConfig.applyDialogLayout(configuration);
        return configuration;
    }
}
