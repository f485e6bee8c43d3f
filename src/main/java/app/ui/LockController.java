/*
 * Hosts a pattern lock view and a number lock view and shows one of them according to patternMode.
 * Completion and failure callbacks from both views are forwarded to one LockCompleteListener. The
 * reset and result methods clear or disable input only on the view that matches patternMode,
 * except resetAll, which touches both. Number-entry state can be written to a Bundle and is read
 * back in the constructor.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.skin.Style;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.lock.NumberLockView;
import net.calrorex.notes.view.lock.PatternLockView;

import note.notepad.todo.notebook.R;

public class LockController implements PatternLockView.PatternCompleteListener, NumberLockView.OnCompleteListener {
    private final LockCompleteListener completeListener;
    private final PatternLockView patternLockView;
    private final NumberLockView numberLockView;
    private final BaseActivity activity;
    private boolean patternMode;

    public LockController(BaseActivity activity, Bundle savedInstanceState, View root, LockCompleteListener appLockFragment) {
        this.activity = activity;
        this.completeListener = appLockFragment;
        patternLockView = root.findViewById(R.id.lock_pattern);
        numberLockView = root.findViewById(R.id.lock_number);
        patternLockView.setOnCompleteListener(this);
        numberLockView.setOnCompleteListener(this);
        // Only the number view restores from saved state; the pattern view starts fresh.
        if (savedInstanceState != null) {
            numberLockView.restoreState(savedInstanceState);
        }
    }

    public boolean getPatternMode() {
        return patternMode;
    }

    /**
     * The hidden view is INVISIBLE, not GONE, so both views keep their layout space.
     */
    public void setPatternMode(boolean patternMode) {
        this.patternMode = patternMode;
        if (patternMode) {
            patternLockView.setVisibility(View.VISIBLE);
            numberLockView.setVisibility(View.INVISIBLE);
        } else {
            patternLockView.setVisibility(View.INVISIBLE);
            numberLockView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(String password) {
        if (completeListener != null) {
            completeListener.onComplete(password);
        }
    }

    /**
     * Skin callback for lock views that returns true for the three tags it handles and false
     * otherwise, with colors chosen by light or dark skin. Number buttons that are images also get
     * a ripple background in the primary tint.
     */
    public boolean themeLockView(Style style, Object tagValue, View view) {
        if ("lockText".equals(tagValue)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isLightSkin() ? 0xff000000 : 0xffffffff);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.isLightSkin() ? 0xFF6E6E6E : 0x8AFFFFFF);
            }
            return true;
        } else if ("numPwdItem".equals(tagValue)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.isLightSkin() ? 0x80000000 : 0x80ffffff);
            } else {
                view.setBackgroundColor(style.isLightSkin() ? 0x80000000 : 0x80ffffff);
            }
            return true;
        } else if ("numButton".equals(tagValue)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(style.isLightSkin() ? 0xff000000 : 0x8AFFFFFF);
                ViewUtils.setBackgroundDrawable(view, DrawableUtils.createRippleDrawable(0, style.getPrimaryTint()));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLockFailed(int failedCount) {
        if (completeListener != null) {
            completeListener.onLockFailed(failedCount);
        }
    }

    public void onLockResult(boolean succeed) {
        // Pattern mode always clears the pattern and re-enables input only on success; number mode
        // clears only on success, leaving a failed entry in place.
        if (patternMode) {
            patternLockView.clearPattern();
            if (succeed) {
                patternLockView.setInputEnabled(true);
            }
        } else {
            if (succeed) {
                numberLockView.clearPassword();
            }
        }
    }

    public void resetLock() {
        if (patternMode) {
            patternLockView.resetPattern();
            patternLockView.setInputEnabled(false);
        } else {
            numberLockView.clearPassword();
            numberLockView.setCanClick(false);
        }
    }

    /**
     * Writes the number view's state into the bundle; the constructor reads it back from
     * savedInstanceState.
     */
    public void restoreState(Bundle outState) {
        if (numberLockView != null) {
            numberLockView.saveState(outState);
        }
    }

    public void applyTheme(Style style) {
    }

    /**
     * Unlike resetLock, input stays usable: the pattern view is re-enabled, and the number view is
     * only cleared without changing its click state.
     */
    public void resetLockForRetry() {
        if (patternMode) {
            patternLockView.clearPattern();
            patternLockView.setInputEnabled(true);
        } else {
            numberLockView.clearPassword();
        }
    }

    /**
     * Ignores patternMode and resets both views, re-enabling pattern input.
     */
    public void resetAll() {
        patternLockView.setInputEnabled(true);
        patternLockView.clearPattern();
        numberLockView.clearPassword();
    }

    public void disableLockInput() {
        if (patternMode) {
            patternLockView.setInputEnabled(false);
        } else {
            numberLockView.setCanClick(false);
        }
    }

    /**
     * Lets one object receive both views' completion and failure callbacks through this
     * controller.
     */
    public interface LockCompleteListener extends PatternLockView.PatternCompleteListener, NumberLockView.OnCompleteListener {
    }
}
