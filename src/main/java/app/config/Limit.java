/*
 * Holds a minimum and a maximum app version together with a strategy string, all final and set
 * once by the constructor; toString renders the three fields, placing an opening single quote
 * before the strategy.
 */
package app.config;

import app.util4.Utils;

public final class Limit {
    public final int minAppVersion;
    public final int maxAppVersion;
    public final String strategy;

    public Limit(int minAppVersion, int maxAppVersion, String strategy) {
        this.minAppVersion = minAppVersion;
        this.maxAppVersion = maxAppVersion;
        this.strategy = strategy;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Limit{minAppVersion=");
        sb.append(this.minAppVersion);
        sb.append(", maxAppVersion=");
        sb.append(this.maxAppVersion);
        sb.append(", strategy='");
        return Utils.buildTwo(sb, this.strategy, "'}");
    }
}
