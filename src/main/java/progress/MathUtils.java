package progress;

public class MathUtils {
    /**
     * Reverse of lerp. Example: a 0, b 10, value 5 gives 0.5. When a equals b the float division
     * gives infinity or NaN.
     */
    public static float inverseLerp(float a, float b, float value) {
        return (value - a) / (b - a);
    }

    public static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
