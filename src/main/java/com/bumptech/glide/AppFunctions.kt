/*
 * Gathers the app's top-level helpers into one JVM class, from drawable, color and tab-title
 * lookups to argument checks, play-mode cycling, and Android parent-activity and WebView lookups.
 * LRC lyrics flow from parseLyricsSource into parseLrc, which scans tags with indexOfChar and
 * returns an ItemList carrying a status code. Tab layout is read by loadTabConfig from the
 * "preference_tab" preference, falling back to getDefaultTabs, and getVisibleTabType maps a
 * visible tab index back to a tab key. Two mutable globals are shared: storageVolumes caches the
 * volume list used by getExternalSdCardPath and getRelativeParentDir, and configLoaded makes
 * initPlayerConfig apply theme styling only while it is false.
 */
@file:JvmName("AppFunctions")

package com.bumptech.glide

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.DispatchRunnable

import kotlinx.coroutines.Deferred
import com.google.android.material.carousel.KindCallback
import com.prisario.music.entity.Music
import app.concurrent.ResourceHelper
import config.PlayerConfig
import app.delete.DeleteTask
import app.delete.PlainFileOperation
import app.diff.DiffCounter
import com.google.common.util.concurrent.ListenableFuture
import app.gift.CallbackAdapter
import app.util3.AppHelper
import app.library.MusicDao
import lyric.LyricCallback
import lyric.LyricRequest
import lyrics.LyricLoader
import app.media.browse.MusicSource
import app.lyric.model.LyricLine
import outline.RoundedOutlineProvider
import parse.ListIndexUtil
import app.player3.PlayerManager
import app.util2.Preferences
import util.sort.ItemComparator
import util.sort.ItemList
import app.source.MusicFilter
import storage.StorageVolumeHelper
import app.lyric.SwipeCallback
import app.task.FlagKey
import app.event.progress.DataHelper
import app.transition.ViewEffectHelper
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.Logger

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import sound.effect.equalizer.musicplayer.R

import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Locale

/**
 * Maps an item type code to a default cover drawable. Only -8, -5 and -4 have a separate large
 * variant, chosen by isFullSize. Any unlisted code, 0 included, falls back to the generic list
 * drawable.
 */
fun getDefaultCoverIcon(itemType: Int, isFullSize: Boolean): Int {
    return when (itemType) {
        -16 -> R.drawable.vector_default_directory
        -14 -> R.drawable.vector_default_hidden_folder
        -11 -> R.drawable.vector_default_most_play_2
        -8 -> if (isFullSize) R.drawable.vector_default_genre_large else R.drawable.vector_default_genre
        1 -> R.drawable.vector_default_favorite
        -6 -> R.drawable.vector_default_folder
        -5 -> if (isFullSize) R.drawable.vector_default_album_large else R.drawable.vector_default_album
        -4 -> if (isFullSize) R.drawable.vector_default_artist_large else R.drawable.vector_default_artist
        -3 -> R.drawable.vector_default_recent_add_2
        -2 -> R.drawable.vector_default_recent_play_2
        -1 -> R.drawable.vector_default_music
        else -> R.drawable.vector_default_list
    }
}

/**
 * Filled lazily by getStorageVolumes, which refills it whenever it is null or empty, so an empty
 * result from the helper is looked up again on the next call.
 */
@JvmField
var storageVolumes: ArrayList<String>? = null

/**
 * Returns one of two fixed color ints chosen by isDarkMode; the other color getters below follow
 * the same two-constant pattern.
 */
fun getScrimColor(isDarkMode: Boolean): Int = if (isDarkMode) -1979711488 else -1275068417

/**
 * Tab keys 0 to 3 each pick their own title, and every other key, including the 4 produced by
 * getDefaultTabs, shows the folders title, upper-cased in the device's default locale.
 */
fun getTabTitle(context: Context, tabType: Int): String = when (tabType) {
    0 -> context.getString(R.string.tracks).uppercase(Locale.getDefault())
    1 -> context.getString(R.string.artists).uppercase(Locale.getDefault())
    2 -> context.getString(R.string.albums).uppercase(Locale.getDefault())
    3 -> context.getString(R.string.genres).uppercase(Locale.getDefault())
    else -> context.getString(R.string.folders).uppercase(Locale.getDefault())
}

