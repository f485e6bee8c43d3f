package app.mathutil;

public final class CircularMath {

    /**
     * Returns the difference between [value] and [min], taken modulo [step].
     */
    private static final int modDistance(int value, int min, int step) {
        // Each operand is reduced into [0, step) first, so the subtraction stays within int range.
        return floorMod(floorMod(value, step) - floorMod(min, step), step);
    }

    /**
     * Returns the last element of the arithmetic progression that starts at [value], moves by
     * [step] and does not pass [min]. Returns [min] when the progression is empty.
     *
     * @throws IllegalArgumentException if [step] is zero
     */
    public static final int nextInProgression(int value, int min, int step) {
        if (step > 0) {
            if (value >= min)
                return min;
            // Example: value 3, min 10, step 4 gives 10 - 3 = 7, the last of 3, 7, 11 that does
            // not pass 10.
            return min - modDistance(min, value, step);
        } else if (step < 0) {
            if (value <= min)
                return min;
            return min + modDistance(value, min, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    /**
     * Result lies in [0, y) for positive y; every caller passes a positive step.
     */
    private static final int floorMod(int x, int y) {
        final int mod = x % y;

        return (mod < 0) ? (mod + y) : mod;
    }
}
