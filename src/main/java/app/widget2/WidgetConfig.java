/*
 * Holds the catalogue of home-screen widget types and the theme lists each widget kind may offer.
 * A caller maps a widget type code to a kind with getWidgetKind, then fetches that kind's gradient
 * or image themes through getThemes, and can filter styles with isAllowed. getWidgetTypes
 * separately builds the list of widget providers with their label and preview resources. Every
 * method builds a fresh list or answer from constants and keeps no state.
 */
package app.widget2;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.widget.CreateWidget;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_01;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_02;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_03;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_04;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_01;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_02;
import net.calrorex.notes.widget.NoteWidgetProvider_1x;
import net.calrorex.notes.widget.NoteWidgetProvider_2x;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

import note.notepad.todo.notebook.R;

import app.core.ThemeStyle;

public class WidgetConfig {
    /**
     * Each default below is a member of one list built here. GRADIENT_504 and GRADIENT_506 are
     * among the kind 3 gradients, IMAGE_3101 among the kind 1 gradients, and GRADIENT_4502 among
     * the kind 2 gradients. IMAGE_3008 and IMAGE_3009 are among the kind 1 images, IMAGE_5001 and
     * IMAGE_5010 among the kind 2 images, and IMAGE_1013 and IMAGE_1002 among the kind 3 images.
     */
    public static final ThemeStyle DEFAULT_GRADIENT_504 = ThemeStyle.GRADIENT_504;
    public static final ThemeStyle DEFAULT_IMAGE_3101 = ThemeStyle.IMAGE_3101;

    public static final ThemeStyle DEFAULT_IMAGE_3008 = ThemeStyle.IMAGE_3008;

    public static final ThemeStyle DEFAULT_GRADIENT_4502 = ThemeStyle.GRADIENT_4502;
    public static final ThemeStyle DEFAULT_IMAGE_5001 = ThemeStyle.IMAGE_5001;

    public static final ThemeStyle DEFAULT_GRADIENT_506 = ThemeStyle.GRADIENT_506;
    public static final ThemeStyle DEFAULT_IMAGE_1013 = ThemeStyle.IMAGE_1013;
    public static final ThemeStyle DEFAULT_IMAGE_3009 = ThemeStyle.IMAGE_3009;
    public static final ThemeStyle DEFAULT_IMAGE_5010 = ThemeStyle.IMAGE_5010;
    public static final ThemeStyle DEFAULT_IMAGE_1002 = ThemeStyle.IMAGE_1002;

    /**
     * Kind 3 yields 14 styles and kinds 1 and 2 yield 10 each. Any other kind, including the 0
     * that getWidgetKind returns for unknown types, yields an empty list. The kind 1 list also
     * holds the two image styles IMAGE_3101 and IMAGE_3102, which isAllowed lets through for that
     * kind.
     */
    private static List<ThemeStyle> getGradientThemes(int kind) {
        List<ThemeStyle> themes = new ArrayList<>();
        if (kind == 3) {
            themes.add(ThemeStyle.COLOR_001);
            themes.add(ThemeStyle.GRADIENT_501);
            themes.add(ThemeStyle.COLOR_002);
            themes.add(ThemeStyle.GRADIENT_502);
            themes.add(ThemeStyle.COLOR_003);
            themes.add(ThemeStyle.GRADIENT_503);
            themes.add(ThemeStyle.COLOR_004);
            themes.add(ThemeStyle.GRADIENT_504);
            themes.add(ThemeStyle.COLOR_005);
            themes.add(ThemeStyle.GRADIENT_505);
            themes.add(ThemeStyle.COLOR_006);
            themes.add(ThemeStyle.GRADIENT_506);
            themes.add(ThemeStyle.COLOR_007);
            themes.add(ThemeStyle.GRADIENT_507);
        } else if (kind == 1) {
            themes.add(ThemeStyle.IMAGE_3101);
            themes.add(ThemeStyle.GRADIENT_2501);
            themes.add(ThemeStyle.IMAGE_3102);
            themes.add(ThemeStyle.GRADIENT_2502);
            themes.add(ThemeStyle.COLOR_2001);
            themes.add(ThemeStyle.GRADIENT_2503);
            themes.add(ThemeStyle.COLOR_2002);
            themes.add(ThemeStyle.GRADIENT_2504);
            themes.add(ThemeStyle.COLOR_2003);
            themes.add(ThemeStyle.GRADIENT_2505);
        } else if (kind == 2) {
            themes.add(ThemeStyle.COLOR_4001);
            themes.add(ThemeStyle.GRADIENT_4501);
            themes.add(ThemeStyle.COLOR_4002);
            themes.add(ThemeStyle.GRADIENT_4502);
            themes.add(ThemeStyle.COLOR_4003);
            themes.add(ThemeStyle.GRADIENT_4503);
            themes.add(ThemeStyle.COLOR_4004);
            themes.add(ThemeStyle.GRADIENT_4504);
            themes.add(ThemeStyle.COLOR_4005);
            themes.add(ThemeStyle.GRADIENT_4505);
        }
        return themes;
    }

