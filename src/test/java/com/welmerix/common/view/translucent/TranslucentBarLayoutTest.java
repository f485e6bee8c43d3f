/*
 * Checks, under Robolectric, that a TranslucentBarFrameLayout built from the application context
 * reports status-bar and navigation-bar padding separately, with each getter following only its
 * own setter.
 */
package com.welmerix.common.view.translucent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslucentBarLayoutTest {

    @Test
    public void paddingGettersReportTheirOwnBar() {
        TranslucentBarFrameLayout layout = new TranslucentBarFrameLayout(RuntimeEnvironment.getApplication(), null);
        // The two bars get opposite values, so a getter that read the other bar's flag would fail
        // one of the two assertions.
        layout.setAllowStatusBarPadding(true);
        layout.setAllowNavigationBarPadding(false);
        assertTrue(layout.isStatusBarPadding());
        assertFalse(layout.isNavigationBarPadding());
    }
}
