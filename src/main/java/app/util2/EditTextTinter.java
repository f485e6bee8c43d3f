/*
 * Styles an EditText from a text colour and an accent colour. Also reads its text with null checks
 * done here rather than at each call site, and caps its length with an input filter.
 */
package app.util2;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

public class EditTextTinter {

    /**
     * Text in textColor; underline, selection highlight and hint shade from accentColor.
     */
    public static void tint(EditText editText, int textColor, int accentColor) {
        if (editText == null) return;
        editText.setTextColor(textColor);
        // The hint is the text colour at alpha 0x66, about 40%, and the highlight is the accent at
        // 0x4D, about 30%. setAlphaComponent replaces whatever alpha the colour had.
        editText.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 0x66));
        editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(accentColor, 0x4D));
        // The background tint colours the EditText's underline drawable in every state.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
    }

    public static void applyTint(EditText editText, int textColor, int accentColor) {
        tint(editText, textColor, accentColor);
    }

    /**
     * The text, trimmed when asked; "" for no text.
     */
    public static String getText(EditText editText, boolean trim) {
        if (editText == null || editText.getText() == null) return "";
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static String getTextValue(EditText editText, boolean trim) {
        return getText(editText, trim);
    }

    public static String getTrimmedText(EditText editText, boolean trim) {
        return getText(editText, trim);
    }

    public static String readText(EditText editText, boolean trim) {
        return getText(editText, trim);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // setFilters replaces all filters the EditText already had with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void limitLength(EditText editText, int maxLength) {
        setMaxLength(editText, maxLength);
    }
}
