/*
 * Bundles several unrelated callbacks into one class. Each instance carries an int kind and an
 * untyped payload, and most behaviour methods cast the payload to the one type they expect, so a
 * method works only on instances built with a matching payload. The two static helpers form a
 * pair: createTables issues the DDL for a set of work tables plus a master identity row, and
 * validateTables reads those tables back and compares them with the same schema, table by table. A
 * lazily built shared instance wraps a music index controller. The remaining methods are UI
 * callbacks for widget pinning, drawer and pager accessibility actions, and duplicate-video
 * selection.
 */
package app.parcel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.SelectionListener;
import app.media.DatabaseAction;
import app.dialog.WidgetTipsDialog;
import app.library.MusicDatabaseHelper;
import app.adapter.DataListener;
import app.ui.music.MusicIndexController;
import pin.WidgetPinHelper;
import app.player3.MusicUtil;
import app.file.FilePath;
import app.event.progress.DataHelper;
import app.util.AppUtils;
import app.util.Registry;
import audio.AudioCompat;
import app.widget.StyleEntry;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.video.activity.VideoActivityFilterDuplicate;

import sound.effect.equalizer.musicplayer.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The class implements five callback interfaces so one object can be passed to any of them, but
 * each callback can serve only instances whose payload has the type that callback casts to.
 */
