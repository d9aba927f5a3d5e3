/*
 * Collects permission checks, view and text helpers, file copying, formatting and a few reflection
 * hooks for a media app. getRomHelper picks a PermissionProbe, an AppHelper subtype, by the first
 * manufacturer string that matches, and the open permission methods can be overridden per device.
 * checkPermission routes a flag value to its check method, and failing checks carry text from
 * getPermissionDescription. openPermissionSettings then sends the user to a matching settings
 * page, and every branch falls back to the app details page. The companion object's helpers are
 * static; its two mutable fields are debugMode and handlerHooked, which gates hookHandlerCallback.
 */
package app.util3

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.ActionMode
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import androidx.core.widget.TintableCompoundDrawablesView
import app.cache.CacheKeyGenerator
import app.continuation.BaseContinuationImpl
import app.coroutine.ScopeCoroutine
import app.function.CoroutineBlock
import app.hook.HandlerCallbackWrapper
import app.intrinsics.CoroutineSingletons
import app.job.CompletedExceptionally
import app.job.JobStates
import app.media.MediaManager
import app.media.query.EffectQuery
import app.permission.PermissionProbe
import app.permission.PermissionResult
import app.ui.music.MusicIndexController
import app.util.ActivityTracker
import app.util.AppUtils
import app.util2.FileStorage
import app.util2.StoragePaths
import app.video.util.VideoUtil
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.EnqueueRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.module.GlideModule
import com.prisario.mediaplayer.equalizer.Effect
import com.prisario.music.activity.base.BaseActivity
import com.prisario.music.entity.Music
import com.prisario.music.entity.MusicSet
import com.prisario.video.activity.VideoPlayActivity
import com.prisario.video.activity.VideoSettingsActivity
import sound.effect.equalizer.musicplayer.R
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import android.icu.text.DecimalFormatSymbols
import java.util.Collections
import java.util.Locale
import kotlin.math.abs

/**
 * Shared helpers for views, files, permissions and system hooks.
 */
abstract class AppHelper {

	/**
	 * Open app detail settings, from which the user can manually grant
	 * restricted permissions.
	 */
	open fun openAppSettings(context: Context): Boolean {
		val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
		// The package URI selects this app's own detail page, and startActivitySafely's Boolean is
		// passed back unchanged so callers learn whether any page opened.
		intent.data = Uri.fromParts("package", context.packageName, null)
		return app.media.helper.AppUtils.startActivitySafely(context, intent)
	}

