/*
 * Holds a fixed catalog of doodle background entries in five types, each with a portrait list and
 * a landscape list whose names add an `_h` suffix. A static map from integer key to a loader
 * lambda is filled once at class load. Every lookup goes through listFor, which runs the loader
 * for the key and returns a fresh mutable copy. typeOf finds which type list holds a name, indexOf
 * gives a position in a list already fetched, toOrientation swaps an entry for its
 * other-orientation twin by editing its name, and findByName fetches by name. Each call builds new
 * entries, so results from separate calls match in content but are never the same objects.
 */
package doodle;

import app.util.CollectionUtils;

import com.prisario.richeditorlibrary.entity.DoodleBg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import note.notepad.todo.notebook.R;

public class DoodleBgCatalog {

    /**
     * Type ids double as indices because typeIds[i] equals i. That lets typeOf return its loop
     * index as a type, and lets listFor use a type directly in the map key.
     */
    public static final int[] typeIds = {0, 1, 2, 3, 4};
    /**
     * Label resources parallel to typeIds, so typeNameRes[i] names type typeIds[i]. Adding a type
     * needs an entry in both arrays plus a portrait loader and a landscape loader.
     */
    public static final int[] typeNameRes = {R.string.material_type_hot,
            R.string.material_type_general,
            R.string.material_type_classic,
            R.string.material_type_daily,
            R.string.material_type_stylish
    };
    /**
     * Type 0 gets special handling: typeOf keeps a name in type 0 only when the caller already
     * passes it, and for a null name indexOf treats it, like type 1, as starting at position 0.
     */
    public static final int defaultType = typeIds[0];

    /**
     * Produces a value anew on each call to get. The catalog stores one per key, so a list is only
     * assembled when asked for rather than when the class loads.
     */
    public interface BgListLoader<T> {
        T get();
    }

    // Landscape variants are keyed by type + 1000.
    private static final Map<Integer, BgListLoader<List<DoodleBg>>> loaders;

