/*
 * Keeps placements in a static map in registration order. register creates each name's group once
 * and returns that same object on later calls.
 */
package com.prisario.adv.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The placements the app registered at start, by name. The format follows the name.
 */
public class RequestBuilder {
    private static final String UNIT_PREFIX = "ca-app-pub-notes/";
    private static final Map<String, AdmobIdGroup> groups = new LinkedHashMap<>();

    public static synchronized AdmobIdGroup register(String name) {
        AdmobIdGroup group = groups.get(name);
        if (group == null) {
            // The unit id is the prefix followed by the name in lower case.
            group = new AdmobIdGroup(name, UNIT_PREFIX + name.toLowerCase(), typeOf(name));
            groups.put(name, group);
        }
        return group;
    }

    public static synchronized AdmobIdGroup getAdmobIdGroup(String name) {
        return groups.get(name);
    }

    static int typeOf(String name) {
        // The checks run in this order and the first match wins. For example, ADMOB_NATIVE matches
        // none and gives 3, while ADMOB_BANNER gives 1.
        if (name.contains("APP_OPEN")) {
            return 6;
        } else if (name.contains("INTERSTITIAL")) {
            return 2;
        } else if (name.contains("REWARDED")) {
            return 5;
        } else if (name.contains("BANNER")) {
            return 1;
        }
        return 3;
    }
}
