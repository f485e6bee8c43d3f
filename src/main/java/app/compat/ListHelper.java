/*
 * Final concrete subclass of AbstractListHelper, adding no members of its own.
 */
package app.compat;

public final class ListHelper extends AbstractListHelper {
}
