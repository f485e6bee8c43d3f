/*
 * Contract for an ad pool keyed by ad groups: check whether an ad is ready, take one, start
 * preloading by id or for a list, attach load listeners, and clear.
 */
package ad.pool;

import adwrapper.AdWrapper;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.List;

public interface AdPool {

    boolean hasAd(AdmobIdGroup admobIdGroup);
    AdWrapper getAd(String adId);


    void preloadById(String adId);
    void preloadAll(List<AdmobIdGroup> adIdGroupList, boolean forceUpdate);


    void setListener(String adId, AdPoolManager.OnAdLoadedListener listener);
    void preload(String adId, boolean isLock, AdPoolManager.OnAdLoadedListener listener);

    void clear();
}
