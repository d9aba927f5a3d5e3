/*
 * Supplies the asset, local and server locations of themes_list_version.json and parses that JSON
 * into a RuleGroup. The RuleGroup holds the version code, an interval and a list of Limit entries,
 * each restricting a keep-assets or keep-sdcard strategy to a range of app versions.
 */
package app.skin;

import standin.Hosts;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.loader.ListIndexUtil;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.Limit;
import app.config.RuleGroup;

public final class ThemesVersionParser extends ListIndexUtil {
   @Override
   public final String getAssetPath() {
      return "skin/themes_list_version.json";
   }

   @Override
   public final String getLocalPath(boolean test) {
      // The test flag only inserts a "Test/" folder under the external files path, so test and
      // normal copies never overwrite each other.
      if (test) {
         return bc.AppUtils.getExternalFilesPath() + "Test/Skins/themes_list_version.json";
      }
      return bc.AppUtils.getExternalFilesPath() + "Skins/themes_list_version.json";
   }

   @Override
   public final String getServerUrl(boolean useTestResource) {
      // Test resources come from a separate host. Both addresses pass through Hosts.url before
      // use.
      if (useTestResource) {
         return Hosts.url("http://203.0.113.86:8092/file/bgresource/mtentheme/themes_list_version.json");
      }
      return Hosts.url("https://bgresource.skinhost.example/mtentheme/themes_list_version.json");
   }

   @Nullable
   @Override
   public final Object parse(@NonNull InputStream inputStream) throws JSONException {
      String text = AppUtils.readStreamText(inputStream, null);
      // Empty text yields null rather than a RuleGroup with default values.
      if (TextUtils.isEmpty(text)) return null;
      JSONObject root = new JSONObject(text);
      RuleGroup config = new  RuleGroup();
      // "code" defaults to "100". In-company builds show a toast when the code does not end in
      // "00": "250" triggers it, "300" does not.
      config.name = root.optString("code", "100");
      if (Logger.inCompany) {
         if (!config.name.endsWith("00")) {
            AppUtils.showToastMessage(ActivityTracker.getInstance().getApplication(), "配置表版本号不规范，请按100递增");
         }
      }
      // The "interval" string is parsed as an int with 48 passed as the fallback and is stored in
      // priority.
      config.priority = AppUtils.parseIntOr(48, root.optString("interval"));
      JSONArray limits = root.optJSONArray("limits");
      if (limits != null) {
         for (int i = 0; i < limits.length(); i++) {
            JSONObject entry = limits.getJSONObject(i);
            String strategy = entry.optString("strategy");
            // Only the two keep strategies are kept; entries with any other strategy are skipped.
            if ("keep-assets".equals(strategy) || "keep-sdcard".equals(strategy)) {
               ArrayList<Limit> list = config.rules;
               // "appVersion" wins and yields a one-version range: 120 gives Limit(120, 120,
               // strategy). Otherwise "maxAppVersion" is required, and a missing minimum becomes
               // 0, so {"maxAppVersion":130} gives Limit(0, 130, strategy). An entry with neither
               // key is dropped.
               if (entry.has("appVersion")) {
                  int version = entry.optInt("appVersion", 0);
                  list.add(new Limit(version, version, strategy));
               } else if (entry.has("maxAppVersion")) {
                  int min = entry.optInt("minAppVersion", 0);
                  int max = entry.optInt("maxAppVersion", 0);
                  list.add(new Limit(min, max, strategy));
               }
            }
         }
      }
      return config;
   }
}
