/*
 * Builds fixed tables that pair an image resource id with a string, groups them into lists, and
 * hands those lists out in two ways. getPresetsByCategory looks a category id up in a static map
 * of method references and calls the matching list builder. registerAll instead pushes ten lists,
 * including four that have no category id, into a PresetSink through BrushProfile.register. The
 * public arrays categoryIds and categoryIcons are read by index in parallel and must stay aligned
 * with the map keys. Nothing is cached: each lookup and each registerAll call constructs new
 * ArrayList and EmojiPreset objects.
 */
package doodle;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import note.notepad.todo.notebook.R;

import t7.BrushProfile;
import t7.PresetSink;

/**
 * Holds no instance state; every member is static, and the only shared mutable object is the
 * supplier map, which is written only while the class initializes.
 */
public class EmojiPresets {

    /**
     * Six category ids in the order they are listed, matched by position with categoryIcons. Each
     * id here is also a key in presetSuppliers. Ids 1 to 4 are absent from both, so
     * getPresetsByCategory(3) falls through to an empty list rather than failing.
     */
    public static final int[] categoryIds = {
            0,  // 通用
            5,  // 混合
            6,  // 自定义食物
            7,  // 学校
            8,  // 旅行
            9   // 可爱
    };

    /**
     * Index i is the icon for categoryIds[i], so both arrays must keep six entries in the same
     * order. Each icon is an image that also appears inside its category's list: emo_normal_36
     * ends the first block of normalPresets, and emo_plant_22 reaches category 5 because
     * mixedPresets includes the plant list. emo_custom_food_54, emo_school_15, emo_travel_1 and
     * emo_cute_23 each come from their own builders.
     */
    public static final int[] categoryIcons = {
            // 通用
            R.mipmap.emo_normal_36,
            // 植物
            R.mipmap.emo_plant_22,
            // 自定义食物
            R.mipmap.emo_custom_food_54,
            // 学校
            R.mipmap.emo_school_15,
            // 旅行
            R.mipmap.emo_travel_1,
            // 可爱
            R.mipmap.emo_cute_23
    };

    /**
     * Maps a category id to the builder method for that category rather than to a finished list.
     * As a result, each get call on a supplier produces a new list, and no caller can alter what
     * the next caller receives. The keys must match categoryIds; a key missing here makes
     * getPresetsByCategory return an empty list for that id.
     */
    private static final Map<Integer, EmojiSupplier<List<EmojiPreset>>> presetSuppliers = new HashMap<>();

    static {
        // Adding a category takes three matching edits: a put here, an id in categoryIds, and an
        // icon at the same index in categoryIcons.
        presetSuppliers.put(0, EmojiPresets::normalPresets);
        presetSuppliers.put(5, EmojiPresets::mixedPresets);        // 混合
        presetSuppliers.put(6, EmojiPresets::customFoodPresets);   // 自定义食物
        presetSuppliers.put(7,EmojiPresets::schoolPresets);       // 学校
        presetSuppliers.put(8, EmojiPresets::travelPresets);      // 旅行
        presetSuppliers.put(9, EmojiPresets::cutePresets);        // 可爱分类
    }

    /**
     * Registers the five single-kind lists (normal, plant, animal, food, life) first, then
     * categories 5 to 9 in ascending id order. Every call rebuilds each list.
     */
    public static void registerAll(PresetSink sink) {
        // The normal list is the only one pushed here that is also reachable by id, as category 0.
        BrushProfile.register(sink, normalPresets());
        // Plant, animal, food and life have no key in presetSuppliers, so these four calls are the
        // only place they reach the sink as separate lists.
        BrushProfile.register(sink, plantPresets());
        BrushProfile.register(sink, animalPresets());
        BrushProfile.register(sink, foodPresets());
        BrushProfile.register(sink, lifePresets());
        // mixedPresets rebuilds the four lists registered just above, so every plant, animal, food
        // and life pair is passed to register a second time, now as part of one 67-entry list.
        BrushProfile.register(sink, mixedPresets());             // 5: 混合
        BrushProfile.register(sink, customFoodPresets());        // 6: 自定义食物
        BrushProfile.register(sink, schoolPresets());            // 7: 学校
        BrushProfile.register(sink, travelPresets());            // 8: 旅行
        BrushProfile.register(sink, cutePresets());              // 9: 可爱
    }