public final class TypedWrapper
        implements AccessibilityViewCommand,
                DatabaseAction,
                FilePath,
                DataListener,
                SelectionListener {

    /**
     * The field is volatile so that a thread reading it outside the lock in getInstance also sees
     * a fully constructed object, which the double-checked locking there relies on.
     */
    public static volatile TypedWrapper instance;
    // Selects which of the shared behaviours this instance provides.
    public final int kind;
    /**
     * Holds the object each behaviour acts on. Its real type varies by caller (ContentInfo,
     * DrawerLayout, MusicIndexController, MediaItem, activities and more). Calling a method whose
     * cast does not match throws ClassCastException at call time.
     */
    public Object payload;

    /**
     * Sets kind 4 and leaves payload null, so such an instance suits only members that never read
     * the payload, such as getUri, canSkip and toString.
     */
    public TypedWrapper() {
        this.kind = 4;
    }

    /**
     * Creates seven tables, their indexes and the master table. Every statement uses IF NOT
     * EXISTS, so running this on a database that already has them leaves existing tables and rows
     * untouched. Dependency references WorkSpec before WorkSpec is created; SQLite checks foreign
     * keys only when rows are written, so this order still succeeds.
     */
    public static void createTables(SupportSQLiteDatabase database) {
        // The composite primary key lets one work id list many prerequisites without repeating a
        // pair. Both foreign keys cascade, so when foreign keys are enabled, deleting or renaming
        // a WorkSpec id removes or rewrites the matching rows.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL,"
                        + " `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`,"
                        + " `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON"
                        + " UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`)"
                        + " REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency`"
                        + " (`work_spec_id`)");
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency`"
                        + " (`prerequisite_id`)");
        // All WorkSpec columns are NOT NULL except input_merger_class_name, required_network_type
        // and content_uri_triggers; validateTables expects exactly this nullability.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL,"
                        + " `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input`"
                        + " BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL,"
                        + " `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL,"
                        + " `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL,"
                        + " `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT"
                        + " NULL, `minimum_retention_duration` INTEGER NOT NULL,"
                        + " `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT"
                        + " NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type`"
                        + " INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle`"
                        + " INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL,"
                        + " `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay`"
                        + " INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL,"
                        + " `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec`"
                        + " (`schedule_requested_at`)");
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec`"
                        + " (`period_start_time`)");
        // WorkTag, SystemIdInfo, WorkName and WorkProgress each tie rows to a WorkSpec id with the
        // same cascading foreign key as Dependency.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT"
                        + " NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`)"
                        + " REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL,"
                        + " `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`)"
                        + " REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id`"
                        + " TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`)"
                        + " REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress`"
                        + " BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES"
                        + " `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL,"
                        + " `long_value` INTEGER, PRIMARY KEY(`key`))");
        // The master table is created like the others, so a second call neither fails nor clears
        // it.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                + "identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps a single row, overwriting the stored hash on
        // each call instead of adding a duplicate.
        database.execSQL(
                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                        + " 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    /**
     * The first unsynchronized null check skips the lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each building one. Only
     * the first call's context is used, and it must be non-null. The instance keeps its
     * application context rather than the caller's, such as an activity.
     */
    public static TypedWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (TypedWrapper.class) {
                if (instance == null) {
                    instance = new TypedWrapper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Checks the seven tables in the same order createTables builds them. It returns at the first
     * table whose live schema differs from the expected one, with a message printing both
     * descriptions. A success result with a null message comes back only when all seven match.
     * Each TableInfo.Column lists the name, SQL type, not-null flag, primary-key position, default
     * value (null here) and a final flag.
     */
    public static RoomOpenHelper.ValidationResult validateTables(SupportSQLiteDatabase database) {
        // The key positions are 0 for a column outside the primary key, and 1 and 2 for the first
        // and second parts of a composite key. Here they mirror PRIMARY KEY(work_spec_id,
        // prerequisite_id); swapping them would make the comparison fail.
        HashMap<String, TableInfo.Column> hashMap = new HashMap<>(2);
        hashMap.put(
                "work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
        hashMap.put(
                "prerequisite_id", new TableInfo.Column("prerequisite_id", "TEXT", true, 2, null, 1));
        // Both foreign keys point at WorkSpec(id) with CASCADE for delete and update, matching the
        // ON UPDATE and ON DELETE clauses in the DDL.
        HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(2);
        hashSet.add(
                new TableInfo.ForeignKey(
                        "WorkSpec",
                        "CASCADE",
                        "CASCADE",
                        Arrays.asList("work_spec_id"),
                        Arrays.asList("id")));
        hashSet.add(
                new TableInfo.ForeignKey(
                        "WorkSpec",
                        "CASCADE",
                        "CASCADE",
                        Arrays.asList("prerequisite_id"),
                        Arrays.asList("id")));
        // Both indexes are non-unique (false), as the plain CREATE INDEX statements define them.
        HashSet<TableInfo.Index> hashSet2 = new HashSet<>(2);
        hashSet2.add(
                new TableInfo.Index("index_Dependency_work_spec_id", false, Arrays.asList("work_spec_id")));
        hashSet2.add(
                new TableInfo.Index("index_Dependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
        TableInfo expectedDependency =
                new TableInfo("Dependency", hashMap, hashSet, hashSet2);
        // TableInfo.read inspects the live database, and equals compares that result with the
        // expected description. A missing table therefore also fails the check.
        TableInfo foundDependency = TableInfo.read(database, "Dependency");
        if (!expectedDependency.equals(foundDependency)) {
            return new RoomOpenHelper.ValidationResult(
                    false,
                    "Dependency(androidx.work.impl.model.Dependency).\n"
                            + " Expected:\n"
                            + expectedDependency
                            + "\n"
                            + " Found:\n"
                            + foundDependency);
        }
        // WorkSpec declares 25 columns with only id in the key (position 1); every other column
        // uses position 0.
        HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(25);
        hashMap2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap2.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "worker_class_name",
                new TableInfo.Column("worker_class_name", "TEXT", true, 0, null, 1));
        hashMap2.put(
                "input_merger_class_name",
                new TableInfo.Column("input_merger_class_name", "TEXT", false, 0, null, 1));
        hashMap2.put(
                "input", new TableInfo.Column("input", "BLOB", true, 0, null, 1));
        hashMap2.put(
                "output", new TableInfo.Column("output", "BLOB", true, 0, null, 1));
        hashMap2.put(
                "initial_delay",
                new TableInfo.Column("initial_delay", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "interval_duration",
                new TableInfo.Column("interval_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "flex_duration",
                new TableInfo.Column("flex_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "run_attempt_count",
                new TableInfo.Column("run_attempt_count", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "backoff_policy",
                new TableInfo.Column("backoff_policy", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "backoff_delay_duration",
                new TableInfo.Column("backoff_delay_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "period_start_time",
                new TableInfo.Column("period_start_time", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "minimum_retention_duration",
                new TableInfo.Column("minimum_retention_duration", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "schedule_requested_at",
                new TableInfo.Column("schedule_requested_at", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "run_in_foreground",
                new TableInfo.Column("run_in_foreground", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "out_of_quota_policy",
                new TableInfo.Column("out_of_quota_policy", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "required_network_type",
                new TableInfo.Column("required_network_type", "INTEGER", false, 0, null, 1));
        hashMap2.put(
                "requires_charging",
                new TableInfo.Column("requires_charging", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "requires_device_idle",
                new TableInfo.Column("requires_device_idle", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "requires_battery_not_low",
                new TableInfo.Column("requires_battery_not_low", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "requires_storage_not_low",
                new TableInfo.Column("requires_storage_not_low", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "trigger_content_update_delay",
                new TableInfo.Column("trigger_content_update_delay", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "trigger_max_content_delay",
                new TableInfo.Column("trigger_max_content_delay", "INTEGER", true, 0, null, 1));
        hashMap2.put(
                "content_uri_triggers",
                new TableInfo.Column("content_uri_triggers", "BLOB", false, 0, null, 1));
        // WorkSpec is the table the others reference, so it has no foreign keys of its own; its
        // two indexes cover schedule_requested_at and period_start_time.
        HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet<>(0);
        HashSet<TableInfo.Index> hashSet4 = new HashSet<>(2);
        hashSet4.add(
                new TableInfo.Index("index_WorkSpec_schedule_requested_at", false, Arrays.asList("schedule_requested_at")));
        hashSet4.add(
                new TableInfo.Index("index_WorkSpec_period_start_time", false, Arrays.asList("period_start_time")));
        TableInfo expectedWorkSpec =
                new TableInfo("WorkSpec", hashMap2, hashSet3, hashSet4);
        TableInfo foundWorkSpec = TableInfo.read(database, "WorkSpec");
        if (!expectedWorkSpec.equals(foundWorkSpec)) {
            return new RoomOpenHelper.ValidationResult(
                    false,
                    "WorkSpec(androidx.work.impl.model.WorkSpec).\n"
                            + " Expected:\n"
                            + expectedWorkSpec
                            + "\n"
                            + " Found:\n"
                            + foundWorkSpec);
        }
        // WorkTag's key is tag first, then work_spec_id, mirroring PRIMARY KEY(tag, work_spec_id).
        HashMap<String, TableInfo.Column> hashMap3 = new HashMap<>(2);
        hashMap3.put("tag", new TableInfo.Column("tag", "TEXT", true, 1, null, 1));
        hashMap3.put(
                "work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
        HashSet<TableInfo.ForeignKey> hashSet5 = new HashSet<>(1);
        hashSet5.add(
                new TableInfo.ForeignKey(
                        "WorkSpec",
                        "CASCADE",
                        "CASCADE",
                        Arrays.asList("work_spec_id"),
                        Arrays.asList("id")));
        HashSet<TableInfo.Index> hashSet6 = new HashSet<>(1);
        hashSet6.add(
                new TableInfo.Index("index_WorkTag_work_spec_id", false, Arrays.asList("work_spec_id")));
        TableInfo expectedWorkTag =
                new TableInfo("WorkTag", hashMap3, hashSet5, hashSet6);
        TableInfo foundWorkTag = TableInfo.read(database, "WorkTag");
        if (!expectedWorkTag.equals(foundWorkTag)) {
            return new RoomOpenHelper.ValidationResult(
                    false,
                    "WorkTag(androidx.work.impl.model.WorkTag).\n"
                            + " Expected:\n"
                            + expectedWorkTag
                            + "\n"
                            + " Found:\n"
                            + foundWorkTag);
        }
        HashMap<String, TableInfo.Column> hashMap4 = new HashMap<>(2);
        hashMap4.put(
                "work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
        hashMap4.put(
                "system_id", new TableInfo.Column("system_id", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> hashSet7 = new HashSet<>(1);
        hashSet7.add(
                new TableInfo.ForeignKey(
                        "WorkSpec",
                        "CASCADE",
                        "CASCADE",
                        Arrays.asList("work_spec_id"),
                        Arrays.asList("id")));
        // createTables builds no index for SystemIdInfo, so the expected index set is empty;
        // adding one in the DDL without adding it here would fail validation.
        HashSet<TableInfo.Index> hashSet8 = new HashSet<>(0);
        TableInfo expectedSystemIdInfo =
                new TableInfo("SystemIdInfo", hashMap4, hashSet7, hashSet8);
        TableInfo foundSystemIdInfo = TableInfo.read(database, "SystemIdInfo");
        if (!expectedSystemIdInfo.equals(foundSystemIdInfo)) {
            return new RoomOpenHelper.ValidationResult(
                    false,
                    "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n"
                            + " Expected:\n"
                            + expectedSystemIdInfo
                            + "\n"
                            + " Found:\n"
                            + foundSystemIdInfo);
        }
        // WorkName's key is name first, then work_spec_id, with a non-unique index on
        // work_spec_id.
        HashMap<String, TableInfo.Column> hashMap5 = new HashMap<>(2);
        hashMap5.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        hashMap5.put(
                "work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
        HashSet<TableInfo.ForeignKey> hashSet9 = new HashSet<>(1);
        hashSet9.add(
                new TableInfo.ForeignKey(
                        "WorkSpec",
                        "CASCADE",
                        "CASCADE",
                        Arrays.asList("work_spec_id"),
                        Arrays.asList("id")));
        HashSet<TableInfo.Index> hashSet10 = new HashSet<>(1);
        hashSet10.add(
                new TableInfo.Index("index_WorkName_work_spec_id", false, Arrays.asList("work_spec_id")));
        TableInfo expectedWorkName =
                new TableInfo("WorkName", hashMap5, hashSet9, hashSet10);
        TableInfo foundWorkName = TableInfo.read(database, "WorkName");
        if (!expectedWorkName.equals(foundWorkName)) {
            return new RoomOpenHelper.ValidationResult(
                    false,
                    "WorkName(androidx.work.impl.model.WorkName).\n"
                            + " Expected:\n"
                            + expectedWorkName
                            + "\n"
                            + " Found:\n"
                            + foundWorkName);
        }
        HashMap<String, TableInfo.Column> hashMap6 = new HashMap<>(2);
        hashMap6.put(
                "work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
        hashMap6.put(
                "progress", new TableInfo.Column("progress", "BLOB", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> hashSet11 = new HashSet<>(1);
        hashSet11.add(
                new TableInfo.ForeignKey(
                        "WorkSpec",
                        "CASCADE",
                        "CASCADE",
                        Arrays.asList("work_spec_id"),
                        Arrays.asList("id")));
        // WorkProgress also has no CREATE INDEX, so its expected set is empty too.
        HashSet<TableInfo.Index> hashSet12 = new HashSet<>(0);
        TableInfo expectedWorkProgress =
                new TableInfo("WorkProgress", hashMap6, hashSet11, hashSet12);
        TableInfo foundWorkProgress = TableInfo.read(database, "WorkProgress");
        if (!expectedWorkProgress.equals(foundWorkProgress)) {
            return new RoomOpenHelper.ValidationResult(
                    false,
                    "WorkProgress(androidx.work.impl.model.WorkProgress).\n"
                            + " Expected:\n"
                            + expectedWorkProgress
                            + "\n"
                            + " Found:\n"
                            + foundWorkProgress);
        }
        // Preference is a plain key/value table: a single text key and a nullable long_value, with
        // no foreign keys or indexes.
        HashMap<String, TableInfo.Column> hashMap7 = new HashMap<>(2);
        hashMap7.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        hashMap7.put(
                "long_value", new TableInfo.Column("long_value", "INTEGER", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> hashSet13 = new HashSet<>(0);
        HashSet<TableInfo.Index> hashSet14 = new HashSet<>(0);
        TableInfo expectedPreference =
                new TableInfo("Preference", hashMap7, hashSet13, hashSet14);
        TableInfo foundPreference = TableInfo.read(database, "Preference");
        // As the last check, this builds either the final failure result or the overall success
        // result.
        return !expectedPreference.equals(foundPreference)
                ? new RoomOpenHelper.ValidationResult(
                        false,
                        "Preference(androidx.work.impl.model.Preference).\n"
                                + " Expected:\n"
                                + expectedPreference
                                + "\n"
                                + " Found:\n"
                                + foundPreference)
                : new RoomOpenHelper.ValidationResult(true, null);
    }


    /**
     * Valid only when payload is a VideoSubtitleFile; returns that object's filePath field.
     */
    @Override
    public String getPath() {
        return ((VideoSubtitleFile) this.payload).filePath;
    }

    /**
     * Binds the payload's subtitleIndex as start_time and its status as the _id to match, both as
     * strings. For example, subtitleIndex 3 and status 17 bind '3' and '17'. It returns true
     * whether or not any row matched.
     */
    @Override
    public Object execute(SQLiteDatabase database) {
        MediaItem mediaItem = (MediaItem) this.payload;
        database.execSQL(
                "update mediatbl set start_time = ? where _id = ?",
                new String[] {String.valueOf(mediaItem.subtitleIndex), String.valueOf(mediaItem.status)});
        return true;
    }

    /**
     * This and the other ContentInfo accessors below work only on kind-2 instances built from a
     * ContentInfo, and simply delegate to the platform ContentInfo, which exists from API 31.
     */
    public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }

    @Override
    public Uri getUri(int n) {
        return null;
    }

    /**
     * Handles a tap on a widget style. It decides from the device manufacturer and SDK level
     * whether in-app pinning may be tried, and if so asks AppWidgetManager to pin the tapped
     * style's widget class. In every case where no pin request succeeds, it shows a tips dialog
     * instead.
     */
    @Override
    public void onItemClick(View view, int n, Object object) {
        StyleEntry styleEntry = (StyleEntry) object;
        // Returns before doing anything when AppUtils.allowAction() is false.
        if (!AppUtils.allowAction()) {
            return;
        }
        WidgetPinHelper pinHelper = ((ActivityWidget) this.payload).pinHelper;
        Class widgetClass = styleEntry.type;
        // Some manufacturers do not support pinning widgets from the app.
        boolean pinSupported;
        // For the manufacturer matched by AppUtils.isManufacturer, pinning is tried only up to SDK
        // 31. For example, on SDK 33 it is skipped and the dialog is shown.
        if (AppUtils.isManufacturer("realme")) {
            pinSupported = Build.VERSION.SDK_INT <= 31;
        } else {
            boolean blockedBrand = false;
            // A null Build.MANUFACTURER counts as not blocked, so pinning stays allowed.
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null) {
                String lowerName = manufacturer.toLowerCase();
                // Matching uses substrings of the lower-cased name, so a manufacturer string that
                // merely contains one of these five entries also disables pinning.
                for (String brand : new String[] {"xiaomi", "flyme", "vivo", "coolpad", "oppo"}) {
                    if (lowerName.contains(brand)) {
                        blockedBrand = true;
                        break;
                    }
                }
            }
            pinSupported = !blockedBrand;
        }
        // The pin helper's host is cast to ActivityWidget and used as the Context for every
        // platform call below.
        ActivityWidget activity = (ActivityWidget) pinHelper.host;
        if (pinSupported) {
            AppWidgetManager manager = AppWidgetManager.getInstance(activity);
            // The SDK check comes first so isRequestPinAppWidgetSupported, added in API 26, is
            // never called on older versions; && short-circuits.
            if (Build.VERSION.SDK_INT >= 26 && manager.isRequestPinAppWidgetSupported()) {
                ComponentName provider = new ComponentName(activity, widgetClass);
                // setPackage limits the success broadcast to receivers inside this app.
                Intent intent = new Intent("com.prisario.music.action_widget_add_success");
                intent.setPackage(activity.getPackageName());
                // The request code comes from the current time truncated to int, so it changes
                // between calls and a new PendingIntent is made instead of an earlier matching one
                // being reused.
                if (AudioCompat.requestPinWidget(manager, provider,
                        PendingIntent.getBroadcast(activity, (int) System.currentTimeMillis(), intent,
                                Registry.getPendingIntentFlags()))) {
                    // Returns only when the pin request reports true; a false result falls through
                    // to the dialog.
                    return;
                }
            }
        }
        // Reached when pinning is blocked, unsupported by the launcher, or the request returned
        // false.
        new WidgetTipsDialog().show(activity.getSupportFragmentManager(), null);
    }

    public ContentInfo getWrapped() {
        return (ContentInfo) this.payload;
    }

    public ClipData getClip() {
        return ((ContentInfo) this.payload).getClip();
    }

    public boolean canSkip() {
        return false;
    }

    public int getSource() {
        return ((ContentInfo) this.payload).getSource();
    }

    /**
     * Kind 1 closes a drawer; kind 0 and every other kind advance a pager. The return value tells
     * the accessibility framework whether the action was handled.
     */
    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        int kind = this.kind;
        switch (kind) {
            case 1: {
                DrawerLayout drawerLayout = (DrawerLayout) payload;
                boolean drawerOpen = drawerLayout.isDrawerOpen(view);
                // Lock mode 2 is DrawerLayout's locked-open mode, so a drawer held open by its
                // lock is left alone and the action reports false.
                if (drawerOpen && drawerLayout.getDrawerLockMode(view) != 2) {
                    drawerLayout.closeDrawer(view, true);
                    drawerOpen = true;
                } else {
                    drawerOpen = false;
                }
                return drawerOpen;
            }
            case 0:
            default: {
                // The current position is read from the view passed in, but the pager that moves
                // is the handler of the MusicIndexController payload.
                int currentItem = ((ViewPager2) view).getCurrentItem();
                Object controller = this.payload;
                ViewPager2 viewPager = (ViewPager2) ((MusicIndexController) controller).handler;
                // One step forward, for example from page 2 to page 3, with a smooth scroll.
                int targetItem = currentItem + 1;
                if (viewPager.isUserInputEnabled()) {
                    viewPager.setCurrentItem(targetItem, true);
                }
                // Reports handled even when user input is disabled and the page did not change.
                return true;
            }
        }
    }

    /**
     * Updates the duplicate-video screen when the selection count changes. A positive count shows
     * the count, total size and title, and opens the bottom bar. Zero or less closes the bar and
     * restores the default title and icon.
     */
    @Override
    public void onSelectedCountChanged(int n) {
        VideoActivityFilterDuplicate activityVideoFilter = (VideoActivityFilterDuplicate) this.payload;
        if (n > 0) {
            activityVideoFilter.fileCountText.setText(
                    activityVideoFilter.getString(R.string.video_dulpicete_file_count, n));
            TextView textView = activityVideoFilter.fileSizeText;
            long size = 0L;
            // Sums the sizes of the adapter's selected items into a long. For example, items of
            // 1000, 2000 and 500 give 3500, which is then passed to MusicUtil.formatFileSize.
            for (MediaItem mediaItem : activityVideoFilter.adapter.selectedItems) {
                size += mediaItem.size;
            }
            textView.setText(
                    activityVideoFilter.getString(R.string.video_dulpicete_file_size, MusicUtil.formatFileSize(
                            activityVideoFilter, size)));
            // Exactly one item uses the singular string with a literal 1; any other count uses the
            // plural string.
            activityVideoFilter.toolbar.setTitle(n == 1
                            ? activityVideoFilter.getString(R.string.video_select_media, 1)
                            : activityVideoFilter.getString(R.string.video_select_medias, n));
            // Visibility 8 is View.GONE and 0 is View.VISIBLE. The bar, navigation colour and
            // close icon are set only on the change from hidden to shown, not on every count
            // change.
            if (activityVideoFilter.bottomLayout.getVisibility() == 8) {
                activityVideoFilter.bottomLayout.setVisibility(0);
                // The navigation bar colour depends on whether the provider reports a dark theme.
                int color = DataHelper.getInstance().getOrCreateProvider().isDarkTheme() ? 218103808 : 234881023;
                activityVideoFilter.translucentBarLayout.setNavigationBarColor(color);
                activityVideoFilter.toolbar.setNavigationIcon(R.drawable.video_vector_player_close);
            }
            return;
        }
        // With nothing selected and the bar already hidden, there is nothing to undo.
        if (activityVideoFilter.bottomLayout.getVisibility() == 8) {
            return;
        }
        activityVideoFilter.bottomLayout.setVisibility(8);
        // Navigation colour 0 clears the colour set when the bar was shown.
        activityVideoFilter.translucentBarLayout.setNavigationBarColor(0);
        activityVideoFilter.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        activityVideoFilter.toolbar.setTitle(R.string.video_settings_filter_duplicate);
    }

    /**
     * Kind 2 falls out of the switch and prints the payload inside a ContentInfoCompat label;
     * every other kind uses Object's default text.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            case 2:
        }
        return "ContentInfoCompat{" + this.payload + "}";
    }

    /**
     * The caller picks both values freely; nothing here checks that the payload's type suits the
     * kind's behaviour.
     */
    public TypedWrapper(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Used by getInstance with the application context. It builds a helper for the named database
     * file, stores the context on it, and wraps it in the MusicIndexController that perform's
     * default branch reads.
     */
    public TypedWrapper(Context context) {
        this.kind = 0;
        MusicDatabaseHelper cityDb =
                new MusicDatabaseHelper(context,"country_v2.db",null,1);
        cityDb.context = context;
        this.payload = new MusicIndexController(cityDb);
    }

    /**
     * Kind 8 wraps the content URI, its description and the link URI in an InputContentInfoCompat,
     * with the same call on every SDK level.
     */
    public TypedWrapper(Uri uri, ClipDescription clipDescription, Uri uri5) {
        this.kind = 8;
        if (Build.VERSION.SDK_INT >= 25) {
            this.payload =
                    new InputContentInfoCompat(uri, clipDescription, uri5);
        } else {
            this.payload = new InputContentInfoCompat(uri, clipDescription, uri5);
        }
    }

    /**
     * Kind 2 is the only kind whose toString and ContentInfo accessors use the payload. Calling
     * getClass() on a null argument throws NullPointerException here, before a null can be stored.
     */
    public TypedWrapper(ContentInfo contentInfo) {
        this.kind = 2;
        // null check
        contentInfo.getClass();
        this.payload = contentInfo;
    }
}
