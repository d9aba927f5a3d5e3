/*
 * Holds the ad switches at four levels: one whole switch and three maps keyed by ad type, label
 * and placement name. The setters write the maps directly, while the whole switch goes through
 * setEnabled or setDefaults, which copy it into disabled by calling apply. The checks read only
 * disabled, so writing enabled alone changes nothing until apply runs. A check passes only when
 * ads are not disabled and its map does not hold false for the key, so a key that was never set
 * counts as on. toTestInfo reports every switch as text lines.
 */
package app.lifecycle;

import com.prisario.test.info.ITestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad switches: ads on or off as a whole, and on or off by ad type (primary), by label
 * (secondary) and by placement name (entries). A switch never set counts as on.
 */
public class AdConfig implements ITestConfig {
    public final int kind;
    public boolean enabled = true;
    public boolean disabled;
    public boolean loaded;
    public Object primary = new HashMap<Integer, Boolean>();
    public Object secondary = new HashMap<String, Boolean>();
    /**
     * A LinkedHashMap, so toTestInfo lists names in the order they were first set; the type and
     * label maps are HashMaps with no fixed order.
     */
    public Object entries = new LinkedHashMap<String, Boolean>();

    public AdConfig(int kind) {
        this.kind = kind;
    }

    public void setTypeEnabled(int type, boolean on) {
        ((Map<Integer, Boolean>) primary).put(type, on);
    }

    public void setLabelEnabled(String label, boolean on) {
        ((Map<String, Boolean>) secondary).put(label, on);
    }

    public void setNameEnabled(String name, boolean on) {
        ((Map<String, Boolean>) entries).put(name, on);
    }

    /**
     * The next three setters only forward to the type, name and label setters.
     */
    public void setAdCount(int type, boolean on) {
        setTypeEnabled(type, on);
    }

    public void setInterstitial(String name, boolean on) {
        setNameEnabled(name, on);
    }

    public void setAppOpen(String label, boolean on) {
        setLabelEnabled(label, on);
    }

    /** Turns every switch back on. */
    public void setDefaults() {
        enabled = true;
        ((Map) primary).clear();
        ((Map) secondary).clear();
        ((Map) entries).clear();
        apply();
    }

    /** Turns ads as a whole on or off at once. */
    public void setEnabled(boolean on) {
        enabled = on;
        apply();
    }

    /** Makes the whole switch take effect. */
    public void apply() {
        disabled = !enabled;
    }

    public boolean isTypeEnabled(int type) {
        // A stored true and a missing key both pass. For example, after setTypeEnabled(3, false)
        // this gives false for 3 and true for 4.
        return !disabled && !Boolean.FALSE.equals(((Map<Integer, Boolean>) primary).get(type));
    }

    public boolean isLabelEnabled(String label) {
        // A null label passes whenever ads are on, with no map lookup. isTypeEnabled has no such
        // case, since its key is an int.
        return !disabled && (label == null || !Boolean.FALSE.equals(((Map<String, Boolean>) secondary).get(label)));
    }

    public boolean isNameEnabled(String name) {
        return !disabled && (name == null || !Boolean.FALSE.equals(((Map<String, Boolean>) entries).get(name)));
    }

    @Override
    public List<String> toTestInfo() {
        List<String> list = new ArrayList<>();
        list.add("enabled:" + enabled);
        for (Map.Entry<Integer, Boolean> e : ((Map<Integer, Boolean>) primary).entrySet()) {
            list.add("type:" + e.getKey() + ":" + e.getValue());
        }
        for (Map.Entry<String, Boolean> e : ((Map<String, Boolean>) secondary).entrySet()) {
            list.add("label:" + e.getKey() + ":" + e.getValue());
        }
        for (Map.Entry<String, Boolean> e : ((Map<String, Boolean>) entries).entrySet()) {
            list.add("name:" + e.getKey() + ":" + e.getValue());
        }
        return list;
    }
}
