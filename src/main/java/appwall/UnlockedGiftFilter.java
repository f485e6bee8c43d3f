/*
 * Selects gifts that are not installed, are not hidden, have a secondary key and have a sort at or
 * above a threshold taken from a reference gift.
 */
package appwall;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class UnlockedGiftFilter implements GiftQuery<List<GiftEntity>> {

    private GiftEntity gift;
    private boolean includeCurrent;
    public UnlockedGiftFilter(GiftEntity compareEntity, boolean includeCurrent) {
        this.gift = compareEntity;
        this.includeCurrent = includeCurrent;
    }

    @Override
    public List<GiftEntity> query(List<GiftEntity> giftEntities) {
        List<GiftEntity> list = new ArrayList<>();
        // A null reference gift yields an empty list.
        if (gift == null) {
            return list;
        }
        // For example, a reference sort of 5 gives a threshold of 6, or 5 when includeCurrent is
        // set, so the reference's own rank is included.
        int sort = includeCurrent ? gift.getSort() : gift.getSort() + 1;
        for (GiftEntity entity : giftEntities) {
            if (!entity.isInstalled() && entity.getSort() >= sort) { // 未安装且排序不低于基准
                if (entity.getSecondaryKey() != null) {
                    // 是否隐藏
                    if (!entity.isHidden()) {
                        list.add(entity);
                    }
                }
            }
        }
        return list;
    }
}
