package app.util2;

/**
 * Utilities for integer bit flags.
 *
 */
public class BitFlags {

    /**
     * Check if the specified flags contains a specific flag.
     *
     * @param flags intent flags
     * @param flag  intent flag
     * @return if contains
     */
    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set, so flag 0 always gives true. Example: flags
        // 0b0110 with flag 0b0100 gives true, with 0b1100 false.
        return (flags & flag) == flag;
    }

    /**
     * Remove flags.
     *
     * @param defFlags  default flags
     * @param flagsToRemove flags to remove
     */
    public static int removeFlags(int defFlags, int... flagsToRemove) {
        // A null array returns defFlags unchanged. Example: 0b0111 with 0b0011 removed gives
        // 0b0100.
        if (flagsToRemove != null) {
            for (int flag : flagsToRemove) {
                defFlags &= ~flag;
            }
        }
        return defFlags;
    }

    /**
     * Combine intent flags.
     *
     * @param defFlags  default flags
     * @param flagsToAdd flags to add
     */
    public static int combineFlags(int defFlags, int... flagsToAdd) {
        // The result is the OR of all flags; null leaves defFlags as is. Example: 0b0001 with
        // 0b0100 and 0b1000 gives 0b1101.
        if (flagsToAdd != null) {
            for (int flag : flagsToAdd) {
                if (defFlags == 0) {
                    defFlags = flag;
                } else {
                    defFlags |= flag;
                }
            }
        }
        return defFlags;
    }
}
