/*
 * Treats two floats as equal when they differ by less than 1e-4, so 0.1f + 0.2f equals 0.3f here.
 */
package app.util2;

public class FloatUtil {
    public static boolean floatsEqual(float float1, float float2) {
        return Math.abs(float1 - float2) < 1e-4f;
    }
}
