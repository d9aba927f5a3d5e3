@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.video.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView

import androidx.core.view.b1_2
import androidx.core.view.c1_2
import androidx.core.view.m_2
import androidx.core.view.n0_2
import androidx.emoji2.text.c_2
import androidx.emoji2.text.o_2
import androidx.emoji2.text.p_2

import artwork.ArtworkRequest2
import artwork.MediaItemArtwork

import com.bumptech.glide.b_2
import com.prisario.mediaplayer.entity.MediaItem
import com.prisario.mediaplayer.entity.MediaSet
import com.prisario.mediaplayer.reflect.VideoPlayOpener
import com.prisario.music.activity.base.BaseActivity
import com.prisario.video.activity.VideoPlayActivity
import com.prisario.video.activity.base.VideoBaseActivity
import com.lb.library.AESUtil

import common.AppUtils
import app.util.Logger
import app.util.MultiHolder

import app.compat.CompatHelper
import app.compat.StringUtils

import app.event.progress.DataHelper

import app.media.DatabaseAction
import app.media.MediaManager

import app.dialog3.ListDialogBuilder
import app.dialog3.MaterialDialogConfig
import app.dialog3.ViewDialog

import app.ui.widget.ResourceHolder

import interpolation.LinearInterpolator2
import interpolation.SplineInterpolator
import interpolation.StepInterpolator

import j4.g_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

import playback.ArtworkTarget

import media.MediaDataHelper

import app.util4.Utils

import app.permission.OnResultCallback
import app.permission.PermissionDialogClickListener

import app.media.tasks.PlaybackManager

import app.media.query.MediaByPathQuery

import app.util3.AppHelper

import app.settings2.VideoSettings

import signature.MediaIdKey

import sound.effect.equalizer.musicplayer.R

import storage.StorageUtils

import app.video.list.DeferredTask

import ui.DialogUtils

import java.io.File
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs one read-only query and collects rows through readRows. The cursor is closed on every path,
 * and if reading fails part way, the rows read so far are still returned.
 */
