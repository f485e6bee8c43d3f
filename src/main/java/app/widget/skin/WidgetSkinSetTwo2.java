/*
 * Declares sixteen more widget skins as interface constants, built the same way as in
 * WidgetSkinSetOne2. Each starts with a WidgetSkin constructor taking 2, the id and a thumbnail,
 * then a setter chain for images and colors whose final return value is stored. As implicitly
 * public static final fields, they are created once, in textual order, when the interface is first
 * initialized. Compared with the other set, the alphas paired with the opaque text background
 * colors run higher, from 0.2 to 0.69. Two of these skins pass the same outline drawable.
 */
package app.widget.skin;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Its ids (1002–1013, 5001–5009, 6201–6205) do not collide with those in WidgetSkinSetOne2.
 */
public interface WidgetSkinSetTwo2 {
    /**
     * The background is created without a "clamp" mode, with a plain "bottom" image and alpha 0.4.
     */
    WidgetSkin skin1002 = new WidgetSkin(2, 1002, R.drawable.ws_thumb_1002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1002))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1002, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1002))
            .setTextBgColor(0xFF59DCB8)
            .setTextBgColorAlpha(0.4f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Its outline drawable is not numbered per skin; skin6203 passes the same one, so replacing
     * that resource changes both skins. Unlike the outline skins in WidgetSkinSetOne2, its bottom
     * image uses "bottomRight" rather than an UnderUnline mode.
     */
    WidgetSkin skin1008 = new WidgetSkin(2, 1008, R.drawable.ws_thumb_1008)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1008))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_100))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1008_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1008))
            .setTextBgColor(0xFFEB9B4F)
            .setTextBgColorAlpha(0.2f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * Carries the highest alpha in the set, 0.69, shared only with skin5007. Both use a
     * one-argument background, a one-argument title background and a "bottom" image.
     */
    WidgetSkin skin1009 = new WidgetSkin(2, 1009, R.drawable.ws_thumb_1009)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1009))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1009))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1009, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1009))
            .setTextBgColor(0xFFE2E890)
            .setTextBgColorAlpha(0.69f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * The title background is clamped to "top" and no bottom image is set, the same layout as
     * skin5003; here the title color is white.
     */
    WidgetSkin skin1013 = new WidgetSkin(2, 1013, R.drawable.ws_thumb_1013)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1013))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_1013, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1013))
            .setTextBgColor(0xFFBFCF99)
            .setTextBgColorAlpha(0.3F)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * A clamped "all" background with a "bottom" image and alpha 0.3, the layout also used by
     * skin6201 and skin6202.
     */
    WidgetSkin skin5001 = new WidgetSkin(2, 5001, R.drawable.ws_thumb_5001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5001, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5001, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5001))
            .setTextBgColor(0xFFEC8184)
            .setTextBgColorAlpha(0.3f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Same layout as skin1013, but with a black title color.
     */
    WidgetSkin skin5003 = new WidgetSkin(2, 5003, R.drawable.ws_thumb_5003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5003))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_5003, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5003))
            .setTextBgColor(0xFFA4C4EB)
            .setTextBgColorAlpha(0.3F)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * One of two skins in this set that draw both title and body text in white; skin6205 is the
     * other.
     */
    WidgetSkin skin5005 = new WidgetSkin(2, 5005, R.drawable.ws_thumb_5005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5005))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5005, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5005))
            .setTextBgColor(0xFF87CBFF)
            .setTextBgColorAlpha(0.4f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFFFFFFFF);

    /**
     * A _right bottom drawable placed as "bottomRight" over a background created without a mode.
     */
    WidgetSkin skin5006 = new WidgetSkin(2, 5006, R.drawable.ws_thumb_5006)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5006))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5006_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5006))
            .setTextBgColor(0xFFB168CF)
            .setTextBgColorAlpha(0.2F)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Mirrors skin1009's structure and 0.69 alpha, with its own drawables and color 0xFFB2D897.
     */
    WidgetSkin skin5007 = new WidgetSkin(2, 5007, R.drawable.ws_thumb_5007)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5007))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_5007))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5007, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5007))
            .setTextBgColor(0xFFB2D897)
            .setTextBgColorAlpha(0.69F)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * An outline skin with its own numbered frame drawable, paired like skin1008 with a
     * "bottomRight" image; its background is clamped "all".
     */
    WidgetSkin skin5008 = new WidgetSkin(2, 5008, R.drawable.ws_thumb_5008)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5008, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_5008))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5008_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5008))
            .setTextBgColor(0xFFFF84D0)
            .setTextBgColorAlpha(0.3F)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Same layout as skin1002 (a mode-less background and a "bottom" image), with alpha 0.3
     * instead of 0.4.
     */
    WidgetSkin skin5009 = new WidgetSkin(2, 5009, R.drawable.ws_thumb_5009)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5009))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5009, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5009))
            .setTextBgColor(0xFFE3B964)
            .setTextBgColorAlpha(0.3F)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Same structure as skin6202; only the drawables and the text background color differ.
     */
    WidgetSkin skin6201 = new WidgetSkin(2, 6201, R.drawable.ws_thumb_6201)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6201, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6201, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6201))
            .setTextBgColor(0xFF00BBB5)
            .setTextBgColorAlpha(0.3f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Alpha 0.3 with black title and text, matching skin6201 and skin5001.
     */
    WidgetSkin skin6202 = new WidgetSkin(2, 6202, R.drawable.ws_thumb_6202)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6202, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6202, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6202))
            .setTextBgColor(0xFF81B3C6)
            .setTextBgColorAlpha(0.3f)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * Shares skin1008's outline drawable and its white-title, black-text scheme at alpha 0.2, but
     * uses a clamped "all" background.
     */
    WidgetSkin skin6203 = new WidgetSkin(2, 6203, R.drawable.ws_thumb_6203)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6203, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_100))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6203_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6203))
            .setTextBgColor(0xFFFF5744)
            .setTextBgColorAlpha(0.2f)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFF000000);

    /**
     * The background drawable is not numbered for this skin, while its thumbnail, bottom and
     * settings drawables are.
     */
    WidgetSkin skin6204 = new WidgetSkin(2, 6204, R.drawable.ws_thumb_6204)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6204, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6204))
            .setTextBgColor(0xFF76DC71)
            .setTextBgColorAlpha(0.2F)
            .setTitleColor(0xFF000000)
            .setTextColor(0xFF000000);

    /**
     * White title and text like skin5005, but with a right-hand "bottomRight" image and a clamped
     * "all" background.
     */
    WidgetSkin skin6205 = new WidgetSkin(2, 6205, R.drawable.ws_thumb_6205)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6205, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6205_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6205))
            .setTextBgColor(0xFFC2FFE2)
            .setTextBgColorAlpha(0.3F)
            .setTitleColor(0xFFFFFFFF)
            .setTextColor(0xFFFFFFFF);
}
