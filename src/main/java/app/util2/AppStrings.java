/*
 * Constant ids of three string resources: a rating hint, a share subject that reuses the app name,
 * and a share text.
 */
package app.util2;

import note.notepad.todo.notebook.R;

/**
 * The string resources that AppUtil shows.
 */
public final class AppStrings {
    public static final int rateHint = R.string.rate_hint;
    public static final int shareSubject = R.string.app_name;
    public static final int shareText = R.string.share_app_text;

    private AppStrings() {
    }
}