    /**
     * Returns 56 entries in two blocks: 34 in the first block and 22 in the second. Image numbers
     * are not contiguous; 8, 9, 37 to 60 and 62 to 91 have no entry. Image 36, the last entry of
     * the first block, doubles as the category 0 icon.
     */
    private static List<EmojiPreset> normalPresets() {
        // Insertion order is the order in which entries reach register and getPresetsByCategory
        // callers, so moving a line changes the position of that preset.
        List<EmojiPreset> list = new ArrayList<>();

        // 通用表情 (1-36)
        list.add(new EmojiPreset(R.mipmap.emo_normal_1, "🤮"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_2, "😮"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_3, "😷"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_4, "😞"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_5, "😤"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_6, "😎"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_7, "😘"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_10, "🤢"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_11, "🤧"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_12, "🤕"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_13, "😓"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_14, "😡"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_15, "😂"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_16, "🥰"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_17, "😵"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_18, "🤒"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_19, "😭"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_20, "😟"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_21, "🤬"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_22, "🤣"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_23, "😍"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_24, "🥺"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_25, "🥴"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_26, "\ud83f\udf8b"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_27, "😥"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_28, "🥵"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_29, "😆"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_30, "😄"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_31, "😨"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_32, "😖"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_33, "\ud83f\udf8c"));
        // This string is two emoji joined by a zero-width joiner, so its Java length is 5 chars (2
        // + 1 + 2) rather than the 2 chars of its neighbours.
        list.add(new EmojiPreset(R.mipmap.emo_normal_34, "😮‍💨"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_35, "🥶"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_36, "😛"));

        // 情绪、装饰等 (61-112)
        list.add(new EmojiPreset(R.mipmap.emo_normal_61, "🤠"));
        // The second block opens with image 61 and then jumps to 92, running without gaps to 112,
        // for 22 entries.
        list.add(new EmojiPreset(R.mipmap.emo_normal_92, "🖤"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_93, "💔"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_94, "💘"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_95, "🌹"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_96, "🥀"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_97, "🌞"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_98, "🔥"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_99, "💤"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_100, "🎃"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_101, "☕"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_102, "🍻"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_103, "\ud83f\udf94"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_104, "🌛"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_105, "🌈"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_106, "💋"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_107, "💩"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_108, "\ud83d\udee7"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_109, "🎉"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_110, "🎂"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_111, "🎁"));
        list.add(new EmojiPreset(R.mipmap.emo_normal_112, "🍟"));

        // A new list is returned on every call. mixedPresets and registerAll both depend on this,
        // because they append to or hand off the result.
        return list;
    }

    /**
     * Returns 19 entries for plant images 21 to 39, without gaps. This list has no category id of
     * its own; it reaches callers only through registerAll and as the first 19 entries of
     * mixedPresets.
     */
    private static List<EmojiPreset> plantPresets() {
        List<EmojiPreset> list = new ArrayList<>();
        list.add(new EmojiPreset(R.mipmap.emo_plant_21, "\ud83f\udfa2"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_22, "🌷"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_23, "\ue01a"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_24, "\ud83f\udfa3"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_25, "\ud83f\udfa4"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_26, "\ud83f\udfa5"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_27, "\ud83f\udfa6"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_28, "🌿"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_29, "\ud83f\udfa7"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_30, "\ud83f\udfa8"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_31, "🌳"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_32, "🍃"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_33, "\ud83f\udfa9"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_34, "🪷"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_35, "🌵"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_36, "\ud83f\udfaa"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_37, "\ud83f\udfab"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_38, "💮"));
        list.add(new EmojiPreset(R.mipmap.emo_plant_39, "\ud83f\udfac"));
        return list;
    }

    /**
     * Returns 12 entries for animal images 14 to 25. Inside mixedPresets they occupy positions 19
     * to 30, right after the plant entries.
     */
    private static List<EmojiPreset> animalPresets() {
        List<EmojiPreset> list = new ArrayList<>();
        list.add(new EmojiPreset(R.mipmap.emo_animal_14, "🐐"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_15, "🐿"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_16, "🦁"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_17, "🐧"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_18, "🦄"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_19, "🦊"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_20, "🦓"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_21, "🐯"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_22, "🐑"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_23, "🐪"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_24, "🐶"));
        list.add(new EmojiPreset(R.mipmap.emo_animal_25, "🐔"));
        return list;
    }

