/*
 * Runs a raw SQL query for a subclass and collects its rows, and holds a set of static helpers
 * used by the video screens. The helpers cover Glide image loading, nullable Parcelable encoding,
 * key-event dispatch, themed dialogs, screen and fitted video sizes, point bounds, emoji font
 * setup and starting coroutine blocks. `execute` calls `getQuery` and `getArgs` first, then hands
 * the open cursor to `readRows`, and closes the cursor itself. The companion keeps mutable shared
 * state. `pendingRequestId` is armed elsewhere and consumed once by `postPendingAction`.
 */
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
import android.graphics.Bitmap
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

import androidx.constraintlayout.core.motion.utils.CurveFit
import androidx.core.provider.FontRequest
import androidx.core.view.KeyEventDispatcher
import androidx.core.view.ViewCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig

import artwork.ArtworkRequest2
import artwork.MediaItemArtwork

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.prisario.mediaplayer.entity.MediaItem
import com.prisario.mediaplayer.entity.MediaSet
import com.prisario.mediaplayer.reflect.VideoPlayOpener
import com.prisario.music.activity.base.BaseActivity
import com.prisario.video.activity.VideoPlayActivity
import com.prisario.video.activity.base.VideoBaseActivity
import com.lb.library.AESUtil

import app.coroutine.ScopeCoroutine
import app.function.CoroutineBlock
import app.util.AppUtils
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

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

import playback.ArtworkTarget


import app.util4.Utils

import app.permission.OnResultCallback
import app.permission.PermissionDialogClickListener

import app.media.tasks.PlaybackManager

import app.media.query.MediaByPathQuery

import app.util3.AppHelper

import app.settings2.VideoSettings


import sound.effect.equalizer.musicplayer.R


import app.video.list.DeferredTask

import app.util2.AppUtils as DialogUtils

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
 * Subclasses supply the SQL text, its selection arguments and a row reader. The base class owns
 * the cursor's lifetime and turns the rows into a list result.
 */
abstract class VideoUtil : DatabaseAction {
    /**
     * Rows are gathered into one list that is returned on both success and failure. The finally
     * block closes the cursor whether `rawQuery`, `readRows` or nothing threw.
     */
    override fun execute(db: SQLiteDatabase): Any? {
        val results = ArrayList<Any>()
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(getQuery(), getArgs())
            readRows(cursor, results)
        } catch (e: Exception) {
            val debug = Logger.inCompany
            return results
        } finally {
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
        /**
         * A value of -1 means no request is pending. `postPendingAction` acts only when the
         * incoming code equals a non-negative stored value, and it resets the field to -1.
         */
        @JvmField
        var pendingRequestId = -1


        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // `getIdentifier` yields 0 when the dimension does not exist, so the method then
            // returns 0 instead of throwing.
            return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
        }

        /**
         * Returns true only when the check's status is exactly 0.
         */
        @JvmStatic
        fun isPermissionGranted(context: Context): Boolean =
            AppHelper.getRomHelper().checkPermission(context, 2).status == 0

