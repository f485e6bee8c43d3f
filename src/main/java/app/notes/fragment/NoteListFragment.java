/*
 * Shows notes in a RecyclerView, as a linear list or a staggered grid, with long-press
 * multi-selection and a pull-down header that starts a cloud sync. setupRecyclerView moves the
 * list into a vertical LinearLayout with the header above it. Touches on the list and on the empty
 * view both go through handleTouch, which tracks the finger, resizes the header through onPull
 * and, when a pull is released past the threshold, calls startSyncFromPull. Sync callbacks arrive
 * in onSyncProgress, which switches the header between progress, success and failure and schedules
 * a 3-second auto-hide on a main-thread Handler. The gesture, header and sync methods share the
 * flags dragging, releaseTriggered, headerVisible and resultShown, so each method reads the state
 * the others leave behind.
 */
package app.notes.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import app.dialog.ThemedListFragment;
import app.core.NotePreferences;
import app.notelist.NoteListAdapter;
import app.notify.CloudSyncNotifier;
import app.recycler.FastScroller;
import app.util2.NetworkUtil;
import app.util2.ScreenUtils;
import app.util2.StatusBarUtil;
import app.util2.ToastUtils;

import cloud.dalvetec.CloudSyncManager;
import cloud.dalvetec.GoogleSignInHelper;

import dialog.SyncSignInGuideDialog;

