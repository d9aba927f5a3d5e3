/*
 * Carries out one short job picked by an integer code, with the object it acts on passed in as an
 * untyped target. run() casts the target to the class that branch expects and then does the work:
 * database edits through MusicDao or the index controller's database, queue changes through
 * PlayerManager, Glide loads, and view or layout changes. Several branches do blocking work first
 * and then pass the result to an ActionRunnable on the UI thread or on a background runner. Type
 * 10 moves itself onto the main thread by posting a new copy of itself.
 */
package app.task

import android.app.Application
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.adapter.MusicEditAdapter
import app.adapter.MusicSetViewHolder
import app.adapter.MusicViewHolder
import app.backup.CallbackAdapter
import app.compat.ActionRunnable
import app.concurrent.ResourceHelper
import app.concurrent.ThrottleSlot
import app.dialog.ArtworkDialog
import app.dialog.ArtworkDownloadDialog
import app.fade.VolumeFader
import app.glide.ArtworkOptions
import app.glide.BitmapHolder
import app.library.MusicDao
import app.gift.track.GiftActivityListener
import app.media.tasks.PlaylistBackup
import app.menu.MusicMenuPopup
import app.notification2.NotificationArtTarget
import app.player3.MusicUtil
import app.player3.PlayerManager
import tageditor.AlbumTagEditor
import tageditor.SingleFieldTagEditor
import app.theme.CustomTheme
import app.ui.music.MusicIndexController
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.MultiHolder
import app.util3.AppHelper
import com.bumptech.glide.request.target.Target
import com.google.android.material.motion.MaterialBackOrchestrator
import com.prisario.music.entity.Music
import com.prisario.music.entity.MusicSet
import com.prisario.music.model.image.artwork.MusicArtworkRequest
import com.prisario.music.service.MusicPlayService
import com.prisario.music.view.index.RecyclerIndexBar
import sound.effect.equalizer.musicplayer.R
import java.io.File

/**
 * Runs one of many small tasks picked by type; target must have the class that branch casts to, or
 * run() throws ClassCastException. Unknown types fall through to the artwork branch. Types 4, 5,
 * 6, 15 and 16 were the libraries' own runnables (ComponentActivity's fully-drawn report,
 * EmojiCompat's font load, ProcessLifecycleOwner's delayed pause, CarouselLayoutManager's and the
 * date picker's posts), which run on members private to those libraries; types 20 (a list request
 * to MediaManager) and 21 (a wait on a timed queue) name classes the tree does not hold. Nothing
 * in the app posts these types, so they do nothing.
 */
class TaskDispatchRunnable(val target: Any, val type:Int) :Runnable {

    /**
     * Builds the type-10 job for a tracker, which type 10 uses to repost itself when it is not
     * running on the main thread.
     */
    constructor(tracker: ActivityTracker) : this(tracker, 10)

