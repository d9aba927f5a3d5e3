/*
 * Mutable group pairing a name and a priority with a raw, untyped list of rules.
 */
package app.config;

import java.util.ArrayList;

public final class RuleGroup {
    public String name;
    public int priority;
    public final ArrayList rules = new ArrayList();
}
