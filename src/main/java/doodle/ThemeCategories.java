/*
 * Groups note background styles into six fixed lists, numbered 0 to 5, plus a custom category 6
 * that has no list, and maps a single style back to its category number. The lists are built once
 * in the static initializer. getStylesByCategory hands them out by number, and resolveCategory
 * works the other way, from a style, a background path and a picture type to a number. Both use
 * the 0 to 6 numbering of categoryIds, whose entries line up by index with categoryNameResIds. A
 * style can sit in more than one list; CUTE01, for example, is in both the default and cute lists.
 */
package doodle;

import app.util2.FileUtils;

import app.util.NoteBackground;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

public class ThemeCategories {

    /**
     * Seven ids, each equal to its own index, so categoryIds[i] is i and either can index
     * categoryNameResIds.
     */
    public static final int[] categoryIds = new int[]{
            0, 1, 2, 3, 4, 5, 6
    };

    /**
     * String resource ids for the seven category names, in the same order as categoryIds; the last
     * one labels category 6, which has no style list.
     */
    public static final int[] categoryNameResIds = new int[]{
            R.string.material_type_hot,
            R.string.material_type_color,
            R.string.material_type_daily,
            R.string.material_type_life,
            R.string.material_type_festival,
            R.string.material_type_cute,
            R.string.material_type_custom
    };

    /**
     * colorStyles adds this third, so changing it here also changes the third entry of that list.
     */
    public static final NoteBackground defaultStyle = NoteBackground.COLOR2;
    /**
     * The capacities in these declarations are only starting sizes. Several lists get more
     * entries, such as defaultStyles with seventeen against 12 and holidayStyles with thirty
     * against 22, and ArrayList grows as needed.
     */
    private static final List<NoteBackground> defaultStyles = new ArrayList<NoteBackground>(12);
    private static final List<NoteBackground> colorStyles = new ArrayList<NoteBackground>(25);
    private static final List<NoteBackground> shopStyles = new ArrayList<NoteBackground>(54);
    private static final List<NoteBackground> schoolStyles = new ArrayList<NoteBackground>(35);
    private static final List<NoteBackground> holidayStyles = new ArrayList<NoteBackground>(22);
    private static final List<NoteBackground> cuteStyles = new ArrayList<NoteBackground>(16);

