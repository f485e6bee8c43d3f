/*
 * Final concrete subclass of AbstractTextHelper, adding no members of its own.
 */
package app.compat;

public final class TextHelper extends AbstractTextHelper {
}