    static {
        // Filled only in this static initializer and not written anywhere else in the class, so
        // later lookups only read it.
        loaders = new HashMap<>();
        // Type 0 portrait list is a selection drawn from the other four types; for example
        // doodle_bg_104 also sits in type 2. A name found here is therefore not unique to type 0,
        // which is why typeOf needs the caller's type to settle it. List order is what indexOf
        // reports as a position.
        loaders.put(0, () -> {
            List<DoodleBg> list = new ArrayList<>(30 - 1);
            // Each entry passes the same trailing flag as its copy in its home type list: true for
            // the type 1 names at the head, absent for the rest.
            list.add(new DoodleBg("doodle_bg_00", R.mipmap.doodle_bg_00_thumb, true));
            list.add(new DoodleBg("doodle_bg_03", R.mipmap.doodle_bg_03_thumb, true));
            list.add(new DoodleBg("doodle_bg_04", R.mipmap.doodle_bg_04_thumb, true));
            list.add(new DoodleBg("doodle_bg_06", R.mipmap.doodle_bg_06_thumb, true));
            list.add(new DoodleBg("doodle_bg_12", R.mipmap.doodle_bg_12_thumb, true));
            list.add(new DoodleBg("doodle_bg_15", R.mipmap.doodle_bg_15_thumb, true));
            list.add(new DoodleBg("doodle_bg_101", R.mipmap.doodle_bg_101_thumb));
            list.add(new DoodleBg("doodle_bg_104", R.mipmap.doodle_bg_104_thumb));
            list.add(new DoodleBg("doodle_bg_107", R.mipmap.doodle_bg_107_thumb));
            list.add(new DoodleBg("doodle_bg_111", R.mipmap.doodle_bg_111_thumb));
            list.add(new DoodleBg("doodle_bg_117", R.mipmap.doodle_bg_117_thumb));
            list.add(new DoodleBg("doodle_bg_120", R.mipmap.doodle_bg_120_thumb));
            list.add(new DoodleBg("doodle_bg_201", R.mipmap.doodle_bg_201_thumb));
            list.add(new DoodleBg("doodle_bg_202", R.mipmap.doodle_bg_202_thumb));
            list.add(new DoodleBg("doodle_bg_205", R.mipmap.doodle_bg_205_thumb));
            list.add(new DoodleBg("doodle_bg_207", R.mipmap.doodle_bg_207_thumb));
            list.add(new DoodleBg("doodle_bg_209", R.mipmap.doodle_bg_209_thumb));
            list.add(new DoodleBg("doodle_bg_211", R.mipmap.doodle_bg_211_thumb));
            list.add(new DoodleBg("doodle_bg_215", R.mipmap.doodle_bg_215_thumb));
            list.add(new DoodleBg("doodle_bg_219", R.mipmap.doodle_bg_219_thumb));

            // doodle_bg_229 precedes doodle_bg_228 here and in type 3, so indexOf positions follow
            // this order rather than numeric order.
            list.add(new DoodleBg("doodle_bg_229", R.mipmap.doodle_bg_229_thumb));
            list.add(new DoodleBg("doodle_bg_228", R.mipmap.doodle_bg_228_thumb));
            list.add(new DoodleBg("doodle_bg_301", R.mipmap.doodle_bg_301_thumb));
            list.add(new DoodleBg("doodle_bg_306", R.mipmap.doodle_bg_306_thumb));
            list.add(new DoodleBg("doodle_bg_312", R.mipmap.doodle_bg_312_thumb));
            list.add(new DoodleBg("doodle_bg_313", R.mipmap.doodle_bg_313_thumb));
            list.add(new DoodleBg("doodle_bg_316", R.mipmap.doodle_bg_316_thumb));
            list.add(new DoodleBg("doodle_bg_319", R.mipmap.doodle_bg_319_thumb));
            // Wrapped read-only. listFor copies it into a plain ArrayList before returning, so
            // this wrapper never reaches callers.
            return Collections.unmodifiableList(list);
        });
        // Landscape twin of type 0: each name is the portrait name plus `_h`, in the same order. A
        // position found in one orientation therefore points at the matching entry in the other.
        loaders.put(1000, () -> {
            List<DoodleBg> list = new ArrayList<>(30 - 1);
            // Only this first entry takes a drawable thumbnail and a trailing true. The type 1
            // landscape list begins with the same entry.
            list.add(new DoodleBg(true, "doodle_bg_00_h", R.drawable.doodle_bg_00_h_thumb_drawable, true));
            list.add(new DoodleBg(true, "doodle_bg_03_h", R.mipmap.doodle_bg_03_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_04_h", R.mipmap.doodle_bg_04_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_06_h", R.mipmap.doodle_bg_06_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_12_h", R.mipmap.doodle_bg_12_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_15_h", R.mipmap.doodle_bg_15_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_101_h", R.mipmap.doodle_bg_101_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_104_h", R.mipmap.doodle_bg_104_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_107_h", R.mipmap.doodle_bg_107_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_111_h", R.mipmap.doodle_bg_111_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_117_h", R.mipmap.doodle_bg_117_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_120_h", R.mipmap.doodle_bg_120_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_201_h", R.mipmap.doodle_bg_201_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_202_h", R.mipmap.doodle_bg_202_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_205_h", R.mipmap.doodle_bg_205_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_207_h", R.mipmap.doodle_bg_207_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_209_h", R.mipmap.doodle_bg_209_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_211_h", R.mipmap.doodle_bg_211_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_215_h", R.mipmap.doodle_bg_215_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_219_h", R.mipmap.doodle_bg_219_h_thumb));

            list.add(new DoodleBg(true, "doodle_bg_229_h", R.mipmap.doodle_bg_229_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_228_h", R.mipmap.doodle_bg_228_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_301_h", R.mipmap.doodle_bg_301_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_306_h", R.mipmap.doodle_bg_306_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_312_h", R.mipmap.doodle_bg_312_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_313_h", R.mipmap.doodle_bg_313_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_316_h", R.mipmap.doodle_bg_316_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_319_h", R.mipmap.doodle_bg_319_h_thumb));
            return Collections.unmodifiableList(list);
        });
        // Type 1 portrait list holds doodle_bg_00 through doodle_bg_15 in order, all with the
        // trailing true. It starts with doodle_bg_00, as type 0 does, which indexOf relies on for
        // a null name.
        loaders.put(1, () -> {
            List<DoodleBg> list = new ArrayList<>(15 + 1);
            list.add(new DoodleBg("doodle_bg_00", R.mipmap.doodle_bg_00_thumb, true));
            list.add(new DoodleBg("doodle_bg_01", R.mipmap.doodle_bg_01_thumb, true));
            list.add(new DoodleBg("doodle_bg_02", R.mipmap.doodle_bg_02_thumb, true));
            list.add(new DoodleBg("doodle_bg_03", R.mipmap.doodle_bg_03_thumb, true));
            list.add(new DoodleBg("doodle_bg_04", R.mipmap.doodle_bg_04_thumb, true));
            list.add(new DoodleBg("doodle_bg_05", R.mipmap.doodle_bg_05_thumb, true));
            list.add(new DoodleBg("doodle_bg_06", R.mipmap.doodle_bg_06_thumb, true));
            list.add(new DoodleBg("doodle_bg_07", R.mipmap.doodle_bg_07_thumb, true));
            list.add(new DoodleBg("doodle_bg_08", R.mipmap.doodle_bg_08_thumb, true));
            list.add(new DoodleBg("doodle_bg_09", R.mipmap.doodle_bg_09_thumb, true));
            list.add(new DoodleBg("doodle_bg_10", R.mipmap.doodle_bg_10_thumb, true));
            list.add(new DoodleBg("doodle_bg_11", R.mipmap.doodle_bg_11_thumb, true));
            list.add(new DoodleBg("doodle_bg_12", R.mipmap.doodle_bg_12_thumb, true));
            list.add(new DoodleBg("doodle_bg_13", R.mipmap.doodle_bg_13_thumb, true));
            list.add(new DoodleBg("doodle_bg_14", R.mipmap.doodle_bg_14_thumb, true));
            list.add(new DoodleBg("doodle_bg_15", R.mipmap.doodle_bg_15_thumb, true));
            return Collections.unmodifiableList(list);
        });
        // Landscape twin of type 1 with the same sixteen names plus `_h`, in the same order.
        loaders.put(1001, () -> {
            List<DoodleBg> list = new ArrayList<>(15 + 1);
            list.add(new DoodleBg(true, "doodle_bg_00_h", R.drawable.doodle_bg_00_h_thumb_drawable, true));
            list.add(new DoodleBg(true, "doodle_bg_01_h", R.mipmap.doodle_bg_01_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_02_h", R.mipmap.doodle_bg_02_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_03_h", R.mipmap.doodle_bg_03_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_04_h", R.mipmap.doodle_bg_04_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_05_h", R.mipmap.doodle_bg_05_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_06_h", R.mipmap.doodle_bg_06_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_07_h", R.mipmap.doodle_bg_07_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_08_h", R.mipmap.doodle_bg_08_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_09_h", R.mipmap.doodle_bg_09_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_10_h", R.mipmap.doodle_bg_10_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_11_h", R.mipmap.doodle_bg_11_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_12_h", R.mipmap.doodle_bg_12_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_13_h", R.mipmap.doodle_bg_13_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_14_h", R.mipmap.doodle_bg_14_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_15_h", R.mipmap.doodle_bg_15_h_thumb));
            return Collections.unmodifiableList(list);
        });
        // Type 2 portrait list holds doodle_bg_101 through doodle_bg_123 in numeric order, 23
        // entries, none with the trailing flag.
        loaders.put(2, () -> {
            List<DoodleBg> list = new ArrayList<>(22 + 1);

            list.add(new DoodleBg("doodle_bg_101", R.mipmap.doodle_bg_101_thumb));
            list.add(new DoodleBg("doodle_bg_102", R.mipmap.doodle_bg_102_thumb));
            list.add(new DoodleBg("doodle_bg_103", R.mipmap.doodle_bg_103_thumb));
            list.add(new DoodleBg("doodle_bg_104", R.mipmap.doodle_bg_104_thumb));
            list.add(new DoodleBg("doodle_bg_105", R.mipmap.doodle_bg_105_thumb));
            list.add(new DoodleBg("doodle_bg_106", R.mipmap.doodle_bg_106_thumb));
            list.add(new DoodleBg("doodle_bg_107", R.mipmap.doodle_bg_107_thumb));
            list.add(new DoodleBg("doodle_bg_108", R.mipmap.doodle_bg_108_thumb));
            list.add(new DoodleBg("doodle_bg_109", R.mipmap.doodle_bg_109_thumb));
            list.add(new DoodleBg("doodle_bg_110", R.mipmap.doodle_bg_110_thumb));
            list.add(new DoodleBg("doodle_bg_111", R.mipmap.doodle_bg_111_thumb));
            list.add(new DoodleBg("doodle_bg_112", R.mipmap.doodle_bg_112_thumb));
            list.add(new DoodleBg("doodle_bg_113", R.mipmap.doodle_bg_113_thumb));
            list.add(new DoodleBg("doodle_bg_114", R.mipmap.doodle_bg_114_thumb));
            list.add(new DoodleBg("doodle_bg_115", R.mipmap.doodle_bg_115_thumb));
            list.add(new DoodleBg("doodle_bg_116", R.mipmap.doodle_bg_116_thumb));
            list.add(new DoodleBg("doodle_bg_117", R.mipmap.doodle_bg_117_thumb));
            list.add(new DoodleBg("doodle_bg_118", R.mipmap.doodle_bg_118_thumb));
            list.add(new DoodleBg("doodle_bg_119", R.mipmap.doodle_bg_119_thumb));
            list.add(new DoodleBg("doodle_bg_120", R.mipmap.doodle_bg_120_thumb));
            list.add(new DoodleBg("doodle_bg_121", R.mipmap.doodle_bg_121_thumb));
            list.add(new DoodleBg("doodle_bg_122", R.mipmap.doodle_bg_122_thumb));
            list.add(new DoodleBg("doodle_bg_123", R.mipmap.doodle_bg_123_thumb));
            return Collections.unmodifiableList(list);
        });
        // Landscape twin of type 2; toOrientation maps doodle_bg_117 here as doodle_bg_117_h and
        // back by stripping the suffix.
        loaders.put(1002, () -> {
            List<DoodleBg> list = new ArrayList<>(22 + 1);
            list.add(new DoodleBg(true, "doodle_bg_101_h", R.mipmap.doodle_bg_101_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_102_h", R.mipmap.doodle_bg_102_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_103_h", R.mipmap.doodle_bg_103_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_104_h", R.mipmap.doodle_bg_104_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_105_h", R.mipmap.doodle_bg_105_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_106_h", R.mipmap.doodle_bg_106_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_107_h", R.mipmap.doodle_bg_107_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_108_h", R.mipmap.doodle_bg_108_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_109_h", R.mipmap.doodle_bg_109_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_110_h", R.mipmap.doodle_bg_110_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_111_h", R.mipmap.doodle_bg_111_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_112_h", R.mipmap.doodle_bg_112_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_113_h", R.mipmap.doodle_bg_113_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_114_h", R.mipmap.doodle_bg_114_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_115_h", R.mipmap.doodle_bg_115_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_116_h", R.mipmap.doodle_bg_116_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_117_h", R.mipmap.doodle_bg_117_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_118_h", R.mipmap.doodle_bg_118_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_119_h", R.mipmap.doodle_bg_119_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_120_h", R.mipmap.doodle_bg_120_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_121_h", R.mipmap.doodle_bg_121_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_122_h", R.mipmap.doodle_bg_122_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_123_h", R.mipmap.doodle_bg_123_h_thumb));
            return Collections.unmodifiableList(list);
        });
        // Type 3 portrait list: 201 through 220, then 229, then 222 through 228, giving 28
        // entries. Position 20 holds doodle_bg_229, so indexOf on that name returns 20.
        loaders.put(3, () -> {
            List<DoodleBg> list = new ArrayList<>(27 + 1);
            list.add(new DoodleBg("doodle_bg_201", R.mipmap.doodle_bg_201_thumb));
            list.add(new DoodleBg("doodle_bg_202", R.mipmap.doodle_bg_202_thumb));
            list.add(new DoodleBg("doodle_bg_203", R.mipmap.doodle_bg_203_thumb));
            list.add(new DoodleBg("doodle_bg_204", R.mipmap.doodle_bg_204_thumb));
            list.add(new DoodleBg("doodle_bg_205", R.mipmap.doodle_bg_205_thumb));
            list.add(new DoodleBg("doodle_bg_206", R.mipmap.doodle_bg_206_thumb));
            list.add(new DoodleBg("doodle_bg_207", R.mipmap.doodle_bg_207_thumb));
            list.add(new DoodleBg("doodle_bg_208", R.mipmap.doodle_bg_208_thumb));
            list.add(new DoodleBg("doodle_bg_209", R.mipmap.doodle_bg_209_thumb));
            list.add(new DoodleBg("doodle_bg_210", R.mipmap.doodle_bg_210_thumb));
            list.add(new DoodleBg("doodle_bg_211", R.mipmap.doodle_bg_211_thumb));
            list.add(new DoodleBg("doodle_bg_212", R.mipmap.doodle_bg_212_thumb));
            list.add(new DoodleBg("doodle_bg_213", R.mipmap.doodle_bg_213_thumb));
            list.add(new DoodleBg("doodle_bg_214", R.mipmap.doodle_bg_214_thumb));
            list.add(new DoodleBg("doodle_bg_215", R.mipmap.doodle_bg_215_thumb));
            list.add(new DoodleBg("doodle_bg_216", R.mipmap.doodle_bg_216_thumb));
            list.add(new DoodleBg("doodle_bg_217", R.mipmap.doodle_bg_217_thumb));
            list.add(new DoodleBg("doodle_bg_218", R.mipmap.doodle_bg_218_thumb));
            list.add(new DoodleBg("doodle_bg_219", R.mipmap.doodle_bg_219_thumb));
            list.add(new DoodleBg("doodle_bg_220", R.mipmap.doodle_bg_220_thumb));

            list.add(new DoodleBg("doodle_bg_229", R.mipmap.doodle_bg_229_thumb));
            list.add(new DoodleBg("doodle_bg_222", R.mipmap.doodle_bg_222_thumb));
            list.add(new DoodleBg("doodle_bg_223", R.mipmap.doodle_bg_223_thumb));

            list.add(new DoodleBg("doodle_bg_224", R.mipmap.doodle_bg_224_thumb));
            list.add(new DoodleBg("doodle_bg_225", R.mipmap.doodle_bg_225_thumb));
            list.add(new DoodleBg("doodle_bg_226", R.mipmap.doodle_bg_226_thumb));

            list.add(new DoodleBg("doodle_bg_227", R.mipmap.doodle_bg_227_thumb));
            list.add(new DoodleBg("doodle_bg_228", R.mipmap.doodle_bg_228_thumb));
            return Collections.unmodifiableList(list);
        });
        // Landscape twin of type 3 in the same order, so doodle_bg_229_h is also at position 20.
        loaders.put(1003, () -> {
            List<DoodleBg> list = new ArrayList<>(27 + 1);
            list.add(new DoodleBg(true, "doodle_bg_201_h", R.mipmap.doodle_bg_201_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_202_h", R.mipmap.doodle_bg_202_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_203_h", R.mipmap.doodle_bg_203_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_204_h", R.mipmap.doodle_bg_204_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_205_h", R.mipmap.doodle_bg_205_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_206_h", R.mipmap.doodle_bg_206_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_207_h", R.mipmap.doodle_bg_207_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_208_h", R.mipmap.doodle_bg_208_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_209_h", R.mipmap.doodle_bg_209_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_210_h", R.mipmap.doodle_bg_210_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_211_h", R.mipmap.doodle_bg_211_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_212_h", R.mipmap.doodle_bg_212_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_213_h", R.mipmap.doodle_bg_213_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_214_h", R.mipmap.doodle_bg_214_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_215_h", R.mipmap.doodle_bg_215_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_216_h", R.mipmap.doodle_bg_216_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_217_h", R.mipmap.doodle_bg_217_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_218_h", R.mipmap.doodle_bg_218_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_219_h", R.mipmap.doodle_bg_219_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_220_h", R.mipmap.doodle_bg_220_h_thumb));

            list.add(new DoodleBg(true, "doodle_bg_229_h", R.mipmap.doodle_bg_229_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_222_h", R.mipmap.doodle_bg_222_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_223_h", R.mipmap.doodle_bg_223_h_thumb));

            list.add(new DoodleBg(true, "doodle_bg_224_h", R.mipmap.doodle_bg_224_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_225_h", R.mipmap.doodle_bg_225_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_226_h", R.mipmap.doodle_bg_226_h_thumb));

            list.add(new DoodleBg(true, "doodle_bg_227_h", R.mipmap.doodle_bg_227_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_228_h", R.mipmap.doodle_bg_228_h_thumb));
            return Collections.unmodifiableList(list);
        });
        // Type 4 portrait list holds doodle_bg_301 through doodle_bg_319 in numeric order, 19
        // entries.
        loaders.put(4, () -> {
            List<DoodleBg> list = new ArrayList<>(18 + 1);
            list.add(new DoodleBg("doodle_bg_301", R.mipmap.doodle_bg_301_thumb));
            list.add(new DoodleBg("doodle_bg_302", R.mipmap.doodle_bg_302_thumb));
            list.add(new DoodleBg("doodle_bg_303", R.mipmap.doodle_bg_303_thumb));
            list.add(new DoodleBg("doodle_bg_304", R.mipmap.doodle_bg_304_thumb));
            list.add(new DoodleBg("doodle_bg_305", R.mipmap.doodle_bg_305_thumb));
            list.add(new DoodleBg("doodle_bg_306", R.mipmap.doodle_bg_306_thumb));
            list.add(new DoodleBg("doodle_bg_307", R.mipmap.doodle_bg_307_thumb));
            list.add(new DoodleBg("doodle_bg_308", R.mipmap.doodle_bg_308_thumb));
            list.add(new DoodleBg("doodle_bg_309", R.mipmap.doodle_bg_309_thumb));
            list.add(new DoodleBg("doodle_bg_310", R.mipmap.doodle_bg_310_thumb));
            list.add(new DoodleBg("doodle_bg_311", R.mipmap.doodle_bg_311_thumb));
            list.add(new DoodleBg("doodle_bg_312", R.mipmap.doodle_bg_312_thumb));
            list.add(new DoodleBg("doodle_bg_313", R.mipmap.doodle_bg_313_thumb));
            list.add(new DoodleBg("doodle_bg_314", R.mipmap.doodle_bg_314_thumb));
            list.add(new DoodleBg("doodle_bg_315", R.mipmap.doodle_bg_315_thumb));
            list.add(new DoodleBg("doodle_bg_316", R.mipmap.doodle_bg_316_thumb));
            list.add(new DoodleBg("doodle_bg_317", R.mipmap.doodle_bg_317_thumb));
            list.add(new DoodleBg("doodle_bg_318", R.mipmap.doodle_bg_318_thumb));
            list.add(new DoodleBg("doodle_bg_319", R.mipmap.doodle_bg_319_thumb));
            return Collections.unmodifiableList(list);
        });
        // Landscape twin of type 4; its key 1004 is the highest, so any type above 4 finds no
        // loader in listFor.
        loaders.put(1004, () -> {
            List<DoodleBg> list = new ArrayList<>(18 + 1);
            list.add(new DoodleBg(true, "doodle_bg_301_h", R.mipmap.doodle_bg_301_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_302_h", R.mipmap.doodle_bg_302_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_303_h", R.mipmap.doodle_bg_303_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_304_h", R.mipmap.doodle_bg_304_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_305_h", R.mipmap.doodle_bg_305_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_306_h", R.mipmap.doodle_bg_306_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_307_h", R.mipmap.doodle_bg_307_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_308_h", R.mipmap.doodle_bg_308_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_309_h", R.mipmap.doodle_bg_309_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_310_h", R.mipmap.doodle_bg_310_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_311_h", R.mipmap.doodle_bg_311_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_312_h", R.mipmap.doodle_bg_312_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_313_h", R.mipmap.doodle_bg_313_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_314_h", R.mipmap.doodle_bg_314_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_315_h", R.mipmap.doodle_bg_315_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_316_h", R.mipmap.doodle_bg_316_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_317_h", R.mipmap.doodle_bg_317_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_318_h", R.mipmap.doodle_bg_318_h_thumb));
            list.add(new DoodleBg(true, "doodle_bg_319_h", R.mipmap.doodle_bg_319_h_thumb));
            return Collections.unmodifiableList(list);
        });
    }

    /**
     * True when some entry's name equals resName. The search goes through CollectionUtils.indexOf,
     * whose -1 this code reads as no match. A null resName gives false, since String.equals(null)
     * is false.
     */
    private static boolean containsRes(List<DoodleBg> list, String resName) {
        return CollectionUtils.indexOf(list, bg -> bg.getResName().equals(resName)) != -1;
    }

    /**
     * Same search as containsRes, but returns the entry at the found position, or null when
     * nothing matches.
     */
    private static DoodleBg findByResName(List<DoodleBg> list, String resName) {
        int index = CollectionUtils.indexOf(list, bg -> bg.getResName().equals(resName));
        if (index != -1) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Gives a position in a list the caller already fetched. With a name, the result comes only
     * from that search. With no name, types 0 and 1 answer 0, because both portrait lists start
     * with doodle_bg_00; every other type answers -1. Example: type 2 with a null name gives -1,
     * and type 1 with a null name gives 0.
     */
    public static int indexOf(List<DoodleBg> list, int type, String resName) {
        if (resName != null) {
            // resName is non-null on this path, so it is the receiver of equals and an entry with
            // a null name simply fails to match.
            return CollectionUtils.indexOf(list, bg -> resName.equals(bg.getResName()));
        }
        if (type == defaultType || type == typeIds[1]) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the type index whose list, in the given orientation, holds resName. A null name maps
     * to 0 for the default type and to 1 for any other type. A name stays in type 0 only when the
     * caller already passes type 0, since type 0 shares its names with other lists. Otherwise the
     * first of types 1 to 4 holding the name wins, and an unknown name falls back to 0.
     */
    public static int typeOf(String resName, int type, boolean land) {
        if (resName == null) {
            return type == defaultType ? 0 : 1;
        }

        // containsRes runs before the type test, so list 0 is built even when type is not 0.
        // Example: "doodle_bg_104" with type 0 returns 0 here. With type 2 this check fails, and
        // the loop skips list 1 and finds the name in list 2. "doodle_bg_00" with type 3 returns
        // 1, the first list holding it.
        if (containsRes(listFor(defaultType, land), resName) && type == defaultType) {
            return 0;
        }

        // Returns the loop index as the type, which works because typeIds[i] equals i. Each pass
        // rebuilds a list through listFor, so a name found nowhere costs five list builds in
        // total.
        for (int i = 1; i < typeIds.length; i++) {
            if (containsRes(listFor(typeIds[i], land), resName)) {
                return i;
            }
        }
        // Reached for a name in no list. This includes a portrait name passed with land true,
        // because the landscape lists hold only `_h` names.
        return 0;
    }


    /**
     * Swaps an entry for its twin in the other orientation by name. A landscape name loses its
     * last two characters and a portrait name gains `_h`. The result is then looked up in the
     * type's list for the target orientation.
     */
    public static DoodleBg toOrientation(int type, DoodleBg bg, boolean land) {
        if (null == bg) {
            return null;
        }
        // The entry already has the requested orientation, so the same object comes back without
        // checking that it belongs to type.
        if (bg.getIsLand() == land) {
            return bg;
        }

        String resName;
        String reqName = bg.getResName();
        if (bg.getIsLand()) {
            // Relies on landscape names ending in the two-character `_h`; for example
            // "doodle_bg_229_h" becomes "doodle_bg_229".
            resName = reqName.substring(0, reqName.length() - 2);
        } else {
            resName = reqName + "_h";
        }
        // Null when the twin is missing from this type's list. For example, type 2 with
        // doodle_bg_00 looks for doodle_bg_00_h under key 1002 and finds nothing. A hit is a newly
        // built entry, not a reference kept by the catalog.
        return findByResName(listFor(type, land), resName);
    }


    /**
     * Looks up an entry by exact name in the type's list for the orientation. Returns null for a
     * null name, for a type with no loader, or for a name from the other orientation.
     */
    public static DoodleBg findByName(int type, String resName, boolean land) {
        if (resName == null) {
            return null;
        }
        return findByResName(listFor(type, land), resName);
    }

    public static List<DoodleBg> listFor(int type, boolean land) {
        // Landscape adds 1000 to the type, so type 2 with land true reads key 1002. A type with no
        // loader, such as 5 or -1, yields an empty list rather than null.
        int r = land ? (1000 + type) : type;
        BgListLoader<List<DoodleBg>> loader = loaders.get(r);
        // Each call runs the loader, constructing new entries, and copies them into a new
        // ArrayList. Callers may add, remove or reorder items without affecting later calls.
        return loader != null ? new ArrayList<>(loader.get()) : new ArrayList<>();
    }
}
