/*
 * Maps integer skin ids to WidgetSkin constants, which are inherited from the implemented
 * interfaces, in one lazily built map inside a process-wide singleton. Callers reach the map
 * through getSkin on the instance from getInstance, or through the static getSkinOr helpers. Those
 * helpers call getSkin and substitute a fixed SkinRegistry skin when the id has no entry.
 * getSkinByType picks a built-in skin from a small set of type codes, and getSkinOrTypeFallback
 * uses it as its fallback. The map is filled on the first getSkin call and only read afterwards,
 * and every access goes through that synchronized method.
 */
package app.widget.skin;

import java.util.HashMap;
import java.util.Map;

import app.notes.SkinRegistry;
import net.calrorex.notes.entity.WidgetSkin;

public class WidgetSkinRegistry implements
        WidgetSkins,
        WidgetSkinSetOne,
        WidgetSkinSetTwo,
        WidgetSkinCatalogA,
        WidgetSkinSetOne2,
        WidgetSkinSetTwo2,
        WidgetSkinCatalogB {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it, another
     * thread could see a non-null reference before the constructor's writes are visible to it.
     */
    private static volatile WidgetSkinRegistry instance;
    
    /**
     * Keyed by each skin's own getId(), so lookups depend on the ids the constants carry. It stays
     * empty until the first getSkin call and is touched only inside that synchronized method.
     */
    private final Map<Integer, WidgetSkin> skins = new HashMap<>();

    
    /**
     * Being private leaves getInstance as the only way to obtain an instance. It does no work, so
     * registration cost is deferred until a skin is actually requested.
     */
    private WidgetSkinRegistry() {
        
    }

    
    public static WidgetSkinRegistry getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating a separate registry.
        if (instance == null) {
            synchronized (WidgetSkinRegistry.class) {
                if (instance == null) {
                    instance = new WidgetSkinRegistry();
                }
            }
        }
        return instance;
    }

    
    // Built-in skin for the given skin type; SKIN_001 when the type is not known.
    public static WidgetSkin getSkinByType(int widgetType) {
        WidgetSkin skin;
        // Codes are tested in order until one matches. For example, widgetType 2 passes 11, 12, 13
        // and 14 and returns natureSkinThird, while codes in the gaps, such as 5, reach the final
        // else.
        if (widgetType == 11) {
            skin =  SkinRegistry.natureSkinDefault;
        }else if (widgetType == 12) {
            skin = SkinRegistry.cartoonSkinDefault;
        }
        else if (widgetType == 13) {
            skin =  SkinRegistry.natureSkinFirst;
            }
        else if (widgetType==14) {
            skin =  SkinRegistry.natureSkinSecond;
        }
        else if (widgetType==2) {
            skin =  SkinRegistry.natureSkinThird;
        }else if (widgetType==0) {
            skin = SkinRegistry.natureSkinFourth;
        }
        else if (widgetType==21) {
            skin = SkinRegistry.universeSkinNinth;
        }
        else if (widgetType==22) {
            skin =  SkinRegistry.cartoonSkinFirst;
        }
        else if (widgetType==1) {
            skin = SkinRegistry.generalSkinDefault;
        }
        else {
            skin =SKIN_001;
        }
        return skin;
    }

    
    public static WidgetSkin getSkinOrCleanDefault(int skinId) {
        // Going through getInstance means any helper may create the singleton and, through
        // getSkin, build the whole map on its first use. A null result means the id has no entry.
        WidgetSkin skin = getInstance().getSkin(skinId);
        return skin != null ? skin :  SkinRegistry.cleanSkinDefault;
    }

    
    /**
     * Same lookup as the other helpers, differing only in the skin returned when the id has no
     * entry.
     */
    public static WidgetSkin getSkinOrUniverseDefault(int skinId) {
        WidgetSkin skin = getInstance().getSkin(skinId);
        return skin != null ? skin :  SkinRegistry.universeSkinDefault;
    }

    
    public static WidgetSkin getSkinOrPopularDefault(int skinId) {
        WidgetSkin skin = getInstance().getSkin(skinId);
        return skin != null ? skin : SkinRegistry.popularSkinDefault;
    }

    
    /**
     * The fallback depends on the caller's type code rather than one fixed skin. An unregistered
     * skinId with skinColorType 22 yields cartoonSkinFirst, and with skinColorType 5 it yields
     * SKIN_001.
     */
    public static WidgetSkin getSkinOrTypeFallback(int skinColorType, int skinId) {
        WidgetSkin skin = getInstance().getSkin(skinId);
        return skin != null ? skin : WidgetSkinRegistry.getSkinByType(skinColorType);
    }

    
    /**
     * Same lookup pattern, with colorSkinDefault as the substitute for an id that has no entry.
     */
    public static WidgetSkin getSkinOrColorDefault(int skinId) {
        WidgetSkin skin = getInstance().getSkin(skinId);
        return skin != null ? skin : SkinRegistry.colorSkinDefault;
    }

    
    /**
     * Called only from getSkin while holding the instance lock, so it runs against an empty map.
     * Each constant is stored under its getId(). Under HashMap.put, a later constant with the same
     * id replaces an earlier one, so the order of these calls decides the winner if ids ever
     * coincide.
     */
    private void initSkins() {
        skins.put(SKIN_001.getId(), SKIN_001);
        skins.put(SKIN_002.getId(), SKIN_002);
        skins.put(SKIN_003.getId(), SKIN_003);
        skins.put(SKIN_004.getId(), SKIN_004);
        skins.put(SKIN_005.getId(), SKIN_005);
        skins.put(SKIN_006.getId(), SKIN_006);
        skins.put(SKIN_007.getId(), SKIN_007);

        skins.put(SKIN_2001.getId(), SKIN_2001);
        skins.put(SKIN_2002.getId(), SKIN_2002);
        skins.put(SKIN_2003.getId(), SKIN_2003);

        skins.put(SKIN_4001.getId(), SKIN_4001);
        skins.put(SKIN_4002.getId(), SKIN_4002);
        skins.put(SKIN_4003.getId(), SKIN_4003);
        skins.put(SKIN_4004.getId(), SKIN_4004);
        skins.put(SKIN_4005.getId(), SKIN_4005);
        skins.put(skin501.getId(), skin501);
        skins.put(skin502.getId(), skin502);
        skins.put(skin503.getId(), skin503);
        skins.put(skin504.getId(), skin504);
        skins.put(skin505.getId(), skin505);
        skins.put(skin506.getId(), skin506);
        skins.put(skin507.getId(), skin507);

        skins.put(skin2501.getId(), skin2501);
        skins.put(skin2502.getId(), skin2502);
        skins.put(skin2503.getId(), skin2503);
        skins.put(skin2504.getId(), skin2504);
        skins.put(skin2505.getId(), skin2505);

        skins.put(skin4501.getId(), skin4501);
        skins.put(skin4502.getId(), skin4502);
        skins.put(skin4503.getId(), skin4503);
        skins.put(skin4504.getId(), skin4504);
        skins.put(skin4505.getId(), skin4505);
        skins.put(skin1001.getId(), skin1001);
        skins.put(skin1002.getId(), skin1002);
        skins.put(skin1003.getId(), skin1003);
        skins.put(skin1004.getId(), skin1004);
        skins.put(skin1005.getId(), skin1005);
        skins.put(skin1006.getId(), skin1006);
        skins.put(skin1007.getId(), skin1007);
        skins.put(skin1008.getId(), skin1008);
        skins.put(skin1009.getId(), skin1009);
        skins.put(skin1010.getId(), skin1010);
        skins.put(skin1011.getId(), skin1011);
        skins.put(skin1012.getId(), skin1012);
        skins.put(skin1013.getId(), skin1013);
        skins.put(skin1014.getId(), skin1014);

        // Entries are found by id, not by position, so the order of puts within a group does not
        // affect lookup.
        skins.put(skin3003.getId(), skin3003);
        skins.put(skin3002.getId(), skin3002);
        skins.put(skin3001.getId(), skin3001);
        skins.put(skin3004.getId(), skin3004);
        skins.put(skin3005.getId(), skin3005);
        skins.put(skin3006.getId(), skin3006);
        skins.put(skin3007.getId(), skin3007);
        skins.put(skin3008.getId(), skin3008);
        skins.put(skin3009.getId(), skin3009);
        skins.put(skin3010.getId(), skin3010);
        skins.put(skin5001.getId(), skin5001);
        skins.put(skin5002.getId(), skin5002);
        skins.put(skin5003.getId(), skin5003);
        skins.put(skin5004.getId(), skin5004);
        skins.put(skin5005.getId(), skin5005);
        skins.put(skin5006.getId(), skin5006);
        skins.put(skin5007.getId(), skin5007);
        skins.put(skin5008.getId(), skin5008);
        skins.put(skin5009.getId(), skin5009);
        skins.put(skin5010.getId(), skin5010);
        skins.put(SKIN_2004.getId(), SKIN_2004);
        skins.put(SKIN_2005.getId(), SKIN_2005);
        skins.put(SKIN_2006.getId(), SKIN_2006);
        skins.put(SKIN_2007.getId(), SKIN_2007);
        skins.put(SKIN_2008.getId(), SKIN_2008);
        skins.put(SKIN_2009.getId(), SKIN_2009);
        skins.put(SKIN_2010.getId(), SKIN_2010);
        skins.put(skin2506.getId(), skin2506);
        skins.put(skin2507.getId(), skin2507);
        skins.put(skin2508.getId(), skin2508);
        skins.put(skin2509.getId(), skin2509);
        skins.put(skin2510.getId(), skin2510);
        // getSkin can return a skin only if its constant is registered somewhere in this method. A
        // new constant needs its own put here, or every helper will treat its id as unknown.
        skins.put(skin6001.getId(), skin6001);
        skins.put(skin6002.getId(), skin6002);
        skins.put(skin6003.getId(), skin6003);
        skins.put(skin6004.getId(), skin6004);
        skins.put(skin6005.getId(), skin6005);
        skins.put(skin6006.getId(), skin6006);
        skins.put(skin6007.getId(), skin6007);
        skins.put(skin6008.getId(), skin6008);
        skins.put(skin6009.getId(), skin6009);
        skins.put(skin6101.getId(), skin6101);
        skins.put(skin6201.getId(), skin6201);
        skins.put(skin6202.getId(), skin6202);
        skins.put(skin6203.getId(), skin6203);
        skins.put(skin6204.getId(), skin6204);
        skins.put(skin6205.getId(), skin6205);
        skins.put(skin6301.getId(), skin6301);
        skins.put(skin6302.getId(), skin6302);
        skins.put(skin6303.getId(), skin6303);
        skins.put(skin6304.getId(), skin6304);
        skins.put(skin6305.getId(), skin6305);
        skins.put(skin6306.getId(), skin6306);
        skins.put(skin6307.getId(), skin6307);
        skins.put(skin6308.getId(), skin6308);
        skins.put(skin6309.getId(), skin6309);
        skins.put(skin6310.getId(), skin6310);
        skins.put(skin6311.getId(), skin6311);
        skins.put(skin6401.getId(), skin6401);
        skins.put(skin6402.getId(), skin6402);
        skins.put(skin6403.getId(), skin6403);
        skins.put(skin6404.getId(), skin6404);
        skins.put(skin6405.getId(), skin6405);
        skins.put(skin6406.getId(), skin6406);
        skins.put(skin6407.getId(), skin6407);
        skins.put(skin6408.getId(), skin6408);
        skins.put(skin6409.getId(), skin6409);
        skins.put(skin6410.getId(), skin6410);
        skins.put(skin3101.getId(), skin3101);
        skins.put(skin6409.getId(), skin6409);
        skins.put(skin3102.getId(), skin3102);

    }
    
    /**
     * Synchronizing on the instance makes the empty-check and the fill one atomic step. Concurrent
     * first callers therefore cannot both run initSkins or read a partly filled map. Returns null
     * for an id with no entry.
     */
    public synchronized WidgetSkin getSkin(int skinId) {
        // Emptiness is the only marker of the uninitialised state. Once initSkins has stored its
        // entries the map is non-empty, and later calls go straight to the lookup.
        if (skins.isEmpty()) {
            initSkins();
        }
        return skins.get(skinId);
    }

}
