package com.prisario.adv.request;

/**
 * One ad placement: its name (e.g. ADMOB_INTERSTITIAL_MAIN), its ad type and its ad unit id.
 */
public class AdmobIdGroup {
    private final String name;
    private final int type;
    private final String id;

    public AdmobIdGroup(String name, int type, String id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
