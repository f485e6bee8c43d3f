/*
 * Declares more fixed WidgetSkin instances, built the same way: a constructor taking 2, an id and
 * a thumbnail, then chained setters. Being interface fields, they are public static final and
 * created once when the interface is initialized. Every skin here uses black for both title and
 * text, and each sets a background, a setting background and a text background color with alpha.
 * Some skins add a top image, a bottom image or an outline, and four set a content margin as a
 * RectF. The ids of the last two skins do not follow the numbers in their drawable names.
 */
package app.widget.skin;

import android.graphics.Color;
import android.graphics.RectF;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Widget skins: each entry sets the images, margins and colors that one skin uses.
 */
public interface WidgetSkinCatalogB {

    /**
     * Opaque text background (alpha 1f) with no outline, bottom image or top image.
     */
    WidgetSkin skin6401 = new WidgetSkin(2, 6401, R.drawable.ws_thumb_6401)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6401, "clamp", "all"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6401))
            .setTextBgColor(0xFFB5D98C).setTextBgColorAlpha(1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);

    /**
     * The outline uses the shared ws_frame_white drawable, as skin3102 does, and the background is
     * created from the drawable alone.
     */
    WidgetSkin skin6402 = new WidgetSkin(2, 6402, R.drawable.ws_thumb_6402)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6402))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_white))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6402_left, "clamp", "bottomLeft"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6402))
            .setTextBgColor(0xFF342501).setTextBgColorAlpha(0.11f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);

    WidgetSkin skin6403 = new WidgetSkin(2, 6403, R.drawable.ws_thumb_6403)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6403, "clamp", "all"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6403))
            .setTextBgColor(0xFFBBE7F2).setTextBgColorAlpha(1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);


    /**
     * Its text background alpha of 0.1 is the lowest in this set, just below skin6402's 0.11.
     */
    WidgetSkin skin6404 = new WidgetSkin(2, 6404, R.drawable.ws_thumb_6404)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6404, "clamp", "all"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6404))
            .setTextBgColor(0xFF360036).setTextBgColorAlpha(0.1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);

    /**
     * The only skin here with a top image passed "topLeft", paired with a bottom image passed
     * "bottomRight". Like skin6402, its background takes no extra strings.
     */
    WidgetSkin skin6405 = new WidgetSkin(2, 6405, R.drawable.ws_thumb_6405)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6405))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6405_right, "clamp", "bottomRight"))
            .setTopImage(WidgetImage.create(R.drawable.ws_top_6405, "clamp", "topLeft"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6405))
            .setTextBgColor(0xFFFFC281).setTextBgColorAlpha(0.7f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);

    /**
     * The first skin in this set with a content margin. RectF takes left, top, right, bottom, so
     * only the top (0.04) differs from the other three sides (0.05).
     */
    WidgetSkin skin6406 = new WidgetSkin(2, 6406, R.drawable.ws_thumb_6406)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6406, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6406_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6406))
            .setContentMargin(new RectF(0.05f, 0.04f, 0.05f, 0.05f))
            .setTextBgColor(0xFFF9BB54).setTextBgColorAlpha(0.7f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);

    /**
     * The bottom and top images take the plain "bottom" and "top" strings, and there is no content
     * margin.
     */
    WidgetSkin skin6407 = new WidgetSkin(2, 6407, R.drawable.ws_thumb_6407)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6407, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6407, "clamp", "bottom"))
            .setTopImage(WidgetImage.create(R.drawable.ws_top_6407, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6407))
            .setTextBgColor(0xFF8ECFE5).setTextBgColorAlpha(0.7f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);


    /**
     * Sets a uniform content margin of 0.02 on each side, the smallest margin in this set, plus
     * both a top image and a bottom image.
     */
    WidgetSkin skin6408 = new WidgetSkin(2, 6408, R.drawable.ws_thumb_6408)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6408, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6408_right, "clamp", "bottomRight"))
            .setTopImage(WidgetImage.create(R.drawable.ws_top_6408, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6408))
            .setContentMargin(new RectF(0.02f, 0.02f, 0.02f, 0.02f))
            .setTextBgColor(0xFFFED5D2).setTextBgColorAlpha(1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);


    /**
     * The content margin is 0.04 on every side, identical to skin6410, and the text background
     * alpha is 0.25.
     */
    WidgetSkin skin6409 = new WidgetSkin(2, 6409, R.drawable.ws_thumb_6409)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6409, "clamp", "all"))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6409_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6409))
            .setContentMargin(new RectF(0.04f, 0.04f, 0.04f, 0.04f))
            .setTextBgColor(0xFF58AA3B).setTextBgColorAlpha(0.25f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);


    /**
     * Same 0.04 margin as skin6409, but the text background is opaque and there is no bottom
     * image.
     */
    WidgetSkin skin6410 = new WidgetSkin(2, 6410, R.drawable.ws_thumb_6410)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6410, "clamp", "all"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6410))
            .setContentMargin(new RectF(0.04f, 0.04f, 0.04f, 0.04f))
            .setTextBgColor(0xFFFFCD95).setTextBgColorAlpha(1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);


    /**
     * The id is 3101 while the thumbnail and every image use the 6411 drawables, so a skin's id
     * need not match its resource numbers.
     */
    WidgetSkin skin3101 = new WidgetSkin(2, 3101, R.drawable.ws_thumb_6411)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6411, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffef9_alpha_100))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6411_left, "clamp", "bottomLeft"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6411))
            .setTextBgColor(0xFFFFEAD8).setTextBgColorAlpha(1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);


    /**
     * The id is 3102 with the 6412 drawables. It shares ws_frame_white with skin6402 and has a
     * bottom image passed "bottomRight".
     */
    WidgetSkin skin3102 = new WidgetSkin(2, 3102, R.drawable.ws_thumb_6412)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6412, "clamp", "all"))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_white))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6412_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6412))
            .setTextBgColor(0xFFFFD5D2).setTextBgColorAlpha(1f).setTitleColor(Color.BLACK).setTextColor(Color.BLACK);

}
