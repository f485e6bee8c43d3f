/*
 * Common contract for queries run over a list of gift entities.
 */
package appwall;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftQuery<T> {
    T query(List<GiftEntity> list);
}