    /**
     * Returns 22 entries whose image numbers run from 4 to 43 with gaps. Inside mixedPresets they
     * sit at positions 31 to 52.
     */
    private static List<EmojiPreset> foodPresets() {
        List<EmojiPreset> list = new ArrayList<>();
        list.add(new EmojiPreset(R.mipmap.emo_food_4, "🍅"));
        list.add(new EmojiPreset(R.mipmap.emo_food_6, "🧅"));
        list.add(new EmojiPreset(R.mipmap.emo_food_16, "🍓"));
        list.add(new EmojiPreset(R.mipmap.emo_food_17, "🍇"));
        list.add(new EmojiPreset(R.mipmap.emo_food_22, "🥥"));
        list.add(new EmojiPreset(R.mipmap.emo_food_23, "\ud83f\udf82"));
        list.add(new EmojiPreset(R.mipmap.emo_food_24, "\ud83f\udf83"));
        list.add(new EmojiPreset(R.mipmap.emo_food_25, "🧀"));
        list.add(new EmojiPreset(R.mipmap.emo_food_27, "🍞"));
        list.add(new EmojiPreset(R.mipmap.emo_food_28, "🍺"));
        list.add(new EmojiPreset(R.mipmap.emo_food_29, "🍳"));
        list.add(new EmojiPreset(R.mipmap.emo_food_30, "🍕"));
        list.add(new EmojiPreset(R.mipmap.emo_food_31, "🥖"));
        list.add(new EmojiPreset(R.mipmap.emo_food_33, "\ud83f\udf84"));
        list.add(new EmojiPreset(R.mipmap.emo_food_34, "🍗"));
        list.add(new EmojiPreset(R.mipmap.emo_food_36, "🧁"));
        list.add(new EmojiPreset(R.mipmap.emo_food_37, "🐠"));
        list.add(new EmojiPreset(R.mipmap.emo_food_38, "\ud83f\udf86"));
        list.add(new EmojiPreset(R.mipmap.emo_food_40, "🍵"));
        list.add(new EmojiPreset(R.mipmap.emo_food_41, "🍩"));
        list.add(new EmojiPreset(R.mipmap.emo_food_42, "🥗"));
        list.add(new EmojiPreset(R.mipmap.emo_food_43, "🌮"));
        return list;
    }

    /**
     * Returns 14 entries for the emo_live images 14 to 27. These form the tail of mixedPresets, at
     * positions 53 to 66.
     */
    private static List<EmojiPreset> lifePresets() {
        List<EmojiPreset> list = new ArrayList<>();
        list.add(new EmojiPreset(R.mipmap.emo_live_14, "🍼"));
        list.add(new EmojiPreset(R.mipmap.emo_live_15, "👒"));
        list.add(new EmojiPreset(R.mipmap.emo_live_16, "👗"));
        list.add(new EmojiPreset(R.mipmap.emo_live_17, "🛍"));
        list.add(new EmojiPreset(R.mipmap.emo_live_18, "📦"));
        list.add(new EmojiPreset(R.mipmap.emo_live_19, "👖"));
        list.add(new EmojiPreset(R.mipmap.emo_live_20, "🧺"));
        list.add(new EmojiPreset(R.mipmap.emo_live_21, "🛒"));
        list.add(new EmojiPreset(R.mipmap.emo_live_22, "👠"));
        list.add(new EmojiPreset(R.mipmap.emo_live_23, "🎧"));
        list.add(new EmojiPreset(R.mipmap.emo_live_24, "🧾"));
        list.add(new EmojiPreset(R.mipmap.emo_live_25, "🏪"));
        list.add(new EmojiPreset(R.mipmap.emo_live_26, "\ud83f\udf89"));

        list.add(new EmojiPreset(R.mipmap.emo_live_27, "\ud83f\udf8a"));
        return list;
    }

    /**
     * Concatenates four freshly built lists in a fixed order: plant, animal, food, life. That
     * gives 19 + 12 + 22 + 14 = 67 entries; for example, position 19 holds emo_animal_14 and
     * position 53 holds emo_live_14. Reordering the addAll calls shifts every position after the
     * first block.
     */
    private static List<EmojiPreset> mixedPresets() {
        List<EmojiPreset> list = new ArrayList<>();
        list.addAll(plantPresets());
        list.addAll(animalPresets());
        list.addAll(foodPresets());
        list.addAll(lifePresets());
        return list;
    }

