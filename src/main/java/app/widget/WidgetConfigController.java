/*
 * Holds the state of one widget configuration screen: which widget type (classify) it edits and
 * which custom background file is pending. parseIntent must run first; it resolves the type and
 * resets the flags that cancelBackground and saveBackground later read. cancelBackground clears
 * the type's stored background and deletes files that are no longer referenced. saveBackground
 * writes the pending file as the type's only entry or, after a removal, has the widget updater
 * save a fresh style for the type.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.player3.PlayerManager;
import app.util2.Preferences;

import com.google.android.gms.internal.ads.SmallHelpers;
import com.prisario.music.activity.ActivityWidgetConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetConfigController {
    public final ActivityWidgetConfig activity;
    public int widgetId = 0;
    public ItemState widget;
    public String classify;
    public String customPath;
    public String oldCustomPath;
    public boolean saved;
    public boolean customRemoved;
    public boolean committed;

    public WidgetConfigController(ActivityWidgetConfig activity) {
        this.activity = activity;
    }

    public void parseIntent(Intent intent) {
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // An explicit type extra wins, and widgetId then keeps its current value when the id extra
        // is absent.
        String classify2 = extras.getString("KEY_WIDGET_CLASSIFY", null);
        if (classify2 == null) {
            // Otherwise the type comes from the widget id; 0 means no widget and leaves classify
            // null.
            widgetId = extras.getInt("appWidgetId", 0);
            if (widgetId != 0) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.activity);
                final AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(widgetId);
                // An id with no provider info yields no type, so nothing below loads a path.
                if (providerInfo != null) {
                    final ComponentName component = providerInfo.provider;
                    if (component == null) {
                        classify2 = "4*1";
                    } else {
                        String className = component.getClassName();
                        // 未匹配到对应类型时默认 4*1
                        classify2 = "4*1";
                        final Iterator it = WidgetBackgrounds.getWidgetTypes().iterator();
                        while (it.hasNext()) {
                            StyleEntry entry = (StyleEntry) it.next();
                            // Matches the provider's fully qualified class name against each
                            // type's class; the first match supplies its name.
                            if (entry.type.getName().equals(className)) {
                                classify2 = entry.name;
                                break;
                            }
                        }
                    }
                } else {
                    classify2 = null;
                }
            }
        } else {
            widgetId = extras.getInt("appWidgetId", this.widgetId);
        }
        this.classify = classify2;
        // Each parse resets the session flags, so a reused controller starts with nothing pending.
        this.oldCustomPath = null;
        this.saved = false;
        this.customRemoved = false;
        this.committed = false;
        this.customPath = null;
        if (!TextUtils.isEmpty(classify2)) {
            // The pending path is prefilled from the type's legacy key, not from the combined
            // list, and only if that file exists.
            String saved = Preferences.getInstance().getString(this.classify + "_bg_custom_path", "");
            if (!TextUtils.isEmpty(saved) && SmallHelpers.fileExists(saved)) {
                this.customPath = saved;
            }
        }
    }

    public void cancelBackground() {
        String oldPath = this.oldCustomPath;
        String path = this.customPath;
        // Remembering that a path was set lets saveBackground later rebuild the default style.
        if (path != null) {
            this.customRemoved = true;
        }
        this.oldCustomPath = null;
        this.customPath = null;
        this.saved = true;

        String classify = this.classify;
        if (!TextUtils.isEmpty(classify)) {
            // Removes this type's stored entry and deletes its file unless another type's entry
            // uses the same path.
            ArrayList items = WidgetBackgrounds.loadCustomBackgrounds(false);
            String pathToRemove = null;
            for (CustomBackground item : (ArrayList<CustomBackground>) items) {
                if (classify.equals(item.classify)) {
                    pathToRemove = item.path;
                    break;
                }
            }
            WidgetBackgrounds.removeByClassify(classify, items);
            WidgetBackgrounds.saveCustomBackgrounds(items);
            if (pathToRemove != null && !WidgetBackgrounds.containsPath(pathToRemove, items)) {
                WidgetBackgrounds.deleteFile(pathToRemove);
            }
        }
        // Both pending files are then deleted unless a stored entry still points at them; null
        // paths are ignored.
        WidgetBackgrounds.deleteUnusedFile(oldPath);
        WidgetBackgrounds.deleteUnusedFile(path);
    }

    public void saveBackground() {
        // Does nothing once committed is set or when no type is known.
        if (this.committed) return;
        String classify = this.classify;
        if (TextUtils.isEmpty(classify)) return;

        if (this.oldCustomPath != null) {
            // Every stored entry pointing at the replaced file is removed, and the file is
            // deleted.
            WidgetBackgrounds.removeCustomBackground(this.oldCustomPath);
            this.oldCustomPath = null;
        }
        if (!this.saved && this.customPath != null && new File(this.customPath).exists()) {
            String path = this.customPath;
            if (!TextUtils.isEmpty(classify) && !TextUtils.isEmpty(path) && SmallHelpers.fileExists(path)) {
                // true prunes entries whose files are gone while loading.
                ArrayList items = WidgetBackgrounds.loadCustomBackgrounds(true);
                for (CustomBackground item : (ArrayList<CustomBackground>) items) {
                    // The same type and path are already stored, so there is nothing to write.
                    if (classify.equals(item.classify) && path.equals(item.path)) {
                        return;
                    }
                }
                // One entry per type: the new one goes first and is enabled unless the image is
                // light.
                WidgetBackgrounds.removeByClassify(classify, items);
                items.add(0, new CustomBackground(classify, path, !WidgetBackgrounds.isLightImage(path)));
                WidgetBackgrounds.saveCustomBackgrounds(items);
            }
        } else if (this.customRemoved && !TextUtils.isEmpty(classify)) {
            WidgetUpdater updater = PlayerManager.getInstance().widgetUpdater;
            updater.saveStyle(updater.createWidget(classify));
        }
    }
}
