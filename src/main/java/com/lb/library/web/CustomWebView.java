/*
 * A WebView subclass that routes every action-mode callback, such as the one behind the
 * text-selection menu, through a wrapper. The wrapper catches exceptions thrown by the caller's
 * callback, logs them under one tag and returns fixed fallback values, so the exceptions do not
 * propagate. Each of the four startActionMode and startActionModeForChild overloads calls
 * wrapCallback before handing the callback to WebView. canGoBack is also widened: when the
 * platform reports no back history, it still reports true if the current URL differs from the
 * first history entry's URL.
 */
package com.lb.library.web;

import base.LogUtil;
import base.StringUtil;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    /**
     * Returns the given context as is; the constructor passes its context through it before
     * calling super.
     */
    public static Context identityContext(Context context) {
        return context;
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(identityContext(context), attrs);
    }

    /**
     * Every startActionMode and startActionModeForChild override passes its callback through here.
     * A passed callback that is not a Callback2 is adapted to one.
     */
    private ActionMode.Callback wrapCallback(final ActionMode.Callback old) {
        // A null callback also takes this branch, because casting null succeeds; the wrapper then
        // answers every call with its own fallbacks.
        if (old == null || old instanceof ActionMode.Callback2) {
            return new SafeActionCallback((ActionMode.Callback2) old);
        }
        // A plain Callback is adapted by forwarding its four methods; onGetContentRect is not
        // forwarded, so Callback2's own implementation of it applies.
        return new SafeActionCallback(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return old.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return old.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return old.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                old.onDestroyActionMode(mode);
            }
        });
    }

    @Override
    public boolean canGoBack() {
        // History is inspected only when the platform says false, so a true from super is returned
        // untouched.
        boolean isBack = super.canGoBack();
        if (!isBack) {
            // Example: history holds one entry whose URL is page A while getUrl() returns page B;
            // StringUtil.isEqual reports them unequal and canGoBack returns true. If both are A,
            // or the list is null or empty, the result stays false.
            WebBackForwardList list = copyBackForwardList();
            if (list != null && list.getSize() > 0) {
                WebHistoryItem item = list.getItemAtIndex(0);
                if (item != null) {
                    String url = getUrl();
                    String oldUrl = item.getUrl();
                    isBack = !StringUtil.isEqual(url, oldUrl);
                }
            }
        }
        return isBack;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(wrapCallback(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        // Child-initiated action modes are wrapped too, so callbacks started by views inside this
        // WebView get the same exception handling.
        return super.startActionModeForChild(originalView, wrapCallback(callback), type);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(wrapCallback(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, wrapCallback(callback));
    }

    /**
     * Holds a delegate that may be null and turns each failure into a logged exception plus a
     * fallback. Create and item-click answer true, prepare answers false, and destroy and
     * content-rect simply return. Only Exception is caught, so an Error still propagates.
     */
    private class SafeActionCallback extends ActionMode.Callback2 {

        private final ActionMode.Callback2 delegate;

        SafeActionCallback(ActionMode.Callback2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (delegate != null) {
                try {
                    return delegate.onActionItemClicked(mode, item);
                } catch (Exception e) {
                    LogUtil.logException("CustomActionCallBack", e);
                    // On failure the click is reported as handled, so the framework treats the
                    // item as consumed.
                    return true;
                }
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (delegate != null) {
                try {
                    return delegate.onCreateActionMode(mode, menu);
                } catch (Exception e) {
                    LogUtil.logException("CustomActionCallBack", e);
                    // Returning true lets the action mode be created even though the delegate
                    // failed or is null.
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (delegate != null) {
                try {
                    delegate.onDestroyActionMode(mode);
                } catch (Exception e) {
                    LogUtil.logException("CustomActionCallBack", e);
                }
            }
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            if (delegate != null) {
                try {
                    delegate.onGetContentRect(mode, view, outRect);
                } catch (Exception e) {
                    LogUtil.logException("CustomActionCallBack", e);
                }
            }

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (delegate != null) {
                try {
                    return delegate.onPrepareActionMode(mode, menu);
                } catch (Exception e) {
                    LogUtil.logException("CustomActionCallBack", e);
                    // False tells the framework the menu was not updated, both on failure and with
                    // no delegate.
                    return false;
                }
            }
            return false;
        }
    }
}
