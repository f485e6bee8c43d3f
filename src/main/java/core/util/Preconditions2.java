/*
 * Argument, null and state checks that throw IllegalArgumentException, NullPointerException or
 * IllegalStateException. The message passes through String.valueOf, so a null message becomes
 * "null". objectsEqual treats null as equal only to null.
 */
package core.util;

public final class Preconditions2 {

  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * Returns the reference unchanged, so the check can wrap an assignment.
   */
  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference != null) {
      return reference;
    }
    throw new NullPointerException(String.valueOf(errorMessage));
  }

  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  public static boolean objectsEqual(Object first, Object second) {
    if (first == null) {
      return second == null;
    }
    return first.equals(second);
  }
}