/**
 * These require helpers throw IllegalArgumentException rather than NullPointerException, so
 * callers see one exception type for a false condition, null input and empty input.
 */
fun requireTrue(condition: Boolean) {
    if (!condition) {
        throw IllegalArgumentException("Must be true")
    }
}

/**
 * Forwards the request to the shared LyricLoader with the fixed argument 7 and the caller's
 * callback.
 */
fun postMusicEvent(request: LyricRequest?, callback: LyricCallback?) {
    LyricLoader.getInstance().request(request, 7, callback)
}

@JvmField
var lifecycleHolder: DispatchRunnable? = null

/**
 * Guards initPlayerConfig so the theme is copied into PlayerConfig.style only while this is false;
 * nothing shown sets it back.
 */
@JvmField
var configLoaded = false

/**
 * Expects exactly five "key,flag" pairs joined by semicolons, for example "0,1;1,0;2,1;3,1;4,1",
 * where a nonzero flag marks the tab visible. A missing preference, a wrong count or a non-numeric
 * field returns all five default tabs instead of a partial list.
 */
fun loadTabConfig(): ArrayList<FlagKey> {
    val configStr = Preferences.getInstance().getString("preference_tab", null)
        ?: return getDefaultTabs()
    // dropLastWhile removes the empty piece left by a trailing semicolon, so "...;4,1;" still
    // counts as five parts.
    val parts = configStr.split(";").dropLastWhile { it.isEmpty() }
    if (parts.size != 5) return getDefaultTabs()
    val result = ArrayList<FlagKey>(5)
    for (part in parts) {
        val fields = part.split(",").dropLastWhile { it.isEmpty() }
        if (fields.size != 2) {
            return getDefaultTabs()
        }
        try {
            val key = fields[0].toInt()
            val flag = fields[1].toInt() != 0
            result.add(FlagKey(key, flag))
        } catch (e: NumberFormatException) {
            if (Logger.inCompany) {
            }
            return getDefaultTabs()
        }
    }
    return result
}

/**
 * Acts like minusKey for a single element: the element becomes EmptyCoroutineContext when its key
 * matches, and is otherwise returned unchanged.
 */
fun CoroutineContext.Element.removeContextKey(key: CoroutineContext.Key<*>): CoroutineContext =
    if (this.key == key) EmptyCoroutineContext else this

fun requireNotEmpty(string: String?) {
    if (string == null || string.isEmpty()) {
        throw IllegalArgumentException("String must not be empty")
    }
}

fun requireNotEmptyMessage(string: String?, message: String?) {
    if (string == null || string.isEmpty()) {
        throw IllegalArgumentException(message)
    }
}

fun requireNonNull(value: Any?) {
    if (value == null) {
        throw IllegalArgumentException("Object must not be null")
    }
}

fun requireNonNullMessage(value: Any?, message: String?) {
    if (value == null) {
        throw IllegalArgumentException(message)
    }
}

/**
 * Parses LRC text line by line into timed LyricLine entries. A line that starts with one or more
 * time tags produces one entry per tag, all sharing the text that follows. Untimed lines are
 * appended to the previous entry, or collected as intro text if no timed line has appeared yet.
 * The result is ItemList(4) when nothing was read; otherwise it holds the merged entries, with
 * code 0 if any time is above zero and 5 if none is.
 */