    /**
     * Each branch reads the target only through its own cast, so a wrong target fails right at the
     * cast and no work is done. Any type not listed falls into the final artwork branch.
     */
    override fun run() {
        when (type) {
            // Type 28: passes the index bar to the static helper that hides its layer.
            28 -> RecyclerIndexBar.hideLayer(target as RecyclerIndexBar)
            27 -> {
                val fader = target as VolumeFader
                val task = fader.gaplessTask

                // Removing the task before posting it leaves at most one queued copy on this
                // handler, so repeated triggers do not run the gapless task more than once in a
                // row.
                fader.handler.removeCallbacks(task)
                fader.handler.post(task)

            }
            26 -> {
                val slot = target as ThrottleSlot
                val pending = slot.pendingTask
                // The slot is cleared and stamped before the task runs. If the task queues a new
                // pending task while it runs, that new task is kept and not wiped out afterwards.
                slot.pendingTask = null
                slot.lastRunTime = SystemClock.uptimeMillis()
                pending?.run()
            }
            25 -> {
                val service = target as MusicPlayService
                // Loads the cover of the track that is playing now. The load only starts while the
                // service is not reported as destroyed.
                val current = PlayerManager.getInstance().getCurrentMusic()
                val artTarget =
                    NotificationArtTarget(current, service)
                if (!AppHelper.isActivityDestroyed(service)) {
                    @Suppress("UNCHECKED_CAST")
                    com.bumptech.glide.Glide.with(service).`as`(BitmapHolder::class.java)
                        .load(AppHelper.getMusicUri(current))
                        // the notification's colours come from the cover's palette
                        .set(ArtworkOptions.GENERATE_COLORS, true)
                        .into(artTarget as Target<BitmapHolder>)
                }
            }

            24 -> {

                // Type 24 rewrites the sort column of a playlist (id > 0) or of the whole track
                // table (id 0 or below) inside one transaction. A toast is shown if no rows are
                // found or the work fails. Otherwise the queue is saved.
                val music_id = (target as MusicSet).id
                val dao = MusicDao.getInstance()
                val helper = dao.target as MusicIndexController
                // Maps row _id to its sort value. SparseIntArray keeps keys in ascending order,
                // and a repeated _id keeps only its last value.
                val int_bowser = SparseIntArray()
                var songs_num = false
                var db: SQLiteDatabase? = null
                var cursor: Cursor? = null
                try {
                    db = helper.openDatabase()
                    db!!.beginTransaction()
                    if (music_id > 0) {
                        cursor = db!!.rawQuery(
                            "select _id, sort from music_playlist " +
                                    "where music_playlist.[p_id] = $music_id",
                            null
                        )
                    } else {
                        cursor = db!!.rawQuery(
                            "select _id, sort from musictbl",
                            null
                        )
                    }
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int_bowser.put(cursor.getInt(0), cursor.getInt(1))
                        }
                    }
                    val size = int_bowser.size()

                    // With exactly two rows the two sort values are swapped. For example, ids 3
                    // and 7 with sorts 10 and 20: i=0 gives id 3 sort 20, and i=1 gives id 7 sort
                    // 10.
                    if (size == 2) {
                        // One bind array is reused for both rows, because execSQL binds its values
                        // at each call.
                        val bindArgs = arrayOfNulls<String>(2)
                        for (i in 0 until size) {
                            bindArgs[1] = int_bowser.keyAt(i).toString()
                            bindArgs[0] = int_bowser.valueAt(size - 1 - i).toString() + ""
                            if (music_id > 0) {
                                db!!.execSQL(
                                    "UPDATE music_playlist " +
                                            "SET sort = ? " +
                                            "where _id = ?", bindArgs
                                )
                            } else {
                                db!!.execSQL(
                                    "UPDATE musictbl " +
                                            "SET sort = ? " + "where _id = ?",
                                    bindArgs
                                )
                            }
                        }
                    } else if (size > 2) {
                        // With three or more rows, the row at ascending-id position i gets
                        // orders[i]. A single row is left as it is.
                        val orders = MusicUtil.newSortOrders(size)
                        val bindArgs = arrayOfNulls<String>(2)
                        for (i in 0 until size) {
                            bindArgs[1] = int_bowser.keyAt(i).toString() + ""
                            bindArgs[0] = orders[i].toString() + ""
                            if (music_id > 0) {
                                db!!.execSQL(
                                    "UPDATE music_playlist " +
                                            "SET sort = ? " +
                                            "where _id = ?",
                                    bindArgs
                                )
                            } else {
                                db!!.execSQL(
                                    "UPDATE musictbl " + "SET sort = ? " +
                                            "where _id = ?",
                                    bindArgs
                                )
                            }
                        }
                    }
                    // This is also reached with zero or one row. songs_num then depends only on
                    // the row count: one row saves the queue, and zero rows show the empty-list
                    // toast.
                    db!!.setTransactionSuccessful()
                    songs_num = size > 0
                } catch (e: Exception) {
                    // songs_num stays false
                } finally {
                    // Closing runs in this order even after an exception. The cursor is closed,
                    // the transaction is ended, which commits only if it was marked successful,
                    // and then the controller closes its database.
                    AppUtils.closeCursor(cursor)
                    AppUtils.endTransactionSafely(db)
                    helper.closeDatabase()
                }
                if (!songs_num) {
                    AppUtils.showLongToast(ActivityTracker.getInstance().getApplication(), R.string.list_is_empty)
                } else {
                    PlayerManager.getInstance().saveQueue()
                }
            }
            23 ->{
                val m_menu_popup = target as MusicMenuPopup

                val dao2 = MusicDao.getInstance()
                // Type 23 hides the menu's track, then removes every queue entry with that id.
                // Duplicates of the track in the queue all go, not only the first one.
                dao2.updateMusicsHidden(AppUtils.singletonList(m_menu_popup.music), true)
                val queue = PlayerManager.getInstance().getQueue(true)
                val list_oper = ArrayList<Music>()
                for (i in queue.indices) {
                    if ((queue[i] as Music).id == m_menu_popup.music.id) {
                        list_oper.add(queue[i] as Music)
                    }
                }
                PlayerManager.getInstance().removeMusics(list_oper)
                // Shows the hidden-folder tip against the popup's activity once the queue has been
                // updated.
                com.bumptech.glide.StaticHelpers.showHiddenFolderTip(m_menu_popup.activity)
            }
            22 -> {
                // Type 22 shows a toast for the result of a playlist backup.
                showBackupResult()
            }
            4, 5, 6, 15, 16, 20, 21 -> {
            }
            // Type 19 scrolls the view back to its top-left corner.
            19 -> {
                (target as NestedScrollView).scrollTo(0, 0)
            }
            18 -> {
                // dismissAllowingStateLoss still dismisses the dialog after its host has saved
                // state, where a plain dismiss would throw.
                val download = target as ArtworkDownloadDialog
                download.dismissAllowingStateLoss()
            }
            17 -> {
                // Type 17 starts the orchestrator's back-callback listening with overlay priority.
                val orchestrator = target as MaterialBackOrchestrator
                orchestrator.startListeningForBackCallbacksWithPriorityOverlay()
            }
            14 -> {
                val theme = target as CustomTheme
                // Type 14 deletes the theme's url path, together with anything under it if it is a
                // folder.
                AppUtils.deleteRecursively(File(theme.url))
            }
            13 -> {
                val adapter = target as MusicEditAdapter
                // The adapter's list is copied, so the background task works on a snapshot that
                // later edits to the adapter do not change.
                val task = ActionRunnable(9, adapter, ArrayList(adapter.musicList))
                com.bumptech.glide.runOnBackground(task)
            }
            12 -> {
                val holder = target as MusicSetViewHolder
                val dao_ = MusicDao.getInstance()
                // Types 12 and 11 unhide a folder or a single track, then save the queue, since
                // what is visible in it may have changed.
                dao_.setFolderHidden(holder.musicSet, false)
                PlayerManager.getInstance().saveQueue()
            }
            11 -> {
                val holder = target as MusicViewHolder
                val dao_ = MusicDao.getInstance()
                dao_.updateMusicsHidden(AppUtils.singletonList(holder.music), false)
                PlayerManager.getInstance().saveQueue()
            }
            10 -> {
                val service = target as ActivityTracker

                // Listener changes are kept on the main thread. From any other thread a fresh
                // type-10 job is posted, and that job takes the else path once it runs there.
                if (!ResourceHelper.isMainThread()) { // 非主线程
                    MultiHolder.getInstance().post(TaskDispatchRunnable(service))
                } else {
                    service.listeners.remove(GiftActivityListener.INSTANCE)
                }
            }
            9 -> {
                // Types 9, 8 and 7 do the same work. The edited set is written over the original
                // one, its tracks are queried again, and the new list is handed to the UI thread.
                // Only the ActionRunnable code (6, 5 or 4) and the editor class differ. The
                // database work runs on whatever thread calls run().
                val tagEditor = target as SingleFieldTagEditor
                val musicDao = MusicDao.getInstance()
                musicDao.updateMusicSet(tagEditor.original, tagEditor.edited)
                // 更新界面的操作
                val newMusicList = MusicDao.getInstance().queryMusics(tagEditor.edited, false)
                val task =
                    (ActionRunnable(6, tagEditor, newMusicList))
                tagEditor.activity.runOnUiThread(task)
            }
            8 -> {
                val tagEditor = target as SingleFieldTagEditor
                val musicDao = MusicDao.getInstance()
                musicDao.updateMusicSet(tagEditor.original, tagEditor.edited)
                // 更新界面的操作
                val newMusicList = MusicDao.getInstance().queryMusics(tagEditor.edited, false)
                val task =
                    (ActionRunnable(5, tagEditor, newMusicList))
                tagEditor.activity.runOnUiThread(task)
            }
            7 -> {
                val tagEditor = target as AlbumTagEditor
                val musicDao = MusicDao.getInstance()
                musicDao.updateMusicSet(tagEditor.original, tagEditor.edited)
                // 更新界面的操作
                val newMusicList = MusicDao.getInstance().queryMusics(tagEditor.edited, false)
                val task = (ActionRunnable(4, tagEditor, newMusicList))
                tagEditor.activity.runOnUiThread(task)
            }
            3 ->{
                val executor = target as androidx.activity.NextDrawExecutor
                // Type 3 runs the executor's pending task once, if there is one.
                val pendingRunnable = executor.pendingTask
                // The runnable is cleared only after it returns; if it throws, pendingTask stays set.
                if (pendingRunnable != null) {
                    pendingRunnable.run()
                    executor.pendingTask = null
                }
            }

