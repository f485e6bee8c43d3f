/*
 * Process-wide entry point that walks a view tree and passes each tagged view to a TagApplier
 * together with the current Style. The Style and the fallback handler come from a StyleProvider,
 * which is created lazily as a DefaultStyleProvider when none is set. setProvider can install
 * another provider before or after that. A handler passed in directly is tried first, and the
 * provider's handler runs only when it declines.
 */
package app.skin;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class SkinManager {

    /**
     * volatile lets the double-checked getInstance see a fully built instance without locking on
     * every call.
     */
    private static volatile SkinManager manager;
    private StyleProvider provider;
    private final Set<Object> tags = new HashSet<>();
    /**
     * Guards creating and replacing provider; getStyle and setProvider share it.
     */
    private final byte[] lock = new byte[0];

    private SkinManager() {
        // default constructor
    }

    /**
     * The passed handler wins when it returns true; otherwise the provider's handler also runs,
     * and its result is ignored. A missing provider is installed through getStyle first.
     */
    private void dispatch(View view, Style style, TagApplier handler, Object tag) {
        if (handler != null && handler.apply(style, tag, view)) {
            return;
        }
        if (provider == null) {
            getStyle();
        }
        TagApplier providerHandler = provider.getHandler();
        if (providerHandler != null) {
            providerHandler.apply(style, tag, view);
        }
    }


    public static SkinManager getInstance() {
        if (manager == null) {
            synchronized (SkinManager.class) {
                if (manager == null) {
                    manager = new SkinManager();
                }
            }
        }
        return manager;
    }

    /**
     * getStyle runs first and installs the default provider when none is set.
     */
    public void apply(View root) {
        applyRecursive(root, getStyle(), null);
    }

    /**
     * Depth-first, parent before children; a view without a tag is not dispatched, but its
     * children still are.
     */
    public void applyRecursive(View view, Style style, TagApplier handler) {
        if (view == null) return;

        Object tag = view.getTag();
        // Views tagged "ignore" are skipped together with their children
        if ("ignore".equals(tag)) {
            return;
        }

        if (tag != null) {
            dispatch(view, style, handler, tag);
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyRecursive(vg.getChildAt(i), style, handler);
            }
        }
    }


    /**
     * Unlike dispatch, a non-null handler is used alone even when it returns false; only a null
     * handler falls back to the provider's.
     */
    public void applyTag(View view, Style style, TagApplier handler, Object tag) {
        if (handler == null) {
            if (provider == null) {
                getStyle();
            }
            handler = provider.getHandler();
        }
        if (handler != null) {
            handler.apply(style, tag, view);
        }
    }

    public void applyWithHandler(View view, TagApplier handler) {
        applyRecursive(view, getStyle(), handler);
    }

    public Style getStyle() {
        if (provider == null) {
            synchronized (lock) {
                if (provider == null) {
                    provider = new DefaultStyleProvider();
                }
            }
        }
        return provider.getStyle();
    }

    public void setProvider(StyleProvider provider, boolean replace) {
        synchronized (lock) {
            // With replace false the call only fills an empty slot, so the first installed
            // provider is kept.
            if (replace || this.provider == null) {
                this.provider = provider;
            }
        }
    }
}