import app.message.ViewModeEvent;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.ixtator.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public abstract class NoteListFragment extends ThemedListFragment implements CloudSyncManager.SyncListener {

    /**
     * Cleared and refilled in place on each load in onDataLoaded rather than replaced, then passed
     * to the adapter again.
     */
    protected List<Note> notes = new ArrayList<>();
    /**
     * Notes picked in select mode; List.contains and remove match entries with Note.equals.
     */
    protected List<Note> selectedNotes = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    FastScroller fastScroller;
    protected NoteAdapter adapter;
    protected EmptyStateView emptyState;
    /**
     * Drag reordering is turned on only while this is true and select mode is off (see
     * setSelectMode).
     */
    protected boolean selectionAllowed;
    protected boolean selectMode = false;
    /**
     * Raw screen coordinates of the gesture origin; -1 means no origin is recorded, and
     * ACTION_MOVE then uses the current point as the new origin.
     */
    private float downY = -1;
    private float downX = -1;
    /**
     * Finger travel last passed to onPull; resetTouchState sets it back to 0.
     */
    private float pullDistance = 0;
    /**
     * Becomes true once a mostly-downward move past touchSlop begins while the view is at its top.
     */
    private boolean dragging = false;
    /**
     * Returned from onInterceptTouchEvent, so while a pull is active the RecyclerView hands the
     * gesture to this listener instead of scrolling.
     */
    private boolean touchIntercepted = false;
    /**
     * Armed once the pull reaches the header height plus the release extra; lifting the finger
     * while it is armed starts a sync.
     */
    private boolean releaseTriggered = false;
    /**
     * True while the header shows a sync result or error rather than a pull hint or progress; a
     * pull that ends without release does not close such a header.
     */
    private boolean resultShown = false;
    private boolean headerAnimating = false;
    private boolean headerVisible = false;
    /**
     * Set only for syncs started by a pull, so the result toast in onSyncProgress appears only for
     * those syncs.
     */
    private boolean syncInProgress = false;
    /**
     * Uptime in milliseconds when the header was last shown; hideHeaderIfReady ignores upward
     * swipes in the first 300 ms after this.
     */
    private long headerOpenTime = 0;
    private View headerView;
    private ProgressBar progressBar;
    private ImageView failIcon;
    private ImageView successIcon;
    private ImageView pullIcon;
    private TextView headerText;
    private View emptyView;
    /**
     * Only one height animation runs at a time; it is cancelled before each new animation and at
     * the start of each pull step.
     */
    private ValueAnimator heightAnimator;
    private int touchSlop;
    /**
     * Bound to the main looper, so the delayed auto-hide runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is posted and removed, which lets removeCallbacks cancel a pending
     * auto-hide.
     */
    private final Runnable hideHeaderRunnable = () -> hideHeader(true);
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Both callbacks feed handleTouch. Once touchIntercepted turns true, the list stops
            // scrolling and the rest of the gesture arrives here.
            handleTouch(rv, e);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            handleTouch(rv, e);
            return touchIntercepted;
        }
    };
    /**
     * Forwards scroll states to the subclass hook and, when the user starts dragging the list,
     * asks the adapter to close swipe menus, with -1 as the position argument.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onListScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                adapter.closeOtherSwipeMenus(-1);
            }
        }
    };

    /**
     * Int events ask open lists to reload, the value being the reload mode: 1 scrolls to the top,
     * 2 keeps the selection.
     */
    @Override
    public void onIntEvent(int action) {
        // The action value is passed straight to startLoad as the reload mode that onDataLoaded
        // later receives.
        startLoad(action);
    }

    @Override
    public void onEvent(Object event) {
        // The event's mode is a layout mode; applySortMode rebuilds the layout manager for it.
        if (event instanceof ViewModeEvent) {
            applySortMode(((ViewModeEvent) event).mode);
        }
    }

    /**
     * Each flag shows or hides one header view, and the pull arrow is always hidden. A null hint
     * leaves the current text unchanged; for example, (true, false, false, text) shows only the
     * spinner with that text.
     */
    private void updateHeaderViews(boolean showProgress, boolean showFail, boolean showSuccess, String hint) {
        if (progressBar != null) {
            progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
        if (failIcon != null) {
            failIcon.setVisibility(showFail ? View.VISIBLE : View.GONE);
        }
        if (successIcon != null) {
            successIcon.setVisibility(showSuccess ? View.VISIBLE : View.GONE);
        }
        if (pullIcon != null) {
            pullIcon.setVisibility(View.GONE);
        }
        if (headerText != null && hint != null) {
            headerText.setText(hint);
        }
    }

    /**
     * Animated open or close with no completion callback.
     */
    private void showHeader(boolean show) {
        animateHeader(show, true, null);
    }

    /**
     * Animates the header's layout height from its current height to the measured target, or to 0
     * when hiding. Showing sets headerVisible and stamps headerOpenTime before anything else.
     * Example: a GONE header with a measured target of 120 px animates from 0 to 120 over 250 ms,
     * then its height is set to WRAP_CONTENT and onFinish runs.
     */
    private void animateHeader(boolean show, boolean animate, Runnable onFinish) {
        if (headerView == null) {
            return;
        }
        if (show) {
            headerVisible = true;
            headerOpenTime = SystemClock.uptimeMillis();
        }
        int targetHeight = measureHeaderHeight();
        int currentHeight = Math.max(headerView.getHeight(), 0);
        // A GONE header can still report its last laid-out height, so opening it starts from 0.
        if (show && headerView.getVisibility() != View.VISIBLE) {
            currentHeight = 0;
        }
        int finalHeight = show ? targetHeight : 0;
        // The height stored at the end is WRAP_CONTENT rather than the measured pixels, so the
        // header can resize when its text changes later.
        int finalHeightAttr = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        // Already fully open, so no animation is needed and only the callback runs.
        if (show && currentHeight == finalHeight && headerView.getVisibility() == View.VISIBLE) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        // Stops a running animation so its update listener no longer writes the height.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        // Without animation, or with no distance to cover, the header jumps straight to its final
        // height and visibility.
        if (!animate || currentHeight == finalHeight) {
            setHeaderHeight(finalHeightAttr, show);
            headerVisible = show;
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // The header must be visible with an explicit pixel height before the animator starts
        // driving it from currentHeight.
        headerView.setVisibility(View.VISIBLE);
        layoutParams.height = currentHeight;
        headerView.setLayoutParams(layoutParams);
        headerAnimating = true;
        heightAnimator = ValueAnimator.ofInt(currentHeight, finalHeight);
        heightAnimator.setDuration(250);
        heightAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        heightAnimator.addUpdateListener(animation -> {
            // Guards each frame in case the header reference has been cleared.
            if (headerView == null) {
                return;
            }
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = value;
            headerView.setLayoutParams(params);
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                headerAnimating = false;
                // Replaces the last animated pixel value with WRAP_CONTENT or 0 and sets
                // visibility to match. hideHeader passes updateEmptyState as onFinish, so that
                // runs after the header has closed.
                setHeaderHeight(show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, show);
                headerVisible = show;
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                headerAnimating = false;
            }
        });
        heightAnimator.start();
    }

    // Wraps the list in a vertical container with the pull-to-sync header above it.
    private void setupHeader(View rootView) {
        if (recyclerView == null) {
            return;
        }
        // The container takes the list's index and its old layout params, so it fills the same
        // slot in the parent.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        if (parent == null) {
            return;
        }
        int recyclerIndex = parent.indexOfChild(recyclerView);
        ViewGroup.LayoutParams recyclerParams = recyclerView.getLayoutParams();
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(recyclerParams);

        // Inflated with the container as parent only to resolve layout params, and hidden until a
        // pull or a sync opens it.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_cloud_dalvetec_header, container, false);
        headerView.setVisibility(View.GONE);
        progressBar = headerView.findViewById(R.id.cloud_dalvetec_header_progress);
        failIcon = headerView.findViewById(R.id.cloud_dalvetec_header_fail_icon);
        successIcon = headerView.findViewById(R.id.cloud_dalvetec_header_success_icon);
        pullIcon = headerView.findViewById(R.id.cloud_dalvetec_header_pull_icon);
        headerText = headerView.findViewById(R.id.cloud_dalvetec_header_text);

        // A view can have only one parent, so the list must leave its old parent before it is
        // added to the container.
        parent.removeView(recyclerView);
        container.addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the list take all vertical space the header leaves,
        // shrinking as the header grows.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        recyclerView.setLayoutParams(listParams);
        container.addView(recyclerView);
        parent.addView(container, recyclerIndex);
        recyclerView.addOnItemTouchListener(touchListener);
        // The scaled touch slop for this device; a pull starts only after moving further than
        // this.
        touchSlop = android.view.ViewConfiguration.get(activity).getScaledTouchSlop();
        // Gives the new header the current theme colors at once.
        applyTheme2(ThemeManager.getInstance().getTheme());
    }

    private void showSyncResultToast(int code) {
        // Toasts only while the fragment is added and resumed; code 0 shows the completion
        // message, and any other code shows the header text CloudSyncNotifier gives for that code.
        if (!isAdded() || activity == null || !isResumed()) {
            return;
        }
        if (code == 0) {
            ToastUtils.showToast(activity, R.string.cloud_dalvetec_complete);
        } else {
            ToastUtils.showToastText(activity, CloudSyncNotifier.headerFor(activity, code));
        }
    }

    /**
     * Opens the header with the failure icon and the given message, then schedules the 3-second
     * auto-hide. Setting resultShown first keeps the touch logic from treating the header as an
     * unfinished pull.
     */
    private void showSyncError(String message) {
        if (headerView == null || activity == null) {
            return;
        }
        resultShown = true;
        updateHeaderViews(false, true, false, message);
        updateListVisibility();
        showHeader(true);
        scheduleAutoHide();
    }

    /**
     * Handles both outcomes: code 0 shows the success icon, and any other code shows the failure
     * icon. It acts only when the header is already open, and it never opens the header itself.
     */
    private void showSyncFailure(int code) {
        if (!headerVisible || headerView == null || activity == null) {
            return;
        }
        resultShown = true;
        boolean isError = code != 0;
        updateHeaderViews(false, isError, !isError, CloudSyncNotifier.headerFor(activity, code));
        // A pulled header may hold a damped pixel height; WRAP_CONTENT lets it fit the result
        // text.
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headerView.setLayoutParams(params);
        }
        scheduleAutoHide();
    }

    /**
     * Opens the header with the spinner and syncing text. resultShown is cleared, and no auto-hide
     * is scheduled, so the header stays until a result or a gesture closes it.
     */
    private void showSyncing() {
        if (headerView == null || activity == null) {
            return;
        }
        resultShown = false;
        updateHeaderViews(true, false, false, CloudSyncNotifier.syncingHeader(activity));
        updateListVisibility();
        showHeader(true);
    }

    private void startSyncFromPull() {
        // releaseTriggered is read and cleared first, so it is cleared on every exit path.
        boolean fromRelease = releaseTriggered;
        releaseTriggered = false;
        if (activity == null) {
            return;
        }
        // While the header is open showing progress or a pull, only a real release may start a
        // sync, so a repeated call does not restart one already shown.
        if (headerVisible && !resultShown && !fromRelease) {
            return;
        }
        // A pending auto-hide from an earlier result would otherwise close the header during the
        // new sync.
        handler.removeCallbacks(hideHeaderRunnable);
        // Network is checked first, then sign-in; each failure shows the failed header, and the
        // sign-in case also opens the sign-in guide dialog.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            showSyncError(CloudSyncNotifier.failedHeader(activity));
            ToastUtils.showToastDuration(activity, R.string.toast_no_internet_to_check_tab, 500);
            return;
        }
        if (!GoogleSignInHelper.restoreSignIn(activity)) {
            showSyncError(CloudSyncNotifier.failedHeader(activity));
            SyncSignInGuideDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogSyncSignInGuide");
            return;
        }
        showSyncing();
        // Set before forceSync so the later result callback knows to toast; it is cleared again if
        // the sync could not start.
        syncInProgress = true;
        boolean started = CloudSyncNotifier.forceSync(activity);
        if (!started) {
            syncInProgress = false;
            showSyncError(CloudSyncNotifier.failedHeader(activity));
        }
    }

    private void hideHeaderIfReady() {
        if (!headerVisible) {
            return;
        }
        // Upward swipes are ignored for 300 ms after opening unless a release is armed. Example:
        // opened at 1000 ms, swiped at 1200 ms gives 200, which is not over 300, so the header
        // stays.
        if (releaseTriggered || SystemClock.uptimeMillis() - headerOpenTime > 300) {
            hideHeader(true);
        }
    }

    /**
     * Runs after the header closes; both branches set the empty view's top margin back to 0 before
     * switching the empty state.
     */
    private void updateEmptyState() {
        if (emptyState == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            setHeaderTopMargin(0);
            emptyState.showEmpty();
        } else {
            setHeaderTopMargin(0);
            emptyState.showContent();
        }
    }

    /**
     * The delta is the finger's vertical travel in pixels since the gesture origin. Each call
     * cancels any animation and pending auto-hide and clears resultShown, so a new pull replaces a
     * shown result.
     */
    private void onPull(float delta) {
        if (headerView == null || activity == null) {
            return;
        }
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        handler.removeCallbacks(hideHeaderRunnable);
        resultShown = false;
        updateListVisibility();
        showPullHint(false);
        pullDistance = delta;
        int headerHeight = measureHeaderHeight();
        // Extra distance past the header height needed to arm the release.
        int holdOffset = activity.getResources().getDimensionPixelSize(R.dimen.cloud_dalvetec_header_release_extra);
        int pullHeight = computePullHeight(delta, headerHeight);
        // A pull that has returned to or above its origin collapses the header and disarms the
        // release.
        if (pullHeight <= 0) {
            releaseTriggered = false;
            headerVisible = false;
            setHeaderHeight(0, false);
            return;
        }
        // Example with a 120 px header and a 40 px release extra: a delta of 100 is not ready,
        // while 170 is at least 160, so the release arms and the arrow turns to 0 degrees.
        boolean ready = delta >= headerHeight + holdOffset;
        showPullHint(ready);
        releaseTriggered = ready;
        headerVisible = true;
        setHeaderHeight(pullHeight, true);
    }

    /**
     * Negative values are clamped to 0, and the layout is updated only when the margin actually
     * changes. Views whose params lack margins are left alone.
     */
    private void setHeaderTopMargin(int topMargin) {
        if (emptyView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lp;
        int target = Math.max(topMargin, 0);
        if (margin.topMargin != target) {
            margin.topMargin = target;
            emptyView.setLayoutParams(margin);
        }
    }

    private void showPullHint(boolean ready) {
        // While a sync runs, whether started here or reported ready by CloudSyncNotifier, the
        // header keeps the progress state instead of the pull arrow.
        if (syncInProgress || CloudSyncNotifier.isReady()) {
            updateHeaderViews(true, false, false, CloudSyncNotifier.syncingHeader(activity));
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (failIcon != null) {
            failIcon.setVisibility(View.GONE);
        }
        if (successIcon != null) {
            successIcon.setVisibility(View.GONE);
        }
        if (pullIcon != null) {
            pullIcon.setVisibility(View.VISIBLE);
            // The arrow is rotated 180 degrees until the release is armed, then 0, and the text
            // switches between the pull and release messages.
            pullIcon.setRotation(ready ? 0f : 180f);
        }
        if (headerText != null) {
            headerText.setText(ready ? activity.getString(R.string.cloud_dalvetec_header_release)
                    : activity.getString(R.string.cloud_dalvetec_header_pull));
        }
    }

    /**
     * Sets the header's height and visibility in one step; while the list is empty, it also keeps
     * the empty view visible with no top margin.
     */
    private void setHeaderHeight(int height, boolean visible) {
        if (headerView == null) {
            return;
        }
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
        headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (isListEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            setHeaderTopMargin(0);
        } else if (!visible) {
            setHeaderTopMargin(0);
        }
    }

    /**
     * Header text takes the theme's text color, and the spinner is tinted with the accent color.
     */
    private void applyTheme2(Theme theme) {
        if (theme == null) {
            return;
        }
        int textColor = theme.getTextColor();
        int accentColor = theme.getAccentColor();
        if (headerText != null) {
            headerText.setTextColor(textColor);
        }
        if (progressBar != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(accentColor));
        }
    }

    private void setEmptyViewTouch(View view) {
        if (view == null) {
            return;
        }
        // The empty view gets the same pull gesture, so sync can be pulled with no notes;
        // returning false leaves the view's own touch handling in place.
        view.setOnTouchListener((v, event) -> {
            handleTouch(v, event);
            return false;
        });
    }

    /**
     * True when the view cannot scroll further up; a view that cannot scroll at all, such as the
     * empty view, always counts as at the top.
     */
    private boolean isAtTop(View view) {
        return !view.canScrollVertically(-1);
    }

    // Beyond the header height, further pulling is damped towards the overscroll limit.
    private int computePullHeight(float delta, int baseHeight) {
        if (delta <= 0 || baseHeight <= 0) {
            return 0;
        }
        if (delta <= baseHeight) {
            return (int) delta;
        }
        int maxExtra = activity.getResources().getDimensionPixelSize(R.dimen.cloud_dalvetec_header_overscroll);
        float extra = delta - baseHeight;
        // extra times max divided by (extra plus max) approaches max but never reaches it.
        // Example: base 120, max 200, delta 320 gives extra 200, then 200 times 200 divided by 400
        // is 100, so the height is 220.
        int extraHeight = (int) (extra * maxExtra / (extra + maxExtra));
        return baseHeight + extraHeight;
    }

    private void handleTouch(View view, MotionEvent event) {
        // Select mode turns off pull-to-sync; all gesture state is reset and the event is ignored.
        if (selectMode) {
            resetTouchState();
            return;
        }
        // Upward travel, in pixels, needed to swipe an open header closed.
        int hideThreshold = activity.getResources().getDimensionPixelSize(R.dimen.cloud_dalvetec_header_hide_threshold);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                touchIntercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No origin is recorded when ACTION_DOWN was not seen here, or after an upward
                // swipe reset downY; the current point becomes the origin.
                if (downY < 0) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                float moveDx = event.getRawX() - downX;
                float moveDy = event.getRawY() - downY;
                // While the header is open and no pull is in progress, the move can only close it,
                // and it never starts a new pull.
                if ((headerVisible && !resultShown && !dragging) || (headerVisible && resultShown && !dragging)) {
                    if (moveDy < -hideThreshold) {
                        // Clearing downY makes the next move measure from a fresh origin.
                        downY = -1;
                        hideHeaderIfReady();
                    }
                    break;
                }
                // A pull can begin only when the view is scrolled to its top; once dragging, it
                // continues wherever the list is.
                if (!dragging && !isAtTop(view)) {
                    break;
                }
                if (!dragging) {
                    // Example with slop 16: dy 30 and dx 10 start a pull, while dy 30 and dx 40
                    // count as horizontal and are left to the list.
                    if (moveDy > touchSlop && moveDy > Math.abs(moveDx)) {
                        dragging = true;
                        touchIntercepted = true;
                    }
                }
                if (dragging) {
                    onPull(moveDy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Captured before the flags are reset below.
                boolean wasDragging = dragging || releaseTriggered;
                boolean wasRelease = releaseTriggered && headerVisible;
                dragging = false;
                touchIntercepted = false;
                downY = -1;
                downX = -1;
                // startSyncFromPull clears releaseTriggered itself, so returning here still leaves
                // it false.
                if (wasRelease) {
                    startSyncFromPull();
                    return;
                }
                releaseTriggered = false;
                // A pull that was let go before arming collapses the header; a header showing a
                // result stays until its auto-hide.
                if (wasDragging && headerVisible && !resultShown) {
                    hideHeader(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull collapses the header; otherwise all gesture state is cleared.
                boolean needsHide = dragging || releaseTriggered;
                dragging = false;
                touchIntercepted = false;
                if (needsHide && (releaseTriggered || (headerVisible && !resultShown))) {
                    releaseTriggered = false;
                    hideHeader(true);
                    return;
                }
                resetTouchState();
                break;
        }
    }

    /**
     * Clears any pending auto-hide and the pull flags even when the header is already hidden.
     * headerVisible is set false before the close animation, and the empty state is refreshed once
     * it finishes.
     */
    private void hideHeader(boolean animate) {
        handler.removeCallbacks(hideHeaderRunnable);
        releaseTriggered = false;
        dragging = false;
        if (!headerVisible) {
            return;
        }
        headerVisible = false;
        animateHeader(false, animate, this::updateEmptyState);
    }

    private boolean isListEmpty() {
        // A missing adapter counts as empty.
        return adapter == null || adapter.getItemCount() == 0;
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        setHeaderTopMargin(0);
    }

    /**
     * Shows the progress header for a sync that is already running, such as one started elsewhere,
     * but only when the subclass enables cloud sync and select mode is off.
     */
    private void checkAutoSync() {
        if (selectMode || headerView == null) {
            return;
        }
        if (!isCloudSyncEnabled()) {
            return;
        }
        if (!CloudSyncNotifier.isSyncing()) {
            return;
        }
        showSyncing();
    }

    /**
     * The base returns false, so checkAutoSync does nothing unless a subclass overrides this.
     */
    protected boolean isCloudSyncEnabled() {
        return false;
    }

    // Measures the header at wrap_content height, then restores its layout params and visibility.
    private int measureHeaderHeight() {
        // The width comes from the header's parent, or the list; before layout, when that width is
        // 0, the screen width is used.
        View parent = (View) headerView.getParent();
        if (parent == null) {
            parent = recyclerView;
        }
        int measureWidth = parent != null ? parent.getWidth() : 0;
        if (measureWidth <= 0 && recyclerView != null) {
            measureWidth = recyclerView.getResources().getDisplayMetrics().widthPixels;
        }
        int originalVisibility = headerView.getVisibility();
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        int originalHeight = params.height;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headerView.setLayoutParams(params);
        // A GONE view is made INVISIBLE while being measured, and its visibility is restored
        // afterwards.
        if (originalVisibility == View.GONE) {
            headerView.setVisibility(View.INVISIBLE);
        }
        // EXACTLY width with UNSPECIFIED height yields the header's natural height at that width,
        // text wrapping included.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(measureWidth, 0), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(widthSpec, heightSpec);
        int height = headerView.getMeasuredHeight();
        // A zero measured height falls back to the minimum-height dimension, so a pull always has
        // a positive base height.
        if (height <= 0) {
            height = activity.getResources().getDimensionPixelSize(R.dimen.cloud_dalvetec_header_min_height);
        }
        params.height = originalHeight;
        headerView.setLayoutParams(params);
        headerView.setVisibility(originalVisibility);
        return height;
    }

    /**
     * Shows the empty view when the list has no items; otherwise hides it and shows the list and
     * content state.
     */
    private void updateListVisibility() {
        if (isListEmpty()) {
            showEmptyView();
        } else {
            setHeaderTopMargin(0);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyState != null) {
                emptyState.showContent();
            }
        }
    }

    private void resetTouchState() {
        downY = -1;
        downX = -1;
        pullDistance = 0;
        dragging = false;
        touchIntercepted = false;
        releaseTriggered = false;
    }

    /**
     * Removing first leaves at most one pending hide, which fires 3000 ms after the latest result.
     */
    private void scheduleAutoHide() {
        handler.removeCallbacks(hideHeaderRunnable);
        handler.postDelayed(hideHeaderRunnable, 3000);
    }

    /**
     * The base ignores the preference and jumps to position 0 without animation.
     */
    protected void scrollToTop(int preference) {
        layoutManager.scrollToPosition(0);
    }

    /**
     * Every call clears the selection; a non-null firstNote starts the new one. Drag is off while
     * selecting. The full rebind happens only without a first note, since a long press already
     * marks its own row.
     */
    public void setSelectMode(boolean mode, Note firstNote) {
        this.selectMode = mode;
        selectedNotes.clear();
        if (firstNote != null) {
            selectedNotes.add(firstNote);
        }
        onSelectModeChanged(mode);
        onSelectionChanged();
        adapter.setDragEnabled(selectionAllowed && !mode);
        if (firstNote == null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDataLoaded(Object code, Object data) {
        // A non-Integer code counts as 0. Modes other than 2 leave select mode, and mode 1 also
        // scrolls to the top once the data is set.
        int preference = code instanceof Integer ? (Integer) code : 0;
        if (preference != 2) {
            setSelectMode(false, null);
        }
        notes.clear();
        // Unchecked cast: the loader must deliver a List of Note.
        notes.addAll((List<Note>) data);
        adapter.setNotes(notes);
        if (adapter.getItemCount() == 0) {
            emptyState.showEmpty();
        } else {
            emptyState.showContent();
        }
        if (recyclerView != null && fastScroller != null) {
            // With 12 or fewer items the fast scroller is disabled; 13 or more enables it.
            fastScroller.setDisabled(adapter.getItemCount() <= 12);
        }
        if (preference == 1 && layoutManager != null) {
            scrollToTop(preference);
        }
    }

    public void reloadLayout(Configuration newConfig, int layoutMode) {
        applyLayoutManager(newConfig, layoutMode, true);
    }

    /**
     * Layout mode 2 builds a staggered grid; any other value builds a linear list. Each call
     * creates a new layout manager. Passing updateAdapter as false keeps the adapter's current
     * view type.
     */
    protected void applyLayoutManager(Configuration config, int layoutMode, boolean updateAdapter) {
        if (recyclerView == null) {
            return;
        }
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (layoutMode == 2) {
            int spanSize;
            // Span counts: tablets use 3 in portrait and 4 in landscape, phones use 2 and 3.
            if (ScreenUtils.isTablet(activity)) {
                spanSize = landscape ? 4 : 3;
            } else {
                spanSize = landscape ? 3 : 2;
            }
            layoutManager = new StaggeredGridLayoutManager(spanSize, RecyclerView.VERTICAL);
            adapter.setStaggered(true);
        } else {
            layoutManager = new CatchExceptionLinearLayoutManager(activity);
            adapter.setStaggered(false);
        }
        recyclerView.setLayoutManager(layoutManager);
        if (updateAdapter) {
            adapter.setViewType(layoutMode);
        }
    }

    /**
     * The mode is used as a layout mode, and the layout is rebuilt for the current configuration.
     */
    public void applySortMode(int mode) {
        reloadLayout(getResources().getConfiguration(), mode);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (fastScroller != null) {
            // The fast scroller only needs to know whether the theme is dark.
            fastScroller.setTheme(theme.isDarkTheme());
        }
        applyTheme2(theme);
    }

    /**
     * Subclasses can return their own adapter; this is called once from setupRecyclerView.
     */
    protected NoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
        return new NoteAdapter(activity, recyclerView);
    }

    /**
     * Passed to the adapter's constructor, so an override must not depend on state set up later in
     * the subclass.
     */
    protected String getSortPrefKey() {
        return "key_sort_by_all";
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Called from setSelectMode before onSelectionChanged; empty in the base.
     */
    protected void onSelectModeChanged(boolean mode) {
    }

    /**
     * Called whenever select mode changes or a note is toggled; empty in the base.
     */
    protected void onSelectionChanged() {
    }

    protected void onPreCreate() {
    }

    protected void onBeforeListSetup(View rootView, Bundle savedInstanceState) {
    }

    /**
     * The order matters: setupHeader needs the list still in its original parent, and the adapter
     * must exist before applySortMode, because applyLayoutManager calls adapter methods.
     */
    protected void setupRecyclerView(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        setupHeader(rootView);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = createAdapter(activity, recyclerView);
        applySortMode(NotePreferences.getInstance().getViewAs());
        recyclerView.setAdapter(adapter);

        // The empty view is searched inside recyclerview_layout when that exists, otherwise in the
        // whole root.
        View container = rootView.findViewById(R.id.recyclerview_layout);
        container = container != null ? container : rootView;
        emptyView = container.findViewById(R.id.layout_list_empty);
        emptyState = new EmptyStateView(recyclerView, emptyView);
        emptyState.setEmptyMessage(getString(R.string.all_notes_empty_tips));
        setEmptyViewTouch(emptyView);
        // Registered here and removed in onDestroyView; checkAutoSync then shows progress if a
        // sync is already running.
        CloudSyncManager.addListener(this);
        checkAutoSync();

        fastScroller = new FastScroller(activity);
        recyclerView.addItemDecoration(fastScroller);
        // The fast scroller is added as an item decoration with its scrollbar turned off.
        fastScroller.setScrollbarEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Redraws decorations when scrolling stops, and schedules the scroller to hide
                // after any real movement.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    fastScroller.scheduleHide();
                }
            }
        });
    }

    /**
     * Hook called after the list, header and empty state are set up, just before the first load.
     */
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
    }

    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * The preference is handed to startLoad as the reload mode.
     */
    public void onSetup(int preference) {
        startLoad(preference);
    }

    /**
     * Re-applies the staggered layout without changing the adapter's view type. When the
     * RecyclerView is computing a layout, the change is posted so it runs after that pass.
     */
    protected void relayoutIfStaggered() {
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        Runnable action = () -> applyLayoutManager(getResources().getConfiguration(), NotePreferences.getInstance().getViewAs(), false);
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(action);
        } else {
            action.run();
        }
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The order is: status bar space, subclass hooks, list setup, final hook, then the first
        // load with mode 0, which clears select mode and does not scroll.
        StatusBarUtil.adjustStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        onPreCreate();
        onBeforeListSetup(rootView, savedInstanceState);
        setupRecyclerView(rootView, savedInstanceState);
        onViewReady(rootView, savedInstanceState);
        onSetup(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout so rotation picks the matching grid span count.
        reloadLayout(newConfig, NotePreferences.getInstance().getViewAs());
    }

    @Override
    public void onSyncProgress(int state, int code, boolean longTask) {
        // State 0 shows progress if a sync is running and, when a pull header is open, refreshes
        // its hint. State 1 carries the result code. Other states are ignored.
        if (state == 0) {
            checkAutoSync();
            if (headerVisible && !resultShown) {
                showPullHint(false);
            }
            return;
        }
        if (state == 1) {
            if (headerVisible && !resultShown) {
                // The header shows the result only while it is open and not already showing one.
                showSyncFailure(code);
            }
            if (syncInProgress) {
                syncInProgress = false;
                showSyncResultToast(code);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the sync listener and stops the pending auto-hide and the animation, so none
        // of them touch views after they are gone.
        CloudSyncManager.removeListener(this);
        syncInProgress = false;
        handler.removeCallbacks(hideHeaderRunnable);
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    /**
     * An inner class, so its holders read the fragment's selectMode and selectedNotes directly.
     */
    public class NoteAdapter extends NoteListAdapter {

        public NoteAdapter(BaseActivity activity, RecyclerView recyclerView) {
            // getSortPrefKey is called during construction, and the key goes to the base adapter.
            super(activity, recyclerView, getSortPrefKey());
        }

        @Override
        protected SelectableViewHolder createItemHolder(View itemView) {
            return new SelectableViewHolder(itemView);
        }

        /**
         * Long presses start select mode; in select mode, taps toggle a note instead of opening
         * it.
         */
        public class SelectableViewHolder extends NoteListAdapter.NoteViewHolder implements View.OnLongClickListener {

            public SelectableViewHolder(View itemView) {
                super(itemView);
                foreground.setOnLongClickListener(this);
            }

            @Override
            public void bindNote(Note note, int position) {
                super.bindNote(note, position);
                // Holders are recycled, so each bind restores the selected state from
                // selectedNotes.
                foreground.setSelected(selectedNotes.contains(note));
            }

            @Override
            protected void openNote(Note note) {
                // In select mode, a tap flips the row's selected state and adds or removes the
                // note, then notifies the subclass.
                if (selectMode) {
                    if (foreground.isSelected()) {
                        foreground.setSelected(false);
                        selectedNotes.remove(note);
                    } else {
                        foreground.setSelected(true);
                        selectedNotes.add(note);
                    }
                    onSelectionChanged();
                    return;
                }
                super.openNote(note);
            }

            @Override
            public boolean onLongClick(View v) {
                // Enters select mode with this note and consumes the long press; in select mode it
                // returns false, so the long press is not consumed.
                if (!selectMode) {
                    setSelectMode(true, note);
                    foreground.setSelected(true);
                    return true;
                }
                return false;
            }
        }
    }
}