            2 -> {
                val activity = target as ComponentActivity
                activity.invalidateMenu()
            }

            1 -> {
                // Type 1 places the empty layout below a reserved strip made of 80dp plus
                // savedState, centred in the space left over. For example, a parent height of
                // 1000, a strip of 300 and a child height of 200 give a top margin of
                // (1000-300-200)/2 = 250. If the parent is too short, the margin drops to 0.
                val view = target as RecyclerEmptyView
                val emptyView = view.emptyLayout
                if (emptyView != null) {
                    if (emptyView.parent != null) {
                        val parentView = emptyView.parent as View
                        val parent_height = parentView.height

                        val childHeight = emptyView.height

                        val liveHeight = AppUtils.dpToPx(emptyView.context, 80f) + view.savedState

                        var topPadding = Math.max(0, (parent_height - liveHeight - childHeight) / 2)
                        // The layout is changed and shown only once the parent has been measured.
                        // While the parent height is 0 the empty view keeps its current
                        // visibility.
                        if (parent_height > 0 && liveHeight > 0) {
                            val params = emptyView.layoutParams as ViewGroup.MarginLayoutParams
                            params.topMargin = topPadding
                            // Only a FrameLayout parent can take gravity here. Other parents keep
                            // their gravity and get the margin alone.
                            if (params is FrameLayout.LayoutParams) {
                                (params as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            }
                            emptyView.layoutParams = params
                            emptyView.visibility = View.VISIBLE
                        }
                    }
                }
            }

            0 -> {
                val d_c = target as PlaylistHeader

                // TextView.lineCount is 0 before layout, so this check only has an effect after
                // the titles have been laid out.
                val tab_lines = d_c.favoriteTitle.lineCount
                val creat_lines = d_c.recentAddTitle.lineCount
                val last_lines = d_c.recentPlayTitle.lineCount
                val today_lines = d_c.mostPlayTitle.lineCount

                // If any one of the four titles wraps, all four are given two lines so their rows
                // stay aligned.
                if (tab_lines > 1 || creat_lines > 1 || last_lines > 1 || today_lines > 1) {
                    d_c.favoriteTitle.setLines(2)
                    d_c.recentAddTitle.setLines(2)
                    d_c.recentPlayTitle.setLines(2)
                    d_c.mostPlayTitle.setLines(2)

                    val views =
                        arrayOf(d_c.favoriteItem, d_c.recentAddItem, d_c.recentPlayItem, d_c.mostPlayItem)
                    for (view in views) {
                        val params = view.layoutParams as ConstraintLayout.LayoutParams?
                        if (params != null) {
                            // The "h," prefix makes ConstraintLayout work out each item's height
                            // from its width, at a width-to-height ratio of 3:4.
                            params.dimensionRatio = "h,3:4"
                            view.layoutParams = params
                        }
                    }
                }
            }
            else -> {
                val dialog = target as ArtworkDialog
                // The default branch looks up a stored picture for the requested track's album and
                // gives it to the dialog on the UI thread. The picture may be null if there is no
                // row or the query fails.
                if (!dialog.viewDestroyed) {
                    val artworkRequest = dialog.artworkRequest as MusicArtworkRequest
                    val dao = MusicDao.getInstance()
                    val albumName = artworkRequest.music.album
                    val helper = dao.target as MusicIndexController
                    var cursor: Cursor? = null
                    var picture: String? = null
                    try {
                        cursor = helper.openDatabase()
                            .rawQuery(
                                "select s_pic from album_picture where s_id = ? and s_name = ?",
                                arrayOf((-5).toString(), albumName)
                            )
                        if (cursor != null && cursor.moveToNext()) {
                            picture = cursor.getString(0)
                        }
                    } catch (e: Exception) {
                        // no stored picture is handed on
                    } finally {
                        AppUtils.closeCursor(cursor)
                        helper.closeDatabase()
                    }
                    // The dialog is checked again after the query, since its view may have been
                    // destroyed while the database was being read.
                    if (!dialog.viewDestroyed) {
                        val activity = dialog.activity
                        if (activity != null) {
                            activity.runOnUiThread(ActionRunnable(27, dialog, picture))
                        }
                    }
                }
            }
        }
    }


    private fun showBackupResult() {
        // Locking on the adapter's target means backups that lock on the same object run one after
        // another. The toast reports whether this backup returned true or false.
        synchronized((target as CallbackAdapter).target) {
            val application: Application = ActivityTracker.getInstance().getApplication()
            AppUtils.showLongToast(
                application,
                if (PlaylistBackup.backupPlaylists(application)) R.string.list_backup_succeed else R.string.list_backup_failed
            )
        }
    }
}
