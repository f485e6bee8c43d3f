/*
 * Builds three id-to-style tables once, when the class is first loaded, from WidgetConfig's theme
 * lists for groups 1, 2 and 3. It then resolves a stored widget type and theme id to a ThemeStyle.
 * getThemeByTypeAndId picks the table from the type. On a miss it falls back to fromLegacyType,
 * which maps the same type to a fixed default instead of handing back the map's null.
 */
package app.core;

import app.widget2.WidgetConfig;

import java.util.HashMap;
import java.util.List;

public class ThemeRegistry {
    private static final HashMap<Integer, ThemeStyle> themesGroupOne = new HashMap<>();
    private static final HashMap<Integer, ThemeStyle> themesGroupTwo = new HashMap<>();
    private static final HashMap<Integer, ThemeStyle> themesGroupThree = new HashMap<>();

    static {
        // Each group merges getThemes(n, true) and getThemes(n, false) into the first list, so
        // that list must be modifiable or addAll throws. When both lists hold the same id, the
        // entry from the false list is put later and replaces the other one.
        List<ThemeStyle> groupOneThemes = WidgetConfig.getThemes(1, true);
        groupOneThemes.addAll(WidgetConfig.getThemes(1, false));
        for (ThemeStyle themeStyle : groupOneThemes) {
            themesGroupOne.put(Integer.valueOf(themeStyle.getId()), themeStyle);
        }
        List<ThemeStyle> groupTwoThemes = WidgetConfig.getThemes(2, true);
        groupTwoThemes.addAll(WidgetConfig.getThemes(2, false));
        for (ThemeStyle themeStyle : groupTwoThemes) {
            themesGroupTwo.put(Integer.valueOf(themeStyle.getId()), themeStyle);
        }
        List<ThemeStyle> groupThreeThemes = WidgetConfig.getThemes(3, true);
        groupThreeThemes.addAll(WidgetConfig.getThemes(3, false));
        for (ThemeStyle themeStyle : groupThreeThemes) {
            themesGroupThree.put(Integer.valueOf(themeStyle.getId()), themeStyle);
        }
    }

    /**
     * Maps each type to one default: 0 gives DEFAULT_IMAGE_1002. Any type outside 0, 1, 2, 11 to
     * 14, 21 and 22 gives COLOR_001. For example, type 22 returns DEFAULT_IMAGE_5010 and type 1
     * returns DEFAULT_IMAGE_1013.
     */
    public static ThemeStyle fromLegacyType(int type) {
        if (type == 11) {
            return WidgetConfig.DEFAULT_IMAGE_3101;
        }
        if (type == 12) {
            return WidgetConfig.DEFAULT_IMAGE_3008;
        }
        if (type == 13) {
            return WidgetConfig.DEFAULT_GRADIENT_4502;
        }
        if (type == 14) {
            return WidgetConfig.DEFAULT_IMAGE_5001;
        }
        if (type == 2) {
            return WidgetConfig.DEFAULT_GRADIENT_506;
        }
        if (type != 0) {
            return type == 21 ? WidgetConfig.DEFAULT_IMAGE_3009 : type == 22 ? WidgetConfig.DEFAULT_IMAGE_5010 : type == 1 ? WidgetConfig.DEFAULT_IMAGE_1013 : ThemeStyle.COLOR_001;
        }
        return WidgetConfig.DEFAULT_IMAGE_1002;
    }

    public static ThemeStyle getThemeById(int id) {
        // Only group three is searched here. An unknown id gives WidgetConfig.DEFAULT_GRADIENT_504
        // instead of null.
        ThemeStyle themeStyle = themesGroupThree.get(Integer.valueOf(id));
        return themeStyle != null ? themeStyle : WidgetConfig.DEFAULT_GRADIENT_504;
    }

    /**
     * Types 11, 12 and 21 read group one, types 13, 14 and 22 read group two, and types 0, 1 and 2
     * read group three. Any other type returns COLOR_001 without a lookup. On a miss the type
     * picks the default, so type 13 with an unknown id gives DEFAULT_GRADIENT_4502.
     */
    public static ThemeStyle getThemeByTypeAndId(int type, int themeId) {
        if (type == 11 || type == 12 || type == 21) {
            ThemeStyle themeStyle = themesGroupOne.get(Integer.valueOf(themeId));
            return themeStyle != null ? themeStyle : fromLegacyType(type);
        }
        if (type != 13 && type != 14 && type != 22) {
            if (type != 2 && type != 0 && type != 1) {
                return ThemeStyle.COLOR_001;
            }
            ThemeStyle themeStyle = themesGroupThree.get(Integer.valueOf(themeId));
            return themeStyle != null ? themeStyle : fromLegacyType(type);
        }
        ThemeStyle themeStyle = themesGroupTwo.get(Integer.valueOf(themeId));
        return themeStyle != null ? themeStyle : fromLegacyType(type);
    }
}