    /**
     * With inAppWidget, the two extra entries come first, giving 11 entries instead of 9. Several
     * entries share one label string and differ only by provider class and preview image.
     */
    public static List<WidgetInfo> getWidgetTypes(boolean inAppWidget) {
        List<WidgetInfo> widgets = new ArrayList<>();
        if (inAppWidget) {
            widgets.add(new WidgetInfo(CreateWidget.class, R.string.widget4_1, R.mipmap.widget_preview_create));
            widgets.add(new WidgetInfo(ListWidget.class, R.string.widget4_2, R.mipmap.widget_preview_list));
        }
        widgets.add(new WidgetInfo(NoteWidgetProvider3x2_01.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_01));
        widgets.add(new WidgetInfo(NoteWidgetProvider3x2_02.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_02));
        widgets.add(new WidgetInfo(NoteWidgetProvider_1x.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_05));
        widgets.add(new WidgetInfo(NoteWidgetProvider_2x.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_06));
        widgets.add(new WidgetInfo(NoteWidgetProvider3x2_03.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_03));
        widgets.add(new WidgetInfo(NoteWidgetProvider3x2_04.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_04));
        widgets.add(new WidgetInfo(NoteWidgetProvider4x4_01.class, R.string.widget4_4, R.mipmap.widget_preview_4x4_01));
        widgets.add(new WidgetInfo(NoteWidgetProvider_4x.class, R.string.widget4_4, R.mipmap.widget_preview_4x4_03));
        widgets.add(new WidgetInfo(NoteWidgetProvider4x4_02.class, R.string.widget4_4, R.mipmap.widget_preview_4x4_02));
        return widgets;
    }

    /**
     * Same kind rule as getGradientThemes: 14 image styles for kind 3, 10 for kinds 1 and 2, and
     * an empty list otherwise.
     */
    private static List<ThemeStyle> getImageThemes(int kind) {
        List<ThemeStyle> allThemes = new ArrayList<>();
        if (kind == 3) {
            allThemes.add(ThemeStyle.IMAGE_1001);
            allThemes.add(ThemeStyle.IMAGE_1008);
            allThemes.add(ThemeStyle.IMAGE_1002);
            allThemes.add(ThemeStyle.IMAGE_1009);
            allThemes.add(ThemeStyle.IMAGE_1003);
            allThemes.add(ThemeStyle.IMAGE_1010);
            allThemes.add(ThemeStyle.IMAGE_1004);
            allThemes.add(ThemeStyle.IMAGE_1011);
            allThemes.add(ThemeStyle.IMAGE_1005);
            allThemes.add(ThemeStyle.IMAGE_1012);
            allThemes.add(ThemeStyle.IMAGE_1006);
            allThemes.add(ThemeStyle.IMAGE_1013);
            allThemes.add(ThemeStyle.IMAGE_1007);
            allThemes.add(ThemeStyle.IMAGE_1014);
        } else if (kind == 1) {
            allThemes.add(ThemeStyle.IMAGE_3001);
            allThemes.add(ThemeStyle.IMAGE_3006);
            allThemes.add(ThemeStyle.IMAGE_3002);
            allThemes.add(ThemeStyle.IMAGE_3007);
            allThemes.add(ThemeStyle.IMAGE_3003);
            allThemes.add(ThemeStyle.IMAGE_3008);
            allThemes.add(ThemeStyle.IMAGE_3004);
            allThemes.add(ThemeStyle.IMAGE_3009);
            allThemes.add(ThemeStyle.IMAGE_3005);
            allThemes.add(ThemeStyle.IMAGE_3010);
        } else if (kind == 2) {
            allThemes.add(ThemeStyle.IMAGE_5001);
            allThemes.add(ThemeStyle.IMAGE_5006);
            allThemes.add(ThemeStyle.IMAGE_5002);
            allThemes.add(ThemeStyle.IMAGE_5007);
            allThemes.add(ThemeStyle.IMAGE_5003);
            allThemes.add(ThemeStyle.IMAGE_5008);
            allThemes.add(ThemeStyle.IMAGE_5004);
            allThemes.add(ThemeStyle.IMAGE_5009);
            allThemes.add(ThemeStyle.IMAGE_5005);
            allThemes.add(ThemeStyle.IMAGE_5010);
        }
        return allThemes;
    }

    /**
     * For example, type 12 maps to kind 1 in getWidgetKind, and getThemes(1, false) then returns
     * the ten styles IMAGE_3001 to IMAGE_3010, starting with IMAGE_3001.
     */
    public static List<ThemeStyle> getThemes(int kind, boolean isGradient) {
        return isGradient ? getGradientThemes(kind) : getImageThemes(kind);
    }

    /**
     * Traces: 21 gives 1, 22 gives 2, 0 gives 3, and an unlisted code such as 15 gives 0, for
     * which both theme lists are empty.
     */
    public static int getWidgetKind(int type) {
        if (type == 11 || type == 12 || type == 21) {
            return 1;
        } else if (type == 13 || type == 14 || type == 22) {
            return 2;
        } else if (type == 2 || type == 0 || type == 1) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * For kind 1, styles whose getType() is 2 are rejected except IMAGE_3101 and IMAGE_3102. For
     * every other kind, any style with getType() 2 is rejected.
     */
    public static boolean isAllowed(ThemeStyle style, int kind) {
        if (kind == 1) {
            return style.getType() != 2 || style == ThemeStyle.IMAGE_3101 || style == ThemeStyle.IMAGE_3102;
        }
        return style.getType() != 2;
    }

    public static boolean isSpecialImage(ThemeStyle item) {
        // Both bounds are inclusive: an id of 1011 or 1014 counts, while 1010 and 1015 do not.
        return item.getId() >= 1011 && item.getId() <= 1014;
    }
}