        /**
         * Reads the int marker that `writeParcelable` writes. A non-zero marker means the object's
         * data follows, and 0 gives null without reading more. Both sides must use the same
         * creator at the same position in the parcel.
         */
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
            // Writes 1 followed by the object's own data, or 0 alone for null, so `readParcelable`
            // can restore a null.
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
            // The pending id is cleared before posting, so a matching code is handled only once.
            // For example, with `pendingRequestId` 7, a first call with 7 posts the task and a
            // second call with 7 does nothing.
            if (pendingRequestId != -1 && pendingRequestId == requestCode) {
                val remainingChecks = AtomicInteger(3)
                pendingRequestId = -1
                // The task runs after 500 ms on the holder, with a shared counter that starts at
                // 3.
                MultiHolder.getInstance().postDelayed(
                    DeferredTask(activity, callback, remainingChecks, 4, false),
                    500L
                )
            }
        }

        @JvmStatic
        fun loadImage(imageView: ImageView, artworkRequest: ArtworkRequest2) {
            val context = imageView.context
            // No Glide request is started for a view owned by a destroyed `VideoBaseActivity`.
            if (context is VideoBaseActivity && context.isDestroyed) return
            val requestManager = Glide.with(imageView.context)
            var requestBuilder = requestManager.asBitmap().load(artworkRequest.getImageUrl())
            if (artworkRequest is MediaItemArtwork) {
                val mediaItem = artworkRequest.mediaItem
                // The item's size is part of the cache key, so a file whose size changes is loaded
                // fresh instead of from cache. A null item uses 0.
                requestBuilder = requestBuilder.signature(ObjectKey(mediaItem?.size ?: 0L))
            }
            if (artworkRequest.usePlaceholder) requestBuilder = requestBuilder.placeholder(artworkRequest.placeholder)
            // The error image is the same drawable as the placeholder.
            if (artworkRequest.useError) requestBuilder = requestBuilder.error(artworkRequest.placeholder)
            // The bitmap is decoded at 400 by 400 pixels, whatever the view's own size.
            requestBuilder.override(400, 400).into(imageView)
        }

        @JvmStatic
        fun loadThumbnail(
            context: ContextWrapper,
            imageView: ArtworkTarget?,
            artworkRequest: MediaItemArtwork
        ) {
            // Same destroyed-activity guard as `loadImage`. Unlike `loadImage`, no size override
            // or file-size signature is applied here.
            if (context is VideoBaseActivity && context.isDestroyed) return
            val requestManager = Glide.with(context)
            var requestBuilder = requestManager.asBitmap().load(artworkRequest.getImageUrl())
            if (artworkRequest.usePlaceholder) {
                requestBuilder = requestBuilder.placeholder(artworkRequest.placeholder)
            }
            if (artworkRequest.useError) {
                requestBuilder = requestBuilder.error(artworkRequest.placeholder)
            }
            // The target takes any resource and reads it as the bitmap loaded here.
            @Suppress("UNCHECKED_CAST")
            if (imageView != null) requestBuilder.into(imageView as Target<Bitmap>)
        }

        /**
         * Packs four 0..255 channels into one ARGB int. For example, (255, 16, 32, 64) gives
         * 0xFF102040, which is negative as a signed Int. Values above 255 spill into the
         * neighbouring channel's bits.
         */
        @JvmStatic
        fun toArgb(alpha: Int, red: Int, green: Int, blue: Int): Int =
            (alpha shl 24) or (red shl 16) or (green shl 8) or blue

        @JvmStatic
        fun applyEditTextTheme(editText: EditText) {
            // Passes the provider's text colour and the app theme colour to
            // `setTextAndHintColors`.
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
            // ViewCompat keeps the per-view unhandled-key state below API 28; on newer versions
            // this returns false.
            return KeyEventDispatcher.dispatchBeforeHierarchy(view, event)
        }

        @JvmStatic
        fun dispatchKeyEvent(
            self: KeyEventDispatcher.Component?,
            view: View?,
            wrapped: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            // A null component reports the event as unhandled without dispatching it.
            if (self == null) return false
            // The order is: user interaction, action bar menu handling, window, unhandled-key
            // handling on the decor view, then KeyEvent.dispatch.
            return KeyEventDispatcher.dispatchKeyEvent(self, view, wrapped, event)
        }

        /**
         * Shows a cancelable material dialog; the positive button's listener receives
         * `requestCode`, and tapping outside or pressing back dismisses it.
         */
        @JvmStatic
        fun showPermissionDialog(activity: Activity, message: String?, requestCode: Int) {
            val config: MaterialDialogConfig = DialogUtils.createDialogConfig(activity)
            config.title = activity.getString(R.string.float_window_permission_title)
            config.message = message
            config.positiveText = activity.getString(R.string.open_permission)
            config.positiveListener = PermissionDialogClickListener(activity, requestCode)
            config.negativeText = activity.getString(R.string.cancel)
            config.canceledOnTouchOutside = true
            config.cancelable = true
            ViewDialog.showMaterial(activity, config)
        }

        @JvmStatic
        fun getIntercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            // Only `ContinuationImpl` instances can be wrapped by the context's interceptor. Any
            // other continuation is returned unchanged.
            val impl = continuation as? ContinuationImpl
            return impl?.intercepted() ?: continuation
        }

        /**
         * `View.NO_ID` gives "UNKNOWN" without a lookup. An id that cannot be resolved falls back
         * to the id combined with "?" through `concatStringInt`.
         */
        @JvmStatic
        fun getResourceName(context: Context, id: Int): String {
            try {
                if (id != View.NO_ID) {
                    return context.resources.getResourceEntryName(id)
                }
                return "UNKNOWN"
            } catch (e: Exception) {
                return StringUtils.concatStringInt(id, "?")
            }
        }

        /**
         * There is no `NO_ID` check here. Any failed lookup, including for a view without an id,
         * gives "UNKNOWN".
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
            // The setting defaults to false, giving the bare title. When it is on, the path's
            // extension from `getExtension(path, true)` is appended to the title.
            return if (VideoSettings.getInstance().prefs.getBoolean("video_setting_show_suffix", false))
                mediaItem.title + AppUtils.getExtension(mediaItem.path, true)
            else mediaItem.title
        }

        @JvmStatic
        fun getThemeColor(): Int {
            // This one colour is shared by `applyEditTextTheme` and `buildListDialog`.
            return Utils.getConfigValue()
        }

        @JvmStatic
        fun buildListDialog(
            activity: Activity?,
            title: String?,
            items: List<*>?
        ): ListDialogBuilder {
            // The item text, divider and accent all use the single theme colour. The caller still
            // has to show the returned builder.
            val builder = DialogUtils.createListDialogConfig(activity)
            builder.title = title
            builder.items = items
            val color = getThemeColor()
            builder.itemTextColor = color
            builder.dividerColor = color
            builder.accentColor = color
            return builder
        }

        @JvmStatic
        fun getScreenSize(activity: VideoPlayActivity): IntArray {
            val size = IntArray(2)
            val display = activity.windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            try {
                // `getRealMetrics` is called by reflection and fills the full display size without
                // subtracting system decorations. Any failure is printed and leaves the zeros in
                // place.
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
            // Each dimension still zero or negative after reflection falls back to the `AppUtils`
            // width or height on its own.
            if (size[0] <= 0) size[0] = AppUtils.getScreenWidth(activity)
            if (size[1] <= 0) size[1] = AppUtils.getScreenHeight(activity)
            return size
        }

        // Points are stored as x, y pairs; coordinates are rounded to one decimal place
        @JvmStatic
        fun computeBounds(points: FloatArray): RectF {
            // The rectangle starts inverted at plus and minus infinity, so the first point sets
            // all four edges at once.
            val rectF = RectF(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY
            )
            run {
                var a = 1
                // `a` indexes the y of each pair, so a trailing unpaired value is ignored. For
                // example, [1.24, 2.26, 3.0, 0.5] rounds to (1.2, 2.3) and (3.0, 0.5), giving left
                // 1.2, top 0.5, right 3.0 and bottom 2.3.
                while (a < points.size) {
                    var x = points[a - 1]
                    var y = points[a]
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
            // Once any point has been read, left is at most right and top at most bottom, so
            // `sort` changes nothing. With fewer than two values it swaps the infinities into
            // (-inf, -inf, +inf, +inf).
            rectF.sort()
            return rectF
        }


        @JvmStatic
        fun calcFittedSize(
            activity: VideoPlayActivity,
            aspectRatio: Float
        ): FloatArray {
            // The video is fitted inside the screen while keeping `aspectRatio` (width over
            // height). For a 1080×2400 screen (ratio 0.45) and 16:9 video, the width stays 1080
            // and the height becomes 607.5.
            var width = getScreenSize(activity)[0].toFloat()
            var height = getScreenSize(activity)[1].toFloat()
            // A ratio narrower than the screen keeps the height and shrinks the width. An
            // `aspectRatio` of 0 gives width 0.
            if (aspectRatio >= width / height) height = width / aspectRatio else width = height * aspectRatio
            return floatArrayOf(width, height)
        }

        @JvmStatic
        fun isCurrentItem(mediaItem: MediaItem): Boolean {
            // When the current item's status is -1, the path comes from the first result of
            // `queryMediaItems`. An empty or null result means no match.
            val currentPath = if (PlaybackManager.getInstance().getCurrentItem().status == -1) {
                val mediaItems = app.media.helper.AppUtils.queryMediaItems(
                    1,
                    MediaSet(-2),
                    false
                )
                if (mediaItems.isNullOrEmpty()) return false
                (mediaItems[0] as MediaItem).path
            } else {
                PlaybackManager.getInstance().getCurrentItem().path
            }
            // The comparison is an exact, case-sensitive string match of the two paths.
            return mediaItem.path.equals(currentPath)
        }

        @JvmStatic
        fun getFileName(path: String?): String? {
            // A null or empty path gives null. Otherwise only the last path segment is returned.
            if (!TextUtils.isEmpty(path)) return File(path).name
            return null
        }

        @JvmStatic
        fun createInterpolator(
            kind: Int,
            times: DoubleArray,
            values: Array<DoubleArray>
        ): CurveFit {
            // A single key time always gives the constant case; 0 gives a monotonic spline, 2 a
            // constant, any other value a linear fit.
            return CurveFit.get(kind, times, values)
        }

        @JvmStatic
        fun toLowerLocale(string: String?): String {
            // The fixed English locale keeps the result independent of the device locale's case
            // rules. Null becomes an empty string.
            return string?.lowercase(Locale.ENGLISH) ?: ""
        }

        @JvmStatic
        fun normalize(input: String?): String {
            // The text is lowercased before it is trimmed, and null gives "".
            return toLowerLocale(input).trim()
        }

        @JvmStatic
        fun transformFileName(path: String, encrypt: Boolean): String? {
            val file = File(path)
            val directoryPath = file.parent
            val fileName = file.name
            // Only the file name is passed through `AESUtil`: `b` when `encrypt` is true and `a`
            // otherwise. The directory part is kept as is.
            val transformed = if (encrypt) AESUtil.b(fileName) else AESUtil.a(fileName)
            // Rebuilds the full path as the original parent directory, the platform separator and
            // the transformed name.
            val actualDirectoryPath = Utils.buildTwo(StringBuilder().append(directoryPath), File.separator, transformed)
            return actualDirectoryPath
        }

        @JvmStatic
        fun createEmojiCompat(context: Context): FontRequestEmojiCompatConfig? {
            val manager = context.packageManager
            // Lists every content provider that answers the emoji-font loading intent.
            val it = manager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator()
            var providerInfo: ProviderInfo?
            // Only a provider from a system app is accepted
            while (true) {
                // The loop stops at the first acceptable provider. If the list runs out first,
                // `providerInfo` is set to null, so a non-system last candidate is never used.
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

            val defaultEmojiPackage: FontRequest? = if (providerInfo != null) {
                try {
                    val providerAuthority = providerInfo.authority
                    val providerPackage = providerInfo.packageName
                    @Suppress("DEPRECATION")
                    val providerSignatures = manager.getPackageInfo(providerPackage, PackageManager.GET_SIGNATURES).signatures!!
                    // Each signature's bytes are added to one certificate set, which is then
                    // wrapped as the single entry of the certificate list `FontRequest` expects.
                    val signatures = ArrayList<ByteArray>()
                    for (j in providerSignatures.indices) {
                        signatures.add(providerSignatures[j].toByteArray())
                    }

                    val certs = Collections.singletonList<List<ByteArray>>(signatures)

                    FontRequest(providerAuthority, providerPackage, "emojicompat-emoji-font", certs)
                } catch (e: PackageManager.NameNotFoundException) {
                    // An unknown package is logged through `Log.wtf` and yields no request instead
                    // of throwing.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }

            // No acceptable provider means null, so callers must handle a missing emoji config.
            return defaultEmojiPackage?.let { of -> FontRequestEmojiCompatConfig(context, of) }
        }

        @JvmStatic
        fun getCallerLocationWithMethod(): String {
            // Frame 0 is this method itself, so frame 1 is its caller. The result looks like
            // ".(Player.kt:42) play()".
            val stackTrace = Throwable().getStackTrace()
            return ".(" + stackTrace[1].fileName + ":" + stackTrace[1].lineNumber + ") " + stackTrace[1].methodName + "()"
        }

        @JvmStatic
        fun getCallerLocation(): String {
            val stackTrace = Throwable().getStackTrace()
            return ".(" + stackTrace[1].fileName + ":" + stackTrace[1].lineNumber + ")"
        }

        @JvmStatic
        fun openVideoByPath(activity: BaseActivity, path: String) {
            val queryOptions = MediaByPathQuery(path)
            // Looks the path up in the media database first. A missing entry is replaced by a new
            // item built from the path alone.
            var item = (MediaManager.getInstance().execute(queryOptions).result as MediaItem?)
            if (item == null) {
                item = MediaItem()
                // This stand-alone item gets status -6 and flag 1. Its title is the URL-decoded
                // file name, or the raw name if decoding throws.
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
            // On API 28 and above the opening transition animation is turned off after the player
            // is started.
            if (Build.VERSION.SDK_INT >= 28) {
                activity.overridePendingTransition(0, 0)
            }
        }

        // A block that is not a compiled continuation starts with its receiver and the coroutine
        // that completes with its result.
        @JvmStatic
        fun startCoroutine(block: CoroutineBlock, receiver: Any?, completion: ScopeCoroutine): Any? =
            block.invoke(receiver, completion)

        // Wraps the completion so the block can be invoked directly
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun invokeWithContinuation(
            block: suspend Any?.() -> Any?,
            receiver: Any?,
            completion: Continuation<Any?>
        ): Any? {
            // An empty context uses a restricted continuation, which the runtime allows only with
            // `EmptyCoroutineContext`. Any other context keeps the context so it can be
            // intercepted.
            val context = completion.context
            val continuation: BaseContinuationImpl =
                if (context === EmptyCoroutineContext) {
                    object : RestrictedContinuationImpl(completion) {
                        /**
                         * The wrapper does no work of its own: it returns the value or rethrows
                         * the failure, passing the block's outcome on to `completion`.
                         */
                        override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
                    }
                } else {
                    object : ContinuationImpl(completion, context) {
                        override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
                    }
                }
            // A suspend function with a receiver can be called as a plain two-argument function
            // taking the receiver and a continuation. The return value is either the block's
            // result or the coroutine-suspended marker.
            return (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, continuation)
        }
    }

    /**
     * `execute` reads this together with `getArgs`, so the number of ? placeholders must match the
     * array's length.
     */
    abstract fun getQuery(): String

    abstract fun getArgs(): Array<String>

    /**
     * Receives the cursor before its first row and adds one object per row to `out`. `execute`
     * closes the cursor afterwards.
     */
    abstract fun readRows(cursor: Cursor, out: ArrayList<Any>)

    /**
     * The query runs without a surrounding transaction unless a subclass overrides this.
     */
    override fun isTransactional(): Boolean = false
}
