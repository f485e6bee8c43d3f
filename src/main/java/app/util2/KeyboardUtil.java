/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager of the given context.
 * Each method returns quietly on a null view, context or manager. Show and toggle focus the view
 * first, because the keyboard attaches to the focused view.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) return;
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Context context) {
        if (view == null || context == null) return;
        InputMethodManager imm = imm(context);
        // Hiding needs only the window token, so it works whichever view in that window holds
        // focus. Flags 0 hide even a keyboard the user opened explicitly.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleSoftInput(View view, Context context) {
        if (view == null || context == null) return;
        view.requestFocus();
        InputMethodManager imm = imm(context);
        // Opens the keyboard implicitly when it is hidden. When it is shown, it hides it only if
        // it was opened implicitly.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void show(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    public static void toggleKeyboard(View view, Context context) {
        toggleSoftInput(view, context);
    }
}
