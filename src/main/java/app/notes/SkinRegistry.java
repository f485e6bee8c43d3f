/*
 * Groups widget skins into eight material categories, each keyed by its string resource id. During
 * class initialization, initSkinsByType calls buildSkinsForType for every id in
 * materialTypeNamesAll and stores each list in skinsByType. After that, getSkinsForType reads the
 * map, and indexOfSkinType scans it in category order to map a skin back to a category index.
 * Public constants name a default skin per category and fixed picks for some categories.
 * getAllSkins returns a separate fixed list that is not drawn from the map.
 */
package app.notes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.widget.skin.WidgetSkinCatalogA;
import app.widget.skin.WidgetSkinCatalogB;
import app.widget.skin.WidgetSkinSetOne;
import app.widget.skin.WidgetSkinSetOne2;
import app.widget.skin.WidgetSkinSetTwo;
import app.widget.skin.WidgetSkinSetTwo2;
import app.widget.skin.WidgetSkins;

public class SkinRegistry {

    /**
     * Default skin for each category. Color and universe resolve to the same object,
     * WidgetSkins.SKIN_001, because universeSkinDefault aliases colorSkinDefault.
     */
    public static final WidgetSkin popularSkinDefault = WidgetSkinSetOne2.skin3001;
    public static final WidgetSkin colorSkinDefault = WidgetSkins.SKIN_001;
    public static final WidgetSkin cleanSkinDefault = WidgetSkinSetTwo2.skin5008;
    public static final WidgetSkin universeSkinDefault = colorSkinDefault;
    public static final WidgetSkin natureSkinDefault = WidgetSkinSetOne2.skin3002;
    public static final WidgetSkin cartoonSkinDefault = WidgetSkinSetTwo.skin6007;

    /**
     * Four fixed nature picks, all of which also appear in the nature list that buildSkinsForType
     * creates.
     */
    public static final WidgetSkin natureSkinFirst = WidgetSkinSetOne2.skin1001;
    public static final WidgetSkin natureSkinSecond = WidgetSkinSetOne2.skin1003;
    public static final WidgetSkin natureSkinThird = WidgetSkinSetOne2.skin1007;
    public static final WidgetSkin natureSkinFourth = WidgetSkinSetOne2.skin3006;

    /**
     * Nine universe slots. The first, seventh and eighth all chain back to universeSkinDefault, so
     * all three are SKIN_001. The second to sixth come from WidgetSkinSetOne, and the ninth from
     * WidgetSkinSetOne2.
     */
    public static final WidgetSkin universeSkinFirst = universeSkinDefault;
    public static final WidgetSkin universeSkinSecond = WidgetSkinSetOne.skin502;
    public static final WidgetSkin universeSkinThird = WidgetSkinSetOne.skin503;
    public static final WidgetSkin universeSkinFourth = WidgetSkinSetOne.skin504;
    public static final WidgetSkin universeSkinFifth = WidgetSkinSetOne.skin505;
    public static final WidgetSkin universeSkinSixth = WidgetSkinSetOne.skin506;
    public static final WidgetSkin universeSkinSeventh = universeSkinFirst;
    public static final WidgetSkin universeSkinEighth = universeSkinSeventh;
    public static final WidgetSkin universeSkinNinth = WidgetSkinSetOne2.skin1004;

    /**
     * A single cartoon pick; skin6009 is also the last entry of the cartoon list.
     */
    public static final WidgetSkin cartoonSkinFirst = WidgetSkinSetTwo.skin6009;

    public static final WidgetSkin generalSkinDefault = WidgetSkinCatalogA.skin6301;

    // ===== 材质分类类型名称资源 =====
    public static final int[] materialTypeNamesBasic = new int[]{
            R.string.material_type_popular,  // 流行
            R.string.material_type_color,    // 颜色
            R.string.material_type_clean,    // 清新
            R.string.material_type_universe, // 宇宙
            R.string.material_type_nature,   // 自然
            R.string.material_type_cartoon,  // 卡通
            R.string.material_type_general   // 通用
    };

