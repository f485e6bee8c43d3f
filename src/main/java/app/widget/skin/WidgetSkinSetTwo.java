/*
 * Defines a second catalogue of widget skins, each constructed with 2 as the first argument, an id
 * and a drawable, then extended through chained setters. Unlike the first catalogue, every skin
 * here has its own numbered settings-background drawable. Every skin also places one extra image
 * through the three-argument WidgetImage.create, which pairs "clamp" with a position keyword:
 * "bottom", "bottomLeft" or "bottomRight" for bottom images, and "top" for title images. Text
 * background alpha ranges from 0.1f to 0.69f, and most skins use black title text.
 */
package app.widget.skin;

import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Fields are implicitly public, static and final, so each skin is built once when the interface is
 * initialised and that one instance is seen by all readers.
 */
public interface WidgetSkinSetTwo {

    /**
     * 2, 1010, 带外框和右下角图片
     */
    WidgetSkin skin1010 = new WidgetSkin(2, 1010,
            R.drawable.ws_thumb_1010)
            .setBackground(WidgetImage.create(R.drawable.ws_main_1010))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_1010))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_1010_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_1010))
            .setTextBgColor(0xff063b65).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);


    /**
     * 5004, 底部图片
     */
    WidgetSkin skin5004 = new WidgetSkin(2, 5004,
            R.drawable.ws_thumb_5004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5004))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5004, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5004))
            .setTextBgColor(0xff74009e).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);


    /**
     * 5010, 底部图片
     */
    WidgetSkin skin5010 = new WidgetSkin(2, 5010,
            R.drawable.ws_thumb_5010)
            .setBackground(WidgetImage.create(R.drawable.ws_main_5010))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_5010, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_5010))
            .setTextBgColor(0xff044368).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * 6001, 6002, 底部图片
     */
    WidgetSkin skin6001 = new WidgetSkin(2, 6001,
            R.drawable.ws_thumb_6001)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6001))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6001_left, "clamp", "bottomLeft"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6001))
            .setTextBgColor(0xffbe0038).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * Its text background is 0xffb5d3dc at 0.4f, where the other bottom-image skins use 0.1f. Its
     * bottom image is placed with "bottom", not the "bottomLeft" used by skin6001.
     */
    WidgetSkin skin6002 = new WidgetSkin(2, 6002,
            R.drawable.ws_thumb_6002)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6002))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6002, "clamp", "bottom"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6002))
            .setTextBgColor(0xffb5d3dc).setTextBgColorAlpha(0.4f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);


    /**
     * 6003-6006, 标题栏图片置顶
     */
    WidgetSkin skin6003 = new WidgetSkin(2, 6003,
            R.drawable.ws_thumb_6003)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6003))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6003, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6003))
            .setTextBgColor(0xffffc7ce).setTextBgColorAlpha(0.69f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * The title image is created with "clamp" and "top". Title and body text are both opaque
     * black, and the text background uses 0.69f, the highest alpha in either interface.
     */
    WidgetSkin skin6004 = new WidgetSkin(2, 6004,
            R.drawable.ws_thumb_6004)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6004))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6004, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6004))
            .setTextBgColor(0xffd0ecff).setTextBgColorAlpha(0.69f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * Same pattern as skin6003. Only the id, the four numbered drawables (thumb, main, title,
     * settings) and the accent 0xffe9eec3 change.
     */
    WidgetSkin skin6005 = new WidgetSkin(2, 6005,
            R.drawable.ws_thumb_6005)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6005))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6005, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6005))
            .setTextBgColor(0xffe9eec3).setTextBgColorAlpha(0.69f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * Closes the 6003-6006 run. None of these four sets a bottom image or an outline, so the title
     * image is their only extra layer.
     */
    WidgetSkin skin6006 = new WidgetSkin(2, 6006,
            R.drawable.ws_thumb_6006)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6006))
            .setTitleBg(WidgetImage.create(R.drawable.ws_title_bg_6006, "clamp", "top"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6006))
            .setTextBgColor(0xffffeba9).setTextBgColorAlpha(0.69f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * 6007, 6008, 有外框
     */
    WidgetSkin skin6007 = new WidgetSkin(2, 6007,
            R.drawable.ws_thumb_6007)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6007))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6007))

            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6007_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6007))
            .setTextBgColor(0xffbd7100).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);

    /**
     * Uses the same layering as skin6007, a frame plus a bottom-right image. Here, though, the
     * title text is opaque white (0xffffffff) while the body text stays black.
     */
    WidgetSkin skin6008 = new WidgetSkin(2, 6008,
            R.drawable.ws_thumb_6008)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6008))
            .setOutLine(WidgetImage.create(R.drawable.ws_frame_6008))

            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6008_right, "clamp", "bottomRight"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6008))
            .setTextBgColor(0xff0d39c4).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xffffffff)
            .setTextColor(0xff000000);

    /**
     * Sets no outline and places a bottom-left image as skin6001 does. It shares skin6001's text
     * background, 0xffbe0038 at 0.1f, and its black text, and differs only in id and in every
     * drawable.
     */
    WidgetSkin skin6009 = new WidgetSkin(2, 6009,
            R.drawable.ws_thumb_6009)
            .setBackground(WidgetImage.create(R.drawable.ws_main_6009))
            .setBottomImage(WidgetImage.create(R.drawable.ws_bottom_6009_left, "clamp", "bottomLeft"))
            .setSettingBg(WidgetImage.create(R.drawable.ws_setting_bg_6009))
            .setTextBgColor(0xffbe0038).setTextBgColorAlpha(0.1f)
            .setTitleColor(0xff000000)
            .setTextColor(0xff000000);
}