fun parseLrc(br: BufferedReader): ItemList {
    val lyricList = ArrayList<LyricLine>()
    var lineList = ArrayList<LyricLine>()
    val textBuilder = StringBuilder()
    var offset = 0
    generateSequence { br.readLine() }.forEach { line ->
        var lineVar = line
        if (TextUtils.isEmpty(lineVar)) return@forEach
        // Overlong lines are cut to 512 characters plus " ..." before any tag check.
        if (lineVar.length > 512) {
            lineVar = lineVar.substring(0, 512) + " ..."
        }
        if (lineVar.contains("[ti:") || lineVar.contains("[ar:") ||
            lineVar.contains("[al:") || lineVar.contains("[by:")
        ) return@forEach
        // The offset is subtracted from every time once parsing ends. A tag with no ']' stores -1,
        // which, like 0, leaves the times untouched.
        if (lineVar.startsWith("[offset:")) {
            val closeIdx = indexOfChar(']', 8, lineVar.length, lineVar)
            offset = if (closeIdx >= 0) ListIndexUtil.parseSafeInt(lineVar.substring(8, closeIdx)) else -1
            return@forEach
        }
        // A timed line needs at least seven characters, a '[' and a digit right after it; tags
        // such as "[xx:" fail this test and are treated as plain text.
        if (lineVar.length >= 7 && lineVar[0] == '[' &&
            lineVar[1].let { c -> c.code - '0'.code }.let { it in 0..9 }
        ) {
            // lineList is reused as scratch space and must be cleared here, or entries from the
            // previous line would be added twice.
            lineList.clear()
            var i = 0
            val len = lineVar.length
            try {
                // Each leading "[mm:ss]" or "[mm:ss.xxx]" tag adds a timestamp for the same text
                while (i < len && lineVar[i] == '[') {
                    val closeIdx = indexOfChar(']', i, len, lineVar)
                    val colonIdx = indexOfChar(':', i, closeIdx, lineVar)
                    val dotIdx = indexOfChar('.', i, closeIdx, lineVar)
                    if (colonIdx != -1) {
                        if (dotIdx != -1) {
                            val minuteStr = lineVar.substring(i + 1, colonIdx)
                            val secondStr = lineVar.substring(colonIdx + 1, dotIdx)
                            val millisecondStr = lineVar.substring(dotIdx + 1, closeIdx)
                            val minute = ListIndexUtil.parseSafeInt(minuteStr)
                            val second = ListIndexUtil.parseSafeInt(secondStr)
                            val millisecond = ListIndexUtil.parseSafeInt(millisecondStr)
                            // Only tags whose parts all parse to non-negative numbers add a
                            // timestamp; other tags are skipped without ending the loop.
                            if (minute >= 0 && second >= 0 && millisecond >= 0) {
                                var timeMs = second * 1000L + minute * 60000L
                                // Fraction digits are scaled by their count. "[01:02.5]" gives
                                // 60000 + 2000 + 5*100 = 62500 ms, ".25" adds 250 and ".123" adds
                                // 123; four or more digits add nothing beyond the whole seconds.
                                when (millisecondStr.length) {
                                    1 -> timeMs += millisecond * 100L
                                    2 -> timeMs += millisecond * 10L
                                    3 -> timeMs += millisecond
                                }
                                lineList.add(LyricLine(timeMs))
                            }
                        } else {
                            val minuteStr = lineVar.substring(i + 1, colonIdx)
                            val secondStr = lineVar.substring(colonIdx + 1, closeIdx)
                            val minute = ListIndexUtil.parseSafeInt(minuteStr)
                            val second = ListIndexUtil.parseSafeInt(secondStr)
                            if (minute >= 0 && second >= 0) {
                                lineList.add(LyricLine(second * 1000L + minute * 60000L))
                            }
                        }
                    }
                    // Moves past the closing bracket. When no ']' is found, closeIdx is -1 and the
                    // colon search returns -1 because its end is negative; i then advances one
                    // character, so the loop cannot stall.
                    i = Math.max(i + 1, closeIdx + 1)
                }
            } catch (e: Exception) {
                if (Logger.inCompany) {
                }
            }
            if (lineList.isNotEmpty()) {
                // The text after the last tag is shared by every timestamp on the line, so
                // "[00:10][00:20]Hi" yields entries at 10000 and 20000 ms, both reading "Hi".
                val text = if (i < len) lineVar.substring(i) else ""
                for (entry in lineList) {
                    entry.text = text
                    entry.isEmpty = TextUtils.isEmpty(text)
                }
                lyricList.addAll(lineList)
                return@forEach
            }
        }
        // Reached by untimed lines and by tagged lines that produced no valid time; in both cases
        // the raw line is kept as text.
        if (lyricList.isNotEmpty()) {
            val lastLine = lyricList[lyricList.size - 1]
            lastLine.text = "${lastLine.text}\n$lineVar"
            lastLine.isEmpty = TextUtils.isEmpty(lastLine.text)
        } else {
            textBuilder.append(lineVar).append("\n")
        }
    }
    val introText = textBuilder.toString()
    if (lyricList.isEmpty() && TextUtils.isEmpty(introText)) {
        return ItemList(4)
    }
    // From here on the intro text always becomes an entry at time -1, even when it is empty, so it
    // stays apart from the timed lines.
    lyricList.add(LyricLine(-1L, introText))
    // The offset applies to the intro entry too, so an offset of 500 moves it from -1 to -501.
    if (offset != 0 && offset != -1) {
        for (entry in lyricList) {
            entry.time -= offset.toLong()
        }
    }
    // After sorting with ItemComparator(0), neighbouring entries with equal times are merged by
    // joining their text with a newline. maxTime tracks the largest time after the offset was
    // applied.
    lyricList.sortWith(ItemComparator(0))
    lineList.clear()
    var prevEntry: LyricLine? = null
    var maxTime = 0L
    for (entry in lyricList) {
        if (maxTime < entry.time) {
            maxTime = entry.time
        }
        if (prevEntry != null && prevEntry.time == entry.time) {
            prevEntry.text = "${prevEntry.text}\n${entry.text}"
            prevEntry.isEmpty = TextUtils.isEmpty(prevEntry.text)
        } else {
            // Only while the kept list holds a single entry is that entry dropped when blank; this
            // discards an empty leading entry, such as an empty intro, once a different time
            // follows.
            if (lineList.size == 1 && AppUtils.isBlank(lineList[0].text)) {
                lineList.clear()
            }
            lineList.add(entry)
            prevEntry = entry
        }
    }
    // 0 means at least one timestamp is above zero; 5 means only entries at zero or below remain.
    val resultCode = if (maxTime > 0) 0 else 5
    return ItemList(resultCode, lineList)
}