    /**
     * Holds the same seven ids, in the same order, as materialTypeNamesBasic, with classic added
     * at index 7. So indexes 0 to 6 name the same category in both arrays. This array, not the
     * basic one, drives the map and indexOfSkinType.
     */
    public static final int[] materialTypeNamesAll = new int[]{
            R.string.material_type_popular,  // 流行
            R.string.material_type_color,    // 颜色
            R.string.material_type_clean,    // 清新
            R.string.material_type_universe, // 宇宙
            R.string.material_type_nature,   // 自然
            R.string.material_type_cartoon,  // 卡通
            R.string.material_type_general,  // 通用
            R.string.material_type_classic   // 经典
    };

    // 默认分类（第一个）
    public static final int defaultTypeName = materialTypeNamesAll[0];
    /**
     * Both constants equal materialTypeNamesAll[0], the popular string id; reordering that array
     * changes them.
     */
    public static final int defaultTypeNameRes = defaultTypeName;

    // 按类型分组的皮肤数据
    private static final Map<Integer, List<WidgetSkin>> skinsByType = new HashMap<>();

    static {
        // Static initializers run from top to bottom, so this block must stay below skinsByType
        // and materialTypeNamesAll. If it moved above them, the loop would meet null fields and
        // throw, and class initialization would fail.
        initSkinsByType();
    }