    private static List<EmojiPreset> customFoodPresets() {
        List<EmojiPreset> list = new ArrayList<>();

        list.add(new EmojiPreset(R.mipmap.emo_custom_food_1, "\uE300"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_2, "\uE301"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_3, "\uE302"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_4, "\uE303"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_5, "\uE304"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_6, "\uE305"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_7, "\uE306"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_8, "\uE307"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_9, "\uE308"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_10, "\uE309"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_11, "\uE30A"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_12, "\uE30B"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_13, "\uE30C"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_14, "\uE30D"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_15, "\uE30E"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_16, "\uE30F"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_17, "\uE310"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_18, "\uE311"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_19, "\uE312"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_20, "\uE313"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_21, "\uE314"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_22, "\uE315"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_23, "\uE316"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_24, "\uE317"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_25, "\uE318"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_26, "\uE319"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_27, "\uE31A"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_28, "\uE31B"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_29, "\uE31C"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_30, "\uE31D"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_31, "\uE31E"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_32, "\uE31F"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_33, "\uE320"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_34, "\uE321"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_35, "\uE322"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_36, "\uE323"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_37, "\uE324"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_38, "\uE325"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_39, "\uE326"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_40, "\uE327"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_41, "\uE328"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_42, "\uE329"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_43, "\uE32A"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_44, "\uE32B"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_45, "\uE32C"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_46, "\uE32D"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_47, "\uE32E"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_48, "\uE32F"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_49, "\uE330"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_50, "\uE331"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_51, "\uE332"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_52, "\uE333"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_53, "\uE334"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_54, "\uE335"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_55, "\uE336"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_56, "\uE337"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_57, "\uE338"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_58, "\uE339"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_59, "\uE33A"));
        list.add(new EmojiPreset(R.mipmap.emo_custom_food_60, "\uE33B"));

        // Returned as a fresh list, like every builder here, so a supplier call for id 6 never
        // shares state with an earlier call.
        return list;
    }

