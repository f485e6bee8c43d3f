package app.common;

import app.util2.StatusBarUtil;

/**
 * The system-bar helpers of {@link StatusBarUtil} under the name some callers use.
 */
public class NavigationBarHelper extends StatusBarUtil {
}