    /**
     * 构建指定类型的皮肤列表
     *
     * @param typeName 材质类型名称资源ID
     * @return 该类型对应的皮肤列表
     */
    private static List<WidgetSkin> buildSkinsForType(int typeName) {
        // Returns a new list on each call. The chain compares the id with each category id in
        // turn, and an id that matches none returns the empty list. The order of the adds is the
        // order of the returned list.
        List<WidgetSkin> skins = new ArrayList<>();

        // Some skins appear in more than one category, for example SKIN_2001 in popular and color
        // and skin3001 in popular and nature. indexOfSkinType reports the first such category,
        // which is popular here.
        if (typeName == R.string.material_type_popular) {
            skins.add(WidgetSkins.SKIN_2001);
            skins.add(WidgetSkinSetOne2.skin3003);
            skins.add(WidgetSkinSetOne2.skin3001);
            skins.add(WidgetSkinSetOne2.skin3002);
            skins.add(WidgetSkinSetOne2.skin3008);
            skins.add(WidgetSkinSetOne2.skin3004);
            skins.add(WidgetSkinSetOne2.skin3005);
            skins.add(WidgetSkinSetOne2.skin3007);
            skins.add(WidgetSkinSetOne2.skin3009);
            skins.add(WidgetSkins.SKIN_4001);
            skins.add(WidgetSkins.SKIN_4002);
            skins.add(WidgetSkins.SKIN_4003);
            skins.add(WidgetSkinSetTwo2.skin5001);
            skins.add(WidgetSkinCatalogA.skin5002);
            skins.add(WidgetSkinSetTwo2.skin5006);
            skins.add(WidgetSkinSetTwo2.skin5008);
            skins.add(WidgetSkinSetTwo2.skin5009);
            skins.add(WidgetSkinSetTwo2.skin5003);
            skins.add(WidgetSkinSetTwo.skin5004);
            skins.add(WidgetSkins.SKIN_001);
            skins.add(WidgetSkins.SKIN_002);
            skins.add(WidgetSkins.SKIN_003);
            skins.add(WidgetSkinSetOne2.skin1012);
            skins.add(WidgetSkinSetOne2.skin1005);
            skins.add(WidgetSkinSetTwo.skin1010);
            skins.add(WidgetSkinSetOne2.skin1007);
            skins.add(WidgetSkinSetTwo2.skin1009);
            skins.add(WidgetSkinSetTwo2.skin6205);
        } else if (typeName == R.string.material_type_color) {
            // Twenty entries: SKIN_2004 to SKIN_2010 first, then SKIN_2001 to SKIN_2003, then
            // skin2501 to skin2510.
            skins.add(WidgetSkins.SKIN_2004);
            skins.add(WidgetSkins.SKIN_2005);
            skins.add(WidgetSkins.SKIN_2006);
            skins.add(WidgetSkins.SKIN_2007);
            skins.add(WidgetSkins.SKIN_2008);
            skins.add(WidgetSkins.SKIN_2009);
            skins.add(WidgetSkins.SKIN_2010);
            skins.add(WidgetSkins.SKIN_2001);
            skins.add(WidgetSkins.SKIN_2002);
            skins.add(WidgetSkins.SKIN_2003);
            skins.add(WidgetSkinSetOne.skin2501);
            skins.add(WidgetSkinSetOne.skin2502);
            skins.add(WidgetSkinSetOne.skin2503);
            skins.add(WidgetSkinSetOne.skin2504);
            skins.add(WidgetSkinSetOne.skin2505);
            skins.add(WidgetSkinSetOne.skin2506);
            skins.add(WidgetSkinSetOne.skin2507);
            skins.add(WidgetSkinSetOne.skin2508);
            skins.add(WidgetSkinSetOne.skin2509);
            skins.add(WidgetSkinSetOne.skin2510);
        } else if (typeName == R.string.material_type_clean) {
            // Holds SKIN_001 to SKIN_007 and skin501 to skin507, which are also 14 of the 17
            // entries of getAllSkins.
            skins.add(WidgetSkins.SKIN_4001);
            skins.add(WidgetSkins.SKIN_4002);
            skins.add(WidgetSkins.SKIN_4003);
            skins.add(WidgetSkins.SKIN_4004);
            skins.add(WidgetSkins.SKIN_4005);
            skins.add(WidgetSkinSetOne.skin4501);
            skins.add(WidgetSkinSetOne.skin4502);
            skins.add(WidgetSkinSetOne.skin4503);
            skins.add(WidgetSkinSetOne.skin4504);
            skins.add(WidgetSkinSetOne.skin4505);
            skins.add(WidgetSkins.SKIN_001);
            skins.add(WidgetSkins.SKIN_002);
            skins.add(WidgetSkins.SKIN_003);
            skins.add(WidgetSkins.SKIN_004);
            skins.add(WidgetSkins.SKIN_005);
            skins.add(WidgetSkins.SKIN_006);
            skins.add(WidgetSkins.SKIN_007);
            skins.add(WidgetSkinSetOne.skin501);
            skins.add(WidgetSkinSetOne.skin502);
            skins.add(WidgetSkinSetOne.skin503);
            skins.add(WidgetSkinSetOne.skin504);
            skins.add(WidgetSkinSetOne.skin505);
            skins.add(WidgetSkinSetOne.skin506);
            skins.add(WidgetSkinSetOne.skin507);
        } else if (typeName == R.string.material_type_universe) {
            // skin5002 is also listed under popular, which is scanned earlier, so indexOfSkinType
            // returns 0 for it rather than 3.
            skins.add(WidgetSkinCatalogA.skin5002);
            skins.add(WidgetSkinCatalogA.skin6301);
            skins.add(WidgetSkinCatalogA.skin6302);
            skins.add(WidgetSkinCatalogA.skin6303);
            skins.add(WidgetSkinCatalogA.skin6304);
            skins.add(WidgetSkinCatalogA.skin6305);
            skins.add(WidgetSkinCatalogA.skin6306);
            skins.add(WidgetSkinCatalogA.skin6307);
            skins.add(WidgetSkinCatalogA.skin6308);
            skins.add(WidgetSkinCatalogA.skin6309);
            skins.add(WidgetSkinCatalogA.skin6310);
            skins.add(WidgetSkinCatalogA.skin6311);
        } else if (typeName == R.string.material_type_nature) {
            skins.add(WidgetSkinSetOne2.skin1001);
            skins.add(WidgetSkinSetOne2.skin1003);
            skins.add(WidgetSkinSetOne2.skin1004);
            skins.add(WidgetSkinSetOne2.skin1005);
            skins.add(WidgetSkinSetOne2.skin1006);
            skins.add(WidgetSkinSetOne2.skin1007);
            skins.add(WidgetSkinSetOne2.skin1011);
            skins.add(WidgetSkinSetOne2.skin1012);
            skins.add(WidgetSkinSetOne2.skin1014);
            skins.add(WidgetSkinSetOne2.skin3001);
            skins.add(WidgetSkinSetOne2.skin3002);
            skins.add(WidgetSkinSetOne2.skin3003);
            skins.add(WidgetSkinSetOne2.skin3004);
            skins.add(WidgetSkinSetOne2.skin3005);
            skins.add(WidgetSkinSetOne2.skin3006);
            skins.add(WidgetSkinSetOne2.skin3007);
            skins.add(WidgetSkinSetOne2.skin3008);
            skins.add(WidgetSkinSetOne2.skin3009);
            skins.add(WidgetSkinSetOne2.skin3010);
            skins.add(WidgetSkinSetOne2.skin6101);
        } else if (typeName == R.string.material_type_cartoon) {
            // skin1010 and skin5004 are also in popular, so indexOfSkinType maps them to 0; the
            // other ten map to 5.
            skins.add(WidgetSkinSetTwo.skin1010);
            skins.add(WidgetSkinSetTwo.skin5004);
            skins.add(WidgetSkinSetTwo.skin5010);
            skins.add(WidgetSkinSetTwo.skin6001);
            skins.add(WidgetSkinSetTwo.skin6002);
            skins.add(WidgetSkinSetTwo.skin6003);
            skins.add(WidgetSkinSetTwo.skin6004);
            skins.add(WidgetSkinSetTwo.skin6005);
            skins.add(WidgetSkinSetTwo.skin6006);
            skins.add(WidgetSkinSetTwo.skin6007);
            skins.add(WidgetSkinSetTwo.skin6008);
            skins.add(WidgetSkinSetTwo.skin6009);
        } else if (typeName == R.string.material_type_general) {
            // Seven of these skins are also in popular: 1009, 5001, 5003, 5006, 5008, 5009 and
            // 6205. They therefore resolve to index 0, not 6.
            skins.add(WidgetSkinSetTwo2.skin1002);
            skins.add(WidgetSkinSetTwo2.skin1008);
            skins.add(WidgetSkinSetTwo2.skin1009);
            skins.add(WidgetSkinSetTwo2.skin1013);
            skins.add(WidgetSkinSetTwo2.skin5001);
            skins.add(WidgetSkinSetTwo2.skin5003);
            skins.add(WidgetSkinSetTwo2.skin5005);
            skins.add(WidgetSkinSetTwo2.skin5006);
            skins.add(WidgetSkinSetTwo2.skin5007);
            skins.add(WidgetSkinSetTwo2.skin5008);
            skins.add(WidgetSkinSetTwo2.skin5009);
            skins.add(WidgetSkinSetTwo2.skin6201);
            skins.add(WidgetSkinSetTwo2.skin6202);
            skins.add(WidgetSkinSetTwo2.skin6203);
            skins.add(WidgetSkinSetTwo2.skin6204);
            skins.add(WidgetSkinSetTwo2.skin6205);
        } else if (typeName == R.string.material_type_classic) {
            // Classic exists only in materialTypeNamesAll, so these skins resolve to index 7, a
            // position that materialTypeNamesBasic does not have.
            skins.add(WidgetSkinCatalogB.skin6401);
            skins.add(WidgetSkinCatalogB.skin6402);
            skins.add(WidgetSkinCatalogB.skin6403);
            skins.add(WidgetSkinCatalogB.skin6404);
            skins.add(WidgetSkinCatalogB.skin6405);
            skins.add(WidgetSkinCatalogB.skin6406);
            skins.add(WidgetSkinCatalogB.skin6407);
            skins.add(WidgetSkinCatalogB.skin6408);
            skins.add(WidgetSkinCatalogB.skin6409);
            skins.add(WidgetSkinCatalogB.skin6410);
            skins.add(WidgetSkinCatalogB.skin3101);
            skins.add(WidgetSkinCatalogB.skin3102);
        }

        return skins;
    }

