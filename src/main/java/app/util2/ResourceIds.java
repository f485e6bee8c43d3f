/*
 * Groups int constants by name prefix and adds four int arrays. Values repeat across groups: for
 * example, levelTwo, modeTwo, stateTwo and kindTwo all equal 2, so a value alone does not show
 * which group it came from. All the scalars are compile-time constants, so callers inline them and
 * must be recompiled if a value changes.
 */
package app.util2;

/**
 * IDs for resources.
 *
 */
public final class ResourceIds {
    /**
     * The level group starts at 2, and no level, state or kind constant has the value 6.
     */
    public static final int levelTwo = 2;
    public static final int levelThree = 3;
    public static final int levelFour = 4;
    public static final int levelFive = 5;
    public static final int levelSeven = 7;
    public static final int levelEight = 8;
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateThree = 3;
    public static final int stateFour = 4;
    public static final int stateFive = 5;
    public static final int stateSeven = 7;
    public static final int stateEight = 8;
    public static final int kindZero = 0;
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int kindThree = 3;
    public static final int kindFour = 4;
    public static final int kindFive = 5;
    public static final int kindSeven = 7;
    public static final int kindEight = 8;
    public static final int axisZero = 0;
    public static final int axisOne = 1;
    /**
     * Final fixes only the array reference; any caller can still overwrite its elements.
     */
    public static final int[] ringAttrs = {2130969014, 2130969015, 2130969016, 2130969017};
    public static final int[] barAttrs = {2130968638, 2130968639, 2130968640, 2130968641,
            2130968642, 2130968645, 2130968864, 2130968955, 2130968959};
    /**
     * barAttrs, barAttrsCopy and barAttrsExtra are three separate arrays that hold the same nine
     * values in the same order.
     */
    public static final int[] barAttrsCopy = {2130968638, 2130968639, 2130968640,
            2130968641, 2130968642, 2130968645, 2130968864,
            2130968955, 2130968959};
    public static final int[] barAttrsExtra = {2130968638, 2130968639, 2130968640, 2130968641,
            2130968642, 2130968645, 2130968864, 2130968955, 2130968959};
}