    static {
        // Category 0 list, which mixes styles from other lists, such as CUTE01 to CUTE04 from
        // cuteStyles, SHOP13 from shopStyles and GRID6 from schoolStyles, with AUTO01, which
        // appears in no other list.
        defaultStyles.add(NoteBackground.AUTO01);
        defaultStyles.add(NoteBackground.COLOR9);
        defaultStyles.add(NoteBackground.CUTE01);
        defaultStyles.add(NoteBackground.CUTE02);
        defaultStyles.add(NoteBackground.CUTE03);
        defaultStyles.add(NoteBackground.CUTE04);
        defaultStyles.add(NoteBackground.COLOR1);
        defaultStyles.add(NoteBackground.COLOR3);
        defaultStyles.add(NoteBackground.GRID6);
        defaultStyles.add(NoteBackground.GRID15);
        defaultStyles.add(NoteBackground.HOLIDAY12);
        defaultStyles.add(NoteBackground.SCHOOL5);
        defaultStyles.add(NoteBackground.SCHOOL3);
        defaultStyles.add(NoteBackground.SHOP13);
        defaultStyles.add(NoteBackground.SPECIAL1);
        defaultStyles.add(NoteBackground.SPECIAL13);
        defaultStyles.add(NoteBackground.SPECIAL15);

        // Category 1: ten COLOR entries with defaultStyle third, then sixteen gradients,
        // twenty-six entries in all.
        colorStyles.add(NoteBackground.COLOR9);
        colorStyles.add(NoteBackground.COLOR1);
        colorStyles.add(defaultStyle);
        colorStyles.add(NoteBackground.COLOR3);
        colorStyles.add(NoteBackground.COLOR10);
        colorStyles.add(NoteBackground.COLOR4);
        colorStyles.add(NoteBackground.COLOR5);
        colorStyles.add(NoteBackground.COLOR6);
        colorStyles.add(NoteBackground.COLOR7);
        colorStyles.add(NoteBackground.COLOR8);

        colorStyles.add(NoteBackground.GRADIENT01);
        colorStyles.add(NoteBackground.GRADIENT02);
        colorStyles.add(NoteBackground.GRADIENT03);
        colorStyles.add(NoteBackground.GRADIENT04);
        colorStyles.add(NoteBackground.GRADIENT05);
        colorStyles.add(NoteBackground.GRADIENT06);
        colorStyles.add(NoteBackground.GRADIENT07);
        colorStyles.add(NoteBackground.GRADIENT08);
        colorStyles.add(NoteBackground.GRADIENT09);
        colorStyles.add(NoteBackground.GRADIENT10);
        colorStyles.add(NoteBackground.GRADIENT11);
        colorStyles.add(NoteBackground.GRADIENT12);
        colorStyles.add(NoteBackground.GRADIENT13);
        colorStyles.add(NoteBackground.GRADIENT14);
        colorStyles.add(NoteBackground.GRADIENT15);
        colorStyles.add(NoteBackground.GRADIENT16);

        // Category 2: SHOP1 to SHOP15, then SPECIAL1 to SPECIAL39, fifty-four entries.
        shopStyles.add(NoteBackground.SHOP1);
        shopStyles.add(NoteBackground.SHOP2);
        shopStyles.add(NoteBackground.SHOP3);
        shopStyles.add(NoteBackground.SHOP4);
        shopStyles.add(NoteBackground.SHOP5);
        shopStyles.add(NoteBackground.SHOP6);
        shopStyles.add(NoteBackground.SHOP7);
        shopStyles.add(NoteBackground.SHOP8);
        shopStyles.add(NoteBackground.SHOP9);
        shopStyles.add(NoteBackground.SHOP10);
        shopStyles.add(NoteBackground.SHOP11);
        shopStyles.add(NoteBackground.SHOP12);
        shopStyles.add(NoteBackground.SHOP13);
        shopStyles.add(NoteBackground.SHOP14);
        shopStyles.add(NoteBackground.SHOP15);
        shopStyles.add(NoteBackground.SPECIAL1);
        shopStyles.add(NoteBackground.SPECIAL2);
        shopStyles.add(NoteBackground.SPECIAL3);
        shopStyles.add(NoteBackground.SPECIAL4);
        shopStyles.add(NoteBackground.SPECIAL5);
        shopStyles.add(NoteBackground.SPECIAL6);
        shopStyles.add(NoteBackground.SPECIAL7);
        shopStyles.add(NoteBackground.SPECIAL8);
        shopStyles.add(NoteBackground.SPECIAL9);
        shopStyles.add(NoteBackground.SPECIAL10);
        shopStyles.add(NoteBackground.SPECIAL11);
        shopStyles.add(NoteBackground.SPECIAL12);
        shopStyles.add(NoteBackground.SPECIAL13);
        shopStyles.add(NoteBackground.SPECIAL14);
        shopStyles.add(NoteBackground.SPECIAL15);
        shopStyles.add(NoteBackground.SPECIAL16);
        shopStyles.add(NoteBackground.SPECIAL17);
        shopStyles.add(NoteBackground.SPECIAL18);
        shopStyles.add(NoteBackground.SPECIAL19);
        shopStyles.add(NoteBackground.SPECIAL20);
        shopStyles.add(NoteBackground.SPECIAL21);
        shopStyles.add(NoteBackground.SPECIAL22);
        shopStyles.add(NoteBackground.SPECIAL23);
        shopStyles.add(NoteBackground.SPECIAL24);
        shopStyles.add(NoteBackground.SPECIAL25);
        shopStyles.add(NoteBackground.SPECIAL26);
        shopStyles.add(NoteBackground.SPECIAL27);
        shopStyles.add(NoteBackground.SPECIAL28);
        shopStyles.add(NoteBackground.SPECIAL29);
        shopStyles.add(NoteBackground.SPECIAL30);
        shopStyles.add(NoteBackground.SPECIAL31);
        shopStyles.add(NoteBackground.SPECIAL32);
        shopStyles.add(NoteBackground.SPECIAL33);
        shopStyles.add(NoteBackground.SPECIAL34);
        shopStyles.add(NoteBackground.SPECIAL35);
        shopStyles.add(NoteBackground.SPECIAL36);
        shopStyles.add(NoteBackground.SPECIAL37);
        shopStyles.add(NoteBackground.SPECIAL38);
        shopStyles.add(NoteBackground.SPECIAL39);

        // Category 3: SCHOOL1 to SCHOOL14, then GRID1 to GRID21, thirty-five entries.
        schoolStyles.add(NoteBackground.SCHOOL1);
        schoolStyles.add(NoteBackground.SCHOOL2);
        schoolStyles.add(NoteBackground.SCHOOL3);
        schoolStyles.add(NoteBackground.SCHOOL4);
        schoolStyles.add(NoteBackground.SCHOOL5);
        schoolStyles.add(NoteBackground.SCHOOL6);
        schoolStyles.add(NoteBackground.SCHOOL7);
        schoolStyles.add(NoteBackground.SCHOOL8);
        schoolStyles.add(NoteBackground.SCHOOL9);
        schoolStyles.add(NoteBackground.SCHOOL10);
        schoolStyles.add(NoteBackground.SCHOOL11);
        schoolStyles.add(NoteBackground.SCHOOL12);
        schoolStyles.add(NoteBackground.SCHOOL13);
        schoolStyles.add(NoteBackground.SCHOOL14);
        schoolStyles.add(NoteBackground.GRID1);
        schoolStyles.add(NoteBackground.GRID2);
        schoolStyles.add(NoteBackground.GRID3);
        schoolStyles.add(NoteBackground.GRID4);
        schoolStyles.add(NoteBackground.GRID5);
        schoolStyles.add(NoteBackground.GRID6);
        schoolStyles.add(NoteBackground.GRID7);
        schoolStyles.add(NoteBackground.GRID8);
        schoolStyles.add(NoteBackground.GRID9);
        schoolStyles.add(NoteBackground.GRID10);
        schoolStyles.add(NoteBackground.GRID11);
        schoolStyles.add(NoteBackground.GRID12);
        schoolStyles.add(NoteBackground.GRID13);
        schoolStyles.add(NoteBackground.GRID14);
        schoolStyles.add(NoteBackground.GRID15);
        schoolStyles.add(NoteBackground.GRID16);
        schoolStyles.add(NoteBackground.GRID17);
        schoolStyles.add(NoteBackground.GRID18);
        schoolStyles.add(NoteBackground.GRID19);
        schoolStyles.add(NoteBackground.GRID20);
        schoolStyles.add(NoteBackground.GRID21);

        // Category 4 keeps its own order rather than numeric order, so the list begins with
        // HOLIDAY25, HOLIDAY26 and HOLIDAY30 and ends with HOLIDAY22.
        holidayStyles.add(NoteBackground.HOLIDAY25);
        holidayStyles.add(NoteBackground.HOLIDAY26);
        holidayStyles.add(NoteBackground.HOLIDAY30);
        holidayStyles.add(NoteBackground.HOLIDAY23);
        holidayStyles.add(NoteBackground.HOLIDAY29);
        holidayStyles.add(NoteBackground.HOLIDAY28);
        holidayStyles.add(NoteBackground.HOLIDAY24);
        holidayStyles.add(NoteBackground.HOLIDAY27);
        holidayStyles.add(NoteBackground.HOLIDAY31);
        holidayStyles.add(NoteBackground.HOLIDAY2);
        holidayStyles.add(NoteBackground.HOLIDAY13);
        holidayStyles.add(NoteBackground.HOLIDAY16);
        holidayStyles.add(NoteBackground.HOLIDAY17);
        holidayStyles.add(NoteBackground.HOLIDAY32);
        holidayStyles.add(NoteBackground.HOLIDAY4);
        holidayStyles.add(NoteBackground.HOLIDAY5);
        holidayStyles.add(NoteBackground.HOLIDAY6);
        holidayStyles.add(NoteBackground.HOLIDAY33);
        holidayStyles.add(NoteBackground.HOLIDAY34);
        holidayStyles.add(NoteBackground.HOLIDAY35);
        holidayStyles.add(NoteBackground.HOLIDAY10);
        holidayStyles.add(NoteBackground.HOLIDAY11);
        holidayStyles.add(NoteBackground.HOLIDAY12);
        holidayStyles.add(NoteBackground.HOLIDAY14);
        holidayStyles.add(NoteBackground.HOLIDAY15);
        holidayStyles.add(NoteBackground.HOLIDAY18);
        holidayStyles.add(NoteBackground.HOLIDAY19);
        holidayStyles.add(NoteBackground.HOLIDAY20);
        holidayStyles.add(NoteBackground.HOLIDAY21);
        holidayStyles.add(NoteBackground.HOLIDAY22);

        // Category 5: CUTE01 to CUTE18 in order.
        cuteStyles.add(NoteBackground.CUTE01);
        cuteStyles.add(NoteBackground.CUTE02);
        cuteStyles.add(NoteBackground.CUTE03);
        cuteStyles.add(NoteBackground.CUTE04);
        cuteStyles.add(NoteBackground.CUTE05);
        cuteStyles.add(NoteBackground.CUTE06);
        cuteStyles.add(NoteBackground.CUTE07);
        cuteStyles.add(NoteBackground.CUTE08);
        cuteStyles.add(NoteBackground.CUTE09);
        cuteStyles.add(NoteBackground.CUTE10);
        cuteStyles.add(NoteBackground.CUTE11);
        cuteStyles.add(NoteBackground.CUTE12);
        cuteStyles.add(NoteBackground.CUTE13);
        cuteStyles.add(NoteBackground.CUTE14);
        cuteStyles.add(NoteBackground.CUTE15);
        cuteStyles.add(NoteBackground.CUTE16);
        cuteStyles.add(NoteBackground.CUTE17);
        cuteStyles.add(NoteBackground.CUTE18);
    }

