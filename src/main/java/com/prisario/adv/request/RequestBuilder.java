package com.prisario.adv.request;

import app.lifecycle.AdConfig;

import java.util.HashMap;

/**
 * Says whether an ad may be requested: by the ad switches (config) and the placements registered
 * with their ad unit ids.
 */
public final class RequestBuilder {
    /** The switches in force; the ad manager puts its shared settings here. */
    public static AdConfig config = new AdConfig(0);
    private static final HashMap<String, AdmobIdGroup> groups = new HashMap<>();

    private RequestBuilder() {
    }

    public static void register(AdmobIdGroup group) {
        groups.put(group.getName(), group);
    }

    /** The placement of that name, or null when none is registered. */
    public static AdmobIdGroup getAdmobIdGroup(String name) {
        return name == null ? null : groups.get(name);
    }

    /** Whether ads of the type (-1: any) and label may show. */
    public static boolean isEnabled(int type, String label) {
        return (type < 0 || config.isTypeEnabled(type)) && config.isLabelEnabled(label);
    }

    /** Whether an ad of the type (-1: any) may show at the placement under the label. */
    public static boolean isAdAllowed(int type, String placement, String label) {
        return isEnabled(type, label) && config.isNameEnabled(placement);
    }
}
