/*
 * Gathers static helpers for a media player app, plus an abstract base that chooses gift entries.
 * Several groups work in pairs: int codes and enum-like values are converted back and forth,
 * play-mode indices are mapped to and from PlayOrder, and the focus-geometry checks (beam,
 * candidate, distance) are meant to be used together when ranking rectangles. Media queries turn a
 * MediaSet id into SQL, run it through MediaManager and can sort the result in place. The only
 * shared mutable state is the lazily created advertisement PreferenceHelper, which
 * getAdvPreferences builds once and which setAdvRate and getInterstitialFlag read and write. The
 * rest covers HTTP retries with a timeout watcher, dialogs, drawables, Parcel helpers and a
 * one-off GL probe.
 */
package app.media.helper

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.TooltipCompat
import androidx.work.Constraints

import app.cache.CacheKeyGenerator
import app.compat.StringUtils
import app.concurrent.ResourceHelper
import app.dialog3.ViewDialog
import app.dispatch2.DelegatingTask
import app.dispatch2.PreferenceHelper
import app.event.factory.MediaItemRef
import app.event.progress.DataHelper
import app.event.EventBus
import app.gift.GiftSelector
import app.media.query.CustomMediaQuery
import app.media.tasks.PlaybackManager
import app.media.MediaManager
import app.mediaupdate.LrcUpdate
import app.playorder.PlayOrder
import app.request.HttpRequest
import app.util2.Preferences
import app.settings2.VideoSettings
import app.sort.SortComparator
import app.timeout.TimeoutMessage
import app.timeout.TimeoutWatcher
import app.util.ActivityTracker
import app.util.Logger
import app.util.AppUtils as Utils
import app.videodialog.BackKeyListener2
import app.videodialog.PermissionOrExitClickListener
import app.videodialog.VideoActionClickListener

import com.google.android.gms.internal.ads.SmallHelpers
import com.google.android.material.carousel.KindCallback
import com.prisario.appwall.GiftEntity
import com.prisario.mediaplayer.entity.MediaItem
import com.prisario.mediaplayer.entity.MediaSet
import com.prisario.mediaplayer.subtitle.view.SubtitleView
import com.prisario.music.activity.base.BaseActivity
import com.prisario.video.activity.VideoEditActivity

import subtitle2.SubtitleTask

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

import sound.effect.equalizer.musicplayer.R

/**
 * Base for gift selectors. The four value getters return null or 0 unless a subclass overrides
 * them, and selectGifts is the only real logic here.
 */
@Suppress("UNUSED")
abstract class AppUtils : GiftSelector {

    open fun getPrimaryValues(): FloatArray? = null

    open fun getPrimaryValue(): Float = 0f

    open fun getSecondaryValues(): FloatArray? = null

    open fun getSecondaryValue(): Float = 0f

    /**
     * Returns eligible entities (not excluded and cached by CacheKeyGenerator), with the entity at
     * index first and the rest in list order, up to limit items. For example, with list [A, B, C],
     * index 2 and limit 2, where all are eligible, the result is [C, A].
     */
    override fun selectGifts(list: ArrayList<GiftEntity>, index: Int, limit: Int): ArrayList<GiftEntity> {
        var maxCount = limit
        // A negative limit means no practical cap and becomes 1000. A limit of 0 still lets one
        // entity through, because the size check runs only after an add.
        if (maxCount < 0) {
            maxCount = 1000
        }
        val result = ArrayList<GiftEntity>()
        // The entity at the given index goes first.
        if (!Utils.isOutOfBounds(index, list)) {
            val entity = list[index]
            if (!entity.excluded && CacheKeyGenerator.isCached(entity)) {
                result.add(entity)
                if (result.size >= maxCount) {
                    return result
                }
            }
        }
        // When index is out of bounds, getOrNull gives null. No entity is then identical to it, so
        // none is skipped and the selection follows plain list order.
        for (entity in list) {
            // This skips the entity at the given index, and it keeps the list order for the
            // rest.
            if (entity !== list.getOrNull(index) && !entity.excluded && CacheKeyGenerator.isCached(entity)) {
                result.add(entity)
                if (result.size >= maxCount) {
                    break
                }
            }
        }
        return result
    }