    /**
     * Returns a number from 0 to 6. The result is 6 when bgUrl names an existing file. Otherwise
     * it is the type-based number below, replaced by 0 for a style in defaultStyles when picType
     * is 0.
     */
    public static int resolveCategory(NoteBackground style, String bgUrl, int picType) {
        // A custom background image always belongs to the custom category
        if (FileUtils.exists(bgUrl)) {
            return 6;
        }
        // Stays 0 for a null style or a type with no case, such as 0 or 2.
        int category = 0;
        if (style != null) {
            // Two type codes map to each of categories 1, 2 and 3, and one code each to 4 and 5;
            // for example, type 8 gives 1 and type 6 gives 3.
            switch (style.getType()) {
                case 1:
                case 8:
                    category = 1;
                    break;
                case 3:
                case 4:
                    category = 2;
                    break;
                case 5:
                case 6:
                    category = 3;
                    break;
                case 7:
                    category = 4;
                    break;
                case 9:
                    category = 5;
                    break;
                default:
                    break;
            }
            // Checked after the switch, so a default-list style with picType 0 reports 0 whatever
            // its type. With picType 1 the same style keeps its type-based number, such as 4 for
            // type 7.
            if (defaultStyles.contains(style) && picType == 0) {
                return 0;
            }
        }
        // Reached by a null style, by any style outside defaultStyles, and by any style when
        // picType is not 0.
        return category;
    }

    /**
     * Returns the shared list itself rather than a copy, so a caller that changes it changes what
     * every later call sees.
     */
    public static List<NoteBackground> getStylesByCategory(int category) {
        if (category == 0) {
            return defaultStyles;
        }
        if (category == 1) {
            return colorStyles;
        }
        if (category == 2) {
            return shopStyles;
        }
        if (category == 3) {
            return schoolStyles;
        }
        if (category == 4) {
            return holidayStyles;
        }
        if (category == 5) {
            return cuteStyles;
        }
        // Category 6, negative numbers and anything above 6 get a new empty list on each call, so
        // the result is never null and changing it affects nothing else.
        return new ArrayList<>();
    }
}
