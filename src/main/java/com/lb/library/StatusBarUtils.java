package com.lb.library;

import app.util2.StatusBarUtil;

/**
 * The helpers of {@link StatusBarUtil} under the name some callers use.
 */
public class StatusBarUtils extends StatusBarUtil {
}
