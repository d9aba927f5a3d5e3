/*
 * Named list of themes built from one group element by ThemesXmlLoader.
 */
package app.skin;

import java.util.ArrayList;

public final class ThemeGroup {
   public final ArrayList themes = new ArrayList<>();
   public String name;
}
