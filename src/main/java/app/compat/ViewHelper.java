/*
 * Final concrete subclass of AbstractViewHelper, adding no members of its own.
 */
package app.compat;

public final class ViewHelper extends AbstractViewHelper {
}
