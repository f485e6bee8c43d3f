/*
 * Fixed catalogue of widget styles. Each holds a type code (0 for COLOR_, 1 for GRADIENT_, 2 for
 * IMAGE_ constants), a numeric id, drawable resource ids and two colour ints, all read through
 * getters. The four constructors differ only in which resource slots they accept. Each forwards to
 * the nine-argument one, which assigns every field, and slots a constant doesn't pass stay 0.
 * ThemeRegistry keys its maps by getId, so a repeated id would let one constant replace another in
 * the same table; the ids shown here are all distinct.
 */
package app.core;

import note.notepad.todo.notebook.R;

public enum ThemeStyle {
    /**
     * These seven-value constants use the titled constructor, so titleBgRes is set and frameRes
     * and materialRes are 0. Every COLOR_ and GRADIENT_ entry in this run shares ws_main_white as
     * its main drawable.
     */
    COLOR_001(0, 1, R.drawable.ws_thumb_001, R.drawable.ws_main_white, R.drawable.ws_title_bg_001, -1, -16777216),
    COLOR_002(0, 2, R.drawable.ws_thumb_002, R.drawable.ws_main_white, R.drawable.ws_title_bg_002, -1895825408, -16777216),
    COLOR_003(0, 3, R.drawable.ws_thumb_003, R.drawable.ws_main_white, R.drawable.ws_title_bg_003, -1, -16777216),
    COLOR_004(0, 4, R.drawable.ws_thumb_004, R.drawable.ws_main_white, R.drawable.ws_title_bg_004, -1895825408, -16777216),
    COLOR_005(0, 5, R.drawable.ws_thumb_005, R.drawable.ws_main_white, R.drawable.ws_title_bg_005, -1, -16777216),
    COLOR_006(0, 6, R.drawable.ws_thumb_006, R.drawable.ws_main_white, R.drawable.ws_title_bg_006, -1895825408, -16777216),
    COLOR_007(0, 7, R.drawable.ws_thumb_007, R.drawable.ws_main_white, R.drawable.ws_title_bg_007, -1, -16777216),
    /**
     * The gradient ids run from 501 to 507 with type 1; they are looked up by id, not by their
     * position in the enum.
     */
    GRADIENT_501(1, 501, R.drawable.ws_thumb_501, R.drawable.ws_main_white, R.drawable.ws_title_bg_501, -1, -16777216),
    GRADIENT_502(1, 502, R.drawable.ws_thumb_502, R.drawable.ws_main_white, R.drawable.ws_title_bg_502, -1, -16777216),
    GRADIENT_503(1, 503, R.drawable.ws_thumb_503, R.drawable.ws_main_white, R.drawable.ws_title_bg_503, -1, -16777216),
    GRADIENT_504(1, 504, R.drawable.ws_thumb_504, R.drawable.ws_main_white, R.drawable.ws_title_bg_504, -1, -16777216),
    GRADIENT_505(1, 505, R.drawable.ws_thumb_505, R.drawable.ws_main_white, R.drawable.ws_title_bg_505, -1895825408, -16777216),
    GRADIENT_506(1, 506, R.drawable.ws_thumb_506, R.drawable.ws_main_white, R.drawable.ws_title_bg_506, -1895825408, -16777216),
    GRADIENT_507(1, 507, R.drawable.ws_thumb_507, R.drawable.ws_main_white, R.drawable.ws_title_bg_507, -1895825408, -16777216),
    /**
     * Image entries 1001 to 1014 each have their own main and title drawables, unlike the shared
     * white main drawable of the entries above.
     */
    IMAGE_1001(2, 1001, R.drawable.ws_thumb_1001, R.drawable.ws_main_1001, R.drawable.ws_title_bg_1001, -1895825408, -16777216),
    IMAGE_1002(2, 1002, R.drawable.ws_thumb_1002, R.drawable.ws_main_1002, R.drawable.ws_title_bg_1002, -1, -1),
    IMAGE_1003(2, 1003, R.drawable.ws_thumb_1003, R.drawable.ws_main_1003, R.drawable.ws_title_bg_1003, -1895825408, -16777216),
    IMAGE_1004(2, 1004, R.drawable.ws_thumb_1004, R.drawable.ws_main_1004, R.drawable.ws_title_bg_1004, -1, -1),
    IMAGE_1005(2, 1005, R.drawable.ws_thumb_1005, R.drawable.ws_main_1005, R.drawable.ws_title_bg_1005, -1895825408, -16777216),
    IMAGE_1006(2, 1006, R.drawable.ws_thumb_1006, R.drawable.ws_main_1006, R.drawable.ws_title_bg_1006, -1895825408, -16777216),
    IMAGE_1007(2, 1007, R.drawable.ws_thumb_1007, R.drawable.ws_main_1007, R.drawable.ws_title_bg_1007, -1, -1),
    IMAGE_1008(2, 1008, R.drawable.ws_thumb_1008, R.drawable.ws_main_1008, R.drawable.ws_title_bg_1008, -1, -1),
    IMAGE_1009(2, 1009, R.drawable.ws_thumb_1009, R.drawable.ws_main_1009, R.drawable.ws_title_bg_1009, -1895825408, -16777216),
    IMAGE_1010(2, 1010, R.drawable.ws_thumb_1010, R.drawable.ws_main_1010, R.drawable.ws_title_bg_1010, -1895825408, -16777216),
    IMAGE_1011(2, 1011, R.drawable.ws_thumb_1011, R.drawable.ws_main_1011, R.drawable.ws_title_bg_1011, -1895825408, -16777216),
    IMAGE_1012(2, 1012, R.drawable.ws_thumb_1012, R.drawable.ws_main_1012, R.drawable.ws_title_bg_1012, -1895825408, -16777216),
    IMAGE_1013(2, 1013, R.drawable.ws_thumb_1013, R.drawable.ws_main_1013, R.drawable.ws_title_bg_1013, -1895825408, -16777216),
    IMAGE_1014(2, 1014, R.drawable.ws_thumb_1014, R.drawable.ws_main_1014, R.drawable.ws_title_bg_1014, -1895825408, -16777216),
    /**
     * These six-value constants pass the same drawable as both thumbRes and mainRes. titleBgRes,
     * frameRes and materialRes all stay 0, so getTitleBgRes and getFrameRes report 0 for them.
     */
    COLOR_2001(0, 2001, R.drawable.ws_thumb_2001, R.drawable.ws_thumb_2001, -1, -1),
    COLOR_2002(0, 2002, R.drawable.ws_thumb_2002, R.drawable.ws_thumb_2002, -1, -1),
    COLOR_2003(0, 2003, R.drawable.ws_thumb_2003, R.drawable.ws_thumb_2003, -1, -1),
    GRADIENT_2501(1, 2501, R.drawable.ws_thumb_2501, R.drawable.ws_thumb_2501, -1, -1),
    GRADIENT_2502(1, 2502, R.drawable.ws_thumb_2502, R.drawable.ws_thumb_2502, -1, -1),
    GRADIENT_2503(1, 2503, R.drawable.ws_thumb_2503, R.drawable.ws_thumb_2503, -1, -1),
    GRADIENT_2504(1, 2504, R.drawable.ws_thumb_2504, R.drawable.ws_thumb_2504, -1, -1),
    GRADIENT_2505(1, 2505, R.drawable.ws_thumb_2505, R.drawable.ws_thumb_2505, -1, -1),
    /**
     * The ids jump from 3010 to 3101, so a lookup of any id in between finds no constant in this
     * series.
     */
    IMAGE_3001(2, 3001, R.drawable.ws_thumb_3001, R.drawable.ws_thumb_3001, -1, -1),
    IMAGE_3002(2, 3002, R.drawable.ws_thumb_3002, R.drawable.ws_thumb_3002, -1, -1),
    IMAGE_3003(2, 3003, R.drawable.ws_thumb_3003, R.drawable.ws_thumb_3003, -1895825408, -16777216),
    IMAGE_3004(2, 3004, R.drawable.ws_thumb_3004, R.drawable.ws_thumb_3004, -1, -1),
    IMAGE_3005(2, 3005, R.drawable.ws_thumb_3005, R.drawable.ws_thumb_3005, -1895825408, -16777216),
    IMAGE_3006(2, 3006, R.drawable.ws_thumb_3006, R.drawable.ws_thumb_3006, -1, -1),
    IMAGE_3007(2, 3007, R.drawable.ws_thumb_3007, R.drawable.ws_thumb_3007, -1, -1),
    IMAGE_3008(2, 3008, R.drawable.ws_thumb_3008, R.drawable.ws_thumb_3008, -1895825408, -16777216),
    IMAGE_3009(2, 3009, R.drawable.ws_thumb_3009, R.drawable.ws_thumb_3009, -1895825408, -16777216),
    IMAGE_3010(2, 3010, R.drawable.ws_thumb_3010, R.drawable.ws_thumb_3010, -1, -1),
    IMAGE_3101(2, 3101, R.drawable.ws_thumb_3101, R.drawable.ws_thumb_3101, -1895825408, -16777216),
    IMAGE_3102(2, 3102, R.drawable.ws_thumb_3102, R.drawable.ws_thumb_3102, -1895825408, -16777216),
    /**
     * These eight-value constants use the frame constructor, where the fifth value becomes
     * frameRes, the sixth materialRes, and titleBgRes is 0. Here materialRes is passed as 0 and
     * all five share ws_frame_white.
     */
    COLOR_4001(0, 4001, R.drawable.ws_thumb_4001, R.drawable.ws_main_4001, R.drawable.ws_frame_white, 0, -1, -16777216),
    COLOR_4002(0, 4002, R.drawable.ws_thumb_4002, R.drawable.ws_main_4002, R.drawable.ws_frame_white, 0, -1, -16777216),
    COLOR_4003(0, 4003, R.drawable.ws_thumb_4003, R.drawable.ws_main_4003, R.drawable.ws_frame_white, 0, -1895825408, -16777216),
    COLOR_4004(0, 4004, R.drawable.ws_thumb_4004, R.drawable.ws_main_4004, R.drawable.ws_frame_white, 0, -1895825408, -16777216),
    COLOR_4005(0, 4005, R.drawable.ws_thumb_4005, R.drawable.ws_main_4005, R.drawable.ws_frame_white, 0, -1, -16777216),
    GRADIENT_4501(1, 4501, R.drawable.ws_thumb_4501, R.drawable.ws_main_4501, R.drawable.ws_frame_white, 0, -1, -16777216),
    GRADIENT_4502(1, 4502, R.drawable.ws_thumb_4502, R.drawable.ws_main_4502, R.drawable.ws_frame_white, 0, -1895825408, -16777216),
    GRADIENT_4503(1, 4503, R.drawable.ws_thumb_4503, R.drawable.ws_main_4503, R.drawable.ws_frame_white, 0, -1895825408, -16777216),
    GRADIENT_4504(1, 4504, R.drawable.ws_thumb_4504, R.drawable.ws_main_4504, R.drawable.ws_frame_white, 0, -1, -16777216),
    GRADIENT_4505(1, 4505, R.drawable.ws_thumb_4505, R.drawable.ws_main_4505, R.drawable.ws_frame_white, 0, -1, -16777216),
    /**
     * IMAGE_5001 to IMAGE_5006 have their own frames but pass 0 for materialRes.
     */
    IMAGE_5001(2, 5001, R.drawable.ws_thumb_5001, R.drawable.ws_main_5001, R.drawable.ws_frame_5001, 0, -1, -1),
    IMAGE_5002(2, 5002, R.drawable.ws_thumb_5002, R.drawable.ws_main_5002, R.drawable.ws_frame_5002, 0, -1, -1),
    IMAGE_5003(2, 5003, R.drawable.ws_thumb_5003, R.drawable.ws_main_5003, R.drawable.ws_frame_5003, 0, -1, -16777216),
    IMAGE_5004(2, 5004, R.drawable.ws_thumb_5004, R.drawable.ws_main_5004, R.drawable.ws_frame_5004, 0, -1, -16777216),
    IMAGE_5005(2, 5005, R.drawable.ws_thumb_5005, R.drawable.ws_main_5005, R.drawable.ws_frame_5005, 0, -1, -16777216),
    IMAGE_5006(2, 5006, R.drawable.ws_thumb_5006, R.drawable.ws_main_5006, R.drawable.ws_frame_5006, 0, -1895825408, -16777216),
    /**
     * From 5007 on, a material drawable is supplied too, so getMaterialRes is non-zero only for
     * IMAGE_5007 to IMAGE_5010.
     */
    IMAGE_5007(2, 5007, R.drawable.ws_thumb_5007, R.drawable.ws_main_5007, R.drawable.ws_frame_5007, R.drawable.ws_material_5007, -1, -1),
    IMAGE_5008(2, 5008, R.drawable.ws_thumb_5008, R.drawable.ws_main_5008, R.drawable.ws_frame_5008, R.drawable.ws_material_5008, -1895825408, -16777216),
    IMAGE_5009(2, 5009, R.drawable.ws_thumb_5009, R.drawable.ws_main_5009, R.drawable.ws_frame_5009, R.drawable.ws_material_5009, -1, -1),
    IMAGE_5010(2, 5010, R.drawable.ws_thumb_5010, R.drawable.ws_main_5010, R.drawable.ws_frame_5010, R.drawable.ws_material_5010, -1, -1);

