/*
 * Final subclass of h0_2 that adds only a no-argument constructor.
 */
package va;

public final class c0_2 extends h0_2 {
    public c0_2() {
        super();
    }
}
