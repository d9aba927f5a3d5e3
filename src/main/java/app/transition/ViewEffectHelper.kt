/*
 * Combines a ViewPager page transformer and a single-row database action in one abstract base,
 * plus a companion of static helpers. transformPage resets the page's geometry, holds non-special
 * pages in place against the pager's own sliding, and hides pages a full width or more away. It
 * then hands the page to transformItem and transformBackground for subclass effects. execute runs
 * getQuery with getProjection's array and passes only the first row to readRow. The companion
 * holds a lazily built shared MusicIndexController, reflective setting of constraint attributes,
 * equalizer widget theming by view name, a two-pass stack blur, URL parsing, file deletion with
 * cancellation, dp conversion and subtitle language loading.
 */
package app.transition

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.LightingColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.content.res.ColorStateList
import android.os.Build
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.TransformationMethod
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintAttribute
import androidx.core.internal.view.SupportMenuItem
import androidx.core.view.MenuItemCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager.widget.ViewPager

import app.compat.PlatformApi
import app.compat.SuppressedMethod
import app.concurrent.AsyncFuture
import app.concurrent.FutureListener
import app.concurrent.FutureWaiter
import app.media.DatabaseAction
import app.delete.DeleteTask
import androidx.core.graphics.drawable.DrawableCompat
import app.event.progress.BaseThemeStyle
import app.event.progress.DataHelper
import app.file.FileLister
import app.net.WebConnection
import app.net.WebRequest
import pagetransform.RotateYPageTransformer
import app.params.BaseParams
import app.parcel.TypedWrapper
import app.settings2.VideoSettings
import androidx.savedstate.SavedStateRegistryOwner
import app.theme.CustomTheme
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.Logger
import app.ui.music.MusicIndexController
import app.video.util.VideoUtil

import com.google.android.material.R
import com.prisario.music.entity.EffectGroup
import com.prisario.music.view.CustomRotateStepBar
import com.prisario.music.view.SeekBar
import com.lb.country.Language

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

import kotlin.math.pow

/**
 * Subclasses override only the hooks they need. In the base, each compare-and-set hook returns
 * false, each filter or transformation hook passes its argument back unchanged, and execute
 * returns null unless readRow is overridden.
 */
abstract class ViewEffectHelper : DatabaseAction, ViewPager.PageTransformer {

    open fun shouldAnimate(): Boolean =
        false

    open fun onPrepare() {}

    /**
     * True only when this instance is a RotateYPageTransformer or a subclass of it. transformPage
     * then skips the counter-translation, so the pager's normal sliding stays visible.
     */
    open fun isSpecialPage(): Boolean =
        this is RotateYPageTransformer

    /**
     * Hook for per-page effects. Position 0 is the centred page, and -1 or 1 is one page width to
     * either side.
     */
    open fun transformItem(view: View, position: Float) {}

    open fun transformBackground(view: View, position: Float) {}

    /**
     * Restores the same identity transform transformPage starts from. Unlike transformPage, it
     * always leaves translationX at 0 and alpha at 1 and does not touch isEnabled.
     */
    open fun resetView(view: View) {
        view.apply {
            rotationX = 0f
            rotationY = 0f
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
            pivotX = 0f
            pivotY = 0f
            translationX = 0f
            translationY = 0f
            alpha = 1f
        }
    }

    /**
     * ViewPager calls this for each attached page on every scroll step. Every property is reset
     * each time, or values from the previous frame would stay on the page.
     */
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width

