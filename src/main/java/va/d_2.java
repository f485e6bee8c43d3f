/*
 * Abstract list whose size() and remove(int) are final and route to a() and b(int), so subclasses
 * implement those two hooks instead.
 */
package va;

import java.util.AbstractList;
import java.util.List;

public abstract class d_2<E> extends AbstractList<E> implements List<E> {
    protected d_2() {
    }

    @Override
    public final E remove(int i) {
        return b(i);
    }

    @Override
    public final int size() {
        return a();
    }

    public abstract int a();

    public abstract E b(int i);
}
