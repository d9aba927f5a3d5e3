/*
 * Builds the display settings for one gift placement type by matching the type string against
 * fixed names: a start index, a show count and an item limit.
 */
package app.gift2;

public final class GiftConfig
{
    public int mStartIndex;
    public int mShowCount;
    public int mLimit;

    public static GiftConfig forType(String type)
    {
        GiftConfig config = new GiftConfig();
        // Only "banner" starts at index 2 and only "carousel" gets a show count of 10000. Every
        // other type, including null, gets 0 for both, because equals on a literal is false for
        // null.
        config.mStartIndex = "banner".equals(type) ? 2 : 0;
        config.mShowCount = "carousel".equals(type) ? 10000 : 0;
        config.mLimit = getLimit(type);
        return config;
    }

    /**
     * Any unmatched or null type falls through to 10. For example, "list" gets 10 while "wall"
     * gets 1000.
     */
    public static int getLimit(String type)
    {
        if ("rate".equals(type))
        {
            return 5;
        }
        if ("popdialog".equals(type))
        {
            return 2;
        }
        if ("wall".equals(type))
        {
            return 1000;
        }
        return 10;
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("GiftConfig{mStartIndex=").append(mStartIndex).append(", mShowCount=").append(mShowCount).append(", mLimit=").append(mLimit).append('}');
        return stringbuilder.toString();
    }
}