    companion object {

        @JvmField
        var defaultId = -1

        @JvmField
        var advPreferences: PreferenceHelper? = null

        /**
         * Double-checked creation: the unsynchronized read covers the common case, and the second
         * read inside the lock stops two threads from each building an instance.
         */
        @JvmStatic
        fun getAdvPreferences(): PreferenceHelper = advPreferences ?: synchronized(AppUtils::class.java) {
            advPreferences ?: PreferenceHelper("preference_advertisement").also {
                advPreferences = it
                // Runs only when the instance is first created, passing null and three
                // rating-related keys. Later calls return the stored instance without repeating
                // this step.
                it.applyMapAndRemove(
                    null,
                    "preference_key_adv_rate_again",
                    "preference_key_rate_dialog_count",
                    "rate_reset_count"
                )
            }
        }

        @JvmStatic
        fun intToState(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> throw IllegalArgumentException(SmallHelpers.join("Could not convert ", value, " to State"))
            }
        }

        @JvmStatic
        fun stateToInt(state: Int): Int {
            // Inverse of intToState. A state of 1..6 gives 1 less, so 4 gives 3. Anything else
            // throws, and the message names the state through StringUtils.getStateName.
            val ordinal = state - 1
            return when (ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw IllegalArgumentException(
                    "Could not convert " + StringUtils.getStateName(state) + " to int"
                )
            }
        }

