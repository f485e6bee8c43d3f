/*
 * Syncs each gift's installed flag with the device's package state and returns only the gifts
 * whose flag changed, so callers receive just the updates.
 */
package appwall;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import apps.PackageUtils;
import app.common.AppContext;

import java.util.ArrayList;
import java.util.List;

public class InstalledGiftFilter implements GiftQuery<List<GiftEntity>> {

    @Override
    public List<GiftEntity> query(List<GiftEntity> list) {
        List<GiftEntity> result = new ArrayList<>();
        Application application = AppContext.getInstance().getApplication();
        // Without an application no package check can run, so no flags change and the result stays
        // empty.
        if (application != null) {
            for (GiftEntity giftEntity : list) {
                boolean flag = PackageUtils.isInstalled(application, giftEntity.getPackageName());
                if (giftEntity.isInstalled() != flag) {
                    giftEntity.setInstalled(flag);
                    result.add(giftEntity);
                }
            }
        }
        return result;
    }
}