/**
 * Returns the parent directory of fullPath relative to primary storage, or else relative to the
 * path from getExternalSdCardPath. For "/storage/emulated/0/Music/a.mp3" on that primary root, the
 * relative path is "Music/a.mp3" and the result is "Music". Null or empty input returns
 * Environment.DIRECTORY_DOWNLOADS, and a path with no parent returns null.
 */
fun getRelativeParentDir(context: Context, fullPath: String?): String? {
    if (TextUtils.isEmpty(fullPath)) {
        return Environment.DIRECTORY_DOWNLOADS
    }
    val externalStorage = Environment.getExternalStorageDirectory()
    val basePath = externalStorage?.absolutePath ?: "/storage/emulated/0"
    val relativePath = if (!TextUtils.isEmpty(basePath) && fullPath!!.startsWith(basePath)) {
        fullPath.replace("${Environment.getExternalStorageDirectory()?.absolutePath ?: "/storage/emulated/0"}${File.separator}", "")
    } else {
        fullPath!!.replace("${getExternalSdCardPath(context)}${File.separator}", "")
    }
    return File(relativePath).parent
}

operator fun CoroutineContext.Element.plus(context: CoroutineContext): CoroutineContext =
    CommonHelpers.combineContexts(this, context)

/**
 * start is saved as the random mode and end as the loop mode; these are the same fields that
 * nextRandomMode and nextLoopMode advance.
 */
fun DiffCounter.savePlayMode() {
    Preferences.getInstance().putInt(this.start, "preference_random_mode")
    Preferences.getInstance().putInt(this.end, "preference_loop_mode")
}

fun setLightStatusBar(window: Window?, lightMode: Boolean) {
    if (Build.VERSION.SDK_INT >= 30) {
        WindowCompat.setDecorFitsSystemWindows(window!!, lightMode)
    } else {
        WindowCompat.setDecorFitsSystemWindows(window!!, lightMode)
    }
}

/**
 * Clipping to the outline makes the view's drawing follow the rounded shape supplied by
 * RoundedOutlineProvider.
 */
