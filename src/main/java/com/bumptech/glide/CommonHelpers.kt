/*
 * Groups static helpers that an abstract EntryLoaderCallbacks base class exposes through its
 * companion object. The helpers cover in-activity toasts, gamma-correct color blending,
 * RenderScript blur, highlighted string formatting, argument checks, gift feed parsing and
 * preference cleanup, audio effect presets, download state and update requests, trace detection,
 * storage volume lookup, coroutine context merging, primitive boxing and reading a metadata box
 * from a mapped buffer. The companion holds a little shared mutable state. getThemeDownloadState
 * and downloadUpdate create downloadOptions lazily and then reuse it. isTraceEnabled caches its
 * reflective handles in traceTagApp and isTagEnabledMethod. clearGiftPreferences deletes, by
 * prefix, the same preference keys that applyGiftFeed reads.
 */
package com.bumptech.glide

import standin.Hosts
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Trace
import android.provider.MediaStore
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Xml
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.EntryLoaderCallbacks

import app.concurrent.MainHandler
import app.concurrent.ResourceHelper
import app.compat.StringUtils
import app.transition.ViewEffectHelper
import app.transition.DownloadRequest
import app.util2.FileStorage
import app.util2.StoragePaths
import app.media.browse.FileEntry
import app.media.tasks.PlaylistBackup
import app.event.progress.DataHelper
import app.audio.effect.Equalizer2
import app.audio.effect.TempoPresets
import app.dispatch2.DelegatingTask
import download.DownloadTagState
import download2.DownloadCallback
import com.prisario.appwall.GiftEntity
import com.prisario.music.activity.ActivityEffectGroup
import com.prisario.music.entity.EffectGroup
import com.prisario.music.entity.EqualizerEffect
import app.metadata.Mp4MetadataBox
import app.toast.ToastRequest
import toast.ToastView
import app.toast.ToastAttacher
import app.toastview.DefaultToastAttacher
import toast.ToastLayoutParams
import app.toast.ToastHideTask
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import config.GiftConfig
import app.gift.GiftManager
import result.Failure
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.pow
import kotlin.reflect.KClass

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteOrder
import java.nio.MappedByteBuffer

import sound.effect.equalizer.musicplayer.R

/**
 * Implements EntryLoaderCallbacks with empty onReleased and onShown, so a subclass only has to
 * supply createEntry.
 */
abstract class CommonHelpers : EntryLoaderCallbacks {

    /**
     * Subclasses build the resulting FileEntry from a source entry and a file; no code in this
     * class calls it.
     */
    abstract fun createEntry(entry: FileEntry, file: File): FileEntry

    override fun onReleased() {
        // no-op
    }

    override fun onShown(v: View) {
        // no-op
    }

    companion object {
        /**
         * Shared download options, created as PlaylistBackup(26) by whichever of
         * getThemeDownloadState or downloadUpdate runs first; every later request then carries
         * this same instance.
         */
        @JvmField
        var downloadOptions: PlaylistBackup? = null
        /**
         * Holds Trace.TRACE_TAG_APP once isTraceEnabled has read it reflectively; it stays 0 until
         * that lookup succeeds and is passed as the argument to isTagEnabled.
         */
        @JvmField
        var traceTagApp: Long = 0L
        /**
         * Cached reflective handle; once it is non-null, isTraceEnabled skips the direct
         * Trace.isEnabled() attempt and goes straight to reflection.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null

        // -----------------------------------------------------------------------------------------
        // UI utilities
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun getDrawable(context: Context?, resId: Int): Drawable {
            // Both non-null assertions throw NullPointerException, either when context is null or
            // when the resource cannot be resolved to a drawable.
            return AppCompatResources.getDrawable(context!!, resId)!!
        }

        /**
         * Shows or refreshes a text toast drawn as a child view of the activity's content
         * FrameLayout rather than as a system toast. A view with the request's id is reused if
         * present, so repeated calls with the same id update one view, and each call restarts its
         * hide timer.
         */
        @JvmStatic
        fun showToast(event: ToastRequest) {
            // Views may only be touched on the main thread, so a call from another thread wraps
            // the event in a DelegatingTask, posts it to the main handler and returns without
            // touching any view.
            if (!ResourceHelper.isMainThread()) {
                MainHandler.mainHandler.post(DelegatingTask(event, 26))
                return
            }

            // The cast requires an Activity; any other Context type throws ClassCastException
            // here.
            val content = event.context as Activity
            // A finishing or destroyed activity gets no toast, and the request is dropped
            // silently.
            if (content.isFinishing || content.isDestroyed) {
                return
            }

            val decorView = content.findViewById<View>(android.R.id.content)
            // The toast can only be layered over other content inside a FrameLayout, so any other
            // root type means nothing is shown.
            if (decorView !is FrameLayout) return
            val container = decorView

            // A viewId of 0 means unset. The default resource id is written back into the event so
            // that later calls find the same view and setTag below receives a valid resource id as
            // its key.
            if (event.viewId == 0) {
                event.viewId = R.id.common_id_toast
            }
            val viewId = event.viewId

            var toastView: ToastView? = null
            // look for an existing toast view
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child.id == viewId) {
                    // A child that carries the id but is not a ToastView would throw
                    // ClassCastException here.
                    toastView = child as ToastView
                    break
                }
            }
            if (toastView == null) {
                // A new view is only configured here; it is attached to the container further
                // down, once layout params are computed.
                toastView = ToastView(content, null)
                toastView.orientation = content.resources.configuration.orientation
                toastView.id = viewId
                toastView.setTextSize(2 /* SP */, 16f)
                // Gives 12 dp horizontal and 4 dp vertical padding, converted to pixels for the
                // current display density.
                val horPadding = app.util.AppUtils.dpToPx(content, 12f)
                val verPadding = app.util.AppUtils.dpToPx(content, 4f)
                toastView.setPadding(horPadding, verPadding, horPadding, verPadding)
            }
            // The text is replaced even on a reused view, so the most recent request's text wins.
            toastView.setText(event.text as CharSequence)
            if (event.attacher == null) {
                // The default attacher is stored back into the event, so the same event object
                // reuses it on later calls.
                event.attacher = DefaultToastAttacher()
            }
            (event.attacher as ToastAttacher).attach(toastView)