    /**
     * 根据皮肤查找其所在的材质分类索引
     *
     * @param skin 要查找的皮肤
     * @return 材质分类索引，未找到时返回 0
     */
    public static int indexOfSkinType(WidgetSkin skin) {
        // Scans the categories in the order of materialTypeNamesAll and returns the first whose
        // list contains the skin, comparing with WidgetSkin.equals through List.contains.
        // Examples: SKIN_2004 gives 1 (color); SKIN_2001 gives 0, because popular is checked
        // before color; WidgetSkinCatalogB.skin6401 gives 7.
        if (skin != null) {
            for (int typeIndex = 0; typeIndex < materialTypeNamesAll.length; typeIndex++) {
                int typeName = materialTypeNamesAll[typeIndex];
                List<WidgetSkin> skins = getSkinsForType(typeName);
                if (skins.contains(skin)) {
                    return typeIndex;
                }
            }
        }
        // A null skin and a skin in no list both give 0, the same result as a popular skin, so the
        // result alone cannot tell a miss from a match.
        return 0; // 默认返回第一个类型
    }

    /**
     * 根据材质类型名称获取对应的皮肤列表
     *
     * @param typeName 材质类型名称资源ID（如 R.string.material_type_popular）
     * @return 该类型对应的皮肤列表，如果类型不存在则返回空列表
     */
    public static List<WidgetSkin> getSkinsForType(int typeName) {
        // The int id is autoboxed as the map key. A known id returns the list stored in the map,
        // so changes a caller makes to it stay for later calls. An unknown id gets a new empty
        // list each time, and that list is never stored.
        List<WidgetSkin> skins = skinsByType.get(typeName);
        return (skins != null) ? skins : new ArrayList<>();
    }