abstract class VideoUtil : DatabaseAction {
    override fun execute(db: SQLiteDatabase): Any? {
        val results = ArrayList<Any>()
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(getQuery(), getArgs())
            // readRows appends to the shared list, so rows added before an exception stay in the
            // result.
            readRows(cursor, results)
        } catch (e: Exception) {
            val debug = Logger.inCompany
            return results
        } finally {
            // Runs after both returns, so a cursor opened before a failure is still released.
            AppUtils.closeCursor(cursor)
        }
        return results
    }

    companion object {
        @JvmField
        var menuMethodResolved = false
        @JvmField
        var onMenuKeyEventMethod: Method? = null
        @JvmField
        var onKeyListenerResolved = false
        @JvmField
        var onKeyListenerField: Field? = null
        @JvmField
        var signatureProvider: CompatHelper? = null
        @JvmField
        var pendingRequestId = -1


        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // Returns 0 when the platform has no such dimension.
            return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
        }

        @JvmStatic
        fun isPermissionGranted(context: Context): Boolean =
            AppHelper.getRomHelper().checkState(context, 2).code == 0

        @JvmStatic
        fun <T> readParcelable(
            parcel: Parcel,
            creator: Parcelable.Creator<T>
        ): T? = if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null

        @JvmStatic
        fun writeParcelable(
            parcel: Parcel,
            parcelable: Parcelable?,
            flags: Int
        ) {
            // Writes 1 then the object, or just 0 for null, so the reader knows whether a payload
            // follows.
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        @JvmStatic
        fun postPendingAction(
            activity: Activity?,
            requestCode: Int,
            callback: OnResultCallback?
        ) {
            // The id is cleared before posting, so a repeated result with the same code does
            // nothing. The task is posted 500 ms later with a counter starting at 3.
            if (pendingRequestId != -1 && pendingRequestId == requestCode) {
                val remainingChecks = AtomicInteger(3)
                pendingRequestId = -1
                MultiHolder.getInstance().postDelayed2(
                    DeferredTask(activity, callback, remainingChecks, 4, false),
                    500L
                )
            }
        }

        @JvmStatic
        fun loadImage(imageView: ImageView, artworkRequest: ArtworkRequest2) {
            val context = imageView.context
            // Only a destroyed VideoBaseActivity is skipped. Other contexts are not checked.
            if (context is VideoBaseActivity && context.isDestroyed) return
            val requestManager = b_2.f(imageView.context)
            var requestBuilder = requestManager.f().R(artworkRequest.getImageUrl())
            if (artworkRequest is MediaItemArtwork) {
                val mediaItem = artworkRequest.mediaItem
                requestBuilder = requestBuilder.y(MediaIdKey(mediaItem?.size ?: 0L))
            }
            if (artworkRequest.usePlaceholder) requestBuilder = requestBuilder.u(artworkRequest.placeholder)
            if (artworkRequest.useError) requestBuilder = requestBuilder.j(artworkRequest.placeholder)
            // The requested size is fixed at 400 x 400, whatever the view's size.
            requestBuilder.s(400, 400)
            requestBuilder.L(imageView)
        }

        @JvmStatic
        fun loadThumbnail(
            context: ContextWrapper,
            imageView: ArtworkTarget?,
            artworkRequest: MediaItemArtwork
        ) {
            // Same early exit as loadImage. No fixed size is set here.
            if (context is VideoBaseActivity && context.isDestroyed) return
            val requestManager = b_2.f(context)
            var requestBuilder = requestManager.f().R(artworkRequest.getImageUrl())
            if (artworkRequest.usePlaceholder) {
                requestBuilder = requestBuilder.u(artworkRequest.placeholder)
            }
            if (artworkRequest.useError) {
                requestBuilder = requestBuilder.j(artworkRequest.placeholder)
            }
            requestBuilder.M(imageView, null, requestBuilder, g_2.a)
        }

        /**
         * Each channel must be 0..255, or its bits spill into the next one. Example: toArgb(255,
         * 255, 0, 0) = 0xFFFF0000, which is negative as an Int.
         */
        @JvmStatic
        fun toArgb(alpha: Int, red: Int, green: Int, blue: Int): Int =
            (alpha shl 24) or (red shl 16) or (green shl 8) or blue

        @JvmStatic
        fun applyEditTextTheme(editText: EditText) {
            AppUtils.setTextAndHintColors(
                editText,
                DataHelper.getInstance().getOrCreateProvider().getTextColor(),
                getThemeColor()
            )
        }

        @JvmStatic
        fun dispatchUnhandledKeyEvent(
            view: View,
            event: KeyEvent
        ): Boolean {
            val viewMap = c1_2.a
            // Only runs below API 28. On newer versions this always returns false.
            if (Build.VERSION.SDK_INT < 28) {
                val viewsWithListeners = b1_2.d
                // The per-view state lives in a view tag and is created on first use.
                var tag = view.getTag(com.google.android.material.R.id.tag_unhandled_key_event_manager)
                        as b1_2?
                var reference: Reference<*>? = null
                if (tag == null) {
                    tag = b1_2()
                    tag.a = null
                    tag.b = null
                    tag.c = null
                    view.setTag(com.google.android.material.R.id.tag_unhandled_key_event_manager, tag)
                }
                val lastEvent = tag.c
                // Each event is handled only once
                if (lastEvent == null || lastEvent.get() !== event) {
                    tag.c = WeakReference<KeyEvent?>(event)
                    if (tag.b == null) {
                        tag.b = SparseArray()
                    }
                    val pendingViews = tag.b
                    // For action 1, the entry for this key code is removed as it is read, which
                    // ends the pairing for that key.
                    if (event.action == 1) {
                        val index = pendingViews.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            reference = pendingViews.valueAt(index) as WeakReference<*>?
                            pendingViews.removeAt(index)
                        }
                    }
                    if (reference == null) {
                        reference = pendingViews.get(event.keyCode) as WeakReference<*>?
                    }
                    if (reference != null) {
                        val focusedView = reference.get() as View?
                        if (focusedView != null && n0_2.b(focusedView)) {
                            val listeners =
                                focusedView.getTag(com.google.android.material.R.id.tag_unhandled_key_listeners)
                                        as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    // A registered listener cannot be dispatched to here
                                    listeners[last]!!.javaClass
                                    throw ClassCastException()
                                }
                            }
                        }
                        // True whenever an entry for the key code was found, even if its view is
                        // gone or detached.
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun dispatchKeyEvent(
            self: m_2?,
            view: View?,
            wrapped: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            if (self == null) return false
            // On API 28 and above, the event goes straight to the default dispatch.
            if (Build.VERSION.SDK_INT >= 28) {
                return self.superDispatchKeyEvent(event)
            }
            // Below 28, the order is: user interaction, action bar menu handling, window,
            // unhandled-key handling on the decor view, then KeyEvent.dispatch. Changing the order
            // changes who sees the key first.
            if (wrapped is Activity) {
                val activity = wrapped
                activity.onUserInteraction()
                val window = activity.window
                if (window.hasFeature(8)) {
                    val actionBar = activity.actionBar
                    // The action bar method is looked up by reflection. If it is missing or the
                    // call fails, handled is null and dispatch continues.
                    if (event.keyCode == 82 && actionBar != null) {
                        if (!menuMethodResolved) {
                            try {
                                onMenuKeyEventMethod = actionBar.javaClass.getMethod(
                                    "onMenuKeyEvent",
                                    KeyEvent::class.java
                                )
                            } catch (e: NoSuchMethodException) {
                            }
                            menuMethodResolved = true
                        }
                        val method = onMenuKeyEventMethod
                        val handled =
                            if (method != null) {
                                try {
                                    method.invoke(actionBar, event) as Boolean?
                                } catch (e: IllegalAccessException) {
                                    null
                                } catch (ex: InvocationTargetException) {
                                    null
                                }
                            } else null
                        if (handled == true) {
                            return true
                        }
                    }
                }
                if (window.superDispatchKeyEvent(event)) {
                    return true
                }
                val decorView = window.decorView
                if (c1_2.c(
                        decorView,
                        event
                    )
                ) return true
                // Passing the decor view's dispatcher state keeps the long-press and tracking
                // state shared with the window.
                return event.dispatch(activity, decorView?.keyDispatcherState, activity)
            } else if (wrapped is Dialog) {
                val dialog = wrapped
                var listener: DialogInterface.OnKeyListener? = null
                // The dialog's own key listener is private, so it is read by reflection. If it
                // cannot be read, the listener is simply skipped.
                if (!onKeyListenerResolved) {
                    try {
                        onKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        onKeyListenerField!!.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    onKeyListenerResolved = true
                }
                onKeyListenerField?.let {
                    try {
                        listener = it.get(dialog) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                    }
                }
                // The dialog's listener gets the first chance, before the window sees the event.
                if (listener != null && listener!!.onKey(dialog, event.keyCode, event)) {
                    return true
                }
                // Throws if the dialog has no window.
                val window = dialog.window!!
                if (window.superDispatchKeyEvent(event)) {
                    return true
                }
                val decorView = window.decorView
                if (c1_2.c(
                        decorView,
                        event
                    )
                ) return true
                return event.dispatch(
                    dialog,
                    decorView?.keyDispatcherState,
                    dialog
                )
            } else {
                // For any other callback, a non-null view's unhandled-key handling comes first,
                // then the default dispatch.
                return view != null && c1_2.c(
                    view,
                    event
                ) || self.superDispatchKeyEvent(event)
            }
        }

        @JvmStatic
        fun showPermissionDialog(activity: Activity, message: String?, requestCode: Int) {
            val config: MaterialDialogConfig = DialogUtils.createDialogConfig(activity)
            config.title = activity.getString(R.string.float_window_permission_title)
            config.message = message
            config.positiveText = activity.getString(R.string.open_permission)
            config.positiveListener = PermissionDialogClickListener(activity, requestCode)
            config.negativeText = activity.getString(R.string.cancel)
            // The dialog can be dismissed by touching outside or by going back, and then no
            // callback runs.
            config.canceledOnTouchOutside = true
            config.cancelable = true
            ViewDialog.showMaterial(activity, config)
        }

        @JvmStatic
        fun getIntercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            val impl = continuation as? ContinuationImpl
            // A continuation that is not a ContinuationImpl is returned unchanged.
            return impl?.intercepted() ?: continuation
        }

        @JvmStatic
        fun getResourceName(context: Context, id: Int): String {
            try {
                // View.NO_ID gives "UNKNOWN". A failed lookup gives the id combined with "?", so
                // the two cases stay distinguishable.
                if (id != View.NO_ID) {
                    return context.resources.getResourceEntryName(id)
                }
                return "UNKNOWN"
            } catch (e: Exception) {
                return StringUtils.concatStringInt(id, "?")
            }
        }

        /**
         * Unlike getResourceName, NO_ID is not special-cased here. Any failed lookup gives
         * "UNKNOWN".
         */
        @JvmStatic
        fun getViewResourceName(view: View): String {
            try {
                return view.context.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                return "UNKNOWN"
            }
        }

        @JvmStatic
        fun getDisplayName(mediaItem: MediaItem): String? {
            // The setting is off by default. When it is on, the path's extension is appended to
            // the title.
            return if (VideoSettings.getInstance().prefs.getBoolean("video_setting_show_suffix", false))
                mediaItem.title + AppUtils.getExtension(mediaItem.path, true)
            else mediaItem.title
        }

        @JvmStatic
        fun getThemeColor(): Int {
            return Utils.getConfigValue()
        }

        @JvmStatic
        fun buildListDialog(
            activity: Activity?,
            title: String?,
            items: List<*>?
        ): ListDialogBuilder {
            val builder = DialogUtils.createListDialogConfig(activity)
            builder.title = title
            builder.items = items
            // One theme color is used for text, divider and accent alike.
            val color = getThemeColor()
            builder.textColor = color
            builder.dividerColor = color
            builder.accentColor = color
            return builder
        }

        @JvmStatic
        fun getScreenSize(activity: VideoPlayActivity): IntArray {
            val size = IntArray(2)
            val display = activity.windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            // getRealMetrics is called through reflection. If it fails or gives a non-positive
            // size, the matching dimension falls back to AppUtils.
            try {
                val displayClass = java.lang.Class.forName("android.view.Display")
                val getRealMetrics = displayClass.getMethod(
                    "getRealMetrics",
                    DisplayMetrics::class.java
                )
                getRealMetrics.invoke(display, displayMetrics)
                size[0] = displayMetrics.widthPixels
                size[1] = displayMetrics.heightPixels
            } catch (err: Exception) {
                err.printStackTrace()
            }
            if (size[0] <= 0) size[0] = AppUtils.getScreenWidth(activity)
            if (size[1] <= 0) size[1] = AppUtils.getScreenHeight(activity)
            return size
        }

        // Points are stored as x, y pairs; coordinates are rounded to one decimal place
        @JvmStatic
        fun computeBounds(points: FloatArray): RectF {
            val rectF = RectF(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY
            )
            run {
                var a = 1
                while (a < points.size) {
                    var x = points[a - 1]
                    var y = points[a]
                    // Example: 1.26 becomes Math.round(12.6) / 10 = 1.3.
                    x = Math.round(x * 10.0f) / 10.0f
                    y = Math.round(y * 10.0f) / 10.0f
                    var left = rectF.left
                    rectF.left = if (x < left) x else left
                    var top = rectF.top
                    rectF.top = if (y < top) y else top
                    var right = rectF.right
                    rectF.right = if (x > right) x else right
                    var bottom = rectF.bottom
                    rectF.bottom = if (y > bottom) y else bottom
                    a += 2
                }
            }
            // Swaps the edges if left > right or top > bottom.
            rectF.sort()
            return rectF
        }


        @JvmStatic
        fun calcFittedSize(
            activity: VideoPlayActivity,
            aspectRatio: Float
        ): FloatArray {
            // The largest size with the given ratio that fits the screen. Example: 1080 x 1920
            // with ratio 1.78 gives 1080 x about 607.
            var width = getScreenSize(activity)[0].toFloat()
            var height = getScreenSize(activity)[1].toFloat()
            if (aspectRatio >= width / height) height = width / aspectRatio else width = height * aspectRatio
            return floatArrayOf(width, height)
        }

        @JvmStatic
        fun isCurrentItem(mediaItem: MediaItem): Boolean {
            // A status of -1 falls back to the first item of that query. If the query returns
            // nothing, the result is false.
            val currentPath = if (PlaybackManager.getInstance().getCurrentItem().status == -1) {
                val mediaItems = MediaDataHelper.queryMediaItems(
                    1,
                    MediaSet(-2),
                    false
                )
                if (mediaItems.isEmpty()) return false
                (mediaItems[0] as MediaItem).path
            } else {
                PlaybackManager.getInstance().getCurrentItem().path
            }
            // Items are compared by path only.
            return mediaItem.path.equals(currentPath)
        }

        @JvmStatic
        fun getFileName(path: String?): String? {
            // Null or empty input gives null. Otherwise only the last path segment is returned.
            if (!TextUtils.isEmpty(path)) return File(path).name
            return null
        }

        @JvmStatic
        fun createInterpolator(
            kind: Int,
            times: DoubleArray,
            values: Array<DoubleArray>
        ): VideoUtil {
            var k = kind
            // A single key time always gives the linear case, using only the first time and value
            // row, whatever kind was asked for.
            if (times.size == 1) k = 2
            // 0 gives a step interpolator. Any value other than 0 or 2 gives a spline.
            when (k) {
                0 -> return StepInterpolator(times, values)
                2 -> {
                    val t = times[0]
                    val v = values[0]
                    val li = LinearInterpolator2()
                    li.timeStart = t
                    li.values = v
                    return li
                }

                else -> {
                    val si = SplineInterpolator()
                    val dim = values[0].size
                    // One tangent slot per value dimension, taken from the first row.
                    si.tangents = DoubleArray(dim)
                    si.times = times
                    si.values = values
                    if (dim > 2) {
                        var second = 0.0
                        for (i in times.indices) {
                            val first = values[i][0]
                            if (i > 0) Math.hypot(first - second, first - second)
                            second = first
                        }
                    }
                    return si
                }
            }
        }

        @JvmStatic
        fun toLowerLocale(string: String?): String {
            // A fixed English locale keeps the result the same on every device locale. Null
            // becomes "".
            return string?.lowercase(Locale.ENGLISH) ?: ""
        }

        @JvmStatic
        fun normalize(input: String?): String {
            // Lowercases first, then trims.
            return toLowerLocale(input).trim()
        }

        @JvmStatic
        fun transformFileName(path: String, encrypt: Boolean): String? {
            val file = File(path)
            val directoryPath = file.parent
            val fileName = file.name
            // Only the file name is transformed. The directory part is kept and re-joined with the
            // separator.
            val transformed = if (encrypt) AESUtil.b(fileName) else AESUtil.a(fileName)
            val actualDirectoryPath = Utils.buildTwo(StorageUtils.formatPath(directoryPath), File.separator, transformed)
            return actualDirectoryPath
        }

        @JvmStatic
        fun createEmojiCompat(context: Context): p_2? {
            val compatHelper: CompatHelper = if (Build.VERSION.SDK_INT >= 28) c_2(6) else CompatHelper(6)
            val manager = context.packageManager
            com.bumptech.glide.c_2.i(manager, "Package manager required to locate emoji font provider")
            val it = manager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator()
            var providerInfo: ProviderInfo?
            // Only a provider from a system app is accepted
            while (true) {
                // Providers without providerInfo are skipped. If none belongs to a system app,
                // providerInfo ends up null.
                if (!it.hasNext()) {
                    providerInfo = null
                    break
                }
                providerInfo = it.next().providerInfo
                if (providerInfo == null) {
                    continue
                }
                val applicationInfo = providerInfo.applicationInfo
                if (applicationInfo != null && (applicationInfo.flags and 1) == 1) {
                    break
                }
            }

            val defaultEmojiPackage: ResourceHolder? = if (providerInfo != null) {
                try {
                    val providerAuthority = providerInfo.authority
                    val providerPackage = providerInfo.packageName
                    // If the package can't be found, it is logged and null is returned, so there
                    // is no emoji config.
                    val providerSignatures = compatHelper.getSignatures(manager, providerPackage)
                    val signatures = ArrayList<ByteArray>()
                    for (j in providerSignatures.indices) {
                        signatures.add(providerSignatures[j].toByteArray())
                    }

                    // All signatures form one certificate set inside a single-element list.
                    val certs = Collections.singletonList(signatures)

                    ResourceHolder(providerAuthority, providerPackage, "emojicompat-emoji-font", certs)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }

            // Null whenever no usable provider was found.
            return defaultEmojiPackage?.let { of -> p_2(o_2(context, of)) }
        }

        @JvmStatic
        fun getCallerLocationWithMethod(): String {
            val stackTrace = Throwable().getStackTrace()
            // Index 1 is the caller, because index 0 is this method, where the Throwable is
            // created. Example result: ".(Foo.kt:42) bar()".
            return ".(" + stackTrace[1].fileName + ":" + stackTrace[1].lineNumber + ") " + stackTrace[1].methodName + "()"
        }

        @JvmStatic
        fun getCallerLocation(): String {
            val stackTrace = Throwable().getStackTrace()
            // Same frame as getCallerLocationWithMethod, without the method name.
            return ".(" + stackTrace[1].fileName + ":" + stackTrace[1].lineNumber + ")"
        }

        @JvmStatic
        fun openVideoByPath(activity: BaseActivity, path: String) {
            val queryOptions = MediaByPathQuery(path)
            var item = (MediaManager.getInstance().execute(queryOptions).result as MediaItem?)
            // A path not found in the database gets a new item with status -6 and flag 1. Its
            // title is the URL-decoded file name, or the raw name if decoding fails.
            if (item == null) {
                item = MediaItem()
                item.status = -6
                item.path = path
                item.flag = 1
                val name = AppUtils.getFileNameOnly(path, false)
                try {
                    item.title = Uri.decode(name)
                } catch (e: Exception) {
                    item.title = name
                }
            }
            VideoPlayOpener.singleVideoPlayActivity(activity, item)
            // The transition is removed only on API 28 and above.
            if (Build.VERSION.SDK_INT >= 28) {
                activity.overridePendingTransition(0, 0)
            }
        }

        // Wraps the completion so the block can be invoked directly
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun invokeWithContinuation(
            block: suspend Any?.() -> Any?,
            receiver: Any?,
            completion: Continuation<Any?>
        ): Any? {
            val context = completion.context
            val continuation: BaseContinuationImpl =
                if (context === EmptyCoroutineContext) {
                    object : RestrictedContinuationImpl(completion) {
                        /**
                         * invokeSuspend just unwraps the result, so resuming passes the value or
                         * the error straight on to completion.
                         */
                        override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
                    }
                } else {
                    object : ContinuationImpl(completion, context) {
                        override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
                    }
                }
            // The suspend block with a receiver is called as a plain function of the receiver and
            // the continuation. It may return a suspension marker instead of a value.
            return (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, continuation)
        }
    }

    abstract fun getQuery(): String

    abstract fun getArgs(): Array<String>

    abstract fun readRows(cursor: Cursor, out: ArrayList<Any>)

    abstract fun getTableName(): String?

    override fun isWriteAction(): Boolean = false

    abstract fun getIndices(): IntArray

    abstract fun getDimensions(): IntArray

    abstract fun evaluate(time: Double): Double

    abstract fun derivative(time: Double): Double

    abstract fun fillDoubles(time: Double, result: DoubleArray)

    abstract fun fillDerivatives(time: Double, result: DoubleArray)

    abstract fun getTimes(): DoubleArray

    abstract fun fillFloats(time: Double, result: FloatArray)

    abstract fun getSortOrder(): Int

    abstract fun isLoaded(): Boolean
}