            if (event.layoutParams == null) {
                // PlaylistBackup(1) becomes the default layout-params strategy; it must implement
                // ToastLayoutParams, or the cast on the next line fails.
                event.layoutParams = PlaylistBackup(1)
            }
            val lp = (event.layoutParams as ToastLayoutParams).computeParams(container, toastView)

            // A view with no parent is new and gets added with the computed params; a view already
            // in the container only has its params replaced, because addView on a view that
            // already has a parent throws IllegalStateException.
            if (toastView.parent == null) {
                container.addView(toastView, lp)
            } else {
                toastView.setLayoutParams(lp)
            }

            // reset viewId if needed
            if (event.viewId == 0) {
                event.viewId = R.id.common_id_toast
            }

            // The hide task is cached as a view tag keyed by viewId, so each toast view owns
            // exactly one task and it is reused across calls.
            var delay = toastView.getTag(event.viewId) as ToastHideTask?
            if (delay == null) {
                delay = ToastHideTask(toastView)
                // set viewId again if needed
                if (event.viewId == 0) {
                    event.viewId = R.id.common_id_toast
                }
                toastView.setTag(event.viewId, delay)
            }
            // Removing the pending task before reposting it keeps an earlier timer from hiding a
            // newer toast early. postDelayed takes milliseconds, so event.duration is read as
            // milliseconds.
            toastView.removeCallbacks(delay)
            toastView.postDelayed(delay, event.duration.toLong())
        }

        // -----------------------------------------------------------------------------------------
        // color / blur / effect logic
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun srgbToLinear(component: Float): Float {
            // Applies the sRGB transfer curve to a component in [0, 1]. Small values use the
            // linear segment, for example 0.04 gives 0.04 / 12.92 ≈ 0.0031, which lines up with
            // the threshold used by linearToSrgb.
            return if (component <= 0.04045f) {
                component / 12.92f
            } else {
                ((component + 0.055f) / 1.055f).toDouble().pow(2.4f.toDouble()).toFloat()
            }
        }

        @JvmStatic
        fun linearToSrgb(component: Float): Float {
            // This is the inverse of srgbToLinear(). For example, 0.214 gives back about 0.5, and values at
            // or below 0.0031308 use the linear segment.
            return if (component <= 0.0031308f) {
                component * 12.92f
            } else {
                (1.055f * component.toDouble().pow((1 / 2.4f).toDouble()) - 0.055f).toFloat()
            }
        }

        /**
         * Interpolates between two ARGB colors, giving start at position 0 and end at 1. RGB is
         * blended in linear light, so black 0xFF000000 and white 0xFFFFFFFF at 0.5 give linear
         * 0.5, which becomes sRGB ≈ 0.735 and 188 (0xFFBCBCBC), rather than the naive 128.
         */
        @JvmStatic
        fun blendColors(position: Float, start: Int, end: Int): Int {
            // Equal colors are returned unchanged, which skips the gamma round trip and its
            // rounding.
            if (start == end) {
                return start
            }

            // Extract start and end alpha values.
            val startA = (start shr 24 and 0xFF) / 255.0f
            val endA = (end shr 24 and 0xFF) / 255.0f

            // Extract start and end components.
            var startR = (start shr 16 and 0xFF) / 255.0f
            var startG = (start shr 8 and 0xFF) / 255.0f
            var startB = (start and 0xFF) / 255.0f
            var endR = (end shr 16 and 0xFF) / 255.0f
            var endG = (end shr 8 and 0xFF) / 255.0f
            var endB = (end and 0xFF) / 255.0f

            // Convert from sRGB to linear.
            startR = srgbToLinear(startR)
            startG = srgbToLinear(startG)
            startB = srgbToLinear(startB)
            endR = srgbToLinear(endR)
            endG = srgbToLinear(endG)
            endB = srgbToLinear(endB)

            // Compute the interpolated color in linear space.
            var a = startA + position * (endA - startA)
            var r = startR + position * (endR - startR)
            var g = startG + position * (endG - startG)
            var b = startB + position * (endB - startB)

            // Convert back to sRGB in the [0..255] range.
            a *= 255.0f
            r = linearToSrgb(r) * 255.0f
            g = linearToSrgb(g) * 255.0f
            b = linearToSrgb(b) * 255.0f
            return (Math.round(a) shl 24 or
                    (Math.round(r) shl 16) or
                    (Math.round(g) shl 8) or
                    Math.round(b))
        }

        /**
         * Blurs the bitmap in place. The bitmap is wrapped as an input allocation, an output
         * allocation of the same type is made, the intrinsic blur runs into it, and the result is
         * copied back over the original pixels. ScriptIntrinsicBlur accepts radii only in (0, 25],
         * and the U8_4 element expects four 8-bit channels per pixel.
         */
        @JvmStatic
        fun blurBitmap(app: Application?, bitmap: Bitmap?, radius: Int) {
            var rs: RenderScript? = null
            var input: Allocation? = null
            var output: Allocation? = null
            var blurScript: ScriptIntrinsicBlur? = null
            try {
                rs = RenderScript.create(app)
                rs.setMessageHandler(RenderScript.RSMessageHandler())
                input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
                output = Allocation.createTyped(rs, input.type)
                blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                blurScript.setInput(input)
                blurScript.setRadius(radius.toFloat())
                blurScript.forEach(output)
                output.copyTo(bitmap)
            } catch (e: Throwable) {
                rs?.destroy()
                input?.destroy()
                output?.destroy()
                blurScript?.destroy()
                throw e
            }
            // Reaching this point means every object was created, so none of these non-null
            // assertions can fail.
            rs!!.destroy()
            input!!.destroy()
            output!!.destroy()
            blurScript!!.destroy()
        }

        /**
         * Formats formatResId with the strings from highlightResIds as arguments, then makes every
         * occurrence of each argument in the result bold and colored. Matching is by exact,
         * case-sensitive text, so an argument that also appears in the fixed part of the format
         * gets highlighted there as well.
         */
        @JvmStatic
        fun highlightText(context: Context, formatResId: Int, highlightResIds: IntArray?): CharSequence {
            // With no highlight ids, the format is returned unformatted and without spans, as a
            // plain String.
            if (highlightResIds == null || highlightResIds.isEmpty()) {
                return context.getString(formatResId)
            }
            val subStrings = Array(highlightResIds.size) { i ->
                context.getString(highlightResIds[i])
            }
            val fullString = context.getString(formatResId, *subStrings)
            // The highlight color is chosen from the theme flag on the data provider.
            val textColor = if (DataHelper.getInstance().orCreateProvider.isDarkTheme) {
                Color.BLACK
            } else {
                Color.WHITE
            }
            val spannable = SpannableString(fullString)
            for (sub in subStrings) {
                // Empty arguments are skipped because indexOf("") matches at every index, and the
                // search below would never advance past it.
                if (TextUtils.isEmpty(sub)) continue
                var fromIndex = 0
                var index = fullString.indexOf(sub, fromIndex)
                while (index >= 0) {
                    val end = index + sub.length
                    spannable.setSpan(StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(textColor), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Searching resumes after the end of each match, so overlapping matches are
                    // not highlighted: "aa" inside "aaa" marks only indices 0 to 2.
                    fromIndex = index + sub.length
                    index = fullString.indexOf(sub, fromIndex)
                }
            }
            return spannable
        }

        // -----------------------------------------------------------------------------------------
        // Basic argument checks
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun checkArgument(message: String, expression: Boolean) {
            // Throws IllegalArgumentException with the given message when the expression is false.
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            // Rejects negative values with an IllegalArgumentException that has no message; zero
            // is accepted.
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String?) {
            // The message may be null, and the resulting NullPointerException then carries no
            // message.
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        // -----------------------------------------------------------------------------------------
        // Gift preference cleanup
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun clearGiftPreferences(preferences: SharedPreferences) {
            // Deletes every stored key that starts with one of the gift-related prefixes. Prefix
            // matching also catches per-package keys such as "preference_rate_show_" followed by a
            // package name, which applyGiftFeed reads and which exact names could not cover.
            val all = preferences.all
            // An empty or missing preference map leaves nothing to remove, so the method returns
            // before creating an editor.
            if (all == null || all.isEmpty()) {
                return
            }
            val keys = all.keys
            val removeKeys = ArrayList<String>()
            collectKeysWithPrefix(removeKeys, keys, "preference_gift_version")
            collectKeysWithPrefix(removeKeys, keys, "preference_update_interval")
            collectKeysWithPrefix(removeKeys, keys, "preference_update_subinterval")
            collectKeysWithPrefix(removeKeys, keys, "preference_appwall_data")
            collectKeysWithPrefix(removeKeys, keys, "preference_last_appwall_update")
            collectKeysWithPrefix(removeKeys, keys, "preference_clicked_packagenames")
            collectKeysWithPrefix(removeKeys, keys, "preference_update_packagenames")
            collectKeysWithPrefix(removeKeys, keys, "preference_image_base_url")
            collectKeysWithPrefix(removeKeys, keys, "preference_last_succeed_url")
            collectKeysWithPrefix(removeKeys, keys, "preference_rate_show_")
            collectKeysWithPrefix(removeKeys, keys, "preference_display_count_")
            collectKeysWithPrefix(removeKeys, keys, "preference_list_show_")

            // Nothing is edited when no key matched.
            if (removeKeys.isNotEmpty()) {
                preferences.edit().run {
                    for (s in removeKeys) {
                        remove(s)
                    }
                    // commit() writes synchronously on the calling thread; its boolean result is
                    // not checked.
                    commit()
                }
            }
        }

        // Adds every key of the set that starts with the given prefix to the list.
        @JvmStatic
        fun collectKeysWithPrefix(list: ArrayList<String>, set: Set<String?>, prefix: String) {
            for (key in set) {
                // Null keys are skipped. A key is added once for each prefix it matches.
                if (key != null && key.startsWith(prefix)) {
                    list.add(key)
                }
            }
        }

        // -----------------------------------------------------------------------------------------
        // Effect groups
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun defaultEffectGroup(context: Context): EffectGroup {
            // Builds the baseline effect group that every preset starts from. All effects are
            // disabled, and every index-based effect (reverb, compressor, auto-wah, distortion,
            // phaser, chorus) is set to -1. An equalizer with effectId 2 and the first preset
            // bands is still attached, so a caller that enables the equalizer already has bands to
            // apply.
            val group = EffectGroup()
            // Equalizer
            group.equalizerEnable = false
            val bandFre = Equalizer2.bandFrequencies
            val equalizer = EqualizerEffect()
            equalizer.effectId = 2
            equalizer.setBandValues(Equalizer2.presetOne)
            equalizer.name = context.getString(R.string.equalizer_normal)
            group.equalizer = equalizer

            // Reverb
            group.reverbIndex = -1
            // Rotate
            group.rotateEnable = false
            group.rotate = 0f
            // Reverse
            group.reverseEnable = false
            group.reverse = 0f
            // Balance
            group.balanceEnable = false
            group.balance = 0.5f
            // Sample Rate
            group.sampleRateEnable = false
            group.sampleRate = 0.5f
            // Tempo
            group.tempoEnable = false
            group.tempo = TempoPresets.createPreset(context, 1)
            // Sound changer
            group.soundChangerEnable = false
            // Compression, wah, distortion, phaser, chorus
            group.compressorIndex = -1
            group.autoWahIndex = -1
            group.distortionIndex = -1
            group.phaserIndex = -1
            group.chorusIndex = -1
            return group
        }

        /**
         * Maps the negative ids -6 through -1 to built-in presets. Each preset starts from
         * defaultEffectGroup and overrides only its own fields; presetIndex holds a string
         * resource id and presetType a drawable resource id for display.
         */
        @JvmStatic
        fun presetEffectGroup(context: Context, groupId: Int): EffectGroup {
            return when (groupId) {
                -6 -> {
                    // Preset -6 only enables tempo, using TempoPresets preset 5; -5 below does the
                    // same with preset 9.
                    val g = defaultEffectGroup(context)
                    g.groupId = -6
                    g.presetIndex = R.string.equalizer_effect_tone_low
                    g.presetType = R.drawable.vector_sound_tone_low

                    g.tempoEnable = true
                    val tempo = TempoPresets.createPreset(context, 5)
                    g.tempo = tempo
                    g
                }
                -5 -> {
                    val g = defaultEffectGroup(context)
                    g.groupId = -5
                    g.presetIndex = R.string.equalizer_effect_tone_high
                    g.presetType = R.drawable.vector_sound_tone_high

                    g.tempoEnable = true
                    val tempo = TempoPresets.createPreset(context, 9)
                    g.tempo = tempo
                    g
                }
                -4 -> {
                    // Presets -4 and -3 only enable the equalizer, each with its own effectId,
                    // band preset and name.
                    val g = defaultEffectGroup(context)
                    g.groupId = -4
                    g.presetIndex = R.string.equalizer_effect_pure_voice
                    g.presetType = R.drawable.vector_sound_pure_voice

                    g.equalizerEnable = true
                    val eq = EqualizerEffect()
                    eq.effectId = 4
                    eq.setBandValues(Equalizer2.presetThree)
                    eq.name = context.getString(R.string.equalizer_pure_voice)
                    g.equalizer = eq
                    g
                }
                -3 -> {
                    val g = defaultEffectGroup(context)
                    g.groupId = -3
                    g.presetIndex = R.string.equalizer_effect_mega_bass
                    g.presetType = R.drawable.vector_sound_mega_bass

                    g.equalizerEnable = true
                    val eq = EqualizerEffect()
                    eq.effectId = 3
                    eq.setBandValues(Equalizer2.presetTwo)
                    eq.name = context.getString(R.string.equalizer_bass)
                    g.equalizer = eq
                    g
                }
                -2 -> {
                    // Presets -2 and -1 share the same equalizer (effectId 1, thirteenth band
                    // preset) and reverb index 100; only -2 also enables rotation, at 0.15.
                    val g = defaultEffectGroup(context)
                    g.groupId = -2
                    g.presetIndex = R.string.equalizer_effect_3d_rotate
                    g.presetType = R.drawable.vector_sound_3d_rotate

                    g.equalizerEnable = true
                    val eq = EqualizerEffect()
                    eq.effectId = 1
                    eq.setBandValues(Equalizer2.presetThirteen)
                    eq.name = context.getString(R.string.custom)
                    g.equalizer = eq
                    g.reverbIndex = 100

                    g.rotateEnable = true
                    g.rotate = 0.15f
                    g
                }
                -1 -> {
                    val g = defaultEffectGroup(context)
                    g.groupId = -1
                    g.presetIndex = R.string.equalizer_effect_3d_reverse
                    g.presetType = R.drawable.vector_sound_3d_reverse

                    g.equalizerEnable = true
                    val eq = EqualizerEffect()
                    eq.effectId = 1
                    eq.setBandValues(Equalizer2.presetThirteen)
                    eq.name = context.getString(R.string.custom)
                    g.equalizer = eq

                    g.reverbIndex = 100
                    g
                }
                else -> {
                    // Any other id, such as 0 or 7, yields the plain default group with groupId,
                    // presetIndex and presetType all 0.
                    val g = defaultEffectGroup(context)
                    g.groupId = 0
                    g.presetIndex = 0
                    g.presetType = 0
                    g
                }
            }
        }

        @JvmStatic
        fun presetEffectGroups(activity: ActivityEffectGroup): ArrayList<EffectGroup> {
            // The list order is -1 through -6, so index i holds the group with id -(i + 1). The
            // activity is used only as the Context.
            return ArrayList<EffectGroup>().apply {
                add(presetEffectGroup(activity, -1))
                add(presetEffectGroup(activity, -2))
                add(presetEffectGroup(activity, -3))
                add(presetEffectGroup(activity, -4))
                add(presetEffectGroup(activity, -5))
                add(presetEffectGroup(activity, -6))
            }
        }

        // -----------------------------------------------------------------------------------------
        // Download status
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun getThemeDownloadState(url: String): Int {
            // The queue in downloadOptions is created lazily and shared with downloadUpdate().
            if (downloadOptions == null) {
                downloadOptions = PlaylistBackup(26)
            }
            // The download registry: cache is its lock and sourceRef maps tags to their states.
            val registry = ViewEffectHelper.obtainDatabaseHolder()
            // The registry is read under the lock of its cache. Any recorded state other than 3 is
            // returned as is; state 3, or no entry for this url, falls through to the file check.
            synchronized(registry.cache) {
                val tagState = (registry.sourceRef as HashMap<*, *>)[url] as DownloadTagState?
                if (tagState != null) {
                    val state = tagState.state
                    if (state != 3) {
                        return state
                    }
                }
            }

            // A fixed prefix in the url is swapped for another before hashing, so the local file
            // name comes from the rewritten string, not the original.
            val newDownloadUrl = url.replace(
                "https://cdn.example/mediagrid/",
                "https://mirror.example/mtabtheme/"
            )
            FileStorage.state
            // The file name is the rewritten url's hashCode appended directly to the directory
            // string, so it can be negative, such as "-123456".
            val downloadFilePath = FileStorage.resolveDir(StoragePaths.downloadPath, "Downloads") + newDownloadUrl.hashCode()
            val file = File(downloadFilePath)
            if (file.exists()) {
                // Only a non-empty file is reported as 3; a missing or zero-length file gives 0.
                if (file.length() > 0) {
                    return 3
                }
            }
            return 0
        }

        // -----------------------------------------------------------------------------------------
        // Tracing and update check
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // Once the reflective handle is cached in isTagEnabledMethod, the direct
            // Trace.isEnabled() call is skipped on later calls.
            if (isTagEnabledMethod == null) {
                // On API 29+, try the direct call:
                try {
                    // A true or false from this direct call is returned immediately; only the two
                    // caught errors lead on to the reflective path.
                    return Trace.isEnabled()
                } catch (e: NoSuchMethodError) {
                    // If not found, we fallback to reflection
                } catch (ignore: NoClassDefFoundError) {
                }
            }
            // Stays false when reflection fails for any reason other than an exception thrown
            // inside isTagEnabled itself.
            var isEnabled = false
            try {
                if (isTagEnabledMethod == null) {
                    val field = Trace::class.java.getField("TRACE_TAG_APP")
                    // getLong(null) reads the static field. Both handles are cached only after
                    // both lookups succeed, so a failed lookup is retried on the next call.
                    traceTagApp = field.getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                }
                isEnabled = isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled arrives wrapped in
                // InvocationTargetException. Its cause is rethrown as is if it is a
                // RuntimeException, or wrapped in a RuntimeException otherwise.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                } else {
                    Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                }
            }
            return isEnabled
        }

        /**
         * Builds a download request for path and enqueues it on the download registry. The request
         * carries the shared options, the callback as its listener, the update extra and the
         * network executor.
         */
        @JvmStatic
        fun downloadUpdate(path: String, callback: DownloadCallback?) {
            val request = DownloadRequest().apply {
                this.url = path
                // The tag defaults to the path, and the registry keys download states by tag, so
                // getThemeDownloadState(path) can later find this download's state.
                if (this.tag == null) {
                    tag = path
                }
            }
            if (downloadOptions == null) {
                downloadOptions = PlaylistBackup(26)
            }
            request.options = downloadOptions
            request.listener = callback
            // The app's version and the update file that the download's version gate reads.
            request.extraType = 597
            request.extra = Hosts.url("https://updates.example/mediaplayergrid/app_update.xml")
            request.executor = ResourceHelper.getNetImageExecutor()
            ViewEffectHelper.obtainDatabaseHolder().enqueueDownload(request)
        }

        // -----------------------------------------------------------------------------------------
        // Gift parsing, failures, volumes, contexts and classes
        // -----------------------------------------------------------------------------------------
        @JvmStatic
        fun parseGifts(xml: String, baseUrl: String?, suffix: String?, source: String?): ArrayList<GiftEntity> {
            var temp = GiftEntity()
            val arrayList = ArrayList<GiftEntity>()
            var inputStream: ByteArrayInputStream? = null
            try {
                // Kotlin's toByteArray() encodes as UTF-8, which matches the encoding given to the
                // parser.
                inputStream = ByteArrayInputStream(xml.toByteArray())
                val parser = Xml.newPullParser().apply {
                    setInput(inputStream, "UTF-8")
                }
                var eventType = parser.eventType
                while (eventType != 1) {
                    if (eventType == 2) {
                        val tagName = parser.name
                        if ("gift" == tagName) {
                            // Fields that appear before the first <gift> tag are written to the
                            // initial entity, which is never added to the list.
                            temp = GiftEntity()
                            arrayList.add(temp)
                        }
                        if ("title" == tagName) {
                            temp.title = parser.nextText()
                        } else if ("detailed" == tagName) {
                            temp.details = parser.nextText()
                        } else if ("icon_imagePath" == tagName) {
                            // Image paths are prefixed with baseUrl, and the market url gets
                            // suffix appended, by plain string concatenation.
                            temp.iconPath = baseUrl + parser.nextText()
                        } else if ("posterPath" == tagName) {
                            temp.posterPath = baseUrl + parser.nextText()
                        } else if ("marketUrl" == tagName) {
                            temp.marketUrl = parser.nextText() + suffix
                        } else if ("packageName" == tagName) {
                            temp.packageName = parser.nextText()
                        } else if ("apptype" == tagName) {
                            temp.appType = parser.nextText()
                        } else if ("showTarget" == tagName) {
                            temp.showTarget = parser.nextText()
                        }
                    }
                    eventType = parser.next()
                }
            } catch (ignored: Exception) {
            } finally {
                app.util.AppUtils.closeStream(inputStream)
            }
            // Each gift's index is its position in document order, and every gift gets the same
            // source.
            for (i in arrayList.indices) {
                val entity = arrayList[i]
                entity.index = i
                entity.source = source
            }
            return arrayList
        }

        @JvmStatic
        fun applyGiftFeed(config: GiftConfig, preferences: SharedPreferences, xml: String, source: String) {
            try {
                val baseUrl = preferences.getString("preference_image_base_url", config.defaultImageBaseUrl)
                val gifts = parseGifts(xml, baseUrl, config.getMarketUrlSuffix(), source)

                val clickedPkgList = ArrayList<String>()
                run {
                    val load = preferences.getString("preference_clicked_packagenames", null)
                    if (load != null) {
                        // Stored package lists are '&'-separated with empty parts dropped: "a&&b&"
                        // gives [a, b].
                        val splitted = load.split("&")
                        for (pkg in splitted) {
                            if (!TextUtils.isEmpty(pkg)) {
                                clickedPkgList.add(pkg)
                            }
                        }
                    }
                }

                val updatedPkgList = ArrayList<String>()
                run {
                    val load = preferences.getString("preference_update_packagenames", null)
                    if (load != null) {
                        for (pkg in load.split("&")) {
                            if (!TextUtils.isEmpty(pkg)) {
                                updatedPkgList.add(pkg)
                            }
                        }
                    }
                }

                for (gift in gifts) {
                    // Per-package counters are keyed as prefix + packageName, which is why clearGiftPreferences()
                    // removes these keys by prefix.
                    gift.rateCount = preferences.getInt("preference_rate_show_" + gift.packageName, 0)
                    gift.showCount = preferences.getInt("preference_display_count_" + gift.packageName, 0)
                    gift.listCount = preferences.getInt("preference_list_show_" + gift.packageName, 0)

                    // Each matched package is removed from the list, so what remains lists the
                    // packages that are not in the feed. With stored "a&b&c" and a feed holding a
                    // and c, a and c are marked and [b] is left. If the feed repeats a package
                    // stored once, only its first gift is marked.
                    val idx = clickedPkgList.indexOf(gift.packageName)
                    if (idx >= 0) {
                        gift.clicked = 1
                        clickedPkgList.removeAt(idx)
                    }
                    val idx2 = updatedPkgList.indexOf(gift.packageName)
                    if (idx2 >= 0) {
                        gift.updated = true
                        updatedPkgList.removeAt(idx2)
                    }
                }

                // apply
                GiftManager.getInstance().applyGifts(gifts, true)
                // The leftover package lists from the loop above are passed on here.
                GiftManager.getInstance().applyPackageNames(clickedPkgList, updatedPkgList)
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic
        fun throwOnFailure(obj: Any?) {
            // Rethrows the exception wrapped in a Failure; any other value, including null, passes
            // through silently.
            if (obj is Failure) {
                throw obj.exception
            }
        }

        @JvmStatic
        fun failure(exception: Throwable): Failure {
            return Failure(exception)
        }

        @JvmStatic
        fun getVolumeName(context: Context, path: String): String? {
            // MediaStore.getExternalVolumeNames is available from API 29.
            val names = MediaStore.getExternalVolumeNames(context)
            var external: String? = null
            var sdcard: String? = null
            for (volume in names) {
                // Names containing "primary" count as the built-in volume and all others as the SD
                // card; when there are several of either kind, the last one seen wins.
                if (volume.contains("primary")) {
                    external = volume
                } else {
                    sdcard = volume
                }
            }
            val extSdCard = getExternalSdCardPath(context)
            // A path under the external SD card path maps to the SD card volume, which can be null
            // if no non-primary volume exists; every other path maps to the primary volume.
            if (!TextUtils.isEmpty(extSdCard) && path.startsWith(extSdCard!!)) {
                return sdcard
            }
            return external
        }

        @JvmStatic
        fun combineContexts(ctxA: CoroutineContext, ctxB: CoroutineContext): CoroutineContext {
            // An empty second context leaves the first unchanged.
            if (ctxB === EmptyCoroutineContext) {
                return ctxA
            }
            // Adds each element of ctxB onto ctxA. Since context plus replaces elements that share
            // a key, ctxB's job or dispatcher overrides ctxA's: [IO, Job1] combined with [Job2]
            // gives [IO, Job2].
            return ctxB.fold(ctxA) { acc, element -> acc + element }
        }

        @JvmStatic
        fun boxedClass(cls: KClass<*>): Class<*> {
            // Returns the wrapper class for a primitive type and any other class unchanged. For
            // example, Int::class maps to java.lang.Integer, while String::class stays String.
            val javaCls = cls.java
            if (!javaCls.isPrimitive) {
                return javaCls
            }
            return when (javaCls.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.javaObjectType
                else -> javaCls
            }
        }

        // Wraps a callback-style resolver into a future that its completer settles.
        @JvmStatic
        fun toFuture(resolver: CallbackToFutureAdapter.Resolver<Any>): ListenableFuture<Any> {
            // getFuture calls the resolver's attachCompleter synchronously, before returning the
            // future.
            return CallbackToFutureAdapter.getFuture(resolver)
        }

        // -----------------------------------------------------------------------------------------
        // Metadata parsing
        // -----------------------------------------------------------------------------------------
        @Throws(IOException::class)
        @JvmStatic
        fun readMetadataBox(buffer: MappedByteBuffer): Mp4MetadataBox {
            // The duplicate has its own position and byte order, so the caller's buffer keeps its
            // position; the underlying content is still shared.
            val copy = buffer.duplicate()
            copy.order(ByteOrder.BIG_ENDIAN)
            copy.position(copy.position() + 4)

            val numEntries = (copy.short.toInt() and 0xFFFF)
            // More than 100 directory entries is treated as malformed input.
            if (numEntries > 100) {
                throw IOException("Cannot read metadata.")
            }
            StringUtils.advancePosition(copy, 6)

            var metadataPosition = -1L
            for (i in 0 until numEntries) {
                // Each directory record takes 16 bytes: a tag, 4 skipped bytes, an unsigned offset
                // and 4 more skipped bytes.
                val tag = copy.int
                copy.position(copy.position() + 4)
                // The mask reads the offset as unsigned, so a stored 0xFFFFFFFF becomes 4294967295
                // instead of -1.
                val offset = copy.int.toLong() and 0xFFFFFFFFL
                StringUtils.advancePosition(copy, 4)
                // "meta" table
                if (1835365473 == tag) {
                    metadataPosition = offset
                    break
                }
            }
            if (metadataPosition != -1L) {
                // Moving by the difference from the current position lands exactly on absolute
                // index metadataPosition.
                val skip = (metadataPosition - copy.position()).toInt()
                copy.position(copy.position() + skip)
                copy.position(copy.position() + 12)
                // After 12 skipped bytes comes an unsigned entry count; each entry is 12 bytes: a
                // type, an offset relative to the table start and an ignored int.
                val entryNum = copy.int.toLong() and 0xFFFFFFFFL
                for (i in 0 until entryNum) {
                    val dataType = copy.int
                    val dataOffset = copy.int.toLong() and 0xFFFFFFFFL
                    copy.int
                    // "Emji" or "emji" entry
                    if (1164798569 == dataType || 1701669481 == dataType) {
                        // The entry's data lies at the table start plus the entry offset, and its
                        // contents are read in little-endian order.
                        copy.position((metadataPosition + dataOffset).toInt())
                        copy.order(ByteOrder.LITTLE_ENDIAN)
                        // The absolute get does not move the position, so start is computed from
                        // the box's first byte. The box finds its offset list from start: the int
                        // stored there is a signed distance back from start.
                        val size = copy.getInt(copy.position())
                        // Example: a box at index 2000 whose first int is 24 gives start 2024.
                        val start = copy.position() + size
                        return Mp4MetadataBox(copy, start)
                    }
                }
            }
            // Reached when the table is missing or none of its entries has a matching type.
            throw IOException("Cannot read metadata.")
        }
    }
}
