/*
 * Final concrete subclass of AbstractImageHelper, adding no members of its own.
 */
package app.compat;

public final class ImageHelper extends AbstractImageHelper {
}
