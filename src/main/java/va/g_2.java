/*
 * Final subclass of k_2 that adds only a no-argument constructor.
 */
package va;

public final class g_2 extends k_2 {
    public g_2() {
        super();
    }
}
