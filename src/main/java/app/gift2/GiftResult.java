/*
 * Holds the gift entity list and a map from placement type to GiftConfig. The constructor fills
 * the map with eight types, each built by GiftConfig.forType. The alias fields refer to the same
 * two objects, so a change made through one name shows through the others.
 */
package app.gift2;

import java.util.ArrayList;
import java.util.HashMap;

public final class GiftResult
{
    public final ArrayList mGiftEntities;
    public final HashMap mGiftConfigs;
    /** The same list as mGiftEntities, under the names its readers use. */
    public final ArrayList gifts;
    public final ArrayList entities;
    /** The same map as mGiftConfigs. */
    public final HashMap properties;

    public GiftResult()
    {
        mGiftEntities = new ArrayList();
        gifts = mGiftEntities;
        entities = mGiftEntities;
        mGiftConfigs = new HashMap();
        properties = mGiftConfigs;
        // Each key is also the type passed to forType. For example, "banner" maps to start index
        // 2, show count 0 and limit 10.
        mGiftConfigs.put("wall", GiftConfig.forType("wall"));
        mGiftConfigs.put("rate", GiftConfig.forType("rate"));
        mGiftConfigs.put("list", GiftConfig.forType("list"));
        mGiftConfigs.put("interstitial", GiftConfig.forType("interstitial"));
        mGiftConfigs.put("popdialog", GiftConfig.forType("popdialog"));
        mGiftConfigs.put("carousel", GiftConfig.forType("carousel"));
        mGiftConfigs.put("sidebar", GiftConfig.forType("sidebar"));
        mGiftConfigs.put("banner", GiftConfig.forType("banner"));
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("GiftResult{mGiftConfigs=").append(mGiftConfigs).append(", mGiftEntities=").append(mGiftEntities).append('}');
        return stringbuilder.toString();
    }
}
