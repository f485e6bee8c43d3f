/*
 * Pairs a loaded ad object with the context and AdmobIdGroup it was loaded for. Instances are made
 * only through create, and all three fields are fixed after construction.
 */
package adwrapper;

import android.content.Context;

import com.prisario.adv.request.AdmobIdGroup;

/**
 * A loaded ad taken from a pool, with the placement it was loaded for.
 */
public class AdWrapper {
    private final Context context;
    private final AdmobIdGroup group;
    /**
     * Held as Object, so callers cast it to the ad type they expect.
     */
    private final Object ad;

    private AdWrapper(Context context, AdmobIdGroup group, Object ad) {
        this.context = context;
        this.group = group;
        this.ad = ad;
    }

    public static AdWrapper create(Context context, AdmobIdGroup group, Object ad) {
        return new AdWrapper(context, group, ad);
    }

    public Context getContext() {
        return context;
    }

    public AdmobIdGroup getGroup() {
        return group;
    }

    public Object getAd() {
        return ad;
    }
}
