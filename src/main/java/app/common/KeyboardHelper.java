package app.common;

import app.util2.KeyboardUtil;

/**
 * The soft-keyboard helpers of {@link KeyboardUtil} under the name some callers use.
 */
public class KeyboardHelper extends KeyboardUtil {
}
