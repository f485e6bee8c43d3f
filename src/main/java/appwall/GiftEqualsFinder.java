/*
 * Finds the first entry in the list that equals the gift given at construction, using the entity's
 * equals method, or returns null when none matches.
 */
package appwall;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftEqualsFinder implements GiftQuery<GiftEntity> {
    private GiftEntity gift;

    public GiftEqualsFinder(GiftEntity gift) {
        this.gift = gift;
    }

    @Override
    public GiftEntity query(List<GiftEntity> giftEntities) {
        for (GiftEntity entity : giftEntities) {
            if (entity.equals(gift)) return entity;
        }
        return null;
    }
}