    private static List<EmojiPreset> schoolPresets() {
        List<EmojiPreset> list = new ArrayList<>();

        // 学校相关
        list.add(new EmojiPreset(R.mipmap.emo_school_1, "\uE100"));
        list.add(new EmojiPreset(R.mipmap.emo_school_2, "\uE101"));
        list.add(new EmojiPreset(R.mipmap.emo_school_10, "\uE109"));
        list.add(new EmojiPreset(R.mipmap.emo_school_11, "\uE10A"));
        list.add(new EmojiPreset(R.mipmap.emo_school_12, "\uE10B"));
        list.add(new EmojiPreset(R.mipmap.emo_school_13, "\uE10C"));
        list.add(new EmojiPreset(R.mipmap.emo_school_14, "\uE10D"));
        list.add(new EmojiPreset(R.mipmap.emo_school_15, "\uE10E"));
        list.add(new EmojiPreset(R.mipmap.emo_school_16, "\uE10F"));
        list.add(new EmojiPreset(R.mipmap.emo_school_17, "\uE110"));
        list.add(new EmojiPreset(R.mipmap.emo_school_18, "\uE111"));
        list.add(new EmojiPreset(R.mipmap.emo_school_19, "\uE112"));
        list.add(new EmojiPreset(R.mipmap.emo_school_20, "\uE113"));
        list.add(new EmojiPreset(R.mipmap.emo_school_21, "\uE114"));
        list.add(new EmojiPreset(R.mipmap.emo_school_22, "\uE115"));
        list.add(new EmojiPreset(R.mipmap.emo_school_23, "\uE116"));
        list.add(new EmojiPreset(R.mipmap.emo_school_24, "\uE117"));
        list.add(new EmojiPreset(R.mipmap.emo_school_25, "\uE118"));
        list.add(new EmojiPreset(R.mipmap.emo_school_26, "\uE119"));
        list.add(new EmojiPreset(R.mipmap.emo_school_27, "\uE11A"));
        list.add(new EmojiPreset(R.mipmap.emo_school_28, "\uE11B"));
        list.add(new EmojiPreset(R.mipmap.emo_school_29, "\uE11C"));
        list.add(new EmojiPreset(R.mipmap.emo_school_30, "\uE11D"));
        list.add(new EmojiPreset(R.mipmap.emo_school_31, "\uE11E"));
        list.add(new EmojiPreset(R.mipmap.emo_school_32, "\uE11F"));
        list.add(new EmojiPreset(R.mipmap.emo_school_33, "\uE120"));
        list.add(new EmojiPreset(R.mipmap.emo_school_34, "\uE121"));
        list.add(new EmojiPreset(R.mipmap.emo_school_35, "\uE122"));
        list.add(new EmojiPreset(R.mipmap.emo_school_36, "\uE123"));
        list.add(new EmojiPreset(R.mipmap.emo_school_37, "\uE124"));
        list.add(new EmojiPreset(R.mipmap.emo_school_38, "\uE125"));
        list.add(new EmojiPreset(R.mipmap.emo_school_39, "\uE126"));
        list.add(new EmojiPreset(R.mipmap.emo_school_40, "\uE127"));
        list.add(new EmojiPreset(R.mipmap.emo_school_41, "\uE128"));
        list.add(new EmojiPreset(R.mipmap.emo_school_42, "\uE129"));
        list.add(new EmojiPreset(R.mipmap.emo_school_43, "\uE12A"));
        list.add(new EmojiPreset(R.mipmap.emo_school_44, "\uE12B"));
        list.add(new EmojiPreset(R.mipmap.emo_school_45, "\uE12C"));
        list.add(new EmojiPreset(R.mipmap.emo_school_46, "\uE12D"));
        list.add(new EmojiPreset(R.mipmap.emo_school_47, "\uE12E"));
        list.add(new EmojiPreset(R.mipmap.emo_school_48, "\uE12F"));
        list.add(new EmojiPreset(R.mipmap.emo_school_49, "\uE130"));
        list.add(new EmojiPreset(R.mipmap.emo_school_50, "\uE131"));
        list.add(new EmojiPreset(R.mipmap.emo_school_51, "\uE132"));
        list.add(new EmojiPreset(R.mipmap.emo_school_52, "\uE133"));
        list.add(new EmojiPreset(R.mipmap.emo_school_53, "\uE134"));
        list.add(new EmojiPreset(R.mipmap.emo_school_54, "\uE135"));
        list.add(new EmojiPreset(R.mipmap.emo_school_55, "\uE136"));
        list.add(new EmojiPreset(R.mipmap.emo_school_56, "\uE137"));
        list.add(new EmojiPreset(R.mipmap.emo_school_57, "\uE138"));
        list.add(new EmojiPreset(R.mipmap.emo_school_58, "\uE139"));
        list.add(new EmojiPreset(R.mipmap.emo_school_59, "\uE13A"));
        list.add(new EmojiPreset(R.mipmap.emo_school_60, "\uE13B"));
        list.add(new EmojiPreset(R.mipmap.emo_school_3, "\uE102"));
        list.add(new EmojiPreset(R.mipmap.emo_school_4, "\uE103"));
        list.add(new EmojiPreset(R.mipmap.emo_school_5, "\uE104"));
        list.add(new EmojiPreset(R.mipmap.emo_school_6, "\uE105"));
        list.add(new EmojiPreset(R.mipmap.emo_school_7, "\uE106"));
        list.add(new EmojiPreset(R.mipmap.emo_school_8, "\uE107"));
        list.add(new EmojiPreset(R.mipmap.emo_school_9, "\uE108"));


        // This list is reached both as category 7 and from registerAll, and both paths see the
        // same non-numeric order.
        return list;
    }

