/*
 * Coordinates a number lock and a pattern lock on the same screen, with exactly one visible
 * according to patternMode. Input callbacks from both views are forwarded to a single
 * LockListener, and the refresh, reset and enable methods act only on the view for the current
 * mode. Only the number view's state is saved to and restored from a Bundle. applyThemeToView
 * colors lock views by tag and returns true for each tag it handles.
 */
package app.widget2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.lock.NumberLockView;
import net.calrorex.notes.view.lock.PatternLockView;

import note.notepad.todo.notebook.R;

import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import app.theme.Theme;

public class LockController implements PatternLockView.OnCompleteListener, NumberLockView.OnCompleteListener {

    private final NumberLockView numberView;
    private final PatternLockView patternView;
    private final BaseActivity activity;
    private final LockListener listener;
    private boolean patternMode;

    /**
     * Adds no methods; the callbacks forwarded by this controller are the ones declared by
     * PatternLockView.OnCompleteListener.
     */
    public interface LockListener extends PatternLockView.OnCompleteListener {
    }

    public LockController(BaseActivity activity, Bundle savedInstanceState, View rootView, LockListener listener) {
        this.activity = activity;
        this.listener = listener;

        patternView = rootView.findViewById(R.id.lock_pattern);
        numberView = rootView.findViewById(R.id.lock_number);

        patternView.setOnCompleteListener(this);
        numberView.setOnCompleteListener(this);

        // Only the number view is restored, matching saveState.
        if (savedInstanceState != null) {
            numberView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onPatternProgress(int patternProgress) {
        if (listener != null) {
            listener.onPatternProgress(patternProgress);
        }
    }

    @Override
    public void onPasswordEntered(String password) {
        if (listener != null) {
            listener.onPasswordEntered(password);
        }
    }

    @Override
    public void onComplete(String pwd) {
        // Sends this completion through onPasswordEntered, so the listener receives the entered
        // password through the same method as the other entry path.
        onPasswordEntered(pwd);
    }

    /**
     * Disables input on whichever view is active without clearing what was entered.
     */
    public void refreshLock() {
        if (patternMode) {
            patternView.setInputEnabled(false);
        } else {
            numberView.setCanClick(false);
        }
    }

    public boolean applyThemeToView(Theme theme, Object tag, View v) {
        // Returns true once the tag matches, even when the view type gets no styling, such as a
        // "numButton" view that is not an ImageView.
        if ("lockText".equals(tag)) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
            } else if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(theme.isNightMode() ? 0xFF6E6E6E : 0x8AFFFFFF);
            }
            return true;
        } else if ("numPwdItem".equals(tag)) {
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(theme.isNightMode() ? 0x80000000 : 0x80FFFFFF);
            } else {
                v.setBackgroundColor(theme.isNightMode() ? 0x80000000 : 0x80FFFFFF);
            }
            return true;
        } else if ("numButton".equals(tag)) {
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(theme.isNightMode() ? 0xFF000000 : 0x8AFFFFFF);
                // The button background is a shape built from transparent and the theme's primary
                // color.
                ViewUtils.setBackground(v, DrawableUtils.createShape(Color.TRANSPARENT, theme.getPrimaryColor()));
            }
            return true;
        }
        return false;
    }

    public boolean isPatternMode() {
        return patternMode;
    }

    /**
     * In pattern mode the pattern is cleared in both cases, but input is re-enabled only when
     * visible. In number mode the password is cleared only when visible.
     */
    public void onScreenVisible(boolean visible) {
        if (patternMode) {
            patternView.clearPattern();
            if (visible) {
                patternView.setInputEnabled(true);
            }
        } else {
            if (visible) {
                numberView.clearPassword();
            }
        }
    }

    /**
     * Unlike enableInput, this also disables input afterwards, and pattern mode uses resetPattern
     * instead of clearPattern.
     */
    public void resetLock() {
        if (patternMode) {
            patternView.resetPattern();
            patternView.setInputEnabled(false);
        } else {
            numberView.clearPassword();
            numberView.setCanClick(false);
        }
    }

    public void saveState(Bundle state) {
        if (numberView != null) {
            numberView.saveState(state);
        }
    }

    public void onThemeChanged(Theme theme) {
    }

    public void enableInput() {
        if (patternMode) {
            patternView.clearPattern();
            patternView.setInputEnabled(true);
        } else {
            numberView.clearPassword();
        }
    }

    /**
     * Acts on both views regardless of patternMode.
     */
    public void clearAndEnable() {
        patternView.setInputEnabled(true);
        patternView.clearPattern();
        numberView.clearPassword();
    }

    /**
     * The hidden view is set to INVISIBLE, not GONE, so both views keep their layout space when
     * the mode changes.
     */
    public void setPatternMode(boolean target) {
        patternMode = target;
        if (patternMode) {
            patternView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.INVISIBLE);
        } else {
            patternView.setVisibility(View.INVISIBLE);
            numberView.setVisibility(View.VISIBLE);
        }
    }


}
