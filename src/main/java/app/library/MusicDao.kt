/*
 * Reads and writes a music library kept in SQLite: track rows in musictbl, playlists and their
 * membership rows, album pictures, hidden folders and audio effect presets. It also answers
 * several UI listener and gift-data callbacks through the same object. Each database method casts
 * the shared target to MusicIndexController, opens the database, runs its SQL and closes cursors
 * and the database in finally, so each call pairs its own open with one close. The companion
 * builds the SQL text and ORDER BY clauses from Preferences, and converts between cursors, the
 * Music, MusicSet and effect objects, and ContentValues. Most failures are only logged, so callers
 * get an empty list, zero, false or a partly filled object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.library

import android.content.ContentValues
import android.content.res.Resources
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.widget.Toolbar
import app.cache.BoundedMap
import app.media.DatabaseAction
import app.dialog.MusicMoreDialog
import app.event.progress.DataHelper
import app.gift.CallbackAdapter
import app.player3.AudioFocusManager
import app.player3.MusicUtil
import app.sort.SortComparator
import app.ui.music.MusicIndexController
import app.text.sort.ArticleUtils
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.Callback
import app.util.GiftDataAdapter
import app.util.Logger
import app.util2.Preferences
import com.bumptech.glide.StaticHelpers
import com.prisario.appwall.GiftEntity
import com.prisario.mediaplayer.entity.MediaItem
import com.prisario.music.activity.ActivityLrcNetSearch
import com.prisario.music.entity.EffectGroup
import com.prisario.music.entity.EqualizerEffect
import com.prisario.music.entity.Music
import com.prisario.music.entity.MusicSet
import com.prisario.music.entity.TempoEffect
import com.prisario.music.view.OnSeekBarChangedListener
import com.prisario.music.view.SeekBar
import com.prisario.test.info.ITestConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import sound.effect.equalizer.musicplayer.R
import java.io.File
import java.util.Collections
import kotlin.coroutines.coroutineContext

/**
 * Holds one target whose type depends on how the object was built, and each method casts target to
 * the type it needs. Database methods need a MusicIndexController, the string helpers need Resources,
 * fillValues needs a String, execute needs a list of MediaItem, and the listener callbacks need
 * their own types. A method whose cast does not fit the current target throws ClassCastException.
 * Database methods get the database from the owner and release it in finally, on both success and
 * error.
 */