    /**
     * A resource slot holds 0 when a constant has no such drawable. 0 is never a valid Android
     * resource id, so callers can test for it before loading.
     */
    private final int frameRes;
    private final int id;
    private final int mainRes;
    private final int materialRes;
    private final int primaryColor;
    private final int secondaryColor;
    private final int thumbRes;
    private final int titleBgRes;
    private final int type;

    /**
     * Used by the six-value constants: titleBgRes, frameRes and materialRes are all forwarded as
     * 0.
     */
    ThemeStyle(int type, int id, int thumbRes, int mainRes, int primaryColor, int secondaryColor) {
        this(type, id, thumbRes, mainRes, 0, 0, 0, primaryColor, secondaryColor);
    }

    /**
     * Non-zero only for the constants with ids 4001 to 5010.
     */
    public int getFrameRes() {
        return this.frameRes;
    }

    public int getId() {
        return this.id;
    }

    /**
     * For ids 2001 to 3102 this is the same drawable as getThumbRes.
     */
    public int getMainRes() {
        return this.mainRes;
    }

    public int getMaterialRes() {
        return this.materialRes;
    }

    public int getSecondaryColor() {
        return this.secondaryColor;
    }

    public int getThumbRes() {
        return this.thumbRes;
    }

    /**
     * Non-zero only for the seven-value constants, ids 1 to 1014.
     */
    public int getTitleBgRes() {
        return this.titleBgRes;
    }