    /**
     * Returns 60 entries for images 1 to 60 in numeric order. The strings fall into two forms:
     * images 1 to 34 use two-char escapes, so their Java length is 2, and images 35 to 60 use
     * single-char escapes of length 1.
     */
    private static List<EmojiPreset> travelPresets() {
        List<EmojiPreset> list = new ArrayList<>();

        // 旅行相关
        list.add(new EmojiPreset(R.mipmap.emo_travel_1, "\ud83f\udfad"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_2, "\ud83f\udfae"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_3, "\ud83f\udfaf"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_4, "\ud83f\udfb0"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_5, "\ud83f\udfb1"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_6, "\ud83f\udfb2"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_7, "\ud83f\udfb3"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_8, "\ud83f\udfb4"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_9, "\ud83f\udfb5"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_10, "\ud83f\udfb6"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_11, "\ud83f\udfb7"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_12, "\ud83f\udfb8"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_13, "\ud83f\udfb9"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_14, "\ud83f\udfba"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_15, "\ud83f\udfbb"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_16, "\ud83f\udfbc"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_17, "\ud83f\udfbd"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_18, "\ud83f\udfbe"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_19, "\ud83f\udfbf"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_20, "\ud83f\udff0"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_21, "\ud83f\udff1"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_22, "\ud83f\udff2"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_23, "\ud83f\udff3"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_24, "\ud83f\udff4"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_25, "\ud83f\udff6"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_26, "\ud83f\udff7"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_27, "\ud83f\udff8"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_28, "\ud83f\udff9"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_29, "\ud83f\udffa"));

        list.add(new EmojiPreset(R.mipmap.emo_travel_30, "\ud83f\udffb"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_31, "\ud83f\udffc"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_32, "\ud83f\udffd"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_33, "\ud83f\udffe"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_34, "\ud83f\udfff"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_35, "\ue000"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_36, "\ue001"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_37, "\ue002"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_38, "\ue003"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_39, "\ue004"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_40, "\ue005"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_41, "\ue006"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_42, "\ue007"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_43, "\ue008"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_44, "\ue009"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_45, "\ue00a"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_46, "\ue00b"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_47, "\ue00c"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_48, "\ue00d"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_49, "\ue00e"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_50, "\ue00f"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_51, "\ue010"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_52, "\ue011"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_53, "\ue012"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_54, "\ue013"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_55, "\ue014"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_56, "\ue015"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_57, "\ue016"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_58, "\ue017"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_59, "\ue018"));
        list.add(new EmojiPreset(R.mipmap.emo_travel_60, "\ue019"));


        return list;
    }

    private static List<EmojiPreset> cutePresets() {
        List<EmojiPreset> list = new ArrayList<>();

        // 可爱分类
        list.add(new EmojiPreset(R.mipmap.emo_cute_1, "\uE200"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_2, "\uE201"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_3, "\uE202"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_4, "\uE203"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_5, "\uE204"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_6, "\uE205"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_7, "\uE206"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_8, "\uE207"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_9, "\uE208"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_10, "\uE209"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_11, "\uE20A"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_12, "\uE20B"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_13, "\uE20C"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_14, "\uE20D"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_15, "\uE20E"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_16, "\uE20F"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_17, "\uE210"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_18, "\uE211"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_19, "\uE212"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_20, "\uE213"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_21, "\uE214"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_22, "\uE215"));
        // Image 23 here is the same resource as the category 9 entry in categoryIcons.
        list.add(new EmojiPreset(R.mipmap.emo_cute_23, "\uE216"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_24, "\uE217"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_25, "\uE218"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_26, "\uE219"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_27, "\uE21A"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_28, "\uE21B"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_29, "\uE21C"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_30, "\uE21D"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_31, "\uE21E"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_32, "\uE21F"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_33, "\uE220"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_34, "\uE221"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_35, "\uE222"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_36, "\uE223"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_37, "\uE224"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_38, "\uE225"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_39, "\uE226"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_40, "\uE227"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_41, "\uE228"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_42, "\uE229"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_43, "\uE22A"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_44, "\uE22B"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_45, "\uE22C"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_46, "\uE22D"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_47, "\uE22E"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_48, "\uE22F"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_49, "\uE230"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_50, "\uE231"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_51, "\uE232"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_52, "\uE233"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_53, "\uE234"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_54, "\uE235"));
        list.add(new EmojiPreset(R.mipmap.emo_cute_55, "\uE236"));


        // The list stays at 55 entries, unlike the 60 of the school, travel and custom food lists,
        // so no position above 54 exists for category 9.
        return list;
    }

    /**
     * Looks the id up once and calls the stored builder. Any id without a key, such as a negative
     * number, 1 to 4, or anything above 9, gets a new empty ArrayList instead of null, so callers
     * can iterate without a null check. A call with 5 builds all four component lists and returns
     * 67 entries.
     */
    public static List<EmojiPreset> getPresetsByCategory(int categoryId) {
        EmojiSupplier<List<EmojiPreset>> supplier = presetSuppliers.get(categoryId);
        // Because a new list is created on both branches, a caller may add to or clear the result
        // without affecting later lookups.
        return supplier != null ? supplier.get() : new ArrayList<>();
    }

    /**
     * Has the same single no-argument get shape as java.util.function.Supplier, so method
     * references such as EmojiPresets::normalPresets fit it directly. It is used only as the value
     * type of presetSuppliers.
     */
    @FunctionalInterface
    private interface EmojiSupplier<T> {
        T get();
    }
}