        @JvmStatic
        fun intToBackoffPolicy(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException(SmallHelpers.join("Could not convert ", value, " to BackoffPolicy"))
            }
        }

        @JvmStatic
        fun intToNetworkType(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> {
                    // Code 5 maps to 6 only on SDK 30 or later. On older devices, 5 and every
                    // value outside 0..5 throw.
                    if (Build.VERSION.SDK_INT < 30 || value != 5) {
                        throw IllegalArgumentException(SmallHelpers.join("Could not convert ", value, " to NetworkType"))
                    }
                    6
                }
            }
        }

        @JvmStatic
        fun intToOutOfQuotaPolicy(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException(SmallHelpers.join("Could not convert ", value, " to OutOfQuotaPolicy"))
            }
        }

        @JvmStatic
        fun isCandidate(direction: Int, source: Rect, dest: Rect): Boolean {
            when (direction) {
                View.FOCUS_LEFT -> {
                    val right = source.right
                    val destRight = dest.right
                    if ((right > destRight || source.left >= destRight) && source.left > dest.left) {
                        return true
                    }
                }
                View.FOCUS_UP -> {
                    val bottom = source.bottom
                    val destBottom = dest.bottom
                    if ((bottom > destBottom || source.top >= destBottom) && source.top > dest.top) {
                        return true
                    }
                }
                View.FOCUS_RIGHT -> {
                    val left = source.left
                    val destLeft = dest.left
                    if ((left < destLeft || source.right <= destLeft) && source.right < dest.right) {
                        return true
                    }
                }
                View.FOCUS_DOWN -> {
                    val top = source.top
                    val destTop = dest.top
                    if ((top < destTop || source.bottom <= destTop) && source.bottom < dest.bottom) {
                        return true
                    }
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return false
        }

        @JvmStatic
        fun majorAxisDistance(direction: Int, source: Rect, dest: Rect): Int {
            val near: Int
            val far: Int
            when (direction) {
                View.FOCUS_LEFT -> {
                    near = source.left
                    far = dest.right
                }
                View.FOCUS_UP -> {
                    near = source.top
                    far = dest.bottom
                }
                View.FOCUS_RIGHT -> {
                    near = dest.left
                    far = source.right
                }
                View.FOCUS_DOWN -> {
                    near = dest.top
                    far = source.bottom
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return Math.max(0, near - far)
        }

        @JvmStatic
        fun minorAxisDistance(direction: Int, source: Rect, dest: Rect): Int {
            return when (direction) {
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                    val center = source.height() / 2 + source.top
                    Math.abs(center - (dest.height() / 2 + dest.top))
                }
                View.FOCUS_UP, View.FOCUS_DOWN -> {
                    val center = source.width() / 2 + source.left
                    Math.abs(center - (dest.width() / 2 + dest.left))
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun beamBeats(direction: Int, source: Rect, first: Rect, second: Rect): Boolean {
            val firstInBeam = beamsOverlap(direction, source, first)
            // If both, or neither, are in the beam, the beam gives no advantage and the answer is
            // false.
            if (beamsOverlap(direction, source, second) || !firstInBeam) {
                return false
            }
            // The second rect is not entirely ahead of the source.
            when (direction) {
                View.FOCUS_LEFT -> if (source.left < second.right) return true
                View.FOCUS_UP -> if (source.top < second.bottom) return true
                View.FOCUS_RIGHT -> if (source.right > second.left) return true
                View.FOCUS_DOWN -> if (source.bottom > second.top) return true
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // Reached only when second is entirely ahead of source. For left and right this falls
            // through to true. For up and down, first must also be nearer than second's far edge.
            // The left and right branches below are never taken.
            if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                val distance = majorAxisDistance(direction, source, first)
                val farEdge: Int
                val edge: Int
                when (direction) {
                    View.FOCUS_LEFT -> {
                        farEdge = source.left
                        edge = second.left
                    }
                    View.FOCUS_UP -> {
                        farEdge = source.top
                        edge = second.top
                    }
                    View.FOCUS_RIGHT -> {
                        farEdge = second.right
                        edge = source.right
                    }
                    View.FOCUS_DOWN -> {
                        farEdge = second.bottom
                        edge = source.bottom
                    }
                    else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
                // Example for FOCUS_UP: source.top=100 and first.bottom=80 give a distance of 20.
                // With second.top=50 the far-edge gap is 50, and 20 < 50, so first wins. max(1,
                // ...) keeps the threshold positive.
                if (distance >= Math.max(1, farEdge - edge)) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun beamsOverlap(direction: Int, source: Rect, dest: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> dest.bottom >= source.top && dest.top <= source.bottom
                View.FOCUS_UP, View.FOCUS_DOWN -> dest.right >= source.left && dest.left <= source.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun singletonList(item: Any?): List<Any?> {
            return Collections.singletonList(item)
        }

        /**
         * Runs the request, repeating it while it asks for a retry. A delayed message
         * closes the connection if the request hangs.
         */
        @JvmStatic
        fun executeRequest(request: HttpRequest): Any? {
            // Kept outside the loop, so the value returned comes from the last attempt only.
            var result: Any? = null
            do {
                var timeoutId = 0
                var connection: HttpURLConnection? = null
                try {
                    result = try {
                        request.onPrepare()
                        val url = request.getUrl()
                        connection = URL(url).openConnection() as HttpURLConnection
                        connection.requestMethod = "GET"
                        connection.connectTimeout = 15000
                        // Connect timeout of 15 s and read timeout of 451 s, both in milliseconds.
                        connection.readTimeout = 451000
                        val watcher = TimeoutWatcher.getInstance()
                        val task = DelegatingTask(connection, 23)
                        // Each attempt gets a fresh id from the shared counter. The id is both the
                        // message's what-value and the key used to remove it later.
                        timeoutId = watcher.counter.incrementAndGet()
                        val handler = watcher.getHandler()
                        // The delay equals the connect and read timeouts added together (15000 +
                        // 451000 = 466000 ms), so the message fires only after both socket
                        // timeouts could already have run out.
                        handler.sendMessageDelayed(handler.obtainMessage(timeoutId, TimeoutMessage(task)), 466000L)
                        request.onConnectionCreated(connection)
                        connection.connect()
                        request.parseResponse(connection)
                    } catch (e: Exception) {
                        // The value from onError becomes this attempt's result, so a failed
                        // attempt still returns whatever the request supplies.
                        request.onError(e)
                    }
                } finally {
                    val watcher = TimeoutWatcher.getInstance()
                    // timeoutId stays 0 when the failure happens before the message is posted, and
                    // then there is nothing to remove.
                    if (timeoutId > 0) {
                        watcher.getHandler().removeMessages(timeoutId)
                    }
                    Utils.disconnectQuietly(connection)
                    // onFinish runs after every attempt, including failed ones, and before
                    // needsRetry decides whether to loop.
                    request.onFinish()
                }
            } while (request.needsRetry())
            return result
        }

        @JvmStatic
        fun loadSubtitle(mediaItem: MediaItem, view: SubtitleView) {
            // Resets the view before loading: the new item is set, the callback and text are
            // cleared and any pending updateTask is removed. This means nothing from the previous
            // item stays shown or scheduled while the task runs.
            view.mediaItem = mediaItem
            view.callback = null
            view.setText("")
            view.removeCallbacks(view.updateTask)
            // SubtitleTask runs on the IO executor, so this method returns before any subtitle has
            // been loaded.
            ResourceHelper.getIoExecutor().execute(SubtitleTask(mediaItem))
        }

        /** Builds the query for a media set; built-in sets use negative ids. */
        @JvmStatic
        fun queryMediaItems(queryMode: Int, mediaSet: MediaSet, sort: Boolean): List<MediaItem>? {
            val mediaManager = MediaManager.getInstance()
            val query = CustomMediaQuery()
            // Media at or below the video size limit are left out of both query shapes. The
            // leading space keeps the SQL valid once it is joined.
            val sizeCondition = " mediatbl.size > " + CustomMediaQuery.getVideoSizeLimit()
            val setId = mediaSet.id
            // Ids of 0 or below, except -9, query mediatbl directly. Positive ids and -9 are read
            // through playlist_map with the id as the bound argument.
            if (setId <= 0 && setId != -9) {
                // The left join adds t.p_id, taken from playlist 1's map, to each row. It is null
                // for media not in that playlist. The trailing space lets each case append "and
                // ...".
                val baseSql = app.util4.Utils.concat(
                    "select mediatbl.*, t.p_id from mediatbl left join (select m_id, p_id from playlist_map where playlist_map.p_id = 1) as t on mediatbl.[_id] = t.[m_id] where ",
                    sizeCondition, " and mediatbl.[show] = 1 "
                )
                when (mediaSet.id) {
                    -11 -> {
                        // Set -11 keeps only items with count > 0, ordered by count and then play
                        // time. The stored track limit applies in every queryMode when it is above
                        // 0, so a value of 50 appends " limit 50".
                        val limit = Preferences.getInstance().getInt("preference_playlist_track_limit", -1)
                        query.sql = app.util4.Utils.concat(baseSql, "and count > 0 order by count desc, play_time desc")
                        if (limit > 0) {
                            query.sql = query.sql + " limit " + limit
                        }
                    }
                    -6 -> {
                        // Set -6 filters on folder_path, with the set's name bound as the
                        // argument.
                        query.sql = app.util4.Utils.concat(baseSql, "and folder_path = ?")
                        query.args = arrayOf(mediaSet.name)
                    }
                    -2 -> {
                        val limit = Preferences.getInstance().getInt("preference_playlist_track_limit", -1)
                        query.sql = app.util4.Utils.concat(baseSql, "and play_time >0 order by play_time desc, title")
                        // For -2, the limit applies only when queryMode is 0. getFolderItems
                        // passes 1, as an example of a mode that reads without this cap.
                        if (limit > 0 && queryMode == 0) {
                            query.sql = query.sql + " limit " + limit
                        }
                    }
                    else -> query.sql = baseSql
                }
            } else {
                // Playlist rows keep their stored order through list.sort. The id is bound as
                // text.
                query.sql = app.util4.Utils.concat(
                    "select mediatbl.* from playlist_map list left join mediatbl on mediatbl.[_id] = list.[m_id] where",
                    sizeCondition, " and list.[p_id] = ? order by list.sort asc"
                )
                query.args = arrayOf(mediaSet.id.toString())
            }
            val result = mediaManager.execute(query)
            // Sorting is done in place on the list held in result.value, and it is reversed
            // afterwards when the comparator is marked reverse. The same list object is then
            // returned.
            if (sort) {
                val comparator = SortComparator.currentVideoSort()
                @Suppress("UNCHECKED_CAST")
                val items = result.value as MutableList<MediaItem>
                Collections.sort(items, comparator)
                if (comparator.reverse) {
                    Collections.reverse(items)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return result.value as List<MediaItem>?
        }

        @JvmStatic
        fun setAdvRate(enabled: Boolean) {
            // Written to the shared advertisement preferences created by getAdvPreferences.
            getAdvPreferences().putBoolean2("preference_key_adv_rate", enabled)
        }

        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            TooltipCompat.setTooltipText(view, tooltipText)
        }

        @JvmStatic
        fun showHideMediaDialog(activity: VideoEditActivity, list: ArrayList<MediaItem>) {
            val config = app.util2.AppUtils.createDialogConfig(activity)
            config.title = activity.getString(R.string.video_hide_media_dialog_title)
            config.message = activity.getString(R.string.video_hide_media_dialog_msg)
            config.positiveText = activity.getString(R.string.ok)
            config.negativeText = activity.getString(R.string.cancel)
            config.positiveListener = VideoActionClickListener(activity, list, 1)
            ViewDialog.show(activity, config)
        }

        @JvmStatic
        fun showPlayFailedDialog(activity: BaseActivity) {
            val config = app.util2.AppUtils.createDialogConfig(activity)
            config.titleColor = -1
            config.messageColor = -855638017
            // Neither back cancellation nor an outside touch closes this dialog. Key presses go to
            // BackKeyListener2 instead.
            config.cancelable = false
            config.canceledOnTouchOutside = false
            config.titleSize = Utils.spToPx(activity, 16.0f)
            config.messageSize = Utils.spToPx(activity, 14.0f).toFloat()
            config.background = Utils.createRoundRect(Utils.dpToPx(activity, 16.0f).toFloat(), -14277082)
            config.positiveColor = -855638017
            config.negativeColor = -855638017
            config.positiveBackground = Utils.createRoundRectRipple(1000.0f, 234881023, 872415231)
            config.negativeBackground = Utils.createRoundRectRipple(1000.0f, 234881023, 872415231)
            config.title = activity.getString(R.string.video_play_failed)
            config.message = activity.getString(R.string.video_play_failed_msg)
            config.positiveText = activity.getString(R.string.settings)
            config.negativeText = activity.getString(R.string.cancel)
            // Both buttons share one listener class, told apart only by the code 0 or 1.
            config.positiveListener = PermissionOrExitClickListener(activity, 0)
            config.negativeListener = PermissionOrExitClickListener(activity, 1)
            config.keyListener = BackKeyListener2(activity)
            ViewDialog.show(activity, config)
        }

        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent): Boolean {
            return try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                val inCompany = Logger.inCompany
                false
            }
        }

        @JvmStatic
        fun updateFlag(mediaId: Int, lrcPath: String?) {
            val mediaManager = MediaManager.getInstance()
            val update = LrcUpdate()
            update.mediaId = mediaId
            update.lrc = lrcPath
            update.lrcOffset = 0
            update.lrcPosition = 0
            update.hasLrc = true
            val result = mediaManager.execute(update).value
            if (result != null) {
                val success = result as Boolean
            }
        }

        @JvmStatic
        fun updateLrcOffsets(mediaId: Int, startOffset: Int, endOffset: Int) {
            val mediaManager = MediaManager.getInstance()
            val update = LrcUpdate()
            update.mediaId = mediaId
            update.lrcOffset = startOffset
            update.lrcPosition = endOffset
            update.hasLrc = false
            val result = mediaManager.execute(update).value
            if (result != null) {
                val success = result as Boolean
            }
        }

        @JvmStatic
        fun renameMediaItem(mediaItem: MediaItem, newName: String?) {
            mediaItem.album = newName
            updateFlag(mediaItem.status, newName)
            EventBus.getInstance().post(MediaItemRef(mediaItem))
            PlaybackManager.getInstance().removeItemOccurrences(mediaItem, KindCallback(27))
        }

        @JvmStatic
        fun readParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
                return
            }
            parcel.writeInt(0)
        }

        @JvmStatic
        fun deserializeContentUris(bytes: ByteArray?): Set<Constraints.ContentUriTrigger> {
            val contentUriTriggers = HashSet<Constraints.ContentUriTrigger>()
            bytes?.let {
                ByteArrayInputStream(it).use { byteArrayInputStream ->
                    try {
                        ObjectInputStream(byteArrayInputStream).use { objectInputStream ->
                            repeat(objectInputStream.readInt()) {
                                contentUriTriggers.add(
                                    Constraints.ContentUriTrigger(
                                        Uri.parse(objectInputStream.readUTF()),
                                        objectInputStream.readBoolean()
                                    )
                                )
                            }
                        }
                    } catch (e: IOException) {
                        // On a read failure the triggers parsed before it stay in the returned
                        // set, so the result can be partial.
                        e.printStackTrace()
                    }
                    try {
                        byteArrayInputStream.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
            }
            return contentUriTriggers
        }

        @JvmStatic
        fun isLegacyStorage(): Boolean {
            return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()
        }

        @JvmStatic
        fun playOrderFromIndex(index: Int): PlayOrder {
            return when (index) {
                0 -> PlayOrder.create(1, 0)
                2 -> PlayOrder.create(1, 1)
                3 -> PlayOrder.create(0, 1)
                4 -> PlayOrder.create(1, 3)
                else -> PlayOrder.create(1, 2)
            }
        }

        @JvmStatic
        fun createProgressDrawable(backgroundColor: Int, progressColor: Int, radius: Int): LayerDrawable {
            val orientation = GradientDrawable.Orientation.TOP_BOTTOM
            val background = GradientDrawable(orientation, intArrayOf(backgroundColor, backgroundColor))
            val cornerRadius = radius.toFloat()
            background.cornerRadius = cornerRadius
            val progress = GradientDrawable(orientation, intArrayOf(progressColor, progressColor))
            progress.cornerRadius = cornerRadius
            // Vertical clipping anchored at the bottom, so the visible progress grows upward as
            // the drawable's level rises.
            val clip = ClipDrawable(progress, Gravity.BOTTOM, ClipDrawable.VERTICAL)
            val layers = LayerDrawable(arrayOf<Drawable>(background, clip))
            // These ids let a ProgressBar find its background and progress layers inside the
            // LayerDrawable.
            layers.setId(0, android.R.id.background)
            layers.setId(1, android.R.id.progress)
            return layers
        }

        @JvmStatic
        fun getDisplayName(mediaItem: MediaItem): String? {
            if (VideoSettings.getInstance().prefs.getBoolean("video_setting_show_suffix", false)) {
                return mediaItem.title + Utils.getExtension(mediaItem.path, true)
            }
            return mediaItem.title
        }

        @JvmStatic
        fun getFolderItems(mediaItem: MediaItem): List<MediaItem>? {
            return queryMediaItems(1, MediaSet(-6, Utils.getParentPath(mediaItem.path)), true)
        }

        @JvmStatic
        fun getInterstitialFlag(cmd: String): Int {
            val flags = getAdvPreferences().getInt("interstitial_" + cmd + "flags", -1)
            if (flags <= 0) {
                return -1
            }
            return if (Utils.hasFlag(flags, 1)) 1 else 0
        }

        @JvmStatic
        fun getGridItemSize(context: Context): IntArray {
            val isLarge = Utils.isLargeScreen(context)
            val spanCount = when {
                isLarge -> 3
                Configuration.ORIENTATION_LANDSCAPE == context.resources.configuration.orientation -> 3
                else -> 2
            }
            val screenWidth = Utils.getScreenWidth(context)
            return intArrayOf(
                (screenWidth - Utils.dpToPx(context, 32.0f)) * 4 / (spanCount * 5),
                (screenWidth - Utils.dpToPx(context, 32.0f)) / (spanCount * 2)
            )
        }

        /** Creates a throwaway pbuffer context to read GL_MAX_TEXTURE_SIZE. */
        @JvmStatic
        fun getMaxTextureSize(): Int {
            // version receives the major number at index 0 and the minor number at index 1.
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(display, version, 0, version, 1)
            val configAttribs = intArrayOf(
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            EGL14.eglChooseConfig(
                display,
                configAttribs,
                0,
                configs,
                0,
                1,
                numConfigs,
                0
            )
            // With no matching config nothing further is created, and 0 is returned.
            if (numConfigs[0] == 0) {
                return 0
            }
            val config = configs[0]
            val pbufferAttribs = intArrayOf(
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
            )
            // A 64x64 pbuffer is enough for a surface the context can be made current on. No
            // drawing happens on it.
            val surface = EGL14.eglCreatePbufferSurface(display, config, pbufferAttribs, 0)
            val contextAttribs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
            val context = EGL14.eglCreateContext(
                display,
                config,
                EGL14.EGL_NO_CONTEXT,
                contextAttribs,
                0
            )
            // glGetIntegerv needs a current ES2 context. Without this call the query has no
            // context to read from.
            EGL14.eglMakeCurrent(display, surface, surface, context)
            val maxSize = IntArray(1)
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0)
            // The context is unbound before the surface and context are destroyed, and the display
            // is terminated last.
            EGL14.eglMakeCurrent(
                display,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT
            )
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)
            return maxSize[0]
        }

        /**
         * Gives the index used by the text, icon and next-order helpers: repeatMode 1 gives 2,
         * repeatMode 0 gives 0 and repeatMode 3 gives 4.
         */
        @JvmStatic
        fun getPlayModeIndex(playOrder: PlayOrder): Int {
            // kind 0 (shuffle) returns 3 whatever the repeat mode is. A repeat mode other than 0, 1 or
            // 3 gives 1.
            if (playOrder.kind == 0) {
                return 3
            }
            val repeatMode = playOrder.repeatMode
            if (repeatMode == 1) {
                return 2
            }
            if (repeatMode == 0) {
                return 0
            }
            if (repeatMode == 3) {
                return 4
            }
            return 1
        }

        @JvmStatic
        fun getPlayModeTextRes(playOrder: PlayOrder): Int {
            return when (getPlayModeIndex(playOrder)) {
                0 -> R.string.play_mode_one_cycle
                2 -> R.string.play_mode_list_cycle
                3 -> R.string.play_mode_list_rand
                4 -> R.string.pay_mode_no_auto_play
                else -> R.string.play_mode_list
            }
        }

        @JvmStatic
        fun getPlayModeIconRes(playOrder: PlayOrder): Int {
            return when (getPlayModeIndex(playOrder)) {
                0 -> R.drawable.video_vector_mode_single_w
                2 -> R.drawable.video_vector_mode_circle_w
                3 -> R.drawable.video_vector_mode_random_w
                4 -> R.drawable.video_vector_stop_with_cur_end
                else -> R.drawable.video_vector_mode_order_w
            }
        }

        @JvmStatic
        fun nextPlayOrder(): PlayOrder {
            return playOrderFromIndex((getPlayModeIndex(PlaybackManager.getInstance().currentQueue.order) + 1) % 5)
        }

        @JvmStatic
        fun getQueueTitle(mediaSet: MediaSet?, mediaItem: MediaItem): String? {
            if (mediaSet == null) {
                return bc.AppUtils.getParentFolderName(mediaItem.path)
            }
            val setId = mediaSet.id
            if (setId == -1) {
                val context = ActivityTracker.getInstance().getApplication()
                val packageName = ActivityTracker.getInstance().getApplication().packageName
                // For set -1, two listed package names get the recent-added text, and every other
                // package gets the all-videos text.
                return context.getString(
                    if (packageName != "video.player.hd.videoplayer" && packageName != "com.example.hdplayer")
                        R.string.video_player_queue_all_videos
                    else R.string.video_player_queue_recent_added
                )
            }
            if (setId == -14) {
                return ActivityTracker.getInstance().getApplication().getString(R.string.video_player_queue_private_videos)
            }
            if (setId == -2) {
                return ActivityTracker.getInstance().getApplication().getString(R.string.video_player_queue_recent_played)
            }
            return bc.AppUtils.getParentFolderName(mediaItem.path)
        }

        @JvmStatic
        fun getDefaultCoverRes(isAlbum: Boolean): Int {
            val isDarkTheme = DataHelper.getInstance().getOrCreateProvider().isDarkTheme()
            if (isAlbum) {
                return if (isDarkTheme) R.drawable.video_item_ablum_default_2 else R.drawable.video_item_ablum_default
            }
            return if (isDarkTheme) R.drawable.video_vector_video_default_frame_icon_2 else R.drawable.video_vector_video_default_frame_icon
        }

        @JvmStatic
        fun getTotalDuration(list: List<MediaItem>): Long {
            var sum = 0L
            for (mediaItem in list) {
                val mediaSize = mediaItem.size
                if (mediaSize > 0) {
                    sum += mediaSize
                }
            }
            return sum
        }
    }
}