        view.apply {
            rotationX = 0f
            rotationY = 0f
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
            pivotX = 0f
            pivotY = 0f
            translationY = 0f
            // The pager shifts each page by pageWidth * position, and subtracting that keeps the
            // page stacked in place so effects can animate it instead. Example: width 1080 and
            // position 0.25 give translationX -270. Special pages keep 0 and slide normally.
            translationX = if (isSpecialPage()) 0f else -pageWidth * position
            // Pages at exactly -1 or 1, or further out, become fully transparent, so stacked
            // off-screen pages do not cover the visible one.
            alpha = if (position <= -1f || position >= 1f) 0f else 1f

            // Every page passed through here is left disabled unless transformItem or
            // transformBackground enables it again.
            isEnabled = false
            // transformItem runs after the reset, so it sees pivots at 0 and must set its own.
            // transformBackground runs last and can override both.
            transformItem(view, position)
            transformBackground(view, position)
        }
    }

    /**
     * The array from getProjection is bound as rawQuery's selection arguments, not used as a
     * column list. Only the first row reaches readRow. An empty result, or any exception while
     * querying or reading, yields null, and the cursor is closed in finally in every case.
     */
    override fun execute(database: SQLiteDatabase): Any? {
        var cursor: Cursor? = null
        try {
            val result = database.rawQuery(getQuery(), getProjection())
            cursor = result
            return if (result.moveToFirst()) readRow(result) else null
        } catch (e: Exception) {
            // The exception is neither rethrown nor passed to onError; control falls through to
            // the final return null.
            Logger.inCompany
        } finally {
            AppUtils.closeCursor(cursor)
        }
        return null
    }

    override fun isTransactional(): Boolean =
        false

    /**
     * Receives the cursor already on the first row. Values must be read before returning, because
     * execute closes the cursor straight afterwards.
     */
    open fun readRow(cursor: Cursor): Any? = null

    open fun onItemMoved(from: FutureWaiter?, to: FutureWaiter?) {}

    open fun setWaiterThread(waiter: FutureWaiter?, thread: Thread?) {}

    open fun setAllCaps(allCaps: Boolean) {}

    open fun setEnabled(enabled: Boolean) {}

    open fun updateTransformationMethod() {}

    open fun release() {}

    open fun wrapTransformation(transformationMethod: TransformationMethod): TransformationMethod = transformationMethod

    /**
     * The three compare-and-set hooks return false in this base, meaning no swap took place.
     */
    open fun compareAndSetListeners(future: AsyncFuture?, expect: FutureListener?, update: FutureListener?): Boolean = false

    open fun compareAndSetValue(future: AsyncFuture?, expect: Any?, update: Any?): Boolean = false

    open fun compareAndSetWaiters(future: AsyncFuture?, expect: FutureWaiter?, update: FutureWaiter?): Boolean = false

    /**
     * Despite its name, execute uses this array as selection arguments; null means the query binds
     * no arguments.
     */
    open fun getProjection(): Array<String>? = null

    open fun applyFilters(inputFilters: Array<InputFilter>): Array<InputFilter> = inputFilters

    open fun getQuery(): String = ""

    open fun isEnabled(): Boolean = false

    open fun onError(error: Throwable) {}

    open fun onDatabaseHolderReady(holder: MusicIndexController) {}

    companion object {
        /**
         * Public and mutable: a value assigned here directly is what obtainDatabaseHolder returns,
         * instead of building a new one.
         */
        @JvmField
        var databaseHolder: MusicIndexController? = null

        /**
         * Double-checked creation. The unlocked null test skips the lock once the holder exists.
         * The second test, inside the lock, stops two threads that both saw null from each
         * building a holder.
         */
        @JvmStatic
        fun obtainDatabaseHolder(): MusicIndexController {
            if (databaseHolder == null) {
                synchronized(ViewEffectHelper::class.java) {
                    if (databaseHolder == null) {
                        databaseHolder = MusicIndexController(4)
                    }
                }
            }
            return databaseHolder!!
        }

        /**
         * Converts scale text to a factor. null gives 1. A trailing % divides by 100, so "50%"
         * gives 0.5 and "150%" gives 1.5; other text is parsed as is, so "2" gives 2. The fallback
         * passed to parseFloatOr is 0 for the % form and 1 otherwise.
         */
        @JvmStatic
        fun parseScale(s: String?): Float {
            if (s == null) {
                return 1.0f
            }
            if (s.endsWith("%")) {
                val substring = s.substring(0, s.length - 1)
                return AppUtils.parseFloatOr(substring, 0f) / 100
            }
            return AppUtils.parseFloatOr(s, 1f)

        }

        /**
         * Case-sensitive: only exactly "GET" and "HEAD" return false, while "get" or "POST" return
         * true.
         */
        @JvmStatic
        fun requiresBody(method: String): Boolean {
            return !(method == "GET" || method == "HEAD")
        }

        /**
         * Stores owner as a tag on viewTree under that id; passing null clears the tag.
         */
        @JvmStatic
        fun setSavedStateOwner(viewTree: View, owner: SavedStateRegistryOwner?) {
            viewTree.setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        /**
         * A SupportMenuItem takes the tint directly. A plain MenuItem is tinted only on API 26 (O)
         * and later; below that the call does nothing.
         */
        @JvmStatic
        fun setMenuItemTint(menuItem: MenuItem, tint: ColorStateList?) {
            if (menuItem is SupportMenuItem) {
                menuItem.setIconTintList(tint)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MenuItemCompat.setIconTintList(menuItem, tint)
            }
        }

        /**
         * Sets a ConstraintAttribute on view by calling its public setter through reflection,
         * converting the numbers in value to the parameter type the attribute type calls for.
         */
        @JvmStatic
        fun applyPropertyValues(attribute: ConstraintAttribute, view: View, value: FloatArray) {
            val cls: Class<*> = view.javaClass
            // The setter name is "set" plus the attribute name and is found with getMethod. Only a public
            // method, declared or inherited, taking exactly the type chosen below will match.
            val propertyWithSetPrefix = "set" + attribute.name
            try {
                // Dispatches on the ordinal of the attribute type, so the order of that enum's
                // constants decides which conversion runs. Ordinals above 6 match no branch, and
                // nothing is set.
                val typeIndex = attribute.type.ordinal
                val targetType = Int::class.javaPrimitiveType
                val floatPrimitiveType = Float::class.javaPrimitiveType
                when (typeIndex) {
                    // toInt truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
                    0 -> cls.getMethod(propertyWithSetPrefix, targetType).invoke(
                        view, value[0].toInt()
                    )

                    1 -> cls.getMethod(propertyWithSetPrefix, floatPrimitiveType).invoke(
                        view,
                        value[0]
                    )

                    // Packs value[0], value[1] and value[2] as red, green and blue, and value[3]
                    // as alpha, into one ARGB int. Each colour channel is raised to the power
                    // 0.4545… before scaling by 255, while alpha is scaled linearly; clampColor
                    // then keeps each channel in 0..255. Example: [0.5, 0, 0, 0.5] gives red 186
                    // and alpha 127, that is 0x7FBA0000. value needs at least four entries, or the
                    // indexing throws and nothing here catches it.
                    2 -> {
                        cls.getMethod(propertyWithSetPrefix, targetType).invoke(
                            view,
                            clampColor(
                                (255f * value[0].toDouble().pow(0.45454545454545453)
                                    .toFloat())
                                    .toInt()
                            ) shl 16 or (clampColor(
                                (255f * value[3]).toInt()
                            ) shl 24) or (clampColor(
                                (255f * value[1].toDouble()
                                    .pow(0.45454545454545453)
                                    .toFloat())
                                    .toInt()
                            ) shl 8) or clampColor(
                                (255f * value[2].toDouble()
                                    .pow(0.45454545454545453)
                                    .toFloat())
                                    .toInt()
                            )
                        )
                    }

                    // Same packing as the branch above, but wrapped in a ColorDrawable, so the
                    // setter must take a Drawable, as setBackground does.
                    3 -> cls.getMethod(propertyWithSetPrefix, Drawable::class.java).invoke(
                        view,
                        ColorDrawable().apply {
                            this.color =
                                clampColor(
                                    (255f * value[0].toDouble().pow(0.45454545454545453)
                                        .toFloat())
                                        .toInt()
                                ) shl 16 or (clampColor(
                                    (255f * value[3]).toInt()
                                ) shl 24) or (clampColor(
                                    (255f * value[1].toDouble()
                                        .pow(0.45454545454545453)
                                        .toFloat())
                                        .toInt()
                                ) shl 8) or clampColor(
                                    (255f * value[2].toDouble()
                                        .pow(0.45454545454545453)
                                        .toFloat())
                                        .toInt()
                                )
                        }
                    )

                    // Text cannot be built from numbers, so this branch always throws.
                    // RuntimeException is not among the caught types and reaches the caller.
                    4 -> throw RuntimeException("unable to interpolate strings " + attribute.name)

                    // 0.5 is the cut-off and counts as false; 0.51 gives true.
                    5 -> cls.getMethod(propertyWithSetPrefix, Boolean::class.javaPrimitiveType).invoke(
                        view,
                        value[0] > 0.5f
                    )

                    6 -> cls.getMethod(propertyWithSetPrefix, floatPrimitiveType).invoke(
                        view,
                        value[0]
                    )
                }
            } catch (e: NoSuchMethodException) {
                // A missing or inaccessible setter is logged with the view's resource name and
                // otherwise ignored. An exception thrown inside the setter only has its stack
                // trace printed.
                Log.e("CustomSupport", "no method $propertyWithSetPrefix on View \"${VideoUtil.getViewResourceName(view)}\"")
                e.printStackTrace()
            } catch (e2: IllegalAccessException) {
                Log.e("CustomSupport", "cannot access method $propertyWithSetPrefix on View \"${VideoUtil.getViewResourceName(view)}\"")
                e2.printStackTrace()
            } catch (e3: InvocationTargetException) {
                e3.printStackTrace()
            }
        }

        // Branch-free clamp of n to 0..255
        @JvmStatic
        fun clampColor(n: Int): Int {
            // n shr 31 is -1 for negatives and 0 otherwise, so the first mask turns negatives into
            // 0, and the second mask keeps upper only while it is negative. Example: 300 gives
            // upper 45, masked to 0, result 255. -5 is masked to 0, upper -255, result 0. 100
            // gives upper -155, kept, result 100.
            val upper = (n and (n shr 31).inv()) - 255
            return (upper and (upper shr 31)) + 255
        }

        /**
         * Skips the call when both are the same object, because Throwable.addSuppressed rejects
         * self-suppression with IllegalArgumentException.
         */
        @JvmStatic
        fun addSuppressedSafely(throwable: Throwable, exception: Throwable) {
            if (throwable !== exception) {
                val apiLevel = PlatformApi.apiLevel
                // Below API 19 the method is invoked reflectively, and a null
                // SuppressedMethod.method records nothing. A null API level takes the direct
                // addSuppressed call.
                if (apiLevel != null && apiLevel < 19) {
                    val method = SuppressedMethod.method
                    if (method != null) {
                        method.invoke(throwable, exception)
                        return
                    }
                } else {
                    throwable.addSuppressed(exception)
                }
            }
        }

        /**
         * Themes equalizer widgets chosen by viewName and reports whether the name is one it
         * handles. styleProvider must be a CustomTheme, or the first line throws
         * ClassCastException. Every recognised name returns true, through the final return, even
         * when the view is not of the expected type and nothing changed. Any other name returns
         * false.
         */
        @JvmStatic
        fun applyEqualizerStyle(styleProvider: BaseThemeStyle, viewName: Any?, view: View): Boolean {
            val colorValue = (styleProvider as CustomTheme).colorValue

            // Each test calls equals on the literal, so a null or non-String viewName matches no
            // branch and ends in return false.
            if ("equalizerSelectBox".equals(viewName)) {
                if (view is ImageView) {
                    val drawable = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.effect_toggle_on_bg)
                    val drawable2 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.effect_toggle_on_light)
                    val drawable3 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_toggle_off)
                    // LightingColorFilter multiplies the light layer's colours by the theme
                    // colour, tinting it while the base layer keeps its own colours.
                    drawable2.setColorFilter(LightingColorFilter(colorValue, 1))
                    val layerDrawable = LayerDrawable(arrayOf<Drawable>(drawable, drawable2))
                    val stateListDrawable = StateListDrawable()
                    // StateListDrawable picks the first entry whose states match, so the order of
                    // these addState calls decides which drawable wins.
                    stateListDrawable.addState(AppUtils.STATE_SELECTED_ENABLED, layerDrawable)
                    stateListDrawable.addState(AppUtils.STATE_EMPTY, drawable3)
                    stateListDrawable.setState(AppUtils.STATE_EMPTY)
                    view.setImageDrawable(stateListDrawable)
                    return true
                }
            } else if ("equalizerVerticalSeekBar".equals(viewName)) {
                if (view is SeekBar) {
                    view.setThumbColor(AppUtils.createColorStateList(styleProvider.colorValue, -4536101))
                    view.setOverlayTextColor(-1)
                    // The progress fill takes its colour from DataHelper's shared provider, not
                    // from styleProvider, so the fill follows that provider even when another
                    // theme is passed in.
                    val colorValue2 = DataHelper.getInstance().orCreateProvider.colorValue
                    // One corner radius, 8 dp converted by AppUtils.dpToPx, is shared by the
                    // track, the enabled fill and the disabled fill.
                    val dpToPx = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 8f)
                    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(872415231, 872415231))
                    gradientDrawable.cornerRadius = dpToPx.toFloat()
                    val gradientDrawable2 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorValue2, colorValue2))
                    gradientDrawable2.cornerRadius = dpToPx.toFloat()
                    val gradientDrawable3 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(-859318811, -859318811))
                    gradientDrawable3.cornerRadius = dpToPx.toFloat()
                    val stateListDrawable = StateListDrawable()
                    // Enabled and disabled states get separate fill drawables inside the progress
                    // layer.
                    stateListDrawable.addState(AppUtils.STATE_ENABLED, gradientDrawable2)
                    stateListDrawable.addState(AppUtils.STATE_DISABLED, gradientDrawable3)
                    val layerDrawable2 = LayerDrawable(arrayOf<Drawable>(gradientDrawable, stateListDrawable))
                    // SeekBar locates the track and the fill by these two ids, so they must stay
                    // android.R.id.background and android.R.id.progress.
                    layerDrawable2.setId(0, android.R.id.background)
                    layerDrawable2.setId(1, android.R.id.progress)
                    view.setProgressDrawable(layerDrawable2)
                    val stateListDrawable2 = StateListDrawable()
                    val drawable3 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_seek_normal_light)
                    drawable3.setColorFilter(LightingColorFilter(styleProvider.colorValue, 1))
                    val layerDrawable3 = LayerDrawable(
                        arrayOf<Drawable>(
                            com.bumptech.glide.CommonHelpers.getDrawable(
                                view.getContext(),
                                sound.effect.equalizer.musicplayer.R.drawable.equalizer_seek_normal
                            ), drawable3
                        )
                    )
                    val drawable4 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_seek_unable)
                    // Entries are tried in order, so the disabled thumb is checked before the
                    // layered normal thumb.
                    stateListDrawable2.addState(AppUtils.STATE_DISABLED, drawable4)
                    stateListDrawable2.addState(AppUtils.STATE_EMPTY, layerDrawable3)
                    view.setThumb(stateListDrawable2)
                    return true
                }
            } else if ("effectText".equals(viewName)) {
                // effectText and effectTextExtra differ only in the theme value used, sizeA or
                // sizeAWidth. A TextView gets the colour list as its text colour, and an ImageView
                // gets the same list as its image tint.
                if (view is TextView) {
                    view.setTextColor(AppUtils.createColorStateList(styleProvider.sizeA, -859318811))
                    return true
                }
                if (view is ImageView) {
                    ImageViewCompat.setImageTintList(view, AppUtils.createColorStateList(styleProvider.sizeA, -859318811))
                    return true
                }
            } else if ("effectTextExtra".equals(viewName)) {
                if (view is TextView) {
                    view.setTextColor(AppUtils.createColorStateList(styleProvider.sizeAWidth, -859318811))
                    return true
                }
                if (view is ImageView) {
                    ImageViewCompat.setImageTintList(view, AppUtils.createColorStateList(styleProvider.sizeAWidth, -859318811))
                    return true
                }
            } else if ("equalizerRotateStepBar".equals(viewName)) {
                if (view is CustomRotateStepBar) {
                    // Main and extra graduations share the same three-colour list. The indicator
                    // overlay gets a two-colour list with the theme colour first.
                    view.setMainGraduationTintList(AppUtils.createThreeStateColors(872415231, colorValue, -859318811))
                    view.setExtraGraduationTintList(AppUtils.createThreeStateColors(872415231, colorValue, -859318811))
                    view.setIndicatorOverlayTintList(AppUtils.createColorStateList(colorValue, -859318811))
                    return true
                }
            } else if ("equalizerVolumeSeekBar".equals(viewName)) {
                if (view is SeekBar) {
                    // When isFlagA is false, the thumb uses colour -1 instead of the theme colour.
                    view.setThumbColor(AppUtils.createColorStateList(if (styleProvider.isFlagA) styleProvider.colorValue else -1, -4536101))
                    val colorValue3 = DataHelper.getInstance().orCreateProvider.colorValue
                    // Same layering as the vertical bar, but horizontal (LEFT_RIGHT) and with a 2
                    // dp radius.
                    val dpToPx2 = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 2f)
                    val gradientDrawable4 = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(872415231, 872415231))
                    gradientDrawable4.cornerRadius = dpToPx2.toFloat()
                    val gradientDrawable5 = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colorValue3, colorValue3))
                    gradientDrawable5.cornerRadius = dpToPx2.toFloat()
                    val gradientDrawable6 = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(-859318811, -859318811))
                    gradientDrawable6.cornerRadius = dpToPx2.toFloat()
                    val stateListDrawable3 = StateListDrawable()
                    stateListDrawable3.addState(AppUtils.STATE_ENABLED, gradientDrawable5)
                    stateListDrawable3.addState(AppUtils.STATE_DISABLED, gradientDrawable6)
                    val layerDrawable4 = LayerDrawable(arrayOf<Drawable>(gradientDrawable4, stateListDrawable3))
                    layerDrawable4.setId(0, android.R.id.background)
                    layerDrawable4.setId(1, android.R.id.progress)
                    view.setProgressDrawable(layerDrawable4)
                    val stateListDrawable4 = StateListDrawable()
                    val drawable5 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_volume_thumb_light)
                    drawable5.setColorFilter(LightingColorFilter(styleProvider.colorValue, 1))
                    val layerDrawable5 = LayerDrawable(
                        arrayOf<Drawable>(
                            com.bumptech.glide.CommonHelpers.getDrawable(
                                view.getContext(),
                                sound.effect.equalizer.musicplayer.R.drawable.equalizer_volume_thumb
                            ), drawable5
                        )
                    )
                    val drawable6 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_volume_thumb_disable)
                    stateListDrawable4.addState(AppUtils.STATE_DISABLED, drawable6)
                    stateListDrawable4.addState(AppUtils.STATE_EMPTY, layerDrawable5)
                    // This branch has no return of its own; the return true after the whole chain
                    // covers it.
                    view.setThumb(stateListDrawable4)
                }
            } else if ("equalizerSelectItem".equals(viewName)) {
                // No type check: any View gets this background. The normal drawable is passed as
                // the first and third argument of createThreeStateDrawable, and the tinted pressed
                // layers as the second.
                val drawable7 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_button)
                val drawable8 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_button_pressed_light)
                DrawableCompat.setTint(drawable8, styleProvider.colorValue)
                val colorDetectLayerDrawable = LayerDrawable(
                    arrayOf<Drawable>(
                        com.bumptech.glide.CommonHelpers.getDrawable(
                            view.getContext(),
                            sound.effect.equalizer.musicplayer.R.drawable.equalizer_button_pressed
                        ), drawable8
                    )
                )
                view.background = AppUtils.createThreeStateDrawable(drawable7, colorDetectLayerDrawable, drawable7)
                return true
            } else if ("equalizerSoundChangerImage".equals(viewName)) {
                // The tinted background is layered under the untinted icon. The view is cast to
                // ImageView without a check, so any other view type throws ClassCastException.
                val drawable5 = com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_sound_change_background)
                DrawableCompat.setTint(drawable5, styleProvider.colorValue)
                val layerDrawable5 = LayerDrawable(
                    arrayOf<Drawable>(
                        drawable5,
                        com.bumptech.glide.CommonHelpers.getDrawable(view.getContext(), sound.effect.equalizer.musicplayer.R.drawable.equalizer_sound_change)
                    )
                )
                (view as ImageView).setImageDrawable(layerDrawable5)
                return true
            } else {
                return false
            }
            return true
        }

        // Stack blur: a horizontal pass into the channel arrays, then a vertical pass back into the pixels
        @JvmStatic
        fun fastBlur(bitmap: Bitmap, radius: Int, inPlace: Boolean, bitmapConfig: Bitmap.Config?): Bitmap? {
            // With inPlace set, the source bitmap itself is blurred and returned, so it must be
            // mutable. Otherwise a mutable copy in bitmapConfig is made, and a null bitmapConfig
            // then throws.
            val copy = if (inPlace) {
                bitmap
            } else {
                bitmap.copy(bitmapConfig!!, true)
            }
            // A radius below 1 returns null instead of a bitmap.
            if (radius < 1) {
                return null
            }
            val width = copy.width
            val height = copy.height
            // The pixel array and the three channel arrays each hold width*height ints, so a
            // 1000x1000 bitmap needs four arrays of a million ints.
            val size = width * height
            val pixels = IntArray(size)
            copy.getPixels(pixels, 0, width, 0, 0, width, height)
            val maxX = width - 1
            val maxY = height - 1
            val diameter = radius + radius
            val div = diameter + 1
            val reds = IntArray(size)
            val greens = IntArray(size)
            val blues = IntArray(size)
            val offsets = IntArray(Math.max(width, height))
            // halfSum equals radius+1, and the triangle weights radius+1-|offset| across the
            // window add up to (radius+1)^2, which is divSum. Example: radius 2 gives weights
            // 1,2,3,2,1, sum 9, and divSum 9.
            val halfSum = (diameter + 2) shr 1
            val divSum = halfSum * halfSum
            val tableSize = divSum * 256
            // Lookup table for sum/divSum. The largest possible sum is 255*divSum, which is below
            // tableSize, so every index stays in range. Example: radius 2 gives 2304 entries, and
            // divTable[2295] is 255.
            val divTable = IntArray(tableSize)
            for (index in 0 until tableSize) {
                divTable[index] = index / divSum
            }
            // Ring buffer holding the 2*radius+1 samples of the sliding window as red, green and
            // blue triples; stackPointer marks the centre sample.
            val stack = Array(div) {
                IntArray(3)
            }
            val radiusPlusOne = radius + 1
            var pixelIndex = 0
            var rowStart = 0
            for (y in 0 until height) {
                var redSum = 0
                var greenSum = 0
                var blueSum = 0
                // The out sums hold the centre and left half of the window, the in sums the right
                // half. Each step moves one sample between them, so the weighted sum updates in
                // constant time instead of re-summing the window.
                var redOutSum = 0
                var greenOutSum = 0
                var blueOutSum = 0
                var redInSum = 0
                var greenInSum = 0
                var blueInSum = 0
                // Primes the window for x = 0. Offsets left of the edge repeat the row's first
                // pixel, and Math.min with maxX clamps the right edge for narrow rows.
                for (offset in -radius..radius) {
                    val pixel = pixels[Math.min(maxX, Math.max(offset, 0)) + pixelIndex]
                    val entry = stack[offset + radius]
                    entry[0] = (pixel and 0xff0000) shr 16
                    entry[1] = (pixel and 0xff00) shr 8
                    entry[2] = pixel and 0xff
                    // The centre weight is radius+1, falling by one per step to 1 at the window
                    // ends.
                    val weight = radiusPlusOne - Math.abs(offset)
                    redSum += entry[0] * weight
                    greenSum += entry[1] * weight
                    blueSum += entry[2] * weight
                    if (offset > 0) {
                        redInSum += entry[0]
                        greenInSum += entry[1]
                        blueInSum += entry[2]
                    } else {
                        redOutSum += entry[0]
                        greenOutSum += entry[1]
                        blueOutSum += entry[2]
                    }
                }
                var stackPointer = radius
                for (x in 0 until width) {
                    // Each output is the weighted sum divided by divSum through the table; alpha
                    // is dropped in this pass.
                    reds[pixelIndex] = divTable[redSum]
                    greens[pixelIndex] = divTable[greenSum]
                    blues[pixelIndex] = divTable[blueSum]
                    // Subtracting the out sum lowers every left and centre weight by one as the
                    // window moves right.
                    redSum -= redOutSum
                    greenSum -= greenOutSum
                    blueSum -= blueOutSum
                    // (stackPointer - radius + div) % div is the slot of the leftmost sample. It
                    // leaves the window, and its slot is reused for the sample entering on the
                    // right.
                    var entry = stack[(stackPointer - radius + div) % div]
                    redOutSum -= entry[0]
                    greenOutSum -= entry[1]
                    blueOutSum -= entry[2]
                    // Right-edge indices are the same for every row, so they are cached on the
                    // first row. Positions past maxX repeat the last pixel.
                    if (y == 0) {
                        offsets[x] = Math.min(x + radius + 1, maxX)
                    }
                    val pixel = pixels[rowStart + offsets[x]]
                    entry[0] = (pixel and 0xff0000) shr 16
                    entry[1] = (pixel and 0xff00) shr 8
                    entry[2] = pixel and 0xff
                    redInSum += entry[0]
                    greenInSum += entry[1]
                    blueInSum += entry[2]
                    // Adding the in sum raises every right-half weight by one, which completes the
                    // shift.
                    redSum += redInSum
                    greenSum += greenInSum
                    blueSum += blueInSum
                    // The new centre sample moves from the incoming half to the outgoing half,
                    // ready for the next step.
                    stackPointer = (stackPointer + 1) % div
                    entry = stack[stackPointer % div]
                    redOutSum += entry[0]
                    greenOutSum += entry[1]
                    blueOutSum += entry[2]
                    redInSum -= entry[0]
                    greenInSum -= entry[1]
                    blueInSum -= entry[2]
                    pixelIndex++
                }
                rowStart += width
            }
            // Same sliding-window scheme applied per column, stepping through the channel arrays
            // by width.
            for (x in 0 until width) {
                var redSum = 0
                var greenSum = 0
                var blueSum = 0
                var redOutSum = 0
                var greenOutSum = 0
                var blueOutSum = 0
                var redInSum = 0
                var greenInSum = 0
                var blueInSum = 0
                // Starts radius rows above the column; Math.max clamps rows above the top to row
                // 0.
                var rowOffset = -radius * width
                for (offset in -radius..radius) {
                    val source = Math.max(0, rowOffset) + x
                    val entry = stack[offset + radius]
                    entry[0] = reds[source]
                    entry[1] = greens[source]
                    entry[2] = blues[source]
                    val weight = radiusPlusOne - Math.abs(offset)
                    redSum += reds[source] * weight
                    greenSum += greens[source] * weight
                    blueSum += blues[source] * weight
                    if (offset > 0) {
                        redInSum += entry[0]
                        greenInSum += entry[1]
                        blueInSum += entry[2]
                    } else {
                        redOutSum += entry[0]
                        greenOutSum += entry[1]
                        blueOutSum += entry[2]
                    }
                    if (offset < maxY) {
                        rowOffset += width
                    }
                }
                var yIndex = x
                var stackPointer = radius
                for (y in 0 until height) {
                    // Keeps the original pixel's alpha byte and replaces only red, green and blue,
                    // so transparency survives the blur.
                    pixels[yIndex] = (pixels[yIndex] and 0xffffff.inv()) or (divTable[redSum] shl 16) or (divTable[greenSum] shl 8) or divTable[blueSum]
                    redSum -= redOutSum
                    greenSum -= greenOutSum
                    blueSum -= blueOutSum
                    var entry = stack[(stackPointer - radius + div) % div]
                    redOutSum -= entry[0]
                    greenOutSum -= entry[1]
                    blueOutSum -= entry[2]
                    // Caches row starts, already multiplied by width, on the first column; rows
                    // below the last are clamped to maxY.
                    if (x == 0) {
                        offsets[y] = Math.min(y + radiusPlusOne, maxY) * width
                    }
                    val source = x + offsets[y]
                    entry[0] = reds[source]
                    entry[1] = greens[source]
                    entry[2] = blues[source]
                    redInSum += entry[0]
                    greenInSum += entry[1]
                    blueInSum += entry[2]
                    redSum += redInSum
                    greenSum += greenInSum
                    blueSum += blueInSum
                    stackPointer = (stackPointer + 1) % div
                    entry = stack[stackPointer]
                    redOutSum += entry[0]
                    greenOutSum += entry[1]
                    blueOutSum += entry[2]
                    redInSum -= entry[0]
                    greenInSum -= entry[1]
                    blueInSum -= entry[2]
                    yIndex += width
                }
            }
            // Writes the blurred pixels into the returned bitmap, which is the source itself when
            // inPlace is true.
            copy.setPixels(pixels, 0, width, 0, 0, width, height)
            return copy

        }

        /**
         * Returns true when any effect is active: equalizer on, reverbIndex from 0 to 5 inclusive,
         * or any of the six enable flags. Example: reverbIndex -1 or 6 with every flag off gives
         * false.
         */
        @JvmStatic
        fun isDefaultEffect(effectGroup: EffectGroup): Boolean {
            if (effectGroup.equalizerEnable) {
                return true
            }
            val reverbIndex: Int = effectGroup.reverbIndex
            return if (reverbIndex >= 0 && reverbIndex <= 5) true else effectGroup.rotateEnable || effectGroup.reverseEnable || effectGroup.balanceEnable || effectGroup.sampleRateEnable || effectGroup.tempoEnable || effectGroup.soundChangerEnable
        }

        /**
         * Builds a WebConnection whose request data carries the normalised URL. The URL is encoded
         * first, and if parsing or encoding fails in any way the raw string is used instead. Only
         * a MalformedURLException from the second parse becomes an IllegalArgumentException,
         * naming the original text.
         */
        @JvmStatic
        fun parseUrlRequest(url: String): WebConnection {
            val request = WebConnection()
            val requestData = WebRequest()
            request.requestData = requestData
            com.bumptech.glide.requireNotEmptyMessage(url, "Must supply a valid URL")
            var encodedUrl: String
            try {
                encodedUrl = WebConnection.encodeUrl(URL(url)).toExternalForm()
            } catch (unused: java.lang.Exception) {
                encodedUrl = url
            }

            try {
                requestData.url = WebConnection.normalizeUrl(URL(encodedUrl))
                return request
            } catch (e: MalformedURLException) {
                throw IllegalArgumentException("Malformed URL: $url", e)
            }
        }

        @JvmStatic
        fun createTransformation(ratio: Float, mode: Int): BaseParams {
            // Modes 1 and 2 build BaseParams(1) and BaseParams(3) with the factor forced
            // positive: zero or a negative ratio becomes 1. Any other mode passes ratio to
            // BaseParams unchecked.
            return if (mode == 1) {
                BaseParams(1).apply {
                    factor = if (ratio <= 0f) 1f else ratio
                }
            } else if (mode == 2) {
                BaseParams(3).apply {
                    factor = if (ratio <= 0f) 1f else ratio
                }
            } else {
                BaseParams(ratio)
            }
        }

        /**
         * Deletes a file, or each path FileLister lists for a directory, and reports whether
         * anything was deleted. A directory gives true when at least one listed path was deleted.
         * An empty listing, a missing path or a cancelled task gives false.
         */
        @JvmStatic
        fun deleteWithCancel(value: String, deleteTask: DeleteTask): Boolean {
            val file = File(value)

            if (file.exists()) {
                if (file.isDirectory) {
                    val folderFileList = FileLister.getInstance().listFilePaths(value)
                    var num = 0

                    if (folderFileList.isNotEmpty()) {
                        for (value2 in folderFileList) {
                            // Cancellation is checked before each deletion. Files already deleted
                            // stay deleted, and the result is still false.
                            if (DeleteTask.isCancelled(deleteTask)) {
                                return false
                            }

                            // Each deletion may also remove that file's parent folder once the
                            // folder is empty.
                            if (deleteFileIfExists(value2 as String)) {
                                num++
                            }

                        }
                        return num > 0
                    }

                } else {
                    return deleteFileIfExists(value)
                }
            }
            return false
        }

        /**
         * Returns true only when the file existed and File.delete succeeded. After that, the
         * parent folder is removed if it is now empty, one level only. Failures there, including
         * File(null) throwing for a path without a parent, are printed and do not change the
         * result. An empty path, a missing file or an exception from delete gives false.
         */
        @JvmStatic
        fun deleteFileIfExists(path: String): Boolean {
            return if (TextUtils.isEmpty(path)) {
                false
            } else {
                val androidFile: File = File(path)
                if (androidFile.exists()) {
                    try {
                        if (androidFile.delete()) {
                            try {
                                val fileParent: File = File(androidFile.parent)
                                if (fileParent.exists()) {
                                    val listFiles = fileParent.listFiles()
                                    // listFiles returns null when the folder cannot be listed;
                                    // that case is treated like an empty folder, and a delete is
                                    // attempted.
                                    if (listFiles == null || listFiles.size == 0) {
                                        fileParent.delete()
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            true
                        } else {
                            false
                        }
                    } catch (e2: java.lang.Exception) {
                        e2.printStackTrace()
                        false
                    }
                } else {
                    false
                }
            }
        }

        /**
         * Adds 0.5 before truncating, which rounds non-negative results to the nearest pixel: 8 dp
         * at density 2.0 gives 16.5, then 16, and 1 dp at 1.5 gives 2. A null context throws.
         */
        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Int {
            return (dp * context!!.resources.displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Returns the subtitle languages from the "subtitle_language" preference. The list is
         * never empty.
         */
        @JvmStatic
        fun loadSubtitleLanguages(): ArrayList<Language> {
            // Get subtitle language setting from preferences
            val setting = VideoSettings.getInstance().prefs.getString(
                "subtitle_language",
                null
            )

            if (TextUtils.isEmpty(setting)) {
                // Use system default language if no language is set
                var systemLang: String? = null
                try {
                    val locale = Locale.getDefault()
                    // Lowercased with the default locale itself. If this throws, systemLang stays
                    // null, and the lookup below leaves English as the result.
                    systemLang = locale.language.lowercase(locale)
                } catch (e: java.lang.Exception) {
                    // Ignore
                }
                val context = ActivityTracker.getInstance()
                    .getApplication()
                val typedWrapper = TypedWrapper.getInstance(context)
                // English with code "en" is kept unless the database returns a name for
                // systemLang.
                var language = Language()
                language.name = "English"
                language.code = "en"
                // The TypedWrapper payload is cast to MusicIndexController; any other type throws
                // ClassCastException here.
                val holder = typedWrapper.payload as MusicIndexController
                ArrayList<Language>()

                var cursor: Cursor? = null
                try {
                    // Query language names from database
                    cursor = holder.openDatabase().query(
                        "language",
                        arrayOf("name"),
                        "code = ?",
                        arrayOf(systemLang),
                        null,
                        null,
                        null
                    )
                    // Only the first matching row is used, and the code stored is systemLang, not
                    // a value read from the table.
                    if (cursor != null && cursor.moveToFirst()) {
                        val found = Language()
                        found.name = cursor.getString(0)
                        found.code = systemLang
                        language = found
                    }
                } catch (e: java.lang.Exception) {
                    Logger.inCompany
                } finally {
                    // The cursor is closed before the database, and closeDatabase runs even when
                    // the query failed.
                    AppUtils.closeCursor(cursor)
                    holder.closeDatabase()
                }
                return AppUtils.singletonList(language)
            } else {
                // Parse language settings from format: "name1,code1;name2,code2;..."
                val languages = ArrayList<Language>()
                // Trailing empty pieces are dropped, so "English,en;French,fr;" gives two entries.
                // An empty piece in the middle stays and is skipped below.
                val settings = setting!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (settings.size > 0) {
                    for (languageSettings in settings) {
                        val split = languageSettings.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // An entry needs exactly one comma with text after it. "German,de" is
                        // kept; "de" and "a,b,c" are skipped, and so is "German,", which becomes
                        // one piece once its trailing empty part is dropped.
                        if (split.size == 2) {
                            val language = Language()
                            language.name = split[0]
                            language.code = split[1]
                            languages.add(language)
                        }
                    }
                }

                // If no entry parses, English is returned as the only language, the same fallback
                // the other branch uses.
                if (languages.isEmpty()) {
                    val language = Language()
                    language.name = "English"
                    language.code = "en"
                    languages.add(language)
                }
                return languages
            }
        }
    }

}
