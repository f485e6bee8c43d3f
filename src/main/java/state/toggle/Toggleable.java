/*
 * Exposes only whether something is enabled, which ToggleState implements.
 */
package state.toggle;

public interface Toggleable {
    boolean isEnabled();
}
