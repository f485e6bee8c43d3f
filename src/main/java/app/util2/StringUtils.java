/*
 * Null-tolerant string helpers for emptiness and blankness checks, length, equality, substring
 * tests, number parsing with a fallback default, and dotted version comparison. Many methods are
 * plain aliases, so behaviour changes belong in isEmpty, isBlank, length, isEqual and the radix
 * parseInt. compareVersion relies on that parseInt fallback to score a non-numeric part as 0.
 */
package app.util2;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Blank means null, empty, or only characters that trim removes (code points up to space),
        // so "\t \n" counts as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static int countChars(CharSequence text) {
        return length(text);
    }

    public static int countCharacters(CharSequence text) {
        return length(text);
    }

    public static boolean isEqual(Object a, Object b) {
        // Two nulls are equal. Otherwise a's equals method decides, so the result follows a's
        // notion of equality.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return isEqual(a, b);
    }

    /**
     * True when both are non-null and text holds part.
     */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static int parseInt(String text, int defaultValue) {
        return parseInt(text, 10, defaultValue);
    }

    public static int parseInt(String text, int radix, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            // Text is trimmed first, so " 42 " gives 42. Empty text or an out-of-range value
            // throws NumberFormatException and yields defaultValue.
            return Integer.parseInt(text.trim(), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) return defaultValue;
        try {
            // Parses base 10 only.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Compares dotted version strings part by part as numbers ("1.10" > "1.9"); a missing or
     * non-numeric part counts as 0.
     */
    public static int compareVersion(String v1, String v2) {
        // split drops trailing empty parts, so "1.0." gives ["1","0"]. Null gives no parts and
        // compares as all zeros.
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parseInt(a[i], 0) : 0;
            int y = i < b.length ? parseInt(b[i], 0) : 0;
            // "1.10" vs "1.9" compares 1=1, then 10>9, and returns 1. "1.0" vs "1" returns 0
            // because the missing part counts as 0.
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }
}