fun View.setRoundedOutline(radius: Float) {
    clipToOutline = true
    outlineProvider = RoundedOutlineProvider(radius)
}

/**
 * Stores the new file name, resets bitrate to 0 and updates the DAO row by id. It then evicts the
 * lyric cache entry for a request built from this song, and finally passes the updated Music to
 * the player. Off the main thread the eviction is posted to the loader's handler; on the main
 * thread it runs at once. music must not be null.
 */
fun renameMusic(music: Music?, newName: String?) {
    music!!.fileName = newName
    music.bitrate = 0
    MusicDao.getInstance().updateLrc(music.id, newName)
    val request = LyricRequest(music)
    val loader = LyricLoader.getInstance()
    if (!ResourceHelper.isMainThread()) {
        loader.handler.post { loader.cache.remove(request) }
    } else {
        loader.cache.remove(request)
    }
    PlayerManager.getInstance().updateMusic(music, SwipeCallback(8), null)
}

fun Deferred<*>.toStateFlow(): ListenableFuture<*> =
    CommonHelpers.toFuture(CallbackAdapter(this, 14))

/**
 * Follows the contract of Kotlin's use. With no pending cause, a close failure propagates; with a
 * cause, the close failure is attached to it as suppressed through ViewEffectHelper, so the
 * original error wins. A null receiver does nothing.
 */
inline fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else -> try {
        close()
    } catch (closeException: Throwable) {
        ViewEffectHelper.addSuppressedSafely(cause, closeException)
    }
}

/**
 * Wraps each Music in a MusicSource inside a PlainFileOperation and bundles them into one
 * DeleteTask tagged with requester and carrying transformation. The task is enqueued on the config
 * from initPlayerConfig, so theme styling is applied first on the earliest call.
 */
fun playMusicList(
    lists: List<Music?>,
    transformation: KindCallback?,
    requester: AppHelper?
) {
    val application = ActivityTracker.getInstance().application
    val tasks = ArrayList<PlainFileOperation>(lists.size)
    for (music in lists) {
        tasks.add(PlainFileOperation(MusicSource(music)))
    }
    val task = DeleteTask(application, tasks)
    task.tag = requester
    task.source = transformation
    initPlayerConfig().enqueue(task)
}

/**
 * Any exception while opening or parsing yields ItemList(3), a code distinct from parseLrc's 0, 4
 * and 5, and the reader is closed in every case.
 */
fun parseLyricsSource(source: MusicFilter): ItemList {
    var reader: BufferedReader? = null
    try {
        reader = source.openReader()
        return parseLrc(reader!!)
    } catch (e: Exception) {
        if (Logger.inCompany) {
        }
        return ItemList(3)
    } finally {
        AppUtils.closeStream(reader)
    }
}

/**
 * Runs block on ResourceHelper's IO executor.
 */
fun runOnBackground(block: Runnable) {
    ResourceHelper.getIoExecutor().execute(block)
}

/**
 * Gets the WebView support library's provider factory through the WebView package's class loader.
 * From API 28 that loader comes from WebView.getWebViewClassLoader. On earlier versions it is the
 * loader of the object returned by the hidden static getFactory, reached by reflection, with
 * reflection errors rethrown as RuntimeException. The glue class is then loaded without
 * initialization and its static factory method is invoked; failures at that step propagate
 * unwrapped.
 */
