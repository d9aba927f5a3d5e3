/*
 * Carries a version string, its interval and sub-interval, and a list of classify intervals.
 * toString prints those four but not classifyCount or classifyIndex.
 */
package app.gift2;

import java.util.ArrayList;

public final class GiftVersion
{
    public int classifyCount;
    public int classifyIndex;
    public final ArrayList classifyIntervals;
    public long interval;
    public long subInterval;
    public String version;

    public GiftVersion()
    {
        // Defaults are three classifications and index -1, which is below any valid list position.
        classifyCount = 3;
        classifyIndex = -1;
        classifyIntervals = new ArrayList();
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("GiftVersion{version='").append(version).append('\'').append(", interval=").append(interval).append(", subInterval=").append(subInterval).append(", mClassifyIntervalList=").append(classifyIntervals).append('}');
        return stringbuilder.toString();
    }
}