	/**
	 * Open the settings page for a specific permission: the overlay page for flag 2,
	 * the notification page for 32. Anything else, or a page that cannot be opened,
	 * falls back to [openAppSettings].
	 */
	open fun openPermissionSettings(context: Context, result: PermissionResult): Boolean {
		return when {
			// The overlay branch is tested first with hasFlag, but the notification branch needs
			// flags to equal 32 exactly, so a combined value that lacks flag 2 and is not exactly
			// 32 goes straight to app details.
			AppUtils.hasFlag(result.flags, 2) -> {
				val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
				intent.data = Uri.parse("package:" + context.packageName)
				// The result is true only if either the overlay page or, failing that, the app
				// details page started.
				if (!app.media.helper.AppUtils.startActivitySafely(context, intent)) openAppSettings(context) else true
			}
			result.flags == 32 -> {
				try {
					val intent = Intent()
					intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
					// The platform package and channel extras are only added on API 26 and later,
					// while the plain string extras below are added on every version.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
						intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
					}
					intent.putExtra("app_package", context.packageName)
					intent.putExtra("app_uid", context.applicationInfo.uid)
					if (!app.media.helper.AppUtils.startActivitySafely(context, intent)) openAppSettings(context) else true
				} catch (e: Exception) {
					openAppSettings(context)
				}
			}
			else -> openAppSettings(context)
		}
	}

	/**
	 * Check for permission flag 4, which needs the overlay permission on API 29+.
	 */
	open fun checkBackgroundActivityPermission(context: Context): PermissionResult {
		// On API 29 and later without overlay permission, flag 4 is reported as blocked by flag 2,
		// with the overlay description; below API 29, or once overlay is granted, it gets the
		// default result for 4.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
			PermissionResult(
				1, 4,
				2,
				getPermissionDescription(context, 2),
			)
		} else {
			PermissionResult.createDefault(4)
		}
	}

	/**
	 * Check for notification permission.
	 */
	open fun checkNotificationPermission(context: Context): PermissionResult {
		return if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			PermissionResult(
				1, 32,
				32,
				getPermissionDescription(context, 32),
			)
		} else {
			PermissionResult.createDefault(32)
		}
	}

	/**
	 * Check shortcuts permission — always granted.
	 */
	open fun checkShortcutPermission(context: Context): PermissionResult {
		return PermissionResult.createDefault(16)
	}

	/**
	 * Dispatch to the correct check method based on the permission bit flag.
	 */
	open fun checkPermission(context: Context, permission: Int): PermissionResult {
		// Flag 8 and any unlisted value get the default result for that same value, so
		// checkPermission(ctx, 64) returns createDefault(64) without checking anything.
		return when (permission) {
			2 -> {
				if (Settings.canDrawOverlays(context)) {
					PermissionResult.createDefault(2)
				} else {
					PermissionResult(
						1, 2,
						2,
						getPermissionDescription(context, 2),
					)
				}
			}
			4 -> checkBackgroundActivityPermission(context)
			8 -> PermissionResult.createDefault(8)
			16 -> checkShortcutPermission(context)
			32 -> checkNotificationPermission(context)
			else -> PermissionResult.createDefault(permission)
		}
	}

	/**
	 * Enqueues a single work request, or warns when its continuation was already enqueued.
	 */
	open fun enqueue(workRequest: androidx.work.WorkRequest) {
		val requests = Collections.singletonList(workRequest)
		// Precondition: the receiver must be a WorkManagerImpl, or this cast throws
		// ClassCastException before anything is queued.
		val workManager = this as WorkManagerImpl
		if (requests.isEmpty()) {
			throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
		}
		val continuation = WorkContinuationImpl(workManager, requests)
		// Work that is not yet enqueued is handed to WorkManager's task thread as an
		// EnqueueRunnable; otherwise nothing is queued and the already enqueued ids are logged as
		// a warning.
		if (!continuation.isEnqueued) {
			val runnable = EnqueueRunnable(continuation)
			workManager.workTaskExecutor.executeOnTaskThread(runnable)
		} else {
			androidx.work.Logger.get().warning(
				androidx.work.Logger.tagWithPrefix("WorkContinuationImpl"),
				"Already enqueued work ids (" + TextUtils.join(", ", continuation.ids) + ")",
			)
		}
	}

	open fun onPermissionsChanged(requestCode: Int, permission: ArrayList<PermissionResult>) {
	}

	companion object {

		@JvmField
		var debugMode = false

		/**
		 * Returns a read-only mapping of the whole file behind the URI, or null when the resolver
		 * gives no descriptor or an IOException occurs. A Java mapped buffer stays valid after its
		 * channel and descriptor are closed, so the use blocks can close both before the buffer is
		 * returned.
		 */
		@JvmStatic
		fun mapUriToBuffer(context: Context, fileUri: Uri): MappedByteBuffer? {
			return try {
				val parcelFileDescriptor =
					context.contentResolver.openFileDescriptor(fileUri, "r", null) ?: return null
				parcelFileDescriptor.use {
					FileInputStream(it.fileDescriptor).use { input ->
						val fileChannel = input.channel
						fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileChannel.size())
					}
				}
			} catch (exception: IOException) {
				null
			}
		}

		@JvmStatic
		fun updateEditorInfo(outAttrs: EditorInfo, connection: InputConnection?, view: TextView) {
			if (connection != null) {
				if (outAttrs.hintText == null) {
					var v = view.parent

					while (v is View) {
						v = v.parent
					}
				}
			}
		}

		/**
		 * Builds a module by reflection through its no-argument constructor. An unknown class name
		 * becomes IllegalArgumentException, a failed constructor becomes RuntimeException through
		 * throwGlideModuleError, and an object that is not a GlideModule becomes RuntimeException;
		 * only ClassNotFoundException is caught by the outer handler.
		 */
		@JvmStatic
		fun instantiateGlideModule(className: String): GlideModule {
			return try {
				val clazz = Class.forName(className)
				val result = try {
					clazz.getDeclaredConstructor().newInstance()
				} catch (ex: ReflectiveOperationException) {
					throwGlideModuleError(clazz, ex)
				}
				if (result !is GlideModule) {
					throw RuntimeException("Expected instanceof GlideModule, but found: $result")
				}

				result
			} catch (e: ClassNotFoundException) {
				throw IllegalArgumentException("Unable to find GlideModule implementation", e)
			}
		}

		// ── Music-Player-specific helpers ──

		/**
		 * Get equalizer [Effect] for a given index. If no match, fall back to
		 * index 5. If still null, store and return a new "Custom" effect.
		 */
		@JvmStatic
		fun getEqualizerEffect(index: Int): Effect {
			// Lookup order, for example with index 3: query preset 3; if it has no value, query
			// preset 5; if that is empty too, a new Custom effect with presetIndex 1 is set on the
			// result and returned. Index 5 itself is queried only once.
			var result = MediaManager.getInstance().query(EffectQuery(index, 0))
			if (result.value == null && index != 5) {
				result = MediaManager.getInstance().query(EffectQuery(5, 0))
			}
			if (result.value == null) {
				result.value = Effect().apply { presetName = "Custom"; presetIndex = 1 }
			}
			return result.value as Effect
		}

		/**
		 * Set compound drawable tint; below API 24 only on views that support tinting.
		 */
		@JvmStatic
		fun setCompoundDrawableTint(view: TextView, tint: ColorStateList?) {
			if (Build.VERSION.SDK_INT >= 24) {
				TextViewCompat.setCompoundDrawableTintList(view, tint)
			} else if (view is TintableCompoundDrawablesView) {
				view.setSupportCompoundDrawablesTintList(tint)
			}
		}

		// ── TextView padding helpers ──

		@JvmStatic
		fun setFirstBaselineToTop(textView: TextView, firstBaselineToTopHeight: Int) {
			com.bumptech.glide.CommonHelpers.checkNonNegative(firstBaselineToTopHeight)
			// On API 28 and later the platform property is set directly. Below that, the top
			// padding is set so that the distance from the view top to the first baseline equals
			// the requested height.
			if (Build.VERSION.SDK_INT >= 28) {
				textView.firstBaselineToTopHeight = firstBaselineToTopHeight
			} else {
				val metrics = textView.paint.fontMetricsInt
				var fontMetricsTop =
					if (textView.includeFontPadding) metrics.top else metrics.ascent
				// fontMetricsTop is negative (above the baseline). With height 40 and top -30 the
				// padding becomes 40 + (-30) = 10. A height no larger than the metric leaves
				// padding unchanged.
				if (firstBaselineToTopHeight > abs(fontMetricsTop)) {
					textView.setPadding(
						textView.paddingLeft,
						firstBaselineToTopHeight + fontMetricsTop,
						textView.paddingRight,
						textView.paddingBottom,
					)
				}
			}
		}

		@JvmStatic
		fun setLastBaselineToBottom(textView: TextView, lastBaselineToBottomHeight: Int) {
			com.bumptech.glide.CommonHelpers.checkNonNegative(lastBaselineToBottomHeight)
			// Same idea for the bottom, on every API level: bottom or descent is positive, so with
			// height 20 and bottom 8 the bottom padding becomes 12. Heights not above the metric
			// leave padding untouched.
			val metrics = textView.paint.fontMetricsInt
			var fontMetricsBottom =
				if (textView.includeFontPadding) metrics.bottom else metrics.descent
			if (lastBaselineToBottomHeight > abs(fontMetricsBottom)) {
				textView.setPadding(
					textView.paddingLeft,
					textView.paddingTop,
					textView.paddingRight,
					lastBaselineToBottomHeight - fontMetricsBottom,
				)
			}
		}

		@JvmStatic
		fun setLineSpacingPx(view: TextView, px: Int) {
			com.bumptech.glide.CommonHelpers.checkNonNegative(px)
			// Paint.getFontMetricsInt(null) returns the font's recommended line spacing in pixels.
			// The difference is applied as extra spacing with multiplier 1, so with px 60 and
			// spacing 50 the lines get 10 extra pixels; a smaller px gives negative extra.
			val originalFontMetrics = view.paint.getFontMetricsInt(null)
			if (px != originalFontMetrics) {
				view.setLineSpacing((px - originalFontMetrics).toFloat(), 1f)
			}
		}

		/**
		 * Starts the intent for a result from the video activities, catching any failure.
		 */
		@JvmStatic
		fun startActivityForResultSafe(context: Context, intent: Intent): Boolean {
			return try {
				// The new-task flag is cleared because the platform delivers an immediate cancel
				// result when an activity started for a result runs in a new task. The flag is
				// removed even when the context turns out not to qualify.
				intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
				// Only the two video activities start anything, both with the same request code.
				// Any other context returns false without starting the intent.
				if (context is VideoPlayActivity) {
					context.startActivityForResult(intent, 10119)
				} else if (context is VideoSettingsActivity) {
					context.startActivityForResult(intent, 10119)
				} else {
					return false
				}
				true
			} catch (e: Exception) {
				e.printStackTrace()
				false
			}
		}

		// ── Coroutine runner ──

		@JvmStatic
		fun runCoroutine(real: ScopeCoroutine, origin: ScopeCoroutine, arg: CoroutineBlock): Any? {
			// Runs the block at once against the two scope coroutines. A Throwable from the block
			// is turned into a CompletedExceptionally state rather than thrown here.
			val result = try {
				when (arg) {
					is BaseContinuationImpl -> arg.invoke(origin, real)
					else      -> VideoUtil.startCoroutine(arg, origin, real)
				}
			} catch (e: Throwable) {
				CompletedExceptionally(false, e)
			}
			// A suspended block returns the suspension marker without completing real. Otherwise
			// the result is offered to real once: waiting children also report suspension, an
			// exceptional state rethrows its cause, and any other state is unboxed and returned.
			if (result === CoroutineSingletons.COROUTINE_SUSPENDED) return result
			val state = real.makeCompletingOnce(result)
			if (state === JobStates.COMPLETING_WAITING_CHILDREN) return CoroutineSingletons.COROUTINE_SUSPENDED
			if (state is CompletedExceptionally) throw state.cause
			return JobStates.unboxState(state)
		}

		@JvmStatic
		fun throwGlideModuleError(clazz: Class<*>, ex: ReflectiveOperationException): Nothing {
			throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", ex)
		}

		// ── Activity destroyed check ──

		@JvmStatic
		fun isActivityDestroyed(context: Context): Boolean {
			// Only BaseActivity instances are checked, so any other context, including an
			// application context, counts as not destroyed.
			if (context is BaseActivity) {
				return context.isDestroyed
			}
			return false
		}

		@JvmStatic
		fun loadImageResource(view: ImageView, imageRes: Int) {
			// The destroyed check comes before Glide.with because Glide rejects loads for a
			// destroyed activity. Clearing the view cancels any pending Glide request, so it
			// cannot later overwrite the image set here.
			if (isActivityDestroyed(view.context)) return
			Glide.with(view.context).clear(view)
			view.setImageResource(imageRes)
		}

		@JvmStatic
		fun loadImageDrawable(view: ImageView, drawable: Drawable?) {
			if (isActivityDestroyed(view.context)) return
			Glide.with(view.context).clear(view)
			view.setImageDrawable(drawable)
		}

		// ── Handler callback hooking ──

		@JvmField
		var handlerHooked = false

		/**
		 * Swaps the callback of the main thread's internal handler for a HandlerCallbackWrapper
		 * that holds the previous callback. handlerHooked is set only from the final outcome, so a
		 * failed attempt is retried on the next call, while a successful one makes later calls
		 * return at once.
		 */
		@JvmStatic
		fun hookHandlerCallback() {
			if (handlerHooked) return
			val result = try {
				val activityThreadClazz = Class.forName("android.app.ActivityThread")
				val currentActivityThreadMethodRef =
					try {
						activityThreadClazz.getMethod("currentActivityThread").apply { isAccessible = true }
					} catch (ex: Exception) {
						null
					}

				// currentActivityThread is static, so the receiver passed to invoke is ignored. A
				// missing method leaves the reference null and the whole hook returns false.
				val activityThreadObject =
					currentActivityThreadMethodRef?.apply { isAccessible = true }?.invoke(activityThreadClazz)
				if (activityThreadObject != null) {
					val getHandlerResult: Any? =
						try {
							activityThreadObject.javaClass.getDeclaredField("mH").apply { isAccessible = true }.get(activityThreadObject)
						} catch (ex: Exception) {
							null
						}
					val realHandler = getHandlerResult as? Handler
					if (realHandler != null) {
						val handlerClazz = Class.forName("android.os.Handler")
						val fieldRef: Field? =
							try {
								handlerClazz.getDeclaredField("mCallback")
							} catch (ex: Exception) {
								null
							}
						val field: Field? =
							fieldRef?.apply { isAccessible = true }
						if (field != null) {
							field.setAccessible(true)
							// The existing callback, possibly null, is stored in the wrapper
							// before the wrapper is installed, so earlier handling stays reachable
							// through it.
							val rawCallback = field.get(realHandler) as Handler.Callback?
							val hcw = HandlerCallbackWrapper()
							hcw.callback = rawCallback
							field.set(realHandler, hcw)
							true
						} else false
					} else false
				} else false
			} catch (ex: Exception) {
				false
			}
			handlerHooked = result
		}

		/**
		 * Unwraps a callback wrapped by [wrapActionModeCallback].
		 */
		@JvmStatic
		fun unwrapActionModeCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
			return when {
				// Unwrapping is delegated on API 26 and later; on older versions the callback is
				// returned as given, which matches wrapActionModeCallback never wrapping there.
				Build.VERSION.SDK_INT >= 26 -> {
					TextViewCompat.unwrapCustomSelectionActionModeCallback(callback)
				}
				else -> callback
			}
		}

		@JvmStatic
		fun wrapActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
			return when {
				// Only API 26 and 27 with a non-null callback get wrapped; every other case
				// returns the input unchanged.
				Build.VERSION.SDK_INT in 26..27
						&& callback != null -> {
					TextViewCompat.wrapCustomSelectionActionModeCallback(view, callback)
				}
				else -> callback
			}
		}

		/**
		 * Inverse of lerp: inverseLerp(10, 20, 15) = 0.5 and lerp(10, 20, 0.5) = 15. When a equals
		 * b the float division yields Infinity or NaN instead of throwing.
		 */
		@JvmStatic
		fun inverseLerp(a: Float, b: Float, value: Float): Float = (value - a) / (b - a)

		@JvmStatic
		fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t

		/**
		 * Creates a proxy of the given interface, or null without a handler.
		 */
		@JvmStatic
		fun <T> createProxy(clazz: Class<T>, handler: InvocationHandler?): T? {
			// Proxy.newProxyInstance needs clazz to be an interface visible to AppHelper's class
			// loader, or it throws IllegalArgumentException.
			if (handler == null) return null
			return clazz.cast(
				Proxy.newProxyInstance(
					AppHelper::class.java.getClassLoader(),
					arrayOf<Class<*>>(clazz),
					handler,
				),
			)
		}

		/**
		 * Closes quietly, ignoring IO errors.
		 */
		@JvmStatic
		fun closeQuietly(closeable: Closeable?) {
			// Only IOException from close is swallowed; any other exception still propagates.
			if (closeable != null) {
				try {
					closeable.close()
				} catch (e: IOException) {
				}
			}
		}

		// ── File utilities ──

		@JvmStatic
		fun copyUriToFile(context: Context, uri: Uri): String? {
			// Copies the content at the URI into a new file in the skins directory and returns its
			// absolute path. Any exception gives null, and both streams are closed in finally
			// whether or not the copy succeeded.
			var input: InputStream? = null
			var output: FileOutputStream? = null
			return try {
				input = context.contentResolver.openInputStream(uri)
				// The file is named after the current time in milliseconds, so two calls in the
				// same millisecond resolve to the same path.
				val fileName = System.currentTimeMillis().toString()
				val skinDirectory = FileStorage.resolveDir(StoragePaths.skinPath, "Skins")
				val file = File(skinDirectory, fileName)
				AppUtils.createFile(file.absolutePath, true)
				output = FileOutputStream(file)
				bc.AppUtils.copyStreamCancellable(input, output, null)
				file.absolutePath
			} catch (e: Exception) {
				e.printStackTrace()
				null
			} finally {
				AppUtils.closeStream(input)
				AppUtils.closeStream(output)
			}
		}

		@JvmStatic
		fun copyRawResourceToFile(outFile: File, res: Resources, id: Int): Boolean {
			// Opening a missing raw resource throws out of this method. Copy failures come back as
			// false from copyStreamToFile, and the resource stream is always closed here.
			var inputStream: InputStream? = null
			return try {
				inputStream = res.openRawResource(id)
				copyStreamToFile(outFile, inputStream)
			} finally {
				closeQuietly(inputStream)
			}
		}

		@JvmStatic
		fun copyStreamToFile(outFile: File, inputStream: InputStream): Boolean {
			// Disk writes are allowed for this thread only while copying; the returned previous
			// policy is restored in finally, even after a failure.
			val threadPolicy = StrictMode.allowThreadDiskWrites()
			var out: FileOutputStream? = null
			return try {
				// Any existing file is overwritten, not appended to. The input stream is not
				// closed here, so the caller keeps ownership of it.
				out = FileOutputStream(outFile, false)
				val buffer = ByteArray(1024)
				var c: Int
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((inputStream.read(buffer)).also { c = it } != -1) {
					out.write(buffer, 0, c)
				}
				true
			} catch (e: IOException) {
				// IOException, including failure to open the output file, is logged and reported
				// as false; other exceptions propagate after the finally block runs.
				Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
				false
			} finally {
				closeQuietly(out)
				StrictMode.setThreadPolicy(threadPolicy)
			}
		}

		// ── ROM helper ──

		@JvmStatic
		fun getRomHelper(): AppHelper {
			// Checks run in this order and the first matching manufacturer wins, with a default
			// probe when none match.
			return when {
				AppUtils.isManufacturer("xiaomi") -> {
					PermissionProbe(7)
				}
				AppUtils.isManufacturer("huawei") -> {
					PermissionProbe(0)
				}
				AppUtils.isManufacturer("oppo") -> {
					PermissionProbe(3)
				}
				AppUtils.isManufacturer("qiku") -> {
					PermissionProbe(4)
				}
				AppUtils.isManufacturer("flyme") -> {
					PermissionProbe(1)
				}
				AppUtils.isManufacturer("vivo") -> {
					PermissionProbe(6)
				}
				AppUtils.isManufacturer("samsung") -> {
					PermissionProbe(5)
				}
				else -> {
					PermissionProbe(2)
				}
			}
		}

		// ── Pop config ──

		@JvmStatic
		fun buildPopConfig(): MusicIndexController {
			// Fills a controller with the application context, two values loaded from properties
			// files, and a region string.
			val controller = MusicIndexController()
			val context = ActivityTracker.getInstance().getApplication()
			controller.context = context
			controller.requestUrl = CacheKeyGenerator.loadProperties(context, "pop.properties")
			controller.dataUrl = CacheKeyGenerator.loadProperties(context, "pop_game.properties")
			var localeLang: String? = null
			try {
				// getISO3Country can throw for locales without a three-letter code. Both lookups
				// swallow that, and the default locale is tried only when the configuration lookup
				// left null.
				localeLang = context.getResources().getConfiguration().locale.getISO3Country()
			} catch (e: Exception) {
			}
			if (localeLang == null) {
				try {
					localeLang = Locale.getDefault().getISO3Country()
				} catch (e: Exception) {
				}
			}
			// Only the three-letter code "ind" selects "india"; every other code, or a failed
			// lookup, gives "default".
			val region = if ("ind" == localeLang) "india" else "default"
			controller.playerNumber = region
			return controller
		}

		/**
		 * Cubic ease-in-out starting at 0 for the given change over the given duration.
		 */
		@JvmStatic
		fun easeInOutCubic(time: Float, change: Float, duration: Float): Float {
			// Eases from 0 to change over duration, with the start value fixed at 0. With change
			// 10 and duration 2: time 0.5 gives t = 0.5 and 5 * 0.125 = 0.625; time 1 gives t = 1,
			// then t becomes -1 and 5 * (-1 + 2) = 5; time 2 gives exactly 10.
			var t = time
			val b = 0.0f
			val c = change
			val d = duration
			t /= d / 2.0f
			return if (t < 1f) {
				c / 2.0f * t * t * t + b
			} else {
				t -= 2.0f
				c / 2.0f * (t * t * t + 2.0f) + b
			}
		}

		@JvmStatic
		fun requireBundleKey(bundle: Bundle, key: String) {
			// Checks presence only, so a key stored with a null value still passes.
			if (!bundle.containsKey(key)) {
				throw IllegalArgumentException("Bundle must contain $key")
			}
		}

		@JvmStatic
		fun formatDuration(millSecond: Long): String {
			// Inputs up to 1 ms show 00:00 and up to 1000 ms show 00:01; longer values are
			// truncated to whole seconds.
			if (millSecond <= 1) {
				return "00:00"
			}
			if (millSecond <= 1000) {
				return "00:01"
			}
			val timeArr = IntArray(3)
			val second = (millSecond / 1000).toInt()
			timeArr[0] = second / 3600
			timeArr[1] = second / 60 % 60
			timeArr[2] = second % 60

			val buildTime = StringBuilder()
			// The hour field is skipped when zero: 65000 ms gives 0, 1, 5 and prints "01:05",
			// while 3725000 ms gives 1, 2, 5 and prints "01:02:05". Each field is padded to two
			// digits.
			var i = if (timeArr[0] == 0) 1 else 0
			while (i < 3) {
				if (timeArr[i] < 10) {
					buildTime.append("0")
				}
				buildTime.append(timeArr[i])
				if (i != 2) {
					buildTime.append(":")
				}
				++i
			}
			return buildTime.toString()
		}

		@JvmStatic
		fun isMediaStoreUri(uri: Uri?): Boolean {
			return uri != null && uri.scheme == ContentResolver.SCHEME_CONTENT && MediaStore.AUTHORITY == uri.authority
		}

		@JvmStatic
		fun createImageFile(): File {
			// Only builds the path, named after the current time in milliseconds; the file itself
			// is not created here.
			val fileName = System.currentTimeMillis().toString()
			val imagePath = FileStorage.resolveDir(StoragePaths.imagesPath, Environment.DIRECTORY_PICTURES)
			return File(imagePath, fileName)
		}

		// ── Permission helpers ──

		@JvmStatic
		fun getPermissionDescription(context: Context, permission: Int): String {
			// Appends the description for each flag hasFlag reports, in the order 2, 4, 8, 16, 32,
			// separated by single spaces. A value with none of these flags gives an empty string.
			val builder = StringBuilder()
			if (AppUtils.hasFlag(permission, 2)) {
				builder.append(context.getString(R.string.permission_des_float_window))
			}
			if (AppUtils.hasFlag(permission, 4)) {
				if (!builder.isEmpty()) {
					builder.append(" ")
				}
				builder.append(context.getString(R.string.permission_des_lock_screen))
			}
			if (AppUtils.hasFlag(permission, 8)) {
				if (!builder.isEmpty()) {
					builder.append(" ")
				}
				builder.append(context.getString(R.string.permission_des_background_activity))
			}
			if (AppUtils.hasFlag(permission, 16)) {
				if (!builder.isEmpty()) {
					builder.append(" ")
				}
				builder.append(context.getString(R.string.permission_des_shortcut))
			}
			if (AppUtils.hasFlag(permission, 32)) {
				if (!builder.isEmpty()) {
					builder.append(" ")
				}
				builder.append(context.getString(R.string.permission_des_notification))
			}
			return builder.toString()
		}

		// ── ROM version ──

		@JvmStatic
		fun getEmuiVersion(): Double {
			return try {
				val emuiVersion = getSystemProperty("ro.build.version.emui")
				// Takes the text after the first underscore, so "abc_9.1" parses as 9.1. Text
				// without an underscore is parsed whole. A null property, or text such as "9.1.0"
				// that is not a double, ends in the catch and returns 4.0.
				val version = emuiVersion!!.substring(emuiVersion.indexOf("_") + 1)
				version.toDouble()
			} catch (e: Exception) {
				e.printStackTrace()
				4.0
			}
		}

		// ── Music URI helpers ──

		@JvmStatic
		fun getMusicUri(music: Music): String {
			val path = StringBuilder()
			// A non-empty lyricPath is returned as is; otherwise the URI is built from the track
			// fields.
			if (!TextUtils.isEmpty(music.lyricPath)) {
				return music.lyricPath
			}
			path.append("audio://[").append(music.duration).append("];[").append(music.id).append("];[").append(music.addedTime).append("];[")
			path.append(music.folderPath).append("];")
			return path.toString()
		}

		@JvmStatic
		fun getAlbumArtUri(album: MusicSet): String {
			if (!TextUtils.isEmpty(album.albumNetPath)) {
				return album.albumNetPath
			}
			if (album.id == -5 || album.id == -4 || album.id == -8) {
				return "content://media/external/audio/albumart/" + album.albumId
			}
			return ""
		}

		// ── System property ──

		@JvmStatic
		fun getSystemProperty(propName: String): String? {
			var input: BufferedReader? = null
			return try {
				// Runs the getprop command and returns only its first output line, which is null
				// when the command prints nothing. An IOException returns null, and the reader is
				// closed in finally.
				val process = Runtime.getRuntime().exec("getprop $propName")
				input = BufferedReader(InputStreamReader(process.getInputStream()), 1024)
				return input.readLine()
			} catch (ex: IOException) {
				ex.printStackTrace()
				null
			} finally {
				AppUtils.closeStream(input)
			}
		}

		// ── Temp font file ──

		@JvmStatic
		fun createTempFontFile(context: Context): File? {
			val cacheDir = context.cacheDir ?: return null
			// Names look like ".font123-456-0" for process 123 and thread 456, so different
			// threads never compete for the same name.
			val pid = android.os.Process.myPid().toString() + "-" + android.os.Process.myTid() + "-"
			for (i in 0..99) {
				val file = File(cacheDir, ".font$pid$i")
				try {
					// createNewFile succeeds only if the file did not already exist, so an
					// existing name is skipped. After 100 taken or failing names, or with no cache
					// directory, the result is null.
					if (file.createNewFile()) {
						return file
					}
				} catch (e: IOException) {
				}
			}
			return null
		}

		/**
		 * Get text layout parameters from an AppCompat text view: the platform
		 * params on API 28+, otherwise built from the view's paint and direction.
		 */
		@JvmStatic
		fun getTextLayoutParams(view: AppCompatTextView): PrecomputedTextCompat.Params {
			// Platform params are used directly on API 28 and later. Older versions build params
			// from a copy of the view's paint plus its break strategy, hyphenation frequency and a
			// chosen direction heuristic.
			return if (Build.VERSION.SDK_INT >= 28) {
				PrecomputedTextCompat.Params(view.textMetricsParams)
			} else {
				val textPaint = TextPaint(view.paint)
				var timDefaultTextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
				val breakStrategy = view.breakStrategy
				val hyphenationFrequency = view.hyphenationFrequency
				// Password text is always laid out left to right, regardless of the view's text
				// direction.
				if (view.transformationMethod is PasswordTransformationMethod) {
					timDefaultTextDirectionHeuristic = TextDirectionHeuristics.LTR
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (view.inputType and 15) == 3) {
						val directionality = Character.getDirectionality(
							DecimalFormatSymbols.getInstance(view.textLocale).digitStrings[0].codePointAt(0),
						)
						val isRtl =
							directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
						timDefaultTextDirectionHeuristic =
							if (isRtl) TextDirectionHeuristics.RTL else TextDirectionHeuristics.LTR
					} else {
						// Each explicit text direction maps to the matching heuristic. Any other
						// value keeps FIRSTSTRONG_LTR, unless the layout direction is right to
						// left (value 1), in which case it becomes FIRSTSTRONG_RTL.
						val inheritsFromRtl = view.layoutDirection == 1
						when (view.textDirection) {
							View.TEXT_DIRECTION_FIRST_STRONG_LTR -> timDefaultTextDirectionHeuristic =
								TextDirectionHeuristics.FIRSTSTRONG_LTR
							View.TEXT_DIRECTION_ANY_RTL -> timDefaultTextDirectionHeuristic =
								TextDirectionHeuristics.ANYRTL_LTR
							View.TEXT_DIRECTION_LTR -> timDefaultTextDirectionHeuristic =
								TextDirectionHeuristics.LTR
							View.TEXT_DIRECTION_RTL -> timDefaultTextDirectionHeuristic =
								TextDirectionHeuristics.RTL
							View.TEXT_DIRECTION_LOCALE -> timDefaultTextDirectionHeuristic =
								TextDirectionHeuristics.LOCALE
							View.TEXT_DIRECTION_FIRST_STRONG_RTL -> timDefaultTextDirectionHeuristic =
								TextDirectionHeuristics.FIRSTSTRONG_RTL
							else -> if (inheritsFromRtl) timDefaultTextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
						}
					}
				}
				// The copied paint is passed in, so building the params does not change the view's
				// own paint.
				PrecomputedTextCompat.Params.Builder(textPaint)
					.setTextDirection(timDefaultTextDirectionHeuristic)
					.setBreakStrategy(breakStrategy)
					.setHyphenationFrequency(hyphenationFrequency)
					.build()
			}
		}
	}
}
