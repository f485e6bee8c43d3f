/*
 * Looks up a gift by matching a name against each entity's primary and secondary keys, and flags
 * whichever key matched; only a primary-key match returns the entity.
 */
package appwall;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftKeyFinder implements GiftQuery<GiftEntity> {

    private String name;

    public GiftKeyFinder(String name) {
        this.name = name;
    }

    @Override
    public GiftEntity query(List<GiftEntity> giftEntities) {
        // A null name returns null. The first key match ends the scan, so a secondary match on an
        // earlier entity stops any later primary match from being found.
        if(name != null) {
            for (GiftEntity entity : giftEntities) {
                if(name.equals(entity.getPrimaryKey())) {
                    entity.setPrimaryMatched(true);
                    return entity;
                }

                // 次要键匹配时只做标记，不返回该礼物
                if(name.equals(entity.getSecondaryKey())) {
                    entity.setSecondaryMatched(true);
                    return null;
                }
            }
        }

        return null;
    }
}
