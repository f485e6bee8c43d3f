package com.prisario.adv.request;

/**
 * One ad placement: its name in the app, its AdMob unit id and its format (1 banner, 2
 * interstitial, 3 native, 5 rewarded, 6 app open).
 */
public class AdmobIdGroup {
    private final String name;
    private final String id;
    private final int type;

    public AdmobIdGroup(String name, String id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
