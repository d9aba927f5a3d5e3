/*
 * Supplies the locations of themes_list.xml and parses it with a pull parser into ThemeGroups.
 * Each group holds picture themes (CustomTheme) and gradient themes (PureColorTheme). The groups
 * are then packed into a ThemeCatalog whose shape depends on mode: one flat list for the skin
 * page, or grouped lists with an aggregating "All" group and a separate color list. Elements are
 * handled in document order, and each picture or gradient joins the most recent group seen.
 */
package app.skin;

import standin.Hosts;
import android.util.Xml;

import androidx.annotation.NonNull;

import app.util4.Utils;
import app.event.progress.DataHelper;
import app.loader.ListIndexUtil;
import app.theme.CustomTheme;
import app.theme.ThemeManager;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.model.theme.PureColorTheme;

import data.DataHub;
import data.EuRegionDetector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析 拥有分类和更新版本的 themes_list.xml
 */
public final class ThemesXmlLoader extends ListIndexUtil {
   static {
      ((EuRegionDetector) DataHub.getInstance().payload).manualOverride = Logger.inCompany;
   }
   // 0 聚合
   // 1 皮肤页面
   public final int mode;

   /**
    * Only 1 and 0 are handled in parse; any other mode returns an empty catalog.
    */
   public ThemesXmlLoader(int mode) {
      this.mode = mode;
   }

   @Override
   public final String getAssetPath() {
      return "skin/themes_list.xml";
   }

   @Override
   public final String getLocalPath(boolean test) {
      if (test) {
         return bc.AppUtils.getExternalFilesPath() + "Test/Skins/themes_list.xml";
      }
      return bc.AppUtils.getExternalFilesPath() + "Skins/themes_list.xml";
   }

   @Override
   public final String getServerUrl(boolean useTestResource) {
      if (useTestResource) {
         return Hosts.url("http://203.0.113.86:8092/file/bgresource/mtentheme/themes_list.xml");
      }
      return Hosts.url("https://bgresource.skinhost.example/mtentheme/themes_list.xml");
   }

