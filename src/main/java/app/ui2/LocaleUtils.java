/*
 * Helpers for a language picker and checkbox styling: a fixed, ordered list of offered locales
 * with Locale.ROOT first as the system default, each locale's name in its own language, and a
 * checkbox tint that builds a checked/unchecked state drawable coloured from the current theme.
 * getSupportedLocales and getLanguageName are meant to be used together, since only the name
 * method turns the empty-language ROOT entry into the system-default label.
 */
package app.ui2;

import app.common.AppContext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.theme.ThemeManager;

import app.res.DrawableLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import note.notepad.todo.notebook.R;

public class LocaleUtils {
    public static List<Locale> getSupportedLocales() {
        ArrayList<Locale> arrayList = new ArrayList<>();
        // ROOT has an empty language, which getLanguageName maps to the system_default string.
        arrayList.add(Locale.ROOT);
        arrayList.add(Locale.ENGLISH);
        arrayList.add(new Locale("pt"));
        arrayList.add(new Locale("es"));
        arrayList.add(Locale.GERMAN);
        // FRANCE carries the country FR, unlike most entries, but is still named through the "fr"
        // branch.
        arrayList.add(Locale.FRANCE);
        // "in" is the older code that Java's Locale uses for Indonesian.
        arrayList.add(new Locale("in"));
        arrayList.add(new Locale("ar"));
        arrayList.add(Locale.ITALIAN);
        arrayList.add(new Locale("tr"));
        arrayList.add(new Locale("uk"));
        arrayList.add(new Locale("nl"));
        arrayList.add(new Locale("ru"));
        arrayList.add(Locale.JAPANESE);
        arrayList.add(new Locale("th"));
        arrayList.add(new Locale("fa"));
        // The two Chinese entries differ only by country (TW and CN), which getLanguageName uses
        // to pick the name.
        arrayList.add(Locale.TRADITIONAL_CHINESE);
        arrayList.add(Locale.SIMPLIFIED_CHINESE);
        arrayList.add(Locale.KOREAN);
        arrayList.add(new Locale("pl"));
        arrayList.add(new Locale("hi"));
        arrayList.add(new Locale("ms"));
        return arrayList;
    }

    public static String getLanguageName(Locale locale) {
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return AppContext.getInstance().getContext().getResources().getString(R.string.system_default);
        }
        if ("zh".equals(locale.getLanguage())) {
            // Any Chinese country other than CN, including none, gets the traditional name.
            return "CN".equals(locale.getCountry()) ? "简体中文" : "繁體中文";
        } else if ("pt".equals(locale.getLanguage())) {
            return "Português";
        } else if ("es".equals(locale.getLanguage())) {
            return "Español";
        } else if ("fr".equals(locale.getLanguage())) {
            return "Français";
        } else if ("it".equals(locale.getLanguage())) {
            return "Italiano";
        } else if ("pl".equals(locale.getLanguage())) {
            return "Polski";
        } else {
            // Any other language is named in its own locale, for example Locale.GERMAN gives
            // "Deutsch".
            return locale.getDisplayLanguage(locale);
        }
    }

    public static void tintCheckBox(Context context, AppCompatCheckBox appCompatCheckBox, int checkedRes, int uncheckedRes) {
        Drawable checkedDrawable;
        Drawable uncheckedDrawable;
        // Does nothing if the checkbox is null or either drawable fails to load.
        if (appCompatCheckBox != null && (checkedDrawable = DrawableLoader.getDrawable(context, checkedRes)) != null && (uncheckedDrawable = DrawableLoader.getDrawable(context, uncheckedRes)) != null) {
            int primaryColor = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the theme's
            // primary colour.
            checkedDrawable.setColorFilter(primaryColor, mode);
            // The unchecked icon always uses this fixed ARGB colour, whatever the theme.
            uncheckedDrawable.setColorFilter(-2134061876, mode);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The checked state must be added first, because StateListDrawable uses the first
            // state that matches.
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
            // A spec of {0} matches every state, so this acts as the fallback for unchecked.
            stateListDrawable.addState(new int[]{0}, uncheckedDrawable);
            appCompatCheckBox.setButtonDrawable(stateListDrawable);
            // Clears the background so only the new button drawable shows.
            appCompatCheckBox.setBackground(null);
        }
    }
}