class MusicDao(@JvmField var target: Any?) : MenuPresenter.Callback, OnSeekBarChangedListener, DatabaseAction, ITestConfig,
    Toolbar.OnMenuItemClickListener, GiftDataAdapter {

    /**
     * Leaves target null. Only getPluralString and isRightToLeft fill it in themselves, so any
     * other method fails its cast until target is assigned.
     */
    constructor() : this(null)

    /**
     * Type 9 holds a HashMap and type 10 a BoundedMap(10, false). Any other value builds a
     * MusicIndexController over a new MusicDatabaseHelper, which is the path getInstance takes with 0.
     */
    constructor(type: Int) : this(null) {
        // The chosen value stays the target for the object's life unless target is reassigned.
        // getInstance relies on the else branch to get a database-backed instance.
        target = when (type) {
            9 -> HashMap<Any?, Any?>()
            10 -> BoundedMap<Any?, Any?>(10, false)
            else -> {
                val application = ActivityTracker.getInstance().getApplication()
                MusicIndexController(MusicDatabaseHelper(application, 0))
            }
        }
    }

    // ── Listener callbacks ───────────────────────────────────────────────────

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the lyric back item acts: it steps the embedded web view back one page when that
        // view has history. The method returns false for every item, including this one.
        if (item.itemId == R.id.menu_lyric_back) {
            val activity = target as ActivityLrcNetSearch
            if (activity.webView.webView.canGoBack()) activity.webView.goBack()
        }
        return false
    }

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        // The window callback may be null, and the safe call then skips the notification. The
        // method still reports true either way.
        val callback = (target as AppCompatDelegateImpl).mWindow.callback
        callback?.onMenuOpened(108, subMenu)
        return true
    }

    /**
     * Hands the closing menu to the delegate's own close handling. The allMenusAreClosing flag is
     * not used.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        (target as AppCompatDelegateImpl).checkCloseActionMenu(menu)
    }

    /**
     * Only changes made by the user reach the volume. Changes set from code just refresh the
     * percent label.
     */
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) AudioFocusManager.getInstance().setVolume(progress)
        // Truncates toward zero to a whole percent of the bar's maximum. For example, progress 37
        // on a bar with max 50 gives 37 / 50 * 100 = 74, and progress 1 of 3 gives 33.
        val percent = (progress.toFloat() / bar.max * 100.0f).toInt()
        (target as MusicMoreDialog).percentText.setText("$percent%")
    }

    /**
     * Passes false to the dialog's seeking flag when a drag starts. onStopTrackingTouch passes
     * true.
     */
    override fun onStartTrackingTouch(bar: SeekBar) {
        (target as MusicMoreDialog).setSeeking(false)
    }

    override fun onStopTrackingTouch(bar: SeekBar) {
        (target as MusicMoreDialog).setSeeking(true)
    }

    /**
     * With a null target, the application Resources become the target on first use and are reused
     * afterwards. A target of any other type makes the cast throw.
     */
    fun getPluralString(id: Int, quantity: Int): String {
        if (target == null) {
            target = ActivityTracker.getInstance().getApplication().getResources()
        }
        return (target as Resources).getQuantityString(id, quantity)
    }

    fun isRightToLeft(): Boolean {
        if (target == null) {
            target = ActivityTracker.getInstance().getApplication().getResources()
        }
        // True only when the current configuration's layout direction equals 1. It shares the lazy
        // Resources lookup with getPluralString.
        return (target as Resources).getConfiguration().getLayoutDirection() == 1
    }

    /**
     * The values are fixed. 30000 / 1000.0f is 30.0, so the first entry reads
     * "appOpenAdTime:30.0s", and the second holds the literal text null.
     */
    override fun toTestInfo(): List<String> {
        val list = ArrayList<String>()
        list.add("appOpenAdTime:" + 30000L / 1000.0f + "s")
        list.add("loadingActivityClass:" + "null")
        return list
    }

    override fun onGiftClick(entity: GiftEntity) {}

    /**
     * The target string picks the one counter column to fill. For "rate" only r_count is put, and
     * a string matching none of the six leaves values untouched.
     */
    override fun fillValues(values: ContentValues, entity: GiftEntity) {
        val type = target as String
        when {
            "rate" == type -> values.put("r_count", entity.rateCount)
            "list" == type -> values.put("l_count", entity.listCount)
            "popdialog" == type -> values.put("d_count", entity.dialogCount)
            "sidebar" == type -> values.put("s_count", entity.sidebarCount)
            "interstitial" == type -> values.put("i_count", entity.interstitialCount)
            "banner" == type -> values.put("b_count", entity.bannerCount)
        }
    }

    /**
     * Always a one-element array holding the entity's image path, which can itself be null.
     */
    override fun getImagePaths(entity: GiftEntity): Array<String> = arrayOf(entity.imagePath)

    fun isEnabled(): Boolean = true

    /**
     * Writes each MediaItem of the target list as one mediatbl row. CONFLICT_REPLACE makes a row
     * that clashes with an existing key replace it instead of failing.
     */
    override fun execute(database: SQLiteDatabase): Any {
        val values = ContentValues()
        for (item in target as ArrayList<MediaItem>) {
            values.put("o_id", item.position)
            values.put("title", item.title)
            values.put("duration", item.duration)
            values.put("size", item.size)
            values.put("date", item.dateAdded)
            values.put("path", item.path)
            // folder_path is the parent directory of the item's path, and is null when the path
            // has no parent part.
            values.put("folder_path", File(item.path).parent)
            // As the code stands, the width, height, play_time and start_time columns take
            // playCount, orderIndex, dateModified and subtitleIndex. Any reader of mediatbl must
            // use the same pairing.
            values.put("width", item.playCount)
            values.put("height", item.orderIndex)
            values.put("play_time", item.dateModified)
            values.put("start_time", item.subtitleIndex)
            database.insertWithOnConflict("mediatbl", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            // The same ContentValues is reused for every item, so it is cleared after each insert
            // to stop one item's keys from carrying into the next.
            values.clear()
        }
        // Reports true for any list, including an empty one. insertWithOnConflict reports a failed
        // row by returning -1 rather than throwing, so such rows do not change this result.
        return true
    }

    // ── Album picture write ───────────────────────────────────────────────────

    fun savePicture(set: MusicSet, picture: String?, updateMusics: Boolean) {
        // Upserts the set's picture into album_picture, keyed by both s_id and s_name. When
        // updateMusics is set, it then copies the picture onto every track row whose album, artist
        // or genre column matches the set name.
        val owner = target as MusicIndexController
        var cursor: Cursor? = null
        try {
            val database = owner.openDatabase()
            cursor = database.rawQuery(
                "select count([_id]) from album_picture where [s_id] = ? and [s_name] = ?",
                arrayOf("" + set.id, set.name),
            )
            // A count above zero means a row already exists for this id and name pair, so the
            // statement updates it; otherwise it inserts. This keeps at most one picture row per
            // pair through this path, and a null picture is bound as SQL NULL.
            database.execSQL(
                if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0)
                    "update album_picture set [s_pic] = ? where [s_id] = ? and [s_name] = ?"
                else
                    "insert into album_picture ([s_pic], [s_id], [s_name]) values (?, ?, ?)",
                arrayOf(picture, "" + set.id, set.name),
            )
            if (updateMusics) {
                // Only ids -5, -4 and -8 have a track column to update. Any other id returns here,
                // and the finally block still closes the cursor and the database.
                val sql = when (set.id) {
                    -5 -> "update musictbl set [album_pic] = ? where [album] = ?"
                    -4 -> "update musictbl set [album_pic] = ? where [artist] = ?"
                    -8 -> "update musictbl set [album_pic] = ? where [genres] = ?"
                    else -> return
                }
                database.execSQL(sql, arrayOf(picture, set.name))
            }
        } catch (e: Exception) {
            // Errors are only logged, so a failed write is invisible to the caller.
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
    }

    // ── Playlist operations ───────────────────────────────────────────────────

    fun createPlaylist(name: String?): MusicSet {
        // The MusicSet is built first and returned even when a step fails. In that case it keeps
        // the name but may lack its sort and id.
        val owner = target as MusicIndexController
        val set = MusicSet()
        set.name = name
        var cursor: Cursor? = null
        try {
            val database = owner.openDatabase()
            cursor = database.rawQuery("select min(sort) from playlist", null)
            // A new playlist takes one less than the smallest existing sort, so it comes first
            // under ascending order. With sort values 0, -1 and -3 it gets -4. The aggregate
            // always returns one row, whose value is null when there are no playlists.
            val sort = if (cursor.moveToNext()) cursor.getInt(0) - 1 else 0
            set.sort = sort
            val values = ContentValues()
            values.put("name", name)
            values.put("sort", sort)
            // setup_time is stored as the text of the current epoch milliseconds. getPlaylists
            // reads it back with getLong.
            values.put("setup_time", "" + System.currentTimeMillis())
            val insertedId = database.insert("playlist", null, values).toInt()
            // The first cursor is closed here because the variable is reassigned. Only the last
            // cursor reaches the finally block.
            cursor.close()
            cursor = database.rawQuery("select max(_id) from playlist", null)
            // The id comes from max(_id), the largest playlist id after the insert, and not from
            // the insert's row id. The insert result is only a fallback when that query yields no
            // row.
            set.id = if (cursor.moveToFirst()) cursor.getInt(0) else insertedId
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return set
    }

    fun deletePlaylist(set: MusicSet) {
        val owner = target as MusicIndexController
        // Ids 1 and below are never deleted, so playlist 1, which other queries treat as the
        // favourites list, always survives. The playlist row and its membership rows are deleted
        // by two separate statements, not in one transaction.
        if (set.id > 1) {
            try {
                val database = owner.openDatabase()
                database.delete("playlist", "_id = ?", arrayOf("" + set.id))
                database.delete("music_playlist", "p_id = ?", arrayOf("" + set.id))
                val preferences = Preferences.getInstance()
                // Also drops the sort-style and sort-reverse preferences stored under this
                // playlist's id, so no sort settings remain under those keys.
                preferences.applyMapAndRemove(
                    null,
                    "pref_music_select_sort_style", Preferences.getSortKey(set.id, false),
                    "pref_select_sort_reverse", Preferences.getSortReverseKey(set.id, false),
                )
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                owner.closeDatabase()
            }
        }
    }

    fun hasPlaylist(name: String?): Boolean {
        val owner = target as MusicIndexController
        var exists = false
        var cursor: Cursor? = null
        try {
            // Matches the exact name. A null name binds SQL NULL, and a comparison with NULL
            // matches no row, so the result is false.
            cursor = owner.openDatabase().rawQuery("select count([_id]) from playlist where [name] = ?", arrayOf(name))
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) exists = true
        } catch (e: Exception) {
            Logger.inCompany
            // This return still runs the finally block before leaving.
            return false
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return exists
    }

    fun getPlaylists(includeFavorite: Boolean): ArrayList<MusicSet> {
        // Reads one row per playlist with the number of its visible tracks, one joined track's
        // album id, and the playlist's own picture. includeFavorite false keeps only ids above 1.
        val owner = target as MusicIndexController
        val list = ArrayList<MusicSet>()
        var cursor: Cursor? = null
        try {
            // The nested join counts only tracks with hide_time 0 and show 1 whose folder is not
            // in hide_folder, so hidden tracks do not add to musicCount. A playlist with no such
            // tracks still appears through the left join, with count 0.
            cursor = owner.openDatabase().rawQuery(
                "select list.[_id], list.[name], list.[sort], list.setup_time, count(map.[p_id]), music.[album_id], album.[s_pic] from " +
                    (if (includeFavorite) "playlist as list" else "(select * from playlist where playlist._id > 1) as list") +
                    " left join (select * from music_playlist where m_id in (select _id from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music)) as map on list.[_id] = map.[p_id] left join musictbl as music on music.[_id] = map.[m_id]  left join album_picture album on list.name = album.s_name and list._id  = album.s_id  group by list.[_id]",
                null,
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val set = MusicSet()
                    set.id = cursor.getInt(0)
                    // Playlist 1 always shows the localised favourite label, whatever name is
                    // stored for it.
                    if (set.id == 1) {
                        set.name = ActivityTracker.getInstance().getApplication().getString(R.string.favorite)
                    } else {
                        set.name = cursor.getString(1)
                    }
                    set.sort = cursor.getInt(2)
                    set.date = cursor.getLong(3)
                    // Dates below 100000000 are replaced by the playlist id. A playlist with
                    // setup_time 0 and id 7 gets date 7, so such rows still order by id under a
                    // date sort.
                    if (set.date < 100000000L) {
                        set.date = set.id.toLong()
                    }
                    set.musicCount = cursor.getInt(4)
                    set.albumId = cursor.getLong(5)
                    set.albumNetPath = cursor.getString(6)
                    list.add(set)
                }
            }
            // Sorted in memory with the comparator SortComparator supplies, once all rows are
            // read. If an exception stops the loop, this sort is skipped and the rows read so far
            // are returned unsorted.
            Collections.sort(list, SortComparator.currentPlaylistSort())
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return list
    }

    // ── Music queries ─────────────────────────────────────────────────────────

    fun getMusics(setId: Int): ArrayList<Music> = queryMusics(MusicSet(setId), false)

    /**
     * buildMusicQuery puts the SQL in delegate and the bind arguments in target. Branches that
     * bind nothing leave target as DataHelper created it.
     */
    fun queryMusics(set: MusicSet, sorted: Boolean): ArrayList<Music> {
        val owner = target as MusicIndexController
        val list = ArrayList<Music>()
        var cursor: Cursor? = null
        try {
            val database = owner.openDatabase()
            val query = buildMusicQuery(set, sorted)
            cursor = database.rawQuery(query.delegate as String, query.target as Array<String>?)
            // Only set id -9 asks readMusics to read the playlist sort columns and stamp a running
            // order. Each Music goes to a MusicListCallback that adds it to list.
            readMusics(cursor, -9 == set.id, MusicListCallback(0, list))
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return list
    }

    /** The musics of all the sets, each once, in the order of the sets. */
    fun getMusicsFromSets(sets: List<MusicSet>, sorted: Boolean): ArrayList<Music> {
        // Duplicates are removed with Music's equals and hashCode. A track that appears in two
        // sets stays at its first position.
        val musics = LinkedHashSet<Music>()
        for (set in sets) musics.addAll(queryMusics(set, sorted))
        return ArrayList(musics)
    }

    /**
     * Picks one count statement by set id. Any id not listed, including positive playlist ids
     * other than 1, counts the rows of the playlist table instead of tracks.
     */
    fun getMusicCount(setId: Int): Int {
        val owner = target as MusicIndexController
        // recent and most-played lists honour the configured list limit
        var applyLimit = false
        var count = 0
        val sql: String
        when (setId) {
            -18 -> sql = "select count(_id) from musictbl where hide_time > 0 and show = 1"
            -15 -> sql = "select count(_id) from musictbl where hide_time = 0 and show = 0"
            -14 -> sql = "select count(_id) from musictbl where hide_time = 0 and show = 1 and folder_path in (select folder_path from hide_folder)"
            -13 -> sql = "select count(_id) from (select * from musictbl where hide_time = 0 and show = 1 and rate != 0 and folder_path not in (select folder_path from hide_folder) ) as music"
            -11 -> {
                // A positive period keeps only tracks played within that many milliseconds before
                // now, and the cutoff is written into the SQL as a literal number. With zero or
                // less, only the count > 0 condition remains.
                val period = StaticHelpers.getPlaylistLimitTime()
                sql = "select count(_id) from " +
                    "(select * from musictbl where hide_time = 0 and show = 1 " +
                    (if (period > 0L)
                        "and count > 0 and play_time > " + (System.currentTimeMillis() - period)
                    else "and count > 0") +
                    " and folder_path not in (select folder_path from hide_folder) ) as music"
                applyLimit = true
            }
            -8 -> sql = "select count(_id) from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder) group by genres) as music"
            -6 -> sql = "select count(folder_path) from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder) group by folder_path) as music"
            -5 -> sql = "select count(album) from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder) group by album) as music"
            -4 -> sql = "select count(artist) from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder) group by artist) as music"
            -3 -> {
                val period = StaticHelpers.getPlaylistLimitTime()
                // For -3, a positive period keeps tracks whose date is later than now minus the
                // period. Without one, no date condition is added at all.
                sql = "select count(_id) from " +
                    "(select * from musictbl where hide_time = 0 and show = 1 " +
                    (if (period > 0L)
                        "and date > " + (System.currentTimeMillis() - period)
                    else "") +
                    " and folder_path not in (select folder_path from hide_folder) ) as music"
                applyLimit = true
            }
            -2 -> {
                val period = StaticHelpers.getPlaylistLimitTime()
                // For -2, a positive period keeps tracks played inside the window. Otherwise it
                // keeps any track ever played, meaning play_time above 0.
                sql = "select count(_id) from " +
                    "(select * from musictbl where hide_time = 0 and show = 1 " +
                    (if (period > 0L)
                        "and play_time > " + (System.currentTimeMillis() - period)
                    else "and play_time > 0") +
                    " and folder_path not in (select folder_path from hide_folder) ) as music"
                applyLimit = true
            }
            -1 -> sql = "select count(_id) from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder) ) as music"
            // Only playlist 1 has its own track count here: its membership rows whose track is
            // visible.
            1 -> sql = "select count(_id) from music_playlist where p_id = '1' and m_id in (select _id from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder) ) as music)"
            else -> sql = "select count(_id) from playlist"
        }
        var cursor: Cursor? = null
        try {
            cursor = owner.openDatabase().rawQuery(sql, null)
            if (cursor != null && cursor.moveToNext()) count = cursor.getInt(0)
            if (applyLimit) {
                val limit = StaticHelpers.getPlaylistTrackLimit()
                // Caps the count at the configured track limit, matching the limit clause
                // buildMusicQuery adds. For example, 250 matches with a limit of 100 give 100, and
                // a limit of 0 or less leaves 250.
                if (limit > 0 && count > limit) {
                    count = limit
                }
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return count
    }

    /**
     * Builds one MusicSet per group row. Each set carries the requested setId and the group's
     * value as its name, with the SQL coming from buildSetListQuery.
     */
    fun getMusicSets(setId: Int, sorted: Boolean): ArrayList<MusicSet> {
        val owner = target as MusicIndexController
        val list = ArrayList<MusicSet>()
        var cursor: Cursor? = null
        try {
            // buildSetListQuery returns null for ids other than -14, -8, -6, -5 and -4. The !!
            // then throws, the catch logs it, and the method returns an empty list.
            cursor = owner.openDatabase().rawQuery(buildSetListQuery(setId, sorted)!!, null)
            if (cursor != null) {
                // Only the artist query (-4) defines album_count. For other ids the index is -1
                // and albumCount keeps its default.
                val albumCountIndex = cursor.getColumnIndex("album_count")
                while (cursor.moveToNext()) {
                    val set = MusicSet()
                    set.id = setId
                    val name = cursor.getString(0)
                    set.name = name
                    // For folder sets, the description comes from AppUtils.getFileNameOnly applied
                    // to the folder path held in name.
                    if (setId == -6) {
                        set.description = AppUtils.getFileNameOnly(name, false)
                    } else if (setId == -5) {
                        // Only the album query (-5) returns columns 5 to 7: artist, genres and
                        // max(year). These land in artistName, folderPath and order.
                        set.artistName = cursor.getString(5)
                        set.folderPath = cursor.getString(6)
                        set.order = cursor.getInt(7)
                    }
                    set.musicCount = cursor.getInt(1)
                    set.albumId = cursor.getLong(2)
                    set.albumNetPath = cursor.getString(3)
                    if (albumCountIndex != -1) set.albumCount = cursor.getInt(albumCountIndex)
                    list.add(set)
                }
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return list
    }

    fun getMusicMap(): HashMap<Any, Any> {
        val owner = target as MusicIndexController
        val map = HashMap<Any, Any>()
        var cursor: Cursor? = null
        try {
            // Reads every track row, hidden ones included. Each Music goes to the CallbackAdapter
            // built over map, which alone decides what is stored.
            cursor = owner.openDatabase().rawQuery("select * from musictbl", null)
            readMusics(cursor, false, CallbackAdapter(map, 10))
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return map
    }

    /**
     * Counts tracks for one album (-5) or one artist (-4) by name. Other ids return the set as
     * constructed, and finally still closes the database.
     */
    fun getMusicSet(setId: Int, name: String?): MusicSet {
        val owner = target as MusicIndexController
        val set = MusicSet(setId, name)
        var cursor: Cursor? = null
        try {
            val database = owner.openDatabase()
            val sql: String
            if (setId == -5) {
                sql = "select count(_id), max(album_id) from (select * from musictbl where hide_time = 0 and show = 1 and album = ? and folder_path not in (select folder_path from hide_folder)) as music"
            } else if (setId == -4) {
                // Artist rows also count distinct albums, and artistName is set to the name passed
                // in.
                sql = "select count(_id), max(album_id), count(distinct album) from (select * from musictbl where hide_time = 0 and show = 1 and artist = ? and folder_path not in (select folder_path from hide_folder)) as music"
            } else {
                return set
            }
            cursor = database.rawQuery(sql, arrayOf(name))
            if (cursor != null && cursor.moveToFirst()) {
                set.musicCount = cursor.getInt(0)
                set.albumId = cursor.getLong(1)
                if (setId == -4) {
                    set.albumCount = cursor.getInt(2)
                    set.artistName = name
                }
            }
            // The first cursor is closed before the variable is reused. The picture lookup then
            // matches on both name and set id.
            AppUtils.closeCursor(cursor)
            cursor = database.rawQuery(
                "select s_pic from album_picture where s_name = ? and s_id = ?",
                arrayOf(name, "" + setId),
            )
            if (cursor != null && cursor.moveToFirst()) set.albumNetPath = cursor.getString(0)
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return set
    }

    fun fillMusicSetInfo(set: MusicSet) {
        // Positive ids are playlists, read with one aggregate over their visible member tracks.
        // Zero and negative ids are counted with a filter chosen per id, and joined to
        // album_picture by id and name.
        val setId = set.id
        val owner = target as MusicIndexController
        if (setId > 0) {
            var cursor: Cursor? = null
            try {
                // Both placeholders take the playlist id: one selects the playlist row, the other
                // its membership rows. The sum(duration) in column 7 lands in dateAdded.
                cursor = owner.openDatabase().rawQuery(
                    "select list.[_id], list.[name], list.[sort], list.setup_time, count(map.[p_id]), music.[album_id], album.[s_pic], sum(duration) from (select * from playlist where _id = ?) as list left join (select * from music_playlist where p_id = ? and m_id in (select _id from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music)) as map on list.[_id] = map.[p_id] left join musictbl as music on music.[_id] = map.[m_id]  left join album_picture album on list.name = album.s_name and list._id  = album.s_id  group by list.[_id]",
                    arrayOf("" + set.id, "" + set.id),
                )
                if (cursor != null && cursor.moveToFirst()) {
                    // For playlist 1, a name the caller already set is kept. Only a null name gets
                    // the favourite label.
                    if (set.id == 1) {
                        if (set.name == null) {
                            set.name = ActivityTracker.getInstance().getApplication().getString(R.string.favorite)
                        }
                    } else {
                        set.name = cursor.getString(1)
                    }
                    set.sort = cursor.getInt(2)
                    set.date = cursor.getLong(3)
                    if (set.date < 100000000L) set.date = set.id.toLong()
                    set.musicCount = cursor.getInt(4)
                    set.albumId = cursor.getLong(5)
                    set.albumNetPath = cursor.getString(6)
                    set.dateAdded = cursor.getLong(7)
                }
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                AppUtils.closeCursor(cursor)
                owner.closeDatabase()
            }
        } else {
            var cursor: Cursor? = null
            try {
                val database = owner.openDatabase()
                val id = set.id
                var limit = -1
                val sql: String
                val args: Array<String?>
                // Each branch must supply exactly as many args as its SQL has placeholders, in
                // order. Any filter value, such as a name or artist, comes before the
                // album_picture pair of id and name.
                when (id) {
                    -13 -> {
                        // This count takes any track with a rate above 0.
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 and rate > 0 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf("" + id, set.name)
                    }
                    -11 -> {
                        val period = StaticHelpers.getPlaylistLimitTime()
                        val condition = if (period > 0L)
                            "and count > 0 and play_time > " + (System.currentTimeMillis() - period)
                        else "and count > 0"
                        // For -11, -3 and -2, the track limit caps musicCount afterwards, as in
                        // getMusicCount. Other ids keep limit at -1, so no cap applies.
                        limit = StaticHelpers.getPlaylistTrackLimit()
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 " +
                            condition +
                            " and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf("" + set.id, set.name)
                    }
                    -8 -> {
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 and genres = ? and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf(set.name, "" + id, set.name)
                    }
                    -6 -> {
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path = ? and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf(set.name, "" + id, set.name)
                    }
                    -5 -> {
                        // When description holds an artist, it narrows the album to that artist's
                        // tracks, matching the -5 branch of buildMusicQuery.
                        val artist = set.description
                        if (artist == null) {
                            sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 and album = ? and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                            args = arrayOf(set.name, "" + id, set.name)
                        } else {
                            args = arrayOf(set.name, artist, "" + id, set.name)
                            sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 and album = ? and artist = ? and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        }
                    }
                    -4 -> {
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 and artist = ? and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf(set.name, "" + id, set.name)
                    }
                    -3 -> {
                        val period = StaticHelpers.getPlaylistLimitTime()
                        val condition = if (period > 0L) "and date > " + (System.currentTimeMillis() - period) else ""
                        limit = StaticHelpers.getPlaylistTrackLimit()
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 " +
                            condition +
                            " and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf("" + set.id, set.name)
                    }
                    -2 -> {
                        val period = StaticHelpers.getPlaylistLimitTime()
                        val condition = if (period > 0L)
                            "and play_time > " + (System.currentTimeMillis() - period)
                        else "and play_time > 0"
                        limit = StaticHelpers.getPlaylistTrackLimit()
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1 " +
                            condition +
                            " and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf("" + set.id, set.name)
                    }
                    else -> {
                        sql = "select count(music._id), max(music.album_id), album.s_pic, sum(duration) from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?"
                        args = arrayOf("" + id, set.name)
                    }
                }
                // Each of these aggregates returns one row, even when no track matches.
                cursor = database.rawQuery(sql, args)
                if (cursor != null && cursor.moveToFirst()) {
                    set.musicCount = cursor.getInt(0)
                    set.albumId = cursor.getLong(1)
                    set.albumNetPath = cursor.getString(2)
                    set.dateAdded = cursor.getLong(3)
                }
                // Example: 300 matching tracks with a limit of 100 give a musicCount of 100.
                if (limit > 0 && set.musicCount > limit) {
                    set.musicCount = limit
                }
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                AppUtils.closeCursor(cursor)
                owner.closeDatabase()
            }
        }
    }

    /**
     * Writes a track's fields back to its row by id. album_pic and track are written only when
     * flags carry 2 and 4 respectively, so callers can leave those columns untouched.
     */
    fun updateMusic(flags: Int, music: Music) {
        val owner = target as MusicIndexController
        try {
            val database = owner.openDatabase()
            val values = ContentValues()
            values.put("title", music.title)
            // data, size, duration and album_id take folderPath, albumId, artistId and addedTime.
            // musicToValues and readMusics use the same pairing, so a change must be made in all
            // three places.
            values.put("data", music.folderPath)
            values.put("size", "" + music.albumId)
            values.put("duration", music.artistId)
            values.put("album", music.album)
            values.put("album_id", "" + music.addedTime)
            values.put("artist", music.artist)
            values.put("genres", music.genre)
            if (AppUtils.hasFlag(flags, 2)) values.put("album_pic", music.lyricPath)
            if (AppUtils.hasFlag(flags, 4)) values.put("track", music.position)
            // show takes repeatMode and state_time takes lastPlayed, the same pairing readMusics
            // reads back.
            values.put("show", music.repeatMode)
            values.put("state_time", music.lastPlayed)
            database.update("musictbl", values, "_id=?", arrayOf("" + music.id))
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            owner.closeDatabase()
        }
    }

    fun hideMusics(musics: List<Music>?) {
        val owner = target as MusicIndexController
        // Null or empty input returns without opening the database. Otherwise all updates and
        // deletes run in one transaction, so a failure leaves every row as it was.
        if (musics != null && !musics.isEmpty()) {
            var database: SQLiteDatabase? = null
            try {
                database = owner.openDatabase()
                database.beginTransaction()
                for (music in musics) {
                    // The show value, the current time and the id are concatenated into the SQL as
                    // numbers rather than bound as arguments.
                    database.execSQL(
                        "UPDATE musictbl SET show = " + music.repeatMode + ", state_time = " +
                            System.currentTimeMillis() + " WHERE _id = " + music.id,
                    )
                    // A track leaving view here also leaves every playlist, favourites included.
                    database.execSQL("DELETE FROM music_playlist WHERE m_id = " + music.id)
                }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                // If setTransactionSuccessful was not reached, ending the transaction rolls back
                // all the statements above.
                AppUtils.endTransactionSafely(database)
                owner.closeDatabase()
            }
        }
    }

    fun updateLrc(musicId: Int, lrc: String?) {
        val owner = target as MusicIndexController
        try {
            // A null lrc binds SQL NULL and clears the column.
            owner.openDatabase().execSQL(
                "UPDATE musictbl SET [lrc] = ? WHERE [_id] = ?",
                arrayOf(lrc, "" + musicId),
            )
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            owner.closeDatabase()
        }
    }

    fun updateMusicsHidden(musics: ArrayList<Music>, hide: Boolean) {
        val owner = target as MusicIndexController
        // A transaction is opened only for two or more tracks. A single update runs on its own,
        // and an empty list opens and closes the database without writing.
        val inTransaction = musics.size > 1
        var database: SQLiteDatabase? = null
        try {
            database = owner.openDatabase()
            if (inTransaction) database.beginTransaction()
            val values = ContentValues()
            for (music in musics) {
                values.clear()
                // hide_time holds the moment of hiding, or 0 when unhiding. The visible-track
                // queries throughout filter on hide_time = 0, while -18 lists rows above 0.
                values.put("hide_time", if (hide) System.currentTimeMillis() else 0L)
                database.update("musictbl", values, "_id = ?", arrayOf("" + music.id))
            }
            if (inTransaction) database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            if (inTransaction) AppUtils.endTransactionSafely(database)
            owner.closeDatabase()
        }
    }

    fun updateMusicSet(set: MusicSet, newSet: MusicSet) {
        val owner = target as MusicIndexController
        if (!AppUtils.objectEquals(set.albumNetPath, newSet.albumNetPath)) {
            // savePicture opens and closes the database on its own. Its write is therefore
            // committed before, and apart from, the transaction below.
            savePicture(set, newSet.albumNetPath, false)
        }
        var database: SQLiteDatabase? = null
        try {
            database = owner.openDatabase()
            database.beginTransaction()
            val values = ContentValues()
            val setId = set.id
            // For albums, each changed field of newSet is written to all tracks carrying the old
            // album name: name to album, artistName to artist, folderPath to genres and order to
            // year.
            if (setId == -5) {
                if (!AppUtils.objectEquals(set.name, newSet.name)) values.put("album", newSet.name)
                if (!AppUtils.objectEquals(set.artistName, newSet.artistName))
                    values.put("artist", newSet.artistName)
                if (!AppUtils.objectEquals(set.folderPath, newSet.folderPath))
                    values.put("genres", newSet.folderPath)
                if (set.order != newSet.order)
                    values.put("year", newSet.order)
                // When no field differs, values stays empty, and Android's update throws
                // IllegalArgumentException for empty values. The catch logs it, and the
                // transaction, including the picture update below, is not committed.
                database.update("musictbl", values, "album = ?", arrayOf(set.name))
            } else if (setId == -4) {
                if (!AppUtils.objectEquals(set.name, newSet.name)) values.put("artist", newSet.name)
                database.update("musictbl", values, "artist = ?", arrayOf(set.name))
            } else if (setId == -8) {
                if (!AppUtils.objectEquals(set.name, newSet.name)) values.put("genres", newSet.name)
                database.update("musictbl", values, "genres = ?", arrayOf(set.name))
            }
            // For any set id, the album_picture row keyed by the old id and name is brought in
            // line with the new name and picture, inside the same transaction as the track
            // updates.
            updateAlbumPicture(database, set, newSet.name, newSet.albumNetPath)
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.endTransactionSafely(database)
            owner.closeDatabase()
        }
    }

    fun getHiddenFolders(): ArrayList<String> {
        val owner = target as MusicIndexController
        val folders = ArrayList<String>()
        var cursor: Cursor? = null
        try {
            cursor = owner.openDatabase().rawQuery("SELECT folder_path FROM hide_folder", null)
            if (cursor != null) {
                while (cursor.moveToNext()) folders.add(cursor.getString(0))
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeStream(cursor)
            owner.closeDatabase()
        }
        return folders
    }

    fun setFolderHidden(set: MusicSet, hide: Boolean) {
        val owner = target as MusicIndexController
        // Admits only hiding from a folder set (-6) or unhiding from the hidden-folder set (-14).
        // Hide with id -6 passes; hide with id -14 fails the first part; unhide with id -6 fails
        // the second part.
        if ((!hide || set.id == -6) && (hide || set.id == -14)) {
            try {
                val database = owner.openDatabase()
                if (hide) {
                    // INSERT OR IGNORE turns a row that would break a constraint on hide_folder
                    // into a no-op instead of an error.
                    database.execSQL("INSERT OR IGNORE INTO hide_folder (folder_path) values (?)", arrayOf(set.name))
                } else {
                    database.execSQL("DELETE FROM hide_folder WHERE folder_path = ?", arrayOf(set.name))
                }
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                owner.closeDatabase()
            }
        }
    }

    fun countVisibleMusics(folders: ArrayList<String>?): Int {
        // Counts tracks with hide_time 0 and show 1, optionally limited to paths starting with any
        // of the given folders. This count does not consult hide_folder.
        val owner = target as MusicIndexController
        var cursor: Cursor? = null
        try {
            val database = owner.openDatabase()
            val builder = StringBuilder()
            builder.append("select count(_id) from musictbl where hide_time = 0 and show = ")
            builder.append(1)
            var args: Array<String?>? = null
            if (folders != null && !folders.isEmpty()) {
                args = arrayOfNulls(folders.size)
                builder.append(" and (")
                // Adds one LIKE per folder, joined by or, each bound to the folder plus %. Folders
                // /a and /b give "and (folder_path like ? or folder_path like ?)" with "/a%" and
                // "/b%", so a path such as /ab also matches.
                for (i in folders.indices) {
                    builder.append("folder_path like ?")
                    args[i] = folders[i] + "%"
                    if (i != folders.size - 1) builder.append(" or ")
                }
                builder.append(")")
            }
            cursor = database.rawQuery(builder.toString(), args)
            // These early returns still pass through finally, which closes the cursor and the
            // database.
            if (cursor == null || !cursor.moveToFirst()) {
                return 0
            }
            return cursor.getInt(0)
        } catch (e: Exception) {
            Logger.inCompany
            return 0
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
    }

    fun insertMusics(musics: ArrayList<Music>) {
        // An empty list returns before opening the database. Otherwise all rows go in one
        // transaction, and a row whose key already exists is replaced whole by the columns from
        // musicToValues.
        if (musics.isEmpty()) {
            return
        }
        val owner = target as MusicIndexController
        // openDatabase runs outside the try, so an error while opening reaches the caller. Inside,
        // only SQLException is caught; other exceptions also propagate, after finally has run.
        val database = owner.openDatabase()
        try {
            database.beginTransaction()
            for (music in musics) {
                database.insertWithOnConflict("musictbl", null, musicToValues(music), SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } catch (e: SQLException) {
            Logger.inCompany
        } finally {
            AppUtils.endTransactionSafely(database)
            owner.closeDatabase()
        }
    }

    fun updateMusicIds(musics: SparseArray<Music>) {
        // Each SparseArray key is a track's current id, and each value holds its new id and data.
        // All rows change in one transaction.
        val owner = target as MusicIndexController
        var database: SQLiteDatabase? = null
        try {
            database = owner.openDatabase()
            database.beginTransaction()
            val size = musics.size()
            for (i in 0 until size) {
                val oldId = musics.keyAt(i)
                val music = musics.valueAt(i)
                // UPDATE OR IGNORE leaves a row as it is when the change would break a constraint,
                // such as a clash on the new _id. date keeps an existing positive value and
                // otherwise takes fileSize.
                database.execSQL(
                    "UPDATE OR IGNORE musictbl SET _id=?, album_id=?, show=?, state_time=?, date_modified=?, date = CASE WHEN date>0 THEN date ELSE ? END WHERE _id=?",
                    arrayOf(
                        "" + music.id, "" + music.addedTime,
                        "" + music.repeatMode, "" + music.lastPlayed,
                        "" + music.duration, "" + music.fileSize,
                        "" + oldId,
                    ),
                )
                // Playlist rows follow the track to its new id. Rows whose change would break a
                // constraint stay on the old id.
                if (music.id != oldId) {
                    database.execSQL(
                        "UPDATE OR IGNORE music_playlist SET m_id=? WHERE m_id=?",
                        arrayOf("" + music.id, "" + oldId),
                    )
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.endTransactionSafely(database)
            owner.closeDatabase()
        }
    }

    // ── Effects ───────────────────────────────────────────────────────────────

    fun getEffectGroupList(includeDefault: Boolean): ArrayList<EffectGroup> {
        // includeDefault false skips ids 1 and below. Each row becomes an EffectGroup through
        // readEffectGroup.
        val owner = target as MusicIndexController
        val list = ArrayList<EffectGroup>()
        var cursor: Cursor? = null
        try {
            val database = owner.openDatabase()
            cursor = if (includeDefault)
                database.rawQuery("select * from effect_group", null)
            else
                database.rawQuery("select * from effect_group where _id > 1", null)
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) list.add(readEffectGroup(cursor))
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return list
    }

    fun updateEffectGroup(group: EffectGroup): Boolean {
        val owner = target as MusicIndexController
        var updated = 0
        try {
            val database = owner.openDatabase()
            val values = effectGroupToValues(group)
            // The name is removed from the values, so this update never renames a group. True
            // means at least one row with this groupId changed.
            values.remove("name")
            updated = database.update("effect_group", values, "_id = ?", arrayOf("" + group.groupId))
        } catch (e: Exception) {
            Logger.inCompany
            updated = 0
        } finally {
            owner.closeDatabase()
        }
        return updated > 0
    }

    fun hasEffect(name: String?): Boolean {
        val owner = target as MusicIndexController
        var exists = false
        var cursor: Cursor? = null
        try {
            // True when at least one effect row has this name. A null name matches nothing, and a
            // query error gives false.
            cursor = owner.openDatabase().rawQuery("select * from effect where name = ?", arrayOf<String?>(name))
            if (cursor != null && cursor.count > 0) {
                exists = true
            }
        } catch (e: Exception) {
            Logger.inCompany
            return false
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return exists
    }

    fun hasEffectGroup(name: String?): Boolean {
        val owner = target as MusicIndexController
        var exists = false
        var cursor: Cursor? = null
        try {
            // Same test for effect groups, but an error is printed as a stack trace instead of
            // going to Logger.
            cursor = owner.openDatabase().rawQuery("select * from effect_group where name = ?", arrayOf<String?>(name))
            if (cursor != null && cursor.count > 0) {
                exists = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return exists
    }

    fun hasTempo(name: String?): Boolean {
        val owner = target as MusicIndexController
        var exists = false
        var cursor: Cursor? = null
        try {
            // Same name test against the tempo table, with errors printed.
            cursor = owner.openDatabase().rawQuery("select * from tempo where name = ?", arrayOf<String?>(name))
            if (cursor != null && cursor.count > 0) {
                exists = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return exists
    }

    fun getAlbumsByArtist(artistName: String?): ArrayList<MusicSet> {
        val owner = target as MusicIndexController
        val albumList = ArrayList<MusicSet>()
        var cursor: Cursor? = null
        try {
            // Groups the artist's visible tracks by album and joins each album's picture stored
            // under s_id -5. Albums are ordered with the user's album sort.
            cursor = owner.openDatabase().rawQuery(
                "select album, count(album) music_count, max(album_id), a.s_pic, max(date) " +
                    "from (select * from musictbl where hide_time = 0 and artist = ? and show = 1 " +
                    "and folder_path not in (select folder_path from hide_folder)) as music " +
                    "left join album_picture a on music.album = a.s_name and a.s_id = -5 " +
                    "group by album " + albumSortOrder(),
                arrayOf(artistName),
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val set = MusicSet()
                    set.id = -5
                    set.name = cursor.getString(0)
                    set.artistName = artistName
                    set.musicCount = cursor.getInt(1)
                    set.albumId = cursor.getLong(2)
                    // The artist name goes into description as well as artistName, so the -5
                    // branch of buildMusicQuery later filters by both album and artist.
                    set.description = artistName
                    set.albumNetPath = cursor.getString(3)
                    albumList.add(set)
                }
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return albumList
    }

    fun addMusicsToPlaylist(musics: List<Music>?, playlists: ArrayList<MusicSet>): Boolean {
        // Inserts each distinct valid track into every playlist that lacks it, all in one
        // transaction. It returns true if at least one row went in, and false at once when the
        // tracks or the playlists are empty.
        val owner = target as MusicIndexController
        val musicCount = AppUtils.sizeOf(musics)
        var anyInserted = false
        if (musicCount != 0 && playlists.size != 0) {
            MusicUtil.flag
            // LinkedHashSet drops repeats while keeping first-seen order. The !! relies on a
            // nonzero count meaning the list is present.
            val uniqueMusics = ArrayList<Music>(LinkedHashSet<Music>(musics!!))
            // A stored value of 1 appends after the current end. Any other value, including the
            // default 0, prepends before the start.
            val appendToEnd = Preferences.getInstance().getInt("preference_playlist_add_position", 0) == 1
            var cursor: Cursor? = null
            var database: SQLiteDatabase? = null
            try {
                database = owner.openDatabase()
                database.beginTransaction()
                val playlistMusics = HashSet<Music>()
                for (playlist in playlists) {
                    // Current members are loaded as Music objects built from the id alone, so the
                    // later contains check depends on what Music's equals compares.
                    cursor = database.rawQuery("select m_id from music_playlist where p_id = " + playlist.id, null)
                    playlistMusics.clear()
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            playlistMusics.add(Music(cursor.getInt(0)))
                        }
                        cursor.close()
                    }
                    val inserted = if (appendToEnd)
                        appendMusicsToPlaylist(database, uniqueMusics, playlistMusics, playlist.id)
                    else
                        prependMusicsToPlaylist(database, uniqueMusics, playlistMusics, playlist.id)
                    // inserted sits on the left, so every playlist gets its insert call even after
                    // an earlier one succeeded.
                    anyInserted = inserted || anyInserted
                }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                AppUtils.closeCursor(cursor)
                AppUtils.endTransactionSafely(database)
                owner.closeDatabase()
            }
            // After the database work, each target playlist's sort is switched back to the custom
            // order, so the stored positions decide the order.
            if (anyInserted) {
                for (playlist in playlists) {
                    ArticleUtils.resetSortToCustom(playlist.id)
                }
            }
            return anyInserted
        }
        return false
    }

    fun sortPlaylistMusics(playlistId: Int, musics: ArrayList<Music>) {
        // Rewrites sort to 1, 2, 3 and so on, following the order of musics, inside one
        // transaction. Playlist ids 0 and below are ignored.
        val owner = target as MusicIndexController
        if (playlistId > 0) {
            var cursor: Cursor? = null
            var database: SQLiteDatabase? = null
            try {
                database = owner.openDatabase()
                database.beginTransaction()
                cursor = database.rawQuery("SELECT _id, m_id FROM music_playlist WHERE p_id = " + playlistId, null)
                if (cursor != null) {
                    // music id -> row id in music_playlist
                    val ids = SparseIntArray(cursor.count)
                    while (cursor.moveToNext()) {
                        // When a track has two rows in the playlist, the later one overwrites the
                        // earlier in the map, so only that row gets a new position.
                        ids.put(cursor.getInt(1), cursor.getInt(0))
                    }
                    val args = arrayOf<String?>(null, null)
                    var sortPos = 1
                    for (music in musics) {
                        args[0] = "" + sortPos
                        // For a track absent from the playlist, SparseIntArray.get returns 0, so
                        // that update targets _id 0. Its position number is still used up.
                        args[1] = "" + ids.get(music.id)
                        database.execSQL("update music_playlist set [sort] = ? where [_id] = ?", args)
                        sortPos++
                    }
                    // The transaction is marked successful only when the cursor was non-null.
                    database.setTransactionSuccessful()
                }
            } catch (e: Exception) {
                Logger.inCompany
            } finally {
                AppUtils.closeCursor(cursor)
                AppUtils.endTransactionSafely(database)
                owner.closeDatabase()
            }
        }
    }

    fun updatePlaylistOrder(playlists: ArrayList<MusicSet>) {
        val owner = target as MusicIndexController
        // Resets the global playlist sort to default and not reversed, so the sort values written
        // below decide the order.
        if ("default" != Preferences.getInstance().getString("playlist_sort", "default")) {
            Preferences.getInstance().putString("playlist_sort", "default")
        }
        if (Preferences.getInstance().getBoolean("playlist_sort_reverse", false)) {
            Preferences.getInstance().putBoolean("playlist_sort_reverse", false)
        }
        var database: SQLiteDatabase? = null
        try {
            database = owner.openDatabase()
            database.beginTransaction()
            for (set in playlists) {
                // Only ids above 0 get a stored sort value.
                if (set.id > 0) {
                    database.execSQL(
                        "update playlist set [sort] = ? where [_id] = ?",
                        arrayOf("" + set.sort, "" + set.id),
                    )
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.endTransactionSafely(database)
            owner.closeDatabase()
        }
    }

    fun getEffects(): ArrayList<EqualizerEffect> {
        // Each effect row is read by column position through readEqualizerEffect.
        val owner = target as MusicIndexController
        val effects = ArrayList<EqualizerEffect>()
        var cursor: Cursor? = null
        try {
            cursor = owner.openDatabase().rawQuery("select * from effect", null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    effects.add(readEqualizerEffect(cursor))
                }
                // The cursor is closed here, and closeCursor in finally closes it again.
                cursor.close()
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return effects
    }

    fun getTempos(): ArrayList<TempoEffect> {
        val owner = target as MusicIndexController
        val tempos = ArrayList<TempoEffect>()
        var cursor: Cursor? = null
        try {
            cursor = owner.openDatabase().rawQuery("select * from tempo", null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tempos.add(readTempoEffect(cursor))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
            owner.closeDatabase()
        }
        return tempos
    }

    fun cleanInvalidRecords() {
        // Three clean-up statements run in one transaction, and their order matters.
        val owner = target as MusicIndexController
        var db: SQLiteDatabase? = null
        try {
            db = owner.openDatabase()
            db.beginTransaction()
            // Keeps only the newest row, the one with the highest _id, for each track and playlist
            // pair. Rows 3, 8 and 12 all linking track 5 to playlist 2 leave only row 12.
            db.execSQL(
                "delete from music_playlist where [_id] not in " +
                    "(select max([_id]) from music_playlist group by [m_id], [p_id])")
            // The cutoff is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, or 30 days, before now.
            // Tracks with show 2 whose state_time is older are deleted.
            db.execSQL(
                "delete from musictbl where show = 2 and state_time < " +
                    (System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L))
            // Runs after the track delete, so membership rows of tracks just removed are dropped
            // too.
            db.execSQL(
                "delete from music_playlist where [m_id] not in " +
                    "(select [_id] from musictbl)")
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.inCompany
        } finally {
            AppUtils.endTransactionSafely(db)
            owner.closeDatabase()
        }
    }

    /**
     * Only closes; the matching openDatabase call is the caller's responsibility.
     */
    fun releaseDatabase() {
        (target as MusicIndexController).closeDatabase()
    }

    // SafeCollector is internal to kotlinx.coroutines, hence the file-level suppression.
    suspend fun collect(collector: FlowCollector<Any?>) {
        // The target must be a suspend lambda with a FlowCollector receiver. It emits into a
        // SafeCollector built over collector and the caller's coroutine context, not into
        // collector directly.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (target as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            // The wrapper's intercepted continuation is released whether the block completes or
            // throws.
            safeCollector.releaseIntercepted()
        }
    }

    companion object {
        /**
         * Holds the shared instance that getInstance creates lazily. As a public var, it can also
         * be replaced from outside.
         */
        @JvmField
        var instance: MusicDao? = null

        // ── Column-to-ContentValues transformers ──────────────────────────────

        @JvmStatic
        fun putEqualizerBands(values: ContentValues, effect: EqualizerEffect) {
            // Band indices 0 to 9 go to columns b1 to b10.
            var i = 0
            while (i < 10) {
                values.put("b" + (i + 1), effect.getBandValue(i))
                ++i
            }
        }

        @JvmStatic
        fun musicToValues(music: Music): ContentValues {
            val values = ContentValues()
            values.put("_id", "" + music.id)
            // These templates turn a null title, album, artist or path into the text "null" rather
            // than SQL NULL.
            values.put("title", "${music.title}")
            values.put("album", "${music.album}")
            values.put("artist", "${music.artist}")
            values.put("data", "${music.folderPath}")
            values.put("size", "" + music.albumId)
            values.put("duration", music.artistId)
            values.put("album_id", "" + music.addedTime)
            // folder_path is the parent of the stored path, and folder_name is derived from that
            // parent. The folder queries group and sort by these two columns.
            val parentPath = AppUtils.getParentPath(music.folderPath)
            values.put("folder_path", parentPath)
            values.put("folder_name", AppUtils.getFileNameOnly(parentPath, false))
            // date takes fileSize and date_modified takes duration, the same pairing readMusics
            // reads back.
            values.put("date", music.fileSize)
            values.put("date_modified", music.duration)
            values.put("year", music.trackNumber)
            // favorite is stored as 1 or 0, and readMusics treats only 1 as true.
            values.put("is_ringtone", if (music.favorite) 1 else 0)
            values.put("genres", music.genre)
            values.put("track", music.position)
            return values
        }

        @JvmStatic
        fun effectGroupToValues(group: EffectGroup): ContentValues {
            val values = ContentValues()
            // A null group name becomes the text "null", and each boolean switch is stored as 1 or
            // 0.
            values.put("name", "${group.name}")
            values.put("equalizer_enable", if (group.equalizerEnable) 1 else 0)
            val equalizer = group.equalizer
            values.put("equalizer_id", equalizer.effectId)
            values.put("equalizer_name", equalizer.name)
            var i = 0
            while (i < 10) {
                values.put("b" + (i + 1), equalizer.getBandValue(i))
                ++i
            }
            values.put("reverb_index", group.reverbIndex)
            values.put("rotate_enable", if (group.rotateEnable) 1 else 0)
            values.put("rotate", group.rotate)
            values.put("reverse_enable", if (group.reverseEnable) 1 else 0)
            values.put("reverse", group.reverse)
            values.put("balance_enable", if (group.balanceEnable) 1 else 0)
            values.put("balance", group.balance)
            values.put("sample_rate_enable", if (group.sampleRateEnable) 1 else 0)
            values.put("sample_rate", group.sampleRate)
            values.put("tempo_enable", if (group.tempoEnable) 1 else 0)
            val tempo = group.tempo
            values.put("tempo_id", tempo.effectId)
            values.put("tempo_name", tempo.name)
            values.put("tempo", tempo.tempo)
            values.put("pitch", tempo.pitch)
            values.put("sound_changer_enable", if (group.soundChangerEnable) 1 else 0)
            values.put("compressor_index", group.compressorIndex)
            values.put("auto_wah_index", group.autoWahIndex)
            values.put("distortion_index", group.distortionIndex)
            values.put("phaser_index", group.phaserIndex)
            values.put("chorus_index", group.chorusIndex)
            return values
        }

        // ── Cursor transformers ───────────────────────────────────────────────

        @JvmStatic
        fun readMusics(
            cursor: Cursor?,
            hasPlaylistOrder: Boolean,
            callback: Callback,
        ) {
            // A null or empty cursor produces no callbacks. Otherwise the column indices are
            // looked up once, and each row becomes a Music passed to callback.onResult.
            if (cursor != null && cursor.moveToFirst()) {
                // Columns missing from the query give index -1. Only p_id, rate, m_sort and
                // m_random are checked for that, so every other column must be present, as it is
                // in queries selecting all musictbl columns.
                val columnIndex = cursor.getColumnIndex("_id")
                val columnIndex2 = cursor.getColumnIndex("duration")
                val columnIndex3 = cursor.getColumnIndex("title")
                val columnIndex4 = cursor.getColumnIndex("data")
                val columnIndex5 = cursor.getColumnIndex("size")
                val columnIndex6 = cursor.getColumnIndex("album")
                val columnIndex7 = cursor.getColumnIndex("album_id")
                val columnIndex8 = cursor.getColumnIndex("artist")
                val columnIndex9 = cursor.getColumnIndex("play_time")
                val columnIndex10 = cursor.getColumnIndex("date")
                val columnIndex11 = cursor.getColumnIndex("date_modified")
                val columnIndex12 = cursor.getColumnIndex("year")
                val columnIndex13 = cursor.getColumnIndex("genres")
                val columnIndex14 = cursor.getColumnIndex("album_pic")
                val columnIndex15 = cursor.getColumnIndex("is_ringtone")
                val columnIndex16 = cursor.getColumnIndex("lrc")
                val columnIndex17 = cursor.getColumnIndex("lrc_offset")
                val columnIndex18 = cursor.getColumnIndex("track")
                val columnIndex19 = cursor.getColumnIndex("show")
                val columnIndex20 = cursor.getColumnIndex("state_time")
                val columnIndex21 = cursor.getColumnIndex("sample_rate")
                val columnIndex22 = cursor.getColumnIndex("count")
                val columnIndex23 = cursor.getColumnIndex("p_id")
                val columnIndex24 = cursor.getColumnIndex("rate")
                val columnIndex25 = cursor.getColumnIndex("m_sort")
                val columnIndex26 = cursor.getColumnIndex("m_random")
                val columnIndex27 = cursor.getColumnIndex("channels")
                val columnIndex28 = cursor.getColumnIndex("bits_per_sample")
                do {
                    val music = Music()
                    music.id = cursor.getInt(columnIndex)
                    music.artistId = cursor.getInt(columnIndex2)
                    music.addedTime = cursor.getLong(columnIndex7)
                    music.albumId = cursor.getLong(columnIndex5)
                    music.title = cursor.getString(columnIndex3)
                    music.folderPath = cursor.getString(columnIndex4) ?: ""
                    music.album = cursor.getString(columnIndex6)
                    music.lyricPath = cursor.getString(columnIndex14)
                    music.artist = cursor.getString(columnIndex8)
                    music.modifiedTime = cursor.getLong(columnIndex9)
                    music.fileSize = cursor.getLong(columnIndex10)
                    music.duration = cursor.getLong(columnIndex11)
                    music.trackNumber = cursor.getInt(columnIndex12)
                    music.genre = cursor.getString(columnIndex13)
                    music.favorite = cursor.getInt(columnIndex15) == 1
                    music.fileName = cursor.getString(columnIndex16)
                    music.bitrate = 0
                    music.bitrate = cursor.getInt(columnIndex17)
                    music.position = cursor.getInt(columnIndex18)
                    music.repeatMode = cursor.getInt(columnIndex19)
                    music.lastPlayed = cursor.getLong(columnIndex20)
                    music.depth = cursor.getInt(columnIndex21)
                    music.fadeIn = cursor.getInt(columnIndex27)
                    music.fadeOut = cursor.getInt(columnIndex28)
                    music.flags = cursor.getInt(columnIndex22)
                    // p_id comes from the left join on playlist 1's membership rows, present only
                    // in queries that select it.
                    if (columnIndex23 != -1) music.setPlayState(cursor.getInt(columnIndex23))
                    // The rate column, when present, is stored in channels.
                    if (columnIndex24 != -1) music.channels = cursor.getInt(columnIndex24)
                    if (hasPlaylistOrder) {
                        if (columnIndex25 != -1) music.playCount = cursor.getInt(columnIndex25)
                        if (columnIndex26 != -1) music.skipCount = cursor.getInt(columnIndex26)
                        // Each row read with playlist order takes the next value of the shared
                        // Music.nextId counter. Orders keep rising across calls rather than
                        // restarting at 1.
                        music.order = ++Music.nextId
                    }
                    callback.onResult(music)
                } while (cursor.moveToNext())
            }
        }

        @JvmStatic
        fun readEffectGroup(cursor: Cursor): EffectGroup {
            val group = EffectGroup()
            // Columns are found by name, so the effect_group table's column order does not matter,
            // but every named column must exist.
            group.groupId = cursor.getInt(cursor.getColumnIndex("_id"))
            group.name = cursor.getString(cursor.getColumnIndex("name"))
            group.equalizerEnable = cursor.getInt(cursor.getColumnIndex("equalizer_enable")) == 1
            val equalizer = group.equalizer
            equalizer.effectId = cursor.getInt(cursor.getColumnIndex("equalizer_id"))
            equalizer.name = cursor.getString(cursor.getColumnIndex("equalizer_name"))
            var band = 0
            while (band < 10) {
                // Reads b1 to b10 into band indices 0 to 9, the reverse of what
                // effectGroupToValues writes.
                equalizer.setBandValue(cursor.getFloat(cursor.getColumnIndex("b" + (band + 1))), band)
                ++band
            }
            group.reverbIndex = cursor.getInt(cursor.getColumnIndex("reverb_index"))
            group.rotateEnable = cursor.getInt(cursor.getColumnIndex("rotate_enable")) == 1
            group.rotate = cursor.getFloat(cursor.getColumnIndex("rotate"))
            group.reverseEnable = cursor.getInt(cursor.getColumnIndex("reverse_enable")) == 1
            group.reverse = cursor.getFloat(cursor.getColumnIndex("reverse"))
            group.balanceEnable = cursor.getInt(cursor.getColumnIndex("balance_enable")) == 1
            group.balance = cursor.getFloat(cursor.getColumnIndex("balance"))
            group.sampleRateEnable = cursor.getInt(cursor.getColumnIndex("sample_rate_enable")) == 1
            group.sampleRate = cursor.getFloat(cursor.getColumnIndex("sample_rate"))
            group.tempoEnable = cursor.getInt(cursor.getColumnIndex("tempo_enable")) == 1
            val tempo = group.tempo
            tempo.effectId = cursor.getInt(cursor.getColumnIndex("tempo_id"))
            tempo.name = cursor.getString(cursor.getColumnIndex("tempo_name"))
            tempo.tempo = cursor.getFloat(cursor.getColumnIndex("tempo"))
            tempo.pitch = cursor.getFloat(cursor.getColumnIndex("pitch"))
            group.soundChangerEnable = cursor.getInt(cursor.getColumnIndex("sound_changer_enable")) == 1
            group.compressorIndex = cursor.getInt(cursor.getColumnIndex("compressor_index"))
            group.autoWahIndex = cursor.getInt(cursor.getColumnIndex("auto_wah_index"))
            group.distortionIndex = cursor.getInt(cursor.getColumnIndex("distortion_index"))
            group.phaserIndex = cursor.getInt(cursor.getColumnIndex("phaser_index"))
            group.chorusIndex = cursor.getInt(cursor.getColumnIndex("chorus_index"))
            return group
        }

        @JvmStatic
        fun readEqualizerEffect(cursor: Cursor): EqualizerEffect {
            val effect = EqualizerEffect()
            // Reads by position, so the effect table's columns must be id, name, then ten bands:
            // column 2 feeds band 0 and column 11 feeds band 9.
            effect.effectId = cursor.getInt(0)
            effect.name = cursor.getString(1)
            var band = 0
            while (band < 10) {
                effect.setBandValue(cursor.getFloat(band + 2), band)
                ++band
            }
            return effect
        }

        @JvmStatic
        fun readTempoEffect(cursor: Cursor): TempoEffect {
            val effect = TempoEffect()
            // Reads by position: id, name, tempo, then pitch.
            effect.effectId = cursor.getInt(0)
            effect.name = cursor.getString(1)
            effect.tempo = cursor.getFloat(2)
            effect.pitch = cursor.getFloat(3)
            return effect
        }

        // ── Playlist management ───────────────────────────────────────────────

        @JvmStatic
        fun appendMusicsToPlaylist(
            database: SQLiteDatabase,
            musics: ArrayList<Music>,
            playlistMusics: HashSet<Music>,
            playlistId: Int,
        ): Boolean {
            // Runs inside the caller's transaction and leaves the commit to the caller.
            var cursor: Cursor? = null
            var inserted = false
            try {
                // max(sort) spans the rows of every playlist, not only this one. The position is
                // raised before each insert, so with a maximum of 7, two new tracks get 8 and 9.
                cursor = database.rawQuery("select max(sort) from music_playlist", null)
                var sortPosition: Int
                if (cursor != null) {
                    sortPosition = if (cursor.moveToNext()) cursor.getInt(0) else 1
                    cursor.close()
                } else {
                    sortPosition = 1
                }
                for (music in musics) {
                    // Tracks failing MusicUtil.isValidMusic, or already in the playlist, are
                    // skipped and take no position.
                    if (MusicUtil.isValidMusic(music) && !playlistMusics.contains(music)) {
                        sortPosition++
                        database.execSQL(
                            "insert into music_playlist (m_id, p_id, sort) values (?,?,?)",
                            arrayOf("" + music.id, "" + playlistId, "" + sortPosition),
                        )
                        inserted = true
                    }
                }
            } finally {
                AppUtils.closeCursor(cursor)
            }
            return inserted
        }

        @JvmStatic
        fun prependMusicsToPlaylist(
            database: SQLiteDatabase,
            musics: ArrayList<Music>,
            playlistMusics: HashSet<Music>,
            playlistId: Int,
        ): Boolean {
            var cursor: Cursor? = null
            var inserted = false
            try {
                // Starts from min(sort) across all membership rows.
                cursor = database.rawQuery("select min(sort) from music_playlist", null)
                var sortPosition: Int
                if (cursor != null) {
                    sortPosition = if (cursor.moveToNext()) cursor.getInt(0) else 1
                    cursor.close()
                } else {
                    sortPosition = 1
                }
                // Walking backwards while lowering the position keeps the list's order at the
                // front. With a minimum of 1 and tracks A then B, B gets 0 and A gets -1, so A
                // sorts before B.
                var index = musics.size - 1
                while (index >= 0) {
                    val music = musics[index]
                    if (MusicUtil.isValidMusic(music) && !playlistMusics.contains(music)) {
                        sortPosition--
                        database.execSQL(
                            "insert into music_playlist (m_id, p_id, sort) values (?,?,?)",
                            arrayOf("" + music.id, "" + playlistId, "" + sortPosition),
                        )
                        inserted = true
                    }
                    index--
                }
            } finally {
                AppUtils.closeCursor(cursor)
            }
            return inserted
        }

        @JvmStatic
        fun updateAlbumPicture(
            database: SQLiteDatabase,
            set: MusicSet,
            name: String?,
            picture: String?,
        ) {
            // A blank picture removes the row for the set's current id and name; nothing else is
            // written.
            if (AppUtils.isBlankString(picture)) {
                database.delete(
                    "album_picture", "s_id = ? and s_name = ?",
                    arrayOf("" + set.id, set.name),
                )
                return
            }
            val values = ContentValues()
            if (!AppUtils.objectEquals(set.name, name)) values.put("s_name", name)
            if (!AppUtils.objectEquals(set.albumNetPath, picture)) values.put("s_pic", picture)
            // Only changed fields are written. When something changed but no row matched, s_id and
            // the new name are added and the row is inserted; when nothing changed, neither update
            // nor insert runs.
            if (values.size() > 0 && database.update(
                    "album_picture", values, "s_id = ? and s_name = ?",
                    arrayOf("" + set.id, set.name),
                ) <= 0
            ) {
                values.put("s_id", set.id)
                values.put("s_name", name)
                database.insert("album_picture", null, values)
            }
        }

        // ── Sort clause builders ──────────────────────────────────────────────

        @JvmStatic
        fun appendSortOrder(builder: StringBuilder, column: String, order: String) {
            if ("title" != column && "artist" != column && "album" != column &&
                "folder_name" != column && "genres" != column && "name" != column
            ) {
                // Columns outside the six text columns sort with COLLATE LOCALIZED alone.
                builder.append(column).append(" COLLATE LOCALIZED").append(order)
                return
            }
            var sortColumn = column
            // With ignore_leading_articles on, title and artist sort on the text after a leading
            // "an ", "the " or "a ", matched case-insensitively for ASCII by LIKE. "The Beatles"
            // sorts as "Beatles", while "The " alone keeps its text because the remainder would be
            // empty.
            if (("title" == column || "artist" == column) &&
                Preferences.getInstance().getBoolean("ignore_leading_articles", false)
            ) {
                val caseBuilder = StringBuilder("CASE WHEN ")
                caseBuilder.append(column)
                caseBuilder.append(" LIKE 'an %' AND ltrim(substr(")
                caseBuilder.append(column)
                caseBuilder.append(", 3), ' ') != '' THEN ltrim(substr(")
                caseBuilder.append(column).append(", 3), ' ') WHEN ")
                    .append(column).append(" LIKE 'the %' AND ltrim(substr(")
                caseBuilder.append(column).append(", 4), ' ') != '' THEN ltrim(substr(")
                    .append(column).append(", 4), ' ') WHEN ")
                caseBuilder.append(column).append(" LIKE 'a %' AND ltrim(substr(")
                    .append(column).append(", 2), ' ') != '' THEN ltrim(substr(")
                caseBuilder.append(column).append(", 2), ' ') ELSE ")
                    .append(column).append(" END")
                sortColumn = caseBuilder.toString()
            }
            // latin letters first, then the configured unicode ranges, then the rest
            val firstChar = "unicode(substr($sortColumn,1,1))"
            // The first character's code point is tested against twenty ranges from
            // ArticleUtils.letterRanges, so that table must hold at least twenty pairs.
            val rangeBuilder = StringBuilder()
            for (i in 0 until 20) {
                if (i > 0) {
                    rangeBuilder.append(" OR ")
                }
                rangeBuilder.append(firstChar)
                rangeBuilder.append(" BETWEEN ")
                val ranges = ArticleUtils.letterRanges
                rangeBuilder.append(ranges[i][0])
                rangeBuilder.append(" AND ")
                rangeBuilder.append(ranges[i][1])
            }
            // Ranks a row 1 when its first character is A–Z or a–z, 2 when its code point falls in
            // a range, and 0 otherwise. The rank is sorted in the given order before the column
            // itself, so with " asc" ranks run 0, 1, 2 and digits or symbols come before Latin
            // names.
            builder.append("CASE WHEN substr(" + sortColumn + ",1,1) GLOB '[A-Za-z]' THEN 1 WHEN " + rangeBuilder + " THEN 2 ELSE 0 END")
                .append(order).append(", ").append(sortColumn)
            // Rows with the same rank compare the column with NOCASE, in the same direction.
            builder.append(" COLLATE NOCASE")
            builder.append(order)
        }

        /**
         * Double-checked creation of MusicDao(0), whose target is a MusicIndexController.
         */
        @JvmStatic
        fun getInstance(): MusicDao {
            if (instance == null) {
                synchronized(MusicDao::class.java) {
                    if (instance == null) instance = MusicDao(0)
                }
            }
            return instance!!
        }

        @JvmStatic
        fun buildMusicQuery(musicSet: MusicSet, sorted: Boolean): DataHelper {
            val query = DataHelper()
            val setId = musicSet.id
            when {
                setId == -15 -> {
                    // The -15 and -18 lists ignore hide_folder and order by state_time, newest
                    // first. -15 lists rows with show 0, and -18 lists rows with hide_time set.
                    query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 0) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] order by state_time desc"
                }
                setId == -18 -> {
                    query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time > 0 and show = 1) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] order by state_time desc"
                }
                setId > 0 || setId == -9 || setId == -12 -> {
                    // Reads through membership rows, exposing sort and random_num as m_sort and
                    // m_random. "music._id is not null" drops members whose track is hidden or
                    // missing; sorted applies the user's sort, otherwise the stored membership
                    // order.
                    query.delegate = "select music.*, list.p_id as p_id, map.sort as m_sort, map.random_num as m_random from music_playlist map left join (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder)) as music on music.[_id] = map.[m_id] left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list  on music.[_id] = list.[m_id] where map.[p_id] = ? and music._id is not null " +
                        (if (sorted) musicSortOrder(setId, true) else "order by m_sort asc")
                    query.target = arrayOf("" + musicSet.id)
                }
                setId == -16 -> {
                    // Reads every track row, with no visibility filter and no order clause.
                    query.delegate = "select musictbl.*, list.p_id as p_id from musictbl left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on musictbl.[_id] = list.[m_id]"
                }
                setId == -13 -> {
                    val stars = Preferences.getInstance().getInt("preference_rate_stars", 0)
                    val sql: String
                    if (stars == 0) {
                        sql = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and rate in (4, 5)  and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                            musicSortOrder(musicSet.id, false)
                    } else {
                        // A star setting selects one rate: 1 star gives rate 5 and 2 stars give
                        // rate 4. A setting of 0 selects rates 4 and 5.
                        val condition = "and rate = " + (6 - stars) + " "
                        val prefix = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 " +
                            condition +
                            " and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] "
                        sql = prefix + musicSortOrder(musicSet.id, false)
                    }
                    query.delegate = sql
                }
                setId == -11 -> {
                    val period = StaticHelpers.getPlaylistLimitTime()
                    val sql = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 " +
                        (if (period > 0L) "and count > 0 and play_time > " + (System.currentTimeMillis() - period) else "and count > 0") +
                        " and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                        "order by count desc, play_time desc"
                    val limit = StaticHelpers.getPlaylistTrackLimit()
                    // The limit comes after the order clause, so it keeps the top rows of that
                    // order. With a limit of 50, these are the 50 most-played tracks.
                    query.delegate = if (limit > 0) sql + " limit " + limit else sql
                }
                setId == -8 -> {
                    query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and genres = ? and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                        musicSortOrder(musicSet.id, false)
                    // The genre branch binds the set name. This branch, like -13, -5 and -4,
                    // always passes false to musicSortOrder, while -6, -3 and the default pass
                    // sorted.
                    query.target = arrayOf(musicSet.name)
                }
                setId == -6 -> {
                    query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and folder_path = ? and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                        musicSortOrder(musicSet.id, sorted)
                    query.target = arrayOf(musicSet.name)
                }
                setId == -5 -> {
                    // When an artist is stored in description, the album is narrowed to that
                    // artist, with two bound arguments.
                    val artist = musicSet.description
                    if (artist == null) {
                        query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and album = ? and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                            musicSortOrder(musicSet.id, false)
                        query.target = arrayOf(musicSet.name)
                    } else {
                        query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and album = ? and artist = ? and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                            musicSortOrder(musicSet.id, false)
                        query.target = arrayOf(musicSet.name, artist)
                    }
                }
                setId == -4 -> {
                    query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and artist = ? and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                        musicSortOrder(musicSet.id, false)
                    query.target = arrayOf(musicSet.name)
                }
                setId == -3 -> {
                    val period = StaticHelpers.getPlaylistLimitTime()
                    val prefix = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 " +
                        (if (period > 0L) "and date > " + (System.currentTimeMillis() - period) else "") +
                        " and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] "
                    // The user's order applies first, then the optional track limit.
                    val sql = prefix + musicSortOrder(musicSet.id, sorted)
                    val limit = StaticHelpers.getPlaylistTrackLimit()
                    query.delegate = if (limit > 0) sql + " limit " + limit else sql
                }
                setId == -2 -> {
                    val period = StaticHelpers.getPlaylistLimitTime()
                    val sql = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 " +
                        (if (period > 0L) "and play_time > " + (System.currentTimeMillis() - period) else "and play_time > 0") +
                        " and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                        "order by play_time desc, title"
                    val limit = StaticHelpers.getPlaylistTrackLimit()
                    query.delegate = if (limit > 0) sql + " limit " + limit else sql
                }
                else -> {
                    // Any other id, including -1, lists all visible tracks in the user's order.
                    query.delegate = "select music.*, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1  and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] " +
                        musicSortOrder(musicSet.id, sorted)
                }
            }
            return query
        }

        @JvmStatic
        fun buildSetListQuery(playlistId: Int, sorted: Boolean): String? {
            if (playlistId == -14) {
                // Hidden folders are listed even when no visible tracks remain, through the left
                // join, each with a count of its visible tracks.
                return "select h.folder_path, count(m.folder_path), max(m.album_id), a.s_pic from hide_folder h left join musictbl m on  m.folder_path = h.folder_path and m.hide_time = 0 and m.show = 1 left join album_picture a on m.folder_path = a.s_name and a.s_id = -6 group by h.folder_path order by h.folder_path"
            }
            when (playlistId) {
                -8 -> {
                    val builder = StringBuilder("select genres, count(genres) music_count, max(album_id), a.s_pic from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.genres = a.s_name and a.s_id = -8 group by genres ")
                    val style = Preferences.getInstance().getString("genre_sort", "genres")
                    val reverse = Preferences.getInstance().getBoolean("genre_sort_reverse", false)
                    val descending = "music_count" == style
                    // Count-like styles default to descending and others to ascending, and reverse
                    // flips the direction. music_count without reverse gives " desc"; with reverse
                    // it gives " asc".
                    val order = if (reverse && !descending || !reverse && descending) " desc" else " asc"
                    val orderBuilder = StringBuilder()
                    orderBuilder.append(" order by ")
                    appendSortOrder(orderBuilder, style, order)
                    // Ties fall back to the genre name, in the same direction.
                    if ("genres" != style) {
                        orderBuilder.append(", ")
                        appendSortOrder(orderBuilder, "genres", order)
                    }
                    return builder.append(orderBuilder.toString()).toString()
                }
                -6 -> {
                    val builder = StringBuilder("select music.folder_path, count(music.folder_path) amount, max(music.album_id), a.s_pic, music.folder_name name, max(music.date) date from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.folder_path = a.s_name and a.s_id = -6 group by music.folder_path ")
                    val preferences = Preferences.getInstance()
                    // sorted selects the selection screen's preference keys instead of the folder
                    // list's.
                    val style = if (sorted) {
                        preferences.getString("pref_select_folder_sort_style", "name")
                    } else {
                        preferences.getString("pref_folder_sort_style", "name")
                    }
                    val reverse = Preferences.getInstance().getBoolean(
                        if (sorted) "pref_select_folder_sort_reverse" else "pref_folder_sort_reverse", false,
                    )
                    // amount and date are aliases defined in this query's select list.
                    val descending = "amount" == style || "date" == style
                    val order = if (reverse && !descending || !reverse && descending) " desc" else " asc"
                    val orderBuilder = StringBuilder()
                    orderBuilder.append(" order by ")
                    appendSortOrder(orderBuilder, style, order)
                    if ("name" != style) {
                        orderBuilder.append(", ")
                        appendSortOrder(orderBuilder, "name", order)
                    }
                    return builder.append(orderBuilder.toString()).toString()
                }
                -5 -> {
                    return "select album, count(album) music_count, max(album_id), a.s_pic, max(date), music.artist, music.genres, max(year) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.album = a.s_name and a.s_id = -5 group by album " +
                        albumSortOrder()
                }
                -4 -> {
                    // The inner query groups by artist and album, so the outer count(album) counts
                    // albums per artist and sum(c_id) totals their tracks.
                    val builder = StringBuilder("select artist, sum(c_id) music_count, max(a_id), a.s_pic, count(album) album_count from (select artist, album, count(music._id) c_id, max(album_id) a_id from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music group by artist, album) as artisttbl left join album_picture a on artisttbl.artist = a.s_name and a.s_id = -4 group by artist ")
                    var style = Preferences.getInstance().getString("pref_artist_sort_style", "artist")
                    // A stored style of count(musictbl._id) is mapped to the music_count alias
                    // this query defines.
                    if ("count(musictbl._id)" == style) {
                        style = "music_count"
                    }
                    val reverse = Preferences.getInstance().getBoolean("pref_artist_sort_reverse", false)
                    val descending = "music_count" == style || "album_count" == style
                    val order = if (reverse && !descending || !reverse && descending) " desc" else " asc"
                    val orderBuilder = StringBuilder()
                    orderBuilder.append(" order by ")
                    appendSortOrder(orderBuilder, style, order)
                    if ("artist" != style) {
                        orderBuilder.append(", ")
                        appendSortOrder(orderBuilder, "artist", order)
                    }
                    return builder.append(orderBuilder.toString()).toString()
                }
                else -> return null
            }
        }

        @JvmStatic
        fun musicSortOrder(playlistId: Int, localSortReverse: Boolean): String {
            // Style and reverse come from Preferences for the playlist id and the localSortReverse
            // flag.
            var style = Preferences.getInstance().getMusicSort(playlistId, localSortReverse)
            // Under the local flag, folder sets sort by title instead of folder_name, since every
            // track of one folder shares the same folder_name.
            if (localSortReverse && playlistId == -6 && "folder_name" == style) {
                style = "title"
            }
            val reverse = Preferences.getInstance().isSortReverse(playlistId, localSortReverse)
            // count, date and size default to descending, and reverse flips the direction. A style
            // of date without reverse gives " desc".
            val descending = "count" == style || "date" == style || "size" == style
            val order = if (reverse && !descending || !reverse && descending) " desc" else " asc"
            val builder = StringBuilder()
            builder.append(" order by ")
            appendSortOrder(builder, style, order)
            // Title breaks ties unless title is already the style.
            if ("title" != style) {
                builder.append(", ")
                appendSortOrder(builder, "title", order)
            }
            return builder.toString()
        }

        @JvmStatic
        fun albumSortOrder(): String {
            // A stored style of count(musictbl._id) becomes the music_count alias. music_count and
            // max(date) default to descending, and the album name breaks ties.
            var style = Preferences.getInstance().getString("pref_album_sort_style", "album")
            if ("count(musictbl._id)" == style) {
                style = "music_count"
            }
            val descending = "music_count" == style || "max(date)" == style
            val reverse = Preferences.getInstance().getBoolean("pref_album_sort_reverse", false)
            val order = if (reverse && !descending || !reverse && descending) " desc" else " asc"
            val builder = StringBuilder()
            builder.append(" order by ")
            appendSortOrder(builder, style, order)
            if ("album" != style) {
                builder.append(", ")
                appendSortOrder(builder, "album", order)
            }
            return builder.toString()
        }
    }
}