   @Override
   @NonNull
   public final Object parse(@NonNull InputStream inputStream) throws IOException, XmlPullParserException {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(inputStream, "UTF-8");
      int event = parser.getEventType();
      ArrayList<ThemeGroup> allGroup = new ArrayList<>();
      ThemeGroup group = null;
      // Base address joined with picture "name" attributes. A "server" attribute on the themes
      // element replaces it, but only outside test mode, so test pictures stay on the test host.
      String serverUrl = Hosts.url(Logger.useTestResource ?
              "http://203.0.113.86:8092/file/bgresource/mtentheme/" :
              "https://bgresource.skinhost.example/mtentheme/");
      while (event != XmlPullParser.END_DOCUMENT) {
         switch (event) {
            case XmlPullParser.START_TAG -> {
               if ("themes".equals(parser.getName())) {
                  for (int i = 0; i < parser.getAttributeCount(); i++) {
                     if ("server".equals(parser.getAttributeName(i))) {
                        if (!Logger.useTestResource) {
                           serverUrl = parser.getAttributeValue(i);
                        }
                     }
                  }
               } else if ("group".equals(parser.getName())) {
                  // Starts a new current group. Pictures and gradients that appear before any
                  // group element are dropped by the null checks below.
                  String groupName = parser.getAttributeValue(null, "name");
                  group = new ThemeGroup();
                  group.name = groupName;
                  allGroup.add(group);
               } else if ("picture".equals(parser.getName())) {
                  CustomTheme theme = new CustomTheme();
                  // This default is set before the attributes are read, so a picture without
                  // overlayColor keeps it. The same value is passed to parseColor when the
                  // attribute is present.
                  theme.overlayColor = 0x1E000000;
                  for (int i = 0; i < parser.getAttributeCount(); i++) {
                     String name = parser.getAttributeName(i);
                     String value = parser.getAttributeValue(i);
                     // "url" and "name" both set theme.url, so whichever attribute comes later
                     // wins. For example, name="a.jpg" becomes serverUrl and "a.jpg" joined by
                     // Utils.concat.
                     if ("url".equals(name)) {
                        theme.url = value;
                     } else if ("themeColor".equals(name)) {
                        // themeColor sets both the preset and the current color to the same parsed
                        // value.
                        theme.presetColor = theme.color = app.util2.AppUtils.parseColor(0xffffcd29, value);
                     } else if ("name".equals(name)) {
                        theme.url = Utils.concat(serverUrl, value);
                     } else if ("overlayColor".equals(name)) {
                        theme.overlayColor = app.util2.AppUtils.parseColor(0x1E000000, value);
                     }
                  }
                  if (group != null) {
                     group.themes.add(theme);
                  }
               } else if ("gradient".equals(parser.getName())) {
                  PureColorTheme theme = new PureColorTheme();
                  for (int i = 0; i < parser.getAttributeCount(); i++) {
                     String name = parser.getAttributeName(i);
                     String value = parser.getAttributeValue(i);
                     if ("topColor".equals(name)) {
                        theme.startColor = app.util2.AppUtils.parseColor(0, value);
                     } else if ("centerColor".equals(name)) {
                        theme.middleColor = app.util2.AppUtils.parseColor(0, value);
                     } else if ("bottomColor".equals(name)) {
                        theme.endColor = app.util2.AppUtils.parseColor(0, value);
                     } else if ("themeColor".equals(name)) {
                        theme.presetColor = theme.color = app.util2.AppUtils.parseColor(0xffffcd29, value);
                     } else if ("titleColor".equals(name)) {
                        theme.baseColor = app.util2.AppUtils.parseColor(0, value);
                     }
                  }
                  // A gradient is kept only when both startColor and endColor are non-zero after
                  // the attributes are read.
                  if (group != null && theme.startColor != 0 && theme.endColor != 0) {
                     group.themes.add(theme);
                  }
               }
            }
         }
         // The attribute loops never advance the parser. This call is the only step forward, and
         // the loop stops at END_DOCUMENT.
         event = parser.next();
      }
      ThemeCatalog catalog = new ThemeCatalog();
      if (mode == 1) {
         // 底部换肤界面
         for (ThemeGroup g : allGroup) {
            catalog.allItems.addAll(g.themes);
         }
      } else if (mode == 0) {
         // 聚合界面
         ThemeGroup grp = null;
         // Looks for an existing "All" group. If there is none, a new empty one is added first to
         // catalog.groups, so it leads the list. An existing one keeps its document position
         // through the loop below.
         if (allGroup.size() != 0) {
            for (ThemeGroup g : allGroup) {
               if ("All".equals(g.name)) {
                  grp = g;
                  break;
               }
            }
         }
         if (grp == null) {
            grp = new ThemeGroup();
            grp.name = "All";
            catalog.groups.add(grp);
         }
         for (ThemeGroup g : allGroup) {
            // The "Colors" group goes only to catalog.colors. Every other group is listed and its
            // themes are copied into All. With groups All[a], Nature[b], Colors[c], the catalog
            // gets groups [All, Nature], All holds [a, b] and colors holds [c].
            boolean segmented = "Colors".equals(g.name);
            if (segmented) {
               catalog.colors.addAll(g.themes);
            } else {
               catalog.groups.add(g);
               // Skipping grp itself keeps the All group's own themes from being appended to
               // itself a second time.
               if (g != grp) {
                  grp.themes.addAll(g.themes);
               }
            }
         }
         try {
            ArrayList<CustomTheme> customThemes = ((ThemeManager) DataHelper.getInstance().delegate).loadCustomThemes();
            if (!customThemes.isEmpty()) {
               // Inserting at index 0 places the custom themes ahead of every built-in theme in
               // All.
               grp.themes.addAll(0, customThemes);
            }
         } catch (Exception e) {
            // custom themes are optional; the built-in list is still returned
         }
      }
      return catalog;
   }
}
