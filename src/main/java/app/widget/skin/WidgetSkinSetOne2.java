/*
 * Declares a fixed catalogue of twenty widget skins as interface constants. Each skin is built by
 * one WidgetSkin constructor call followed by a chain of setters, and the chain's final return
 * value is what gets stored. Java makes every field here implicitly public, static and final, and
 * runs the initializers in textual order when the interface is first initialized, so each skin is
 * built once per class loader. The constructor always receives 2, the skin id and a thumbnail
 * drawable. The chain then attaches a background, optional title, outline and bottom images, a
 * settings background and colors. Every text background color has 0xFF in its top byte and is
 * paired with a separate float from 0.1 to 0.21 passed to setTextBgColorAlpha.
 */
package app.widget.skin;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Holds only field declarations, so it has no methods and is never instantiated. Its ids
 * (1001–1014, 3001–3010, 6101) do not repeat any id in WidgetSkinSetTwo2.
 */
public interface WidgetSkinSetOne2 {
    /**
     * The frame drawable goes to setOutLine and the bottom image uses the "bottomUnderUnline"
     * mode, the same pairing as skin1007. Its text background color and alpha 0.15 equal those of
     * skin3004.
     */
    WidgetSkin skin1001 = new WidgetSkin(2, 1001, R.drawable.ws_thumb_1001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1001, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_1001))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1001, "clamp", "bottomUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1001))
            .setTextBgColor(0xFF00414B)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Pairs a title background made with the one-argument WidgetImage.create with a _right bottom
     * drawable placed as "bottomRight". skin3003, skin3008 and skin6101 repeat this pattern.
     */
    WidgetSkin skin1003 = new WidgetSkin(2, 1003, R.drawable.ws_thumb_1003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1003, "clamp", "all"))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1003))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1003_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1003))
            .setTextBgColor(0xFF5E0023)
            .setTextBgColorAlpha(0.2f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * The background uses the one-argument create with no "clamp" mode. The text background
     * 0xFF004B37 at 0.15 matches skin3006.
     */
    WidgetSkin skin1004 = new WidgetSkin(2, 1004, R.drawable.ws_thumb_1004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1004))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1004))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1004, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1004))
            .setTextBgColor(0xFF004B37)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * The simplest layout: a clamped "all" background plus a "bottom" image, with no title or
     * outline. skin1006, skin3002, skin3004 and skin3006 use the same layout.
     */
    WidgetSkin skin1005 = new WidgetSkin(2, 1005, R.drawable.ws_thumb_1005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1005, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1005, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1005))
            .setTextBgColor(0xFF00698A)
            .setTextBgColorAlpha(0.2f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Black text background 0xFF000000 paired with 0.1, the smallest alpha passed in this file.
     */
    WidgetSkin skin1006 = new WidgetSkin(2, 1006, R.drawable.ws_thumb_1006)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1006, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1006, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1006))
            .setTextBgColor(0xFF000000)
            .setTextBgColorAlpha(0.1f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Besides skin3005, the only outline skin here with a white title color (0xFFFFFFFF) over
     * black body text.
     */
    WidgetSkin skin1007 = new WidgetSkin(2, 1007, R.drawable.ws_thumb_1007)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1007, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_1007))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1007, "clamp", "bottomUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1007))
            .setTextBgColor(0xFF002C4E)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * Title-banner layout: the title background is clamped to "top" and no bottom image is set.
     * skin1012, skin1014 and skin3010 share this layout, and all four use alpha 0.21 and white
     * titles.
     */
    WidgetSkin skin1011 = new WidgetSkin(2, 1011, R.drawable.ws_thumb_1011)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1011))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1011, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1011))
            .setTextBgColor(0xFF5D9E38)
            .setTextBgColorAlpha(0.21f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * Same structure as skin1011; only the drawables and the text background color 0xFFE3476F
     * differ.
     */
    WidgetSkin skin1012 = new WidgetSkin(2, 1012, R.drawable.ws_thumb_1012)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1012))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1012, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1012))
            .setTextBgColor(0xFFE3476F)
            .setTextBgColorAlpha(0.21f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * Same structure as skin1011; only the drawables and the text background color 0xFF0078BB
     * differ.
     */
    WidgetSkin skin1014 = new WidgetSkin(2, 1014, R.drawable.ws_thumb_1014)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1014))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1014, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1014))
            .setTextBgColor(0xFF0078BB)
            .setTextBgColorAlpha(0.21f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * Its bottom drawable is a dedicated _right_under_unline variant placed as
     * "bottomRightUnderUnline". skin3005 uses the same mode with a plain _right drawable.
     */
    WidgetSkin skin3001 = new WidgetSkin(2, 3001, R.drawable.ws_thumb_3001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3001, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_3001))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3001_right_under_unline, "clamp", "bottomRightUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3001))
            .setTextBgColor(0xFFDCAA36)
            .setTextBgColorAlpha(0.21f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Black text background at 0.12; skin1006 is the only other skin here with a black text
     * background.
     */
    WidgetSkin skin3002 = new WidgetSkin(2, 3002, R.drawable.ws_thumb_3002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3002, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3002, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3002))
            .setTextBgColor(0xFF000000)
            .setTextBgColorAlpha(0.12f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Follows the skin1003 pattern: a one-argument title background and a right-hand bottom image
     * placed as "bottomRight".
     */
    WidgetSkin skin3003 = new WidgetSkin(2, 3003, R.drawable.ws_thumb_3003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3003, "clamp", "all"))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_3003))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3003_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3003))
            .setTextBgColor(0xFF805100)
            .setTextBgColorAlpha(0.2f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Same text background color and alpha as skin1001, but without an outline and with a plain
     * "bottom" image.
     */
    WidgetSkin skin3004 = new WidgetSkin(2, 3004, R.drawable.ws_thumb_3004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3004, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3004, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3004))
            .setTextBgColor(0xFF00414B)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * An outline skin whose background uses the one-argument create. The other three outline skins
     * here pass "clamp" and "all".
     */
    WidgetSkin skin3005 = new WidgetSkin(2, 3005, R.drawable.ws_thumb_3005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3005))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_3005))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3005_right, "clamp", "bottomRightUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3005))
            .setTextBgColor(0xFF00234E)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * Repeats skin1004's text background color and alpha, but with a clamped "all" background and
     * no title background.
     */
    WidgetSkin skin3006 = new WidgetSkin(2, 3006, R.drawable.ws_thumb_3006)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3006, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3006, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3006))
            .setTextBgColor(0xFF004B37)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Has a "bottomRight" image but no title background, unlike skin1003, skin3003, skin3008 and
     * skin6101.
     */
    WidgetSkin skin3007 = new WidgetSkin(2, 3007, R.drawable.ws_thumb_3007)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3007, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3007_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3007))
            .setTextBgColor(0xFF490157)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Same structure as skin3003, with its own drawables and text background color 0xFF91313A at
     * 0.15.
     */
    WidgetSkin skin3008 = new WidgetSkin(2, 3008, R.drawable.ws_thumb_3008)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3008, "clamp", "all"))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_3008))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3008_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3008))
            .setTextBgColor(0xFF91313A)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * The only skin in this file whose settings background drawable is not numbered for the skin.
     * It is also the only one with white title, white body text and a white text background.
     */
    WidgetSkin skin3009 = new WidgetSkin(2, 3009, R.drawable.ws_thumb_3009)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3009, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_3009, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xFFFFFFFF)
            .setTextBgColorAlpha(0.2F)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFFFFFFFF);

    /**
     * Title-banner layout like skin1011: the title background is clamped to "top", there is no
     * bottom image, and alpha is 0.21.
     */
    WidgetSkin skin3010 = new WidgetSkin(2, 3010, R.drawable.ws_thumb_3010)
            .setBackground(WidgetImage.create(R.drawable.ws_main_3010))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_3010, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_3010))
            .setTextBgColor(0xFFDF6038)
            .setTextBgColorAlpha(0.21f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * The only id in the 6100 range here; otherwise built like skin3008, including alpha 0.15.
     */
    WidgetSkin skin6101 = new WidgetSkin(2, 6101, R.drawable.ws_thumb_6101)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6101, "clamp", "all"))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6101))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6101_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6101))
            .setTextBgColor(0xFF754000)
            .setTextBgColorAlpha(0.15f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);
}