    public static List<WidgetSkin> getAllSkins() {
        // Built anew on each call and independent of skinsByType, so callers may change it freely.
        // It holds 17 skins: skin1012, skin1013 and skin1014, plus 14 that all appear in the clean
        // category.
        ArrayList<WidgetSkin> skins = new ArrayList<>();
        skins.add(WidgetSkins.SKIN_001);
        skins.add(WidgetSkins.SKIN_002);
        skins.add(WidgetSkins.SKIN_003);
        skins.add(WidgetSkinSetOne2.skin1012);
        skins.add(WidgetSkinSetTwo2.skin1013);
        skins.add(WidgetSkinSetOne2.skin1014);
        skins.add(WidgetSkins.SKIN_004);
        skins.add(WidgetSkins.SKIN_005);
        skins.add(WidgetSkins.SKIN_006);
        skins.add(WidgetSkins.SKIN_007);
        skins.add(WidgetSkinSetOne.skin501);
        skins.add(WidgetSkinSetOne.skin502);
        skins.add(WidgetSkinSetOne.skin503);
        skins.add(WidgetSkinSetOne.skin504);
        skins.add(WidgetSkinSetOne.skin505);
        skins.add(WidgetSkinSetOne.skin506);
        skins.add(WidgetSkinSetOne.skin507);
        return skins;
    }

    /**
     * 初始化各类型的皮肤数据
     */
    private static void initSkinsByType() {
        // Iterates all eight ids, so classic is stored as well. If an id appeared twice in the
        // array, the later put would replace the earlier list with an equal one.
        for (int typeName : materialTypeNamesAll) {
            List<WidgetSkin> skins = buildSkinsForType(typeName);
            skinsByType.put(typeName, skins);
        }
    }
}
