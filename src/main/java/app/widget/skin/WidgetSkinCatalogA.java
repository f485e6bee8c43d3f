/*
 * Declares fixed WidgetSkin instances. Each is built by a constructor taking 2, a numeric id and a
 * thumbnail drawable, then a setter chain adds image layers and colors. As interface fields they
 * are implicitly public static final and are created once, when the interface is first
 * initialized, so every reader shares the same objects. Every skin here sets a background, a
 * setting background, a text background color with its own alpha, a title color and a text color.
 * Only some skins add an outline, a bottom image or a title background. Layers come from
 * WidgetImage.create, called either with the drawable alone or with two extra strings that vary
 * per layer.
 */
package app.widget.skin;

import android.graphics.Color;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Widget skins: each entry sets the images and colors that one skin uses.
 */
public interface WidgetSkinCatalogA {

    /**
     * The text background 0xFF48659C at alpha 0.3 recurs unchanged in skin6304 and skin6311.
     */
    WidgetSkin skin5002 = new WidgetSkin(2, 5002, R.drawable.ws_thumb_5002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5002, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_5002))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5002))
            .setTextBgColor(0xFF48659C).setTextBgColorAlpha(0.3f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * This skin has no outline, and its only extra layer is a bottom image passed "bottomRight".
     */
    WidgetSkin skin6301 = new WidgetSkin(2, 6301, R.drawable.ws_thumb_6301)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6301, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6301_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6301))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.3f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    WidgetSkin skin6302 = new WidgetSkin(2, 6302, R.drawable.ws_thumb_6302)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6302, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6302))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6302))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.2f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * The background is created from the drawable alone, and a title background passed "top" is
     * added. This is the only skin in this set with an opaque text background (alpha 1f) and with
     * a text color that differs from its title color.
     */
    WidgetSkin skin6303 = new WidgetSkin(2, 6303, R.drawable.ws_thumb_6303)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6303))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6303, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6303))
            .setTextBgColor(0xFFA48CEF).setTextBgColorAlpha(1f).setTitleColor(Color.WHITE).setTextColor(Color.BLACK);

    /**
     * Combines an outline with a bottom image passed "bottomUnderUnline", the same string that
     * skin6306 uses.
     */
    WidgetSkin skin6304 = new WidgetSkin(2, 6304, R.drawable.ws_thumb_6304)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6304, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6304))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6304_under_unline, "clamp", "bottomUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6304))
            .setTextBgColor(0xFF48659C).setTextBgColorAlpha(0.3f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * Its text background alpha of 0.15 is the lowest in this set, shared only with skin6310.
     */
    WidgetSkin skin6305 = new WidgetSkin(2, 6305, R.drawable.ws_thumb_6305)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6305, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6305))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6305))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.15f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    WidgetSkin skin6306 = new WidgetSkin(2, 6306, R.drawable.ws_thumb_6306)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6306, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6306))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6306, "clamp", "bottomUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6306))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.2f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * The bottom image takes the plain "bottom" string, as in skin6310, and there is no outline.
     */
    WidgetSkin skin6307 = new WidgetSkin(2, 6307, R.drawable.ws_thumb_6307)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6307, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6307, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6307))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.2f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * The only skin in this set passing "bottomRightUnderUnline", with a text background of
     * 0xFFE1B7F1 at alpha 0.3.
     */
    WidgetSkin skin6308 = new WidgetSkin(2, 6308, R.drawable.ws_thumb_6308)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6308, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6308))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6308_right_under_unline, "clamp", "bottomRightUnderUnline"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6308))
            .setTextBgColor(0xFFE1B7F1).setTextBgColorAlpha(0.3f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * Built like skin6303, with a plain background plus a title background passed "top", but with
     * white text and a text background alpha of 0.2.
     */
    WidgetSkin skin6309 = new WidgetSkin(2, 6309, R.drawable.ws_thumb_6309)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6309))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6309, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6309))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.2f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * Uses the shared setting background ws_setting_bg_white_alpha_15, as skin6311 does, instead
     * of a setting background numbered for this skin.
     */
    WidgetSkin skin6310 = new WidgetSkin(2, 6310, R.drawable.ws_thumb_6310)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6310, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6310, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_15))
            .setTextBgColor(Color.WHITE).setTextBgColorAlpha(0.15f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);

    /**
     * Has the fewest layers in this set: a background and a setting background only, with no
     * outline, bottom image or title image.
     */
    WidgetSkin skin6311 = new WidgetSkin(2, 6311, R.drawable.ws_thumb_6311)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6311, "clamp", "all"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_15))
            .setTextBgColor(0xFF48659C).setTextBgColorAlpha(0.3f).setTitleColor(Color.WHITE).setTextColor(Color.WHITE);
}
