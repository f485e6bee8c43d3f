/*
 * Final concrete subclass of BaseComponent that adds no members.
 */
package core.base;

public final class DefaultComponent extends BaseComponent {
}
