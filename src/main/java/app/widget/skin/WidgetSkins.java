/*
 * Declares a fixed catalogue of widget skins as constants, each built once by constructing a
 * WidgetSkin and chaining setters that attach drawable resources (wrapped by WidgetImage.create)
 * and colors. The constants fall into three groups: SKIN_001 to SKIN_007 share the white main
 * background with a per-skin title strip and a tinted text background, SKIN_2001 to SKIN_2010 use
 * a full-image background with white text, and SKIN_4001 to SKIN_4005 pair their own background
 * image with a shared outline frame. Every skin sets the same settings background drawable, and no
 * skin in the second or third group sets a title strip.
 */
package app.widget.skin;

import android.graphics.Color;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Fields of an interface are implicitly public, static and final, so each skin is a single shared
 * reference created during the interface's static initialization, not a new object per use.
 */
public interface WidgetSkins {

    /**
     * The second constructor argument runs 1, 5, 4, 2, 7, 3, 6 across SKIN_001 to SKIN_007, so it
     * does not follow field order; the third is a thumbnail drawable kept apart from the main
     * background. The text background color is written with alpha byte FF, and the 0.25f fraction
     * goes in separately through setTextBgColorAlpha.
     */
    WidgetSkin SKIN_001 = new WidgetSkin(
            0,
            1,
            R.drawable.ws_thumb_001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_001))

            .setTextBgColor(0xFF14AFFF)
            .setTextBgColorAlpha(0.25f)
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * Unlike SKIN_001 this skin also sets a dot-note background; SKIN_005, SKIN_4001 and SKIN_4005
     * pass the same drawable, and every other skin leaves setDotNoteBg out of its chain.
     */
    WidgetSkin SKIN_002 = new WidgetSkin(
            0,
            5,
            R.drawable.ws_thumb_002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_002))
            .setTextBgColor(0xFFFF8A8A)
            .setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * Same shape as SKIN_001, differing only in its title strip, its thumbnail, the second
     * argument 4 and the tint 0xFF44DC86.
     */
    WidgetSkin SKIN_003 = new WidgetSkin(
            0,
            4,
            R.drawable.ws_thumb_003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_003))

            .setTextBgColor(0xFF44DC86)
            .setTextBgColorAlpha(0.25f)
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * Same shape as SKIN_001 with second argument 2 and tint 0xFFFFC34B; only the drawables and
     * these two values tell the first-group skins apart.
     */
    WidgetSkin SKIN_004 = new WidgetSkin(
            0,
            2,
            R.drawable.ws_thumb_004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_004))
            .setTextBgColor(0xFFFFC34B)
            .setTextBgColorAlpha(0.25f)
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * The only skin in the first group with a 0.15f text background alpha instead of 0.25f; it
     * also sets the dot-note background like SKIN_002.
     */
    WidgetSkin SKIN_005 = new WidgetSkin(
            0,
            7,
            R.drawable.ws_thumb_005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_005))
            .setTextBgColor(0xFFFF8A5E)
            .setTextBgColorAlpha(0.15f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * Same shape as SKIN_001 with second argument 3 and tint 0xFFB683DE.
     */
    WidgetSkin SKIN_006 = new WidgetSkin(
            0,
            3,
            R.drawable.ws_thumb_006)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_006))

            .setTextBgColor(0xFFB683DE)
            .setTextBgColorAlpha(0.25f)
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * Last skin of the first group, second argument 6; title and body text colors stay white and
     * black as in the rest of the group.
     */
    WidgetSkin SKIN_007 = new WidgetSkin(
            0,
            6,
            R.drawable.ws_thumb_007)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_007))
            .setTextBgColor(0xFF48D5E5) //颜色但是25%的透明度
            .setTextBgColorAlpha(0.25f)
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);





    /**
     * From here the second constructor argument equals the field's numeric suffix. In this group
     * one ws_main drawable serves as both the thumbnail argument and the background, and the text
     * background is Color.WHITE at 0.15f under white title and body text.
     */
    WidgetSkin SKIN_2001 = new WidgetSkin(
            0,
            2001,
            R.drawable.ws_main_2001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2001))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    /**
     * Identical to SKIN_2001 apart from the drawable used for both thumbnail and background; the
     * same holds for each skin up to SKIN_2010.
     */
    WidgetSkin SKIN_2002 = new WidgetSkin(
            0,
            2002,
            R.drawable.ws_main_2002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2002))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    WidgetSkin SKIN_2003 = new WidgetSkin(
            0,
            2003,
            R.drawable.ws_main_2003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2003))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    /**
     * Setter order in this group puts the settings background before the colors, unlike the first
     * group, but each call sets a different property.
     */
    WidgetSkin SKIN_2004 = new WidgetSkin(
            0,
            2004,
            R.drawable.ws_main_2004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2004))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    WidgetSkin SKIN_2005 = new WidgetSkin(
            0,
            2005,
            R.drawable.ws_main_2005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2005))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    WidgetSkin SKIN_2006 = new WidgetSkin(
            0,
            2006,
            R.drawable.ws_main_2006)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2006))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    /**
     * Follows the same pattern with drawable ws_main_2007 in both places.
     */
    WidgetSkin SKIN_2007 = new WidgetSkin(
            0,
            2007,
            R.drawable.ws_main_2007)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2007))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    WidgetSkin SKIN_2008 = new WidgetSkin(
            0,
            2008,
            R.drawable.ws_main_2008)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2008))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    WidgetSkin SKIN_2009 = new WidgetSkin(
            0,
            2009,
            R.drawable.ws_main_2009)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2009))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    /**
     * Last image-background skin; a new one in this group needs its drawable repeated in the
     * constructor and in setBackground to match the others.
     */
    WidgetSkin SKIN_2010 = new WidgetSkin(
            0,
            2010,
            R.drawable.ws_main_2010)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2010))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(Color.WHITE)
            .setTextBgColorAlpha(0.15f)
            .setTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE);


    /**
     * Skins in the 4000 group take thumbnail and background from different drawables, add the
     * shared ws_frame outline through setOutLine, and go back to black body text on a tinted text
     * background.
     */
    WidgetSkin SKIN_4001 = new WidgetSkin(
            0,
            4001,
            R.drawable.ws_thumb_4001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4001))
            .setTextBgColor(0xFF30B4C4)
            .setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);

    /**
     * Same as SKIN_4001 without a dot-note background, using tint 0xFFEC6DD3.
     */
    WidgetSkin SKIN_4002 = new WidgetSkin(
            0,
            4002,
            R.drawable.ws_thumb_4002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4002))
            .setTextBgColor(0xFFEC6DD3)
            .setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);



    /**
     * Same as SKIN_4002 with tint 0xFFAAD51B.
     */
    WidgetSkin SKIN_4003 = new WidgetSkin(
            0,
            4003,
            R.drawable.ws_thumb_4003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4003))
            .setTextBgColor(0xFFAAD51B)
            .setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);


    /**
     * Same as SKIN_4002 with tint 0xFFEF9918.
     */
    WidgetSkin SKIN_4004 = new WidgetSkin(
            0,
            4004,
            R.drawable.ws_thumb_4004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4004))
            .setTextBgColor(0xFFEF9918)
            .setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);


    /**
     * The only 4000-group skin with 0.15f text background alpha; like SKIN_4001 it also sets the
     * dot-note background, here before the text color.
     */
    WidgetSkin SKIN_4005 = new WidgetSkin(
            0,
            4005,
            R.drawable.ws_thumb_4005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4005))
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setTextBgColor(0xFFE24D15)
            .setTextBgColorAlpha(0.15f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(Color.WHITE)
            .setTextColor(Color.BLACK);
}
