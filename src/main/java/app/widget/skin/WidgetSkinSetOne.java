/*
 * Defines a fixed catalogue of widget skins as constants, each built by calling the WidgetSkin
 * constructor with 1 as its first argument, a numeric id and a drawable, and then chaining setters
 * that attach images and colours. The skins fall into three runs. Ids 501-507 share a white main
 * background and differ in title image and accent colour. Ids 2501-2510 pass one drawable both to
 * the constructor and as background, with white text. Ids 4501-4505 lay a common outline frame
 * over their own background image. Every colour is a 32-bit ARGB int whose top byte 0xff makes it
 * opaque, and the text background's transparency is given separately as a float.
 */
package app.widget.skin;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * As interface fields, every skin below is implicitly public, static and final. Each one is built
 * once when the interface is initialised, and that single instance is seen by every reader, so
 * editing a setter call changes the skin for all code that reads the field.
 */
public interface WidgetSkinSetOne {
    /**
     * 1, 501-507, 皮肤id，设置背景
     */
    WidgetSkin skin501 = new WidgetSkin(1, 501,
            R.drawable.ws_thumb_501)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_501))
            .setTextBgColor(0xff32b1dc).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Only the id, the title-bar drawable and the accent 0xfff975a6 differ from skin501. The
     * remaining setter calls repeat skin501's arguments exactly, so a change meant for the whole
     * 501-507 run has to be made in all seven constants.
     */
    WidgetSkin skin502 = new WidgetSkin(1, 502,
            R.drawable.ws_thumb_502)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_502))
            .setTextBgColor(0xfff975a6).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * The accent 0xffff8b41 is applied with 0.25f like the rest of this run. The dot-note image
     * stays on the ff9900 drawable, which every skin from 501 to 507 uses whatever its accent.
     */
    WidgetSkin skin503 = new WidgetSkin(1, 503,
            R.drawable.ws_thumb_503)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_503))
            .setTextBgColor(0xffff8b41).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Title text is opaque white (0xffffffff) over the per-skin title image, while body text is
     * opaque black (0xff000000). The same split is used across 501-507.
     */
    WidgetSkin skin504 = new WidgetSkin(1, 504,
            R.drawable.ws_thumb_504)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_504))
            .setTextBgColor(0xffaf77ff).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Beyond the id, only the title drawable and the accent 0xff68d75d differ from skin501. The
     * settings background is ws_setting_bg_white_alpha_20, which every skin in this interface
     * uses.
     */
    WidgetSkin skin505 = new WidgetSkin(1, 505,
            R.drawable.ws_thumb_505)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_505))
            .setTextBgColor(0xff68d75d).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * The id here is 506, and so are the suffixes of the ws_title_bg_506 and ws_thumb_506
     * references. A skin added to this run therefore needs matching drawable resources for these
     * references to compile.
     */
    WidgetSkin skin506 = new WidgetSkin(1, 506,
            R.drawable.ws_thumb_506)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_506))
            .setTextBgColor(0xffff849a).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Closes the 501-507 run with accent 0xff5bde8f. Like the others in the run it sets both a
     * title image and a dot-note image, and none of the 2501-2510 skins below sets either.
     */
    WidgetSkin skin507 = new WidgetSkin(1, 507,
            R.drawable.ws_thumb_507)
            .setBackground(WidgetImage.create(R.drawable.ws_main_white))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_507))
            .setTextBgColor(0xff5bde8f).setTextBgColorAlpha(0.25f)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);


    /**
     * 1, 2501-2510, 皮肤id，缩略图即背景图
     */


    WidgetSkin skin2501 = new WidgetSkin(1, 2501,
            R.drawable.ws_main_2501)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2501))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * From here on, the constructor's drawable and the background are the same ws_main drawable,
     * so the two references have to be edited together to stay equal. None of 2501-2510 calls
     * setTitleBg, setDotNoteBg or setOutLine.
     */
    WidgetSkin skin2502 = new WidgetSkin(1, 2502,
            R.drawable.ws_main_2502)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2502))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * Text and text background are both opaque white. The text background is kept at 0.15f,
     * instead of the 0.25f used by 501-507 and 4501-4505.
     */
    WidgetSkin skin2503 = new WidgetSkin(1, 2503,
            R.drawable.ws_main_2503)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2503))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * Title and body text are both 0xffffffff, unlike the 501-507 run, whose body text is black.
     */
    WidgetSkin skin2504 = new WidgetSkin(1, 2504,
            R.drawable.ws_main_2504)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2504))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * Same six calls as skin2501, with only the id and the ws_main_2505 drawable changed.
     */
    WidgetSkin skin2505 = new WidgetSkin(1, 2505,
            R.drawable.ws_main_2505)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2505))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * Follows the 2501-2510 pattern. The id and both drawable references carry the same number,
     * 2506.
     */
    WidgetSkin skin2506 = new WidgetSkin(1, 2506,
            R.drawable.ws_main_2506)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2506))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    WidgetSkin skin2507 = new WidgetSkin(1, 2507,
            R.drawable.ws_main_2507)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2507))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * Entries 2501-2510 differ only in id and drawable. A shared change to colours, alpha or
     * settings background has to be repeated in all ten.
     */
    WidgetSkin skin2508 = new WidgetSkin(1, 2508,
            R.drawable.ws_main_2508)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2508))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    WidgetSkin skin2509 = new WidgetSkin(1, 2509,
            R.drawable.ws_main_2509)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2509))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);

    /**
     * Closes the 2501-2510 run, with the id and both drawable references ending in 2510.
     */
    WidgetSkin skin2510 = new WidgetSkin(1, 2510,
            R.drawable.ws_main_2510)
            .setBackground(WidgetImage.create(R.drawable.ws_main_2510))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTextBgColor(0xffffffff).setTextBgColorAlpha(0.15f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xffffffff);


    /**
     * 1, 45xx
     */
    WidgetSkin skin4501 = new WidgetSkin(1, 4501,
            R.drawable.ws_thumb_4501)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4501))
            .setTextBgColor(0xff16a4fd).setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Unlike skin4501 and skin4503, this skin also sets the ff9900 dot-note image. Only 4502 and
     * 4504 do so in the 45xx run.
     */
    WidgetSkin skin4502 = new WidgetSkin(1, 4502,
            R.drawable.ws_thumb_4502)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4502))
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setTextBgColor(0xffec6dd3).setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Accent 0xfffb903e at 0.25f. Every 45xx skin uses the same ws_frame_fffff9_alpha_90 outline
     * on top of its own ws_main background, and unlike 501-507, none of them sets a title image.
     */
    WidgetSkin skin4503 = new WidgetSkin(1, 4503,
            R.drawable.ws_thumb_4503)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4503))
            .setTextBgColor(0xfffb903e).setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Here the dot-note call sits between setTextBgColor and setTextBgColorAlpha, an order no
     * other skin uses. Each call in the chain acts on whatever the previous call returned.
     */
    WidgetSkin skin4504 = new WidgetSkin(1, 4504,
            R.drawable.ws_thumb_4504)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4504))
            .setTextBgColor(0xff2bc6e1)
            .setDotNoteBg(WidgetImage.create(R.drawable.widget_calendar_dot_note_ff9900))
            .setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Reuses skin4502's accent 0xffec6dd3 but sets no dot-note image. Besides the id, the two
     * skins differ only in that image and in their ws_main and ws_thumb drawables.
     */
    WidgetSkin skin4505 = new WidgetSkin(1, 4505,
            R.drawable.ws_thumb_4505)
            .setBackground(WidgetImage.create(R.drawable.ws_main_4505))
            .setTextBgColor(0xffec6dd3).setTextBgColorAlpha(0.25f)
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_fffff9_alpha_90))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_white_alpha_20))
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);


}
