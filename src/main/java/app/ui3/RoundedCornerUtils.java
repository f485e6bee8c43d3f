/*
 * Helpers for rounded corners: an outline provider that gives a view a rounded-rectangle outline,
 * and a helper that expands corner radii to eight values.
 */
package app.ui3;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.Arrays;

public class RoundedCornerUtils {

    public static class RoundRectOutlineProvider extends ViewOutlineProvider {
        private final float radius;

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Uses the view's current width and height on each call, so the outline tracks resizes
            // while the radius stays fixed.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }

    /**
     * {4, 8, 12, 16} becomes {4, 4, 8, 8, 12, 12, 16, 16}, one pair per corner. {5} becomes eight
     * 5s. An 8-length array is returned as the same array, and any other length throws.
     */
    public static float[] expandRadii(float[] radii) {
        if (radii.length == 8) {
            return radii;
        }
        float[] expanded = new float[8];
        if (radii.length == 4) {
            for (int i = 0; i < 4; i++) {
                expanded[i * 2] = radii[i];
                expanded[i * 2 + 1] = radii[i];
            }
        } else if (radii.length == 1) {
            Arrays.fill(expanded, radii[0]);
        } else {
            throw new IllegalArgumentException("The length of radii must be 1, 4 or 8!");
        }
        return expanded;
    }
}
