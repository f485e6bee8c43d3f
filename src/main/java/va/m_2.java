/*
 * Final subclass of w_2 that adds only a no-argument constructor.
 */
package va;

public final class m_2 extends w_2 {
    public m_2() {
        super();
    }
}