fun loadWebViewFactory(): InvocationHandler {
    var classLoader: ClassLoader?
    if (Build.VERSION.SDK_INT >= 28) {
        classLoader = WebView.getWebViewClassLoader()
    } else {
        try {
            val factoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
            factoryMethod.isAccessible = true
            classLoader = factoryMethod.invoke(null).javaClass.getClassLoader()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }
    return Class.forName(
        "org.chromium.support_lib_glue.SupportLibReflectionUtil",
        false, classLoader
    )
        .getDeclaredMethod("createWebViewProviderFactory")
        .invoke(null) as InvocationHandler
}

/**
 * Returns the first index of ch in the range from start up to end, with end clamped to the string
 * length; an end at or below start returns -1.
 */
fun indexOfChar(ch: Char, start: Int, end: Int, str: String): Int {
    val safeEnd = Math.min(end, str.length)
    var i = start
    while (i < safeEnd) {
        if (ch == str[i]) return i
        i++
    }
    return -1
}

/**
 * Counts only visible entries. With keys 0, 1 and 2 flagged visible, hidden and visible, tabIndex
 * 1 returns key 2. An index past the last visible tab returns 0.
 */
fun getVisibleTabType(tabIndex: Int, tabConfig: List<FlagKey>): Int {
    var visibleCount = 0
    for (i in tabConfig.indices) {
        val config = tabConfig[i]
        if (config.flag) {
            if (tabIndex == visibleCount) return config.key
            visibleCount++
        }
    }
    return 0
}

/**
 * Builds five tabs keyed 0 to 4, all visible, matching the five titles in getTabTitle.
 */
fun getDefaultTabs(): ArrayList<FlagKey> {
    val tabs = ArrayList<FlagKey>(5)
    for (t in 0..4) {
        tabs.add(FlagKey(t, true))
    }
    return tabs
}

/**
 * Needs at least two volumes and returns the first one not under the primary storage path, or ""
 * when none qualifies. An empty primary path makes every volume match it, so that case also
 * returns "".
 */
fun getExternalSdCardPath(context: Context): String {
    val volumes = getStorageVolumes(context)
    if (volumes.isEmpty() || volumes.size < 2) return ""
    val basePath = Environment.getExternalStorageDirectory()?.absolutePath.orEmpty()
    for (path in volumes) {
        if (!path.startsWith(basePath)) return path
    }
    return ""
}

/**
 * PlayerConfig.obtain() is called every time, but the theme is read from DataHelper and copied in
 * only while configLoaded is false. The style values live on the shared PlayerConfig.style, while
 * height is set only on the instance obtained during that first pass.
 */
fun initPlayerConfig(): PlayerConfig {
    val config = PlayerConfig.obtain()
    if (!configLoaded) {
        val theme = DataHelper.getInstance().getOrCreateProvider()
        config.height = theme.sizeCHeight
        PlayerConfig.style.colorValue = theme.colorValue
        PlayerConfig.style.width = theme.sizeCWidth
        // The progress drawable uses getBorderColor, with the theme's isFlagC as the dark-mode
        // switch, along with the theme color and the fixed argument 4.
        PlayerConfig.style.tint = AppUtils.createProgressDrawable(
            getBorderColor(theme.isFlagC), theme.colorValue, 4
        )
        PlayerConfig.style.statusBarDrawable = theme.statusBarDrawable
        configLoaded = true
    }
    return config
}

/**
 * An end of 0 shows the single-loop icon and 1 shows loop-all; any other value, 2 included, shows
 * loop-off.
 */
fun getLoopModeIcon(diff: DiffCounter): Int = when (diff.end) {
    0 -> R.drawable.vector_mode_loop_single
    1 -> R.drawable.vector_mode_loop_all
    else -> R.drawable.vector_mode_loop_off
}

fun getRandomModeIcon(diff: DiffCounter): Int =
    if (diff.isStart) R.drawable.vector_mode_random_on else R.drawable.vector_mode_random_off

/**
 * Cycles the loop mode 0 → 1 → 2 → 0 and keeps the random mode. The result is a new counter that
 * is not saved; savePlayMode persists it. The play queue's target must be a DiffCounter, or the
 * cast throws.
 */
fun nextLoopMode(): DiffCounter {
    val diff = PlayerManager.getInstance().playQueue.target as DiffCounter
    return DiffCounter(diff.start, (diff.end + 1) % 3)
}

/**
 * Toggles the random mode between 0 and 1, for example 1 becomes 0, and keeps the loop mode.
 */
fun nextRandomMode(): DiffCounter {
    val diff = PlayerManager.getInstance().playQueue.target as DiffCounter
    return DiffCounter((diff.start + 1) % 2, diff.end)
}

/**
 * Tries the platform's parentActivityIntent first, then the manifest parent of this activity. If
 * that parent has no parent of its own, it gets a main-activity intent from
 * Intent.makeMainActivity; otherwise it gets a plain component intent. A missing manifest entry
 * for this activity is rethrown as IllegalArgumentException, while a bad parent name is logged and
 * returns null.
 */
fun getParentActivityIntent(activity: AppCompatActivity): Intent? {
    val intent = activity.parentActivityIntent
    if (intent != null) return intent
    val selfName: String? = try {
        getParentActivityName(activity, activity.componentName)
    } catch (e: PackageManager.NameNotFoundException) {
        throw IllegalArgumentException(e)
    }
    if (selfName == null) return null
    return try {
        val target = ComponentName(activity, selfName)
        if (getParentActivityName(activity, target) == null) {
            Intent.makeMainActivity(target)
        } else {
            Intent().setComponent(target)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$selfName' in manifest")
        null
    }
}

/**
 * Resolves the parent the same way for any component, looking it up in that component's package;
 * NameNotFoundException is not caught here and reaches the caller.
 */
fun getParentIntentFor(activity: AppCompatActivity, componentName: ComponentName): Intent? {
    val parentName = getParentActivityName(activity, componentName) ?: return null
    val target = ComponentName(componentName.packageName, parentName)
    return if (getParentActivityName(activity, target) == null) {
        Intent.makeMainActivity(target)
    } else {
        Intent().setComponent(target)
    }
}

/**
 * Reads the parent from ActivityInfo.parentActivityName and falls back to the
 * "android.support.PARENT_ACTIVITY" meta-data; the lookup flags depend on the API level. A
 * meta-data name beginning with '.' is made absolute with the activity's package, so
 * ".MainActivity" becomes "<package>.MainActivity".
 */
fun getParentActivityName(activity: Activity, componentName: ComponentName): String? {
    val pm = activity.packageManager
    var flags = 640
    if (Build.VERSION.SDK_INT >= 29) {
        flags = 269222528
    } else if (Build.VERSION.SDK_INT >= 24) {
        flags = 787072
    }
    val info = pm.getActivityInfo(componentName, flags)
    val parentName = info.parentActivityName
    if (parentName != null) return parentName
    val metaData = info.metaData
    val fallback = metaData?.getString("android.support.PARENT_ACTIVITY")
    if (fallback != null) {
        return if (fallback[0] == '.') activity.packageName + fallback else fallback
    }
    return null
}

fun getLightColor(isDarkMode: Boolean): Int = if (isDarkMode) 436207616 else 654311423

fun getMidColor(isDarkMode: Boolean): Int = if (isDarkMode) 1291845632 else 1627389951

fun getDimColor(isDarkMode: Boolean): Int = if (isDarkMode) 1711276032 else -2130706433

fun getBorderColor(isDarkMode: Boolean): Int = if (isDarkMode) 1711276032 else 1308622847

fun getHighlightColor(isDarkMode: Boolean): Int = if (isDarkMode) -570425344 else -1

/**
 * Normalizes corner radii to the eight-value form. One value fills all eight slots, and four
 * values are doubled pairwise, so [a, b, c, d] becomes [a, a, b, b, c, c, d, d]. An eight-value
 * array is returned as the same array, and any other length throws.
 */
fun expandRadii(radii: FloatArray): FloatArray {
    var result = radii
    if (radii.size != 8) {
        val expanded = FloatArray(8)
        when (radii.size) {
            4 -> {
                for (i in 0..3) {
                    val index = i * 2
                    expanded[index] = radii[i]
                    expanded[index + 1] = radii[i]
                }
            }

            1 -> {
                expanded.fill(radii[0])
            }

            else -> {
                throw IllegalArgumentException("The length of radii must be 1, 4 or 8!")
            }
        }
        result = expanded
    }
    return result
}

/**
 * The empty list is assigned to the field before it is filled. The returned list is the shared
 * cache itself, so any change a caller makes to it shows up in later calls.
 */
fun getStorageVolumes(context: Context): ArrayList<String> {
    if (storageVolumes.isNullOrEmpty()) {
        val volumeArray = ArrayList<String>()
        storageVolumes = volumeArray
        volumeArray.addAll(StorageVolumeHelper.listVolumes(context))
    }
    return storageVolumes!!
}