    public int getPrimaryColor() {
        return this.primaryColor;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Eight-value form for framed styles. titleBgRes is forced to 0, and no constant calls the
     * nine-value form directly, so no style has both a title background and a frame.
     */
    ThemeStyle(int type, int id, int thumbRes, int mainRes, int frameRes, int materialRes, int primaryColor,
            int secondaryColor) {
        this(type, id, thumbRes, mainRes, 0, frameRes, materialRes, primaryColor, secondaryColor);
    }

    /**
     * This is the only constructor that assigns fields; the others delegate here with 0 for the
     * slots they don't take. Its order puts titleBgRes fifth, while the eight-value form puts
     * frameRes fifth. A constant given the wrong number of values therefore shifts drawables into
     * other slots without a compile error.
     */
    ThemeStyle(int type, int id, int thumbRes, int mainRes, int titleBgRes, int frameRes, int materialRes,
            int primaryColor, int secondaryColor) {
        this.type = type;
        this.id = id;
        this.thumbRes = thumbRes;
        this.mainRes = mainRes;
        this.titleBgRes = titleBgRes;
        this.frameRes = frameRes;
        this.materialRes = materialRes;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    /**
     * Seven-value form for titled styles: frameRes and materialRes are 0. Java picks the overload
     * by argument count, so a seven-value constant lands here and an eight-value one in the frame
     * constructor.
     */
    ThemeStyle(int type, int id, int thumbRes, int mainRes, int titleBgRes, int primaryColor, int secondaryColor) {
        this(type, id, thumbRes, mainRes, titleBgRes, 0, 0, primaryColor, secondaryColor);
    }
}
