/*
 * Result container filled by ThemesXmlLoader: color themes, a flat theme list, and theme groups.
 */
package app.skin;

import java.util.ArrayList;

public final class ThemeCatalog {
   public final ArrayList colors = new ArrayList<>();
   public final ArrayList allItems = new ArrayList<>();
   public final ArrayList groups = new ArrayList<>();
}
