/*
 * Static helpers for widget backgrounds: the list of widget types, a table of built-in background
 * drawables, and user-picked images stored per widget type (classify) in one preference string.
 * loadCustomBackgrounds parses and repairs that string. It migrates old path-only entries through
 * each type's legacy _bg_custom_path key, deletes orphaned image files, and writes the result back
 * through saveCustomBackgrounds when anything changed. The removal helpers edit the list and
 * delete files that no stored entry still points at. decodeScaledBitmap and isLightImage supply
 * the brightness test that sets the default enabled flag of a new entry.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.util2.Preferences;

import com.google.android.gms.internal.ads.SmallHelpers;
import com.prisario.music.widget.Widget2x2Transparent;
import com.prisario.music.widget.Widget4x1Transparent;
import com.prisario.music.widget.Widget4x1White;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.Widget4x4;
import com.prisario.music.widget.WidgetList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

public abstract class WidgetBackgrounds {

    /**
     * Value format: entries joined by "&&", each made of classify, a tab, the path, a tab, then 1
     * or 0 for enabled.
     */
    private static final String KEY_CUSTOM_BACKGROUNDS = "widget_custom_backgrounds";

    /**
     * Average sampled luma, on a 0 to 255 scale, at or above which an image counts as light.
     */
    private static final int LIGHT_LUMINANCE_THRESHOLD = 180;

    // 小部件类型列表（名称 + 对应的 Widget 类）
    public static ArrayList getWidgetTypes() {
        // Builds a fresh list on each call; each entry's name is the classify string used in
        // stored entries and preference keys.
        ArrayList entries = new ArrayList();
        entries.add(new StyleEntry("2*1", Widget2x2Transparent.class, R.string.widget_2x1, R.drawable.widget_2x1_1));
        entries.add(new StyleEntry("3*2", Widget4x2.class, R.string.widget_3x2, R.drawable.widget_3x2_1));
        entries.add(new StyleEntry("4*1", Widget4x1Transparent.class, R.string.widget_4x1, R.drawable.widget_4x1_1));
        entries.add(new StyleEntry("4*2", Widget4x1White.class, R.string.widget_4x2, R.drawable.widget_4x2_2));
        entries.add(new StyleEntry("4*3", Widget4x2Large.class, R.string.widget_4x3, R.drawable.widget_4x3_1));
        entries.add(new StyleEntry("4*4", Widget4x4.class, R.string.widget_4x4, R.drawable.widget_4x4_1));
        entries.add(new StyleEntry("List", WidgetList.class, R.string.widget_list, R.drawable.widget_queue));
        return entries;
    }

    // 内置背景资源映射：[isImage(1=图片,0=颜色), index, resourceId]
    public static final int[][] backgroundResources = new int[][] {
            {1, 0, R.drawable.widget_image_bg_001},
            {1, 1, R.drawable.widget_image_bg_002},
            {1, 2, R.drawable.widget_image_bg_003},
            {1, 3, R.drawable.widget_image_bg_004},
            {1, 4, R.drawable.widget_image_bg_005},
            {1, 5, R.drawable.widget_image_bg_006},
            {1, 6, R.drawable.widget_image_bg_007},
            {1, 7, R.drawable.widget_image_bg_008},
            {1, 8, R.drawable.widget_image_bg_009},
            {1, 9, R.drawable.widget_image_bg_010},
            {1, 10, R.drawable.widget_image_bg_011},
            {1, 11, R.drawable.widget_image_bg_012},
            {1, 12, R.drawable.widget_image_bg_013},
            {1, 13, R.drawable.widget_image_bg_014},
            {1, 14, R.drawable.widget_image_bg_015},
            {1, 15, R.drawable.widget_image_bg_016},
            {0, 10, R.drawable.widget_color_bg_011},
            {0, 11, R.drawable.widget_color_bg_012},
            {0, 0, R.drawable.widget_color_bg_001},
            {0, 1, R.drawable.widget_color_bg_002},
            {0, 2, R.drawable.widget_color_bg_003},
            {0, 3, R.drawable.widget_color_bg_004},
            {0, 4, R.drawable.widget_color_bg_005},
            {0, 5, R.drawable.widget_color_bg_006},
            {0, 6, R.drawable.widget_color_bg_007},
            {0, 7, R.drawable.widget_color_bg_008},
            {0, 8, R.drawable.widget_color_bg_009},
            {0, 9, R.drawable.widget_color_bg_010}
    };

    // ========== 自定义背景 CRUD ==========

    public static ArrayList loadCustomBackgrounds(boolean removeMissing) {
        // With removeMissing false, an entry whose path fails SmallHelpers.fileExists is left out of the result but
        // does not by itself force a rewrite. It stays stored unless another entry triggers a
        // save. An empty preference returns an empty list and writes nothing.
        boolean needSave = false;
        String raw = Preferences.getInstance().getString(KEY_CUSTOM_BACKGROUNDS, "");
        ArrayList items = new ArrayList();
        ArrayList orphans = new ArrayList();
        if (!TextUtils.isEmpty(raw)) {
            // The -1 limit keeps empty pieces, such as the one after a trailing "&&"; these are
            // skipped without forcing a save.
            String[] entries = raw.split("&&", -1);
            for (String entry : entries) {
                if (TextUtils.isEmpty(entry)) continue;
                int lastTab = entry.lastIndexOf('\t');
                // There must be text before and after the last tab; an entry failing this, such as
                // one ending in a tab, is dropped and forces a rewrite.
                if (lastTab > 0 && lastTab < entry.length() - 1) {
                    // Only an exact "1" means enabled; any other flag text reads as false.
                    boolean enabled = "1".equals(entry.substring(lastTab + 1));
                    // Example: "4*1", tab, "/a.png", tab, "1" splits into classify "4*1", path
                    // "/a.png" and enabled true. With no second tab after the first character, the
                    // entry is read as the old two-field form.
                    int secondTab = entry.lastIndexOf('\t', lastTab - 1);
                    if (secondTab > 0) {
                        // 新格式: classify\tpath\tenabled
                        String classify = entry.substring(0, secondTab);
                        String path = entry.substring(secondTab + 1, lastTab);
                        if (!TextUtils.isEmpty(classify) && !TextUtils.isEmpty(path)) {
                            boolean duplicate = false;
                            Iterator sc = items.iterator();
                            while (sc.hasNext()) {
                                // The first entry for a classify wins; later duplicates fall
                                // through to the rewrite and are lost.
                                if (classify.equals(((CustomBackground) sc.next()).classify)) {
                                    duplicate = true;
                                    break;
                                }
                            }
                            if (!duplicate) {
                                if (SmallHelpers.fileExists(path)) {
                                    items.add(new CustomBackground(classify, path, enabled));
                                    // Kept entries skip the needSave flag below, so a string with
                                    // nothing to repair is not rewritten.
                                    continue;
                                }
                                // 路径无效时仅在 removeMissing 下回写以移除该条目
                                if (!removeMissing) {
                                    continue;
                                }
                            }
                        }
                    } else {
                        // 旧格式: path\tenabled - 迁移或丢弃
                        String path = entry.substring(0, lastTab);
                        // Old entries whose file is gone are dropped; the rest become orphans with
                        // no classify.
                        if (!TextUtils.isEmpty(path) && SmallHelpers.fileExists(path)) {
                            orphans.add(new CustomBackground(null, path, enabled));
                        }
                    }
                }
                // 条目被丢弃、去重或迁移，需要回写
                needSave = true;
            }
            // 旧版迁移：从旧 key 中读取自定义背景路径
            if (!orphans.isEmpty()) {
                // Runs only if some old-format file still exists. Each of the first seven style
                // names still without an entry adopts its legacy image if that file exists.
                String[] classifyNames = StyleEntry.styleNames();
                for (int i = 0; i < 7; i++) {
                    String classify = classifyNames[i];
                    boolean hasAssigned = false;
                    Iterator ic = items.iterator();
                    while (ic.hasNext()) {
                        if (classify.equals(((CustomBackground) ic.next()).classify)) {
                            hasAssigned = true;
                            break;
                        }
                    }
                    if (hasAssigned) continue;
                    String legacyPath = Preferences.getInstance().getString(classify + "_bg_custom_path", "");
                    if (TextUtils.isEmpty(legacyPath) || !SmallHelpers.fileExists(legacyPath)) continue;
                    // By default dark images are enabled; a matching orphan's stored flag
                    // overrides this.
                    boolean legacyEnabled = !isLightImage(legacyPath);
                    Iterator io = orphans.iterator();
                    while (io.hasNext()) {
                        CustomBackground old = (CustomBackground) io.next();
                        if (legacyPath.equals(old.path)) {
                            legacyEnabled = old.enabled;
                            break;
                        }
                    }
                    items.add(new CustomBackground(classify, legacyPath, legacyEnabled));
                }
                // 清理未绑定的旧自定义图片
                for (CustomBackground old : (ArrayList<CustomBackground>) orphans) {
                    if (!containsPath(old.path, items)) {
                        deleteFile(old.path);
                    }
                }
            }
            // Any orphan implies needSave, so migrated entries are always written back.
            if (needSave) {
                saveCustomBackgrounds(items);
            }
        }
        return items;
    }

    public static void saveCustomBackgrounds(ArrayList items) {
        StringBuilder sb = new StringBuilder();
        for (CustomBackground item : (ArrayList<CustomBackground>) items) {
            // Entries lacking a classify or a path are skipped, so orphans never reach storage.
            if (TextUtils.isEmpty(item.classify) || TextUtils.isEmpty(item.path)) continue;
            if (sb.length() > 0) sb.append("&&");
            sb.append(item.classify).append('\t').append(item.path).append('\t').append(item.enabled ? '1' : '0');
        }
        // The whole value is replaced; an empty list stores an empty string, which loads as no
        // entries.
        Preferences.getInstance().putString(KEY_CUSTOM_BACKGROUNDS, sb.toString());
    }

    public static void removeByClassify(String classify, ArrayList items) {
        // Walks backward so that removing an item does not shift the ones still to be checked;
        // classify must not be null.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (classify.equals(((CustomBackground) items.get(i)).classify)) {
                items.remove(i);
            }
        }
    }

    public static void removeCustomBackground(String path) {
        if (TextUtils.isEmpty(path)) return;
        // Loading with false already leaves out entries whose files are gone, so the save below
        // prunes them too.
        ArrayList items = loadCustomBackgrounds(false);
        ArrayList rest = new ArrayList();
        for (CustomBackground item : (ArrayList<CustomBackground>) items) {
            // Drops every entry using this path, whatever its widget type.
            if (!path.equals(item.path)) {
                rest.add(item);
            }
        }
        saveCustomBackgrounds(rest);
        if (!containsPath(path, rest)) {
            deleteFile(path);
        }
    }

    /**
     * Exact string match; path must not be null.
     */
    public static boolean containsPath(String path, ArrayList items) {
        for (CustomBackground item : (ArrayList<CustomBackground>) items) {
            if (path.equals(item.path)) {
                return true;
            }
        }
        return false;
    }

    // ========== 图片工具 ==========

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The result of delete is ignored, and a missing file means nothing is done.
            file.delete();
        }
    }

    public static void deleteUnusedFile(String path) {
        // Null or empty paths are ignored, and a file still referenced by any stored entry is
        // kept.
        if (!TextUtils.isEmpty(path) && !containsPath(path, loadCustomBackgrounds(false))) {
            deleteFile(path);
        }
    }

    /**
     * Returns null when the header cannot be read or the decode fails; otherwise returns a bitmap
     * whose longer side is at most maxDim.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxDim, Bitmap.Config config) {
        Bitmap scaled;
        int w;
        int h;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        w = bounds.outWidth;
        h = bounds.outHeight;
        if (w > 0 && h > 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int maxSide = Math.max(w, h);
            int sampleSize = 1;
            // Doubles the sample size until the longer side is at most 2 x maxDim; for example,
            // 4000 x 3000 with maxDim 64 stops at 32, giving about 125 x 94.
            while (maxSide / sampleSize > maxDim * 2) {
                sampleSize *= 2;
            }
            opts.inSampleSize = sampleSize;
            opts.inPreferredConfig = config;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) {
                return null;
            }
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            maxSide = Math.max(w, h);
            // Already small enough, so it is returned without a second copy.
            if (maxSide <= maxDim) {
                return bitmap;
            }
            // Filtered scale of the longer side to exactly maxDim, so the 125 x 94 example becomes
            // 64 x 48; Math.max keeps each side at least 1.
            float scale = (float) maxDim / maxSide;
            scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            // createScaledBitmap may return the same object, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return null;
    }

    public static boolean isLightImage(String path) {
        // Decodes to at most 64 pixels a side and samples a grid of about 16 x 16 points.
        Bitmap bitmap = decodeScaledBitmap(path, 64, Bitmap.Config.ARGB_8888);
        boolean light = false;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int stepX = Math.max(1, width / 16);
            int stepY = Math.max(1, height / 16);
            long total = 0;
            int count = 0;
            for (int y = 0; y < height; y += stepY) {
                for (int x = 0; x < width; x += stepX) {
                    int pixel = bitmap.getPixel(x, y);
                    // Alpha is ignored. Luma uses the BT.601 weights 0.299, 0.587 and 0.114 in
                    // integer form, so pure white gives 255 and pure red 76.
                    int r = pixel >> 16 & 255;
                    int g = pixel >> 8 & 255;
                    int b = pixel & 255;
                    total += (r * 299 + g * 587 + b * 114) / 1000;
                    count++;
                }
            }
            // An unreadable file counts as not light, so callers mark it enabled.
            if (count > 0 && total / count >= LIGHT_LUMINANCE_THRESHOLD) {
                light = true;
            }
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        return light;
    }
}
