/*
 * Lets the user restyle one home-screen widget size, chosen by configManager.classify from the
 * launching intent. A live preview of the widget layout sits above a horizontal row of backgrounds
 * (themeAdapter), a row of layout styles (styleAdapter) and an opacity seek bar. initView builds
 * the rows, parses the intent and calls loadWidgetConfig, which fetches the widget's ItemState and
 * passes it to showWidgetPreview to size the preview, fill both rows and attach the listeners.
 * Choosing a background copies it into configManager.widget.drawer.background and redraws the
 * preview. A cropped image returned to onActivityResult becomes the saved custom background for
 * that size, and configManager.saveBackground runs when the activity finishes or receives a new
 * intent.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SampleSongAdapter;
import app.adapter.StyleAdapter;
import app.event.progress.BackgroundTask;
import app.event.progress.BaseThemeStyle;
import app.glue.DelegatingCallback;
import app.glue.SeekBarChangeListener;
import app.lyric.WidgetClickListener;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.widget.CustomBackground;
import app.widget.ItemState;
import app.widget.SpaceItemDecoration;
import app.widget.ThemeStyle;
import app.widget.WidgetBackgrounds;
import app.widget.WidgetConfigController;
import app.widget.WidgetUpdater;
import app.widget.remote.WidgetViewBuilder;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.ZoomFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ActivityWidgetConfig extends BaseActivity {

    public ZoomFrameLayout previewContainer;
    public NestedScrollView scrollView;
    public RecyclerView themeRecycler;
    public StyleAdapter themeAdapter;
    public RecyclerView styleRecycler;
    public StyleAdapter styleAdapter;
    public SeekBar opacitySeekBar;
    public TextView opacityText;
    /**
     * Found inside the current preview only after showWidgetPreview inflates it, so it stays null
     * before then and setPreviewBackground does nothing.
     */
    public ImageView previewImage;
    /**
     * Shared state for the widget being edited: classify, the loaded widget, oldCustomPath, and
     * the committed and customRemoved flags read below.
     */
    public final WidgetConfigController configManager = new WidgetConfigController(this);
    public final MultiHolder themeClickListener = new MultiHolder(this, 12);
    public final SeekBarChangeListener styleClickListener = new SeekBarChangeListener(this);
    public final DelegatingCallback opacityChangeListener = new DelegatingCallback(this);

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        findViewById(R.id.widget_back).setOnClickListener(new WidgetClickListener(this, 1));

        previewContainer = findViewById(R.id.widget_preview_container);
        scrollView = findViewById(R.id.scroll_view);

        int margin = getResources().getDimensionPixelOffset(R.dimen.widget_config_content_margin_start);
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.widget_config_item_space);

        themeRecycler = findViewById(R.id.widget_theme_recycler);
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        themeRecycler.addItemDecoration(new SpaceItemDecoration(margin, itemSpace));
        themeAdapter = new StyleAdapter(getLayoutInflater(), 4);
        themeRecycler.setAdapter(themeAdapter);

        // Must run after themeAdapter exists and before refreshThemeList, which reads
        // configManager.classify and fills themeAdapter.
        configManager.parseIntent(getIntent());

        refreshThemeList();

        styleRecycler = findViewById(R.id.widget_style_recycler);
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        styleRecycler.addItemDecoration(new SpaceItemDecoration(margin, itemSpace));
        styleAdapter = new StyleAdapter(getLayoutInflater(), 3);
        styleRecycler.setAdapter(styleAdapter);

        opacitySeekBar = findViewById(R.id.widget_opacity_seek);
        opacityText = findViewById(R.id.widget_opacity_seek_text);

        // Runs last because showWidgetPreview uses styleAdapter, styleRecycler and opacitySeekBar,
        // all assigned just above. If the widget cannot be loaded, the activity finishes instead.
        loadWidgetConfig();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_widget_config;
    }

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        // Views tagged for custom skinning are styled here and return true; any other tag returns
        // false. The back button is tinted with the theme text color over a circular ripple.
        if ("backButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeStyle.getTextColor()));
            view.setBackground(AppUtils.createCircleRipple(0, themeStyle.getRippleColor()));
            return true;
        }
        if ("saveButton".equals(tag)) {
            // 0x33FFFFFF is white at alpha 51 of 255, about 20%, drawn over the theme color.
            view.setBackground(AppUtils.createRoundRectRipple(1000.0F, themeStyle.getColorValue(), 0x33FFFFFF));
            return true;
        }
        if ("seekBar".equals(tag)) {
            // The unfilled track is black at alpha 0x26 (38 of 255, about 15%) on light themes and
            // white at the same alpha on dark ones.
            int defaultColor = themeStyle.isLight() ? 0x26000000 : 0x26FFFFFF;

            LayerDrawable drawable = AppUtils.createProgressDrawable(defaultColor, themeStyle.getColorValue(), 20);
            ((SeekBar) view).setProgressDrawable(drawable);
            return true;
        }

        return false;
    }

    @Override
    public final void applySkin() {
        super.applySkin();
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the background row from scratch, with one custom entry first and then the presets,
     * and replaces the adapter's items. It is called from initView, onThemeSelected,
     * onActivityResult and onNewIntent, so the custom entry keeps up with the saved list.
     */
    public final void refreshThemeList() {
        String classify = configManager.classify;
        List<ThemeStyle> list = new ArrayList<>();
        // The first entry holds the custom background picked for this widget size
        ThemeStyle custom = new ThemeStyle();
        custom.type = -1;
        List<ThemeStyle> customList = new ArrayList<>();
        if (!TextUtils.isEmpty(classify)) {
            // The loop breaks on the first saved background whose classify matches, so only that
            // one is used. The third argument is !enabled, and onActivityResult stores !isLight as
            // enabled, so the value comes back as isLight.
            for (CustomBackground background : (List<CustomBackground>) WidgetBackgrounds.loadCustomBackgrounds(true)) {
                if (classify.equals(background.classify)) {
                    customList.add(ThemeStyle.ofText(background.path, 0.6F, !background.enabled));
                    break;
                }
            }
        }
        // With an empty classify or no match, the custom entry keeps ThemeStyle's default text,
        // scale and flag, and type -1.
        if (!customList.isEmpty()) {
            ThemeStyle first = customList.get(0);
            custom.text = first.text;
            custom.scale = first.scale;
            custom.flag = first.isActive();
        }
        list.add(custom);
        int[][] presets = WidgetBackgrounds.backgroundResources;
        // Reads the first 28 preset rows, each laid out as {type, index, resId}. A row {1, 5,
        // someRes} becomes a type 1 style with index 5 and scale 0.6, type 0 rows get scale 0.7,
        // and rows of any other type are skipped.
        for (int i = 0; i < 28; i++) {
            int[] preset = presets[i];
            int type = preset[0];
            if (type == 0) {
                ThemeStyle style = new ThemeStyle();
                style.type = type;
                style.index = preset[1];
                style.resId = preset[2];
                style.scale = 0.7F;
                list.add(style);
            } else if (1 == type) {
                ThemeStyle style = new ThemeStyle();
                style.type = type;
                style.index = preset[1];
                style.resId = preset[2];
                style.scale = 0.6F;
                list.add(style);
            }
        }
        themeAdapter.setItems(list);
    }

    /**
     * Applies a background picked in the row or produced by a crop. A non-text (preset) choice
     * first drops the custom background through cancelBackground and then rebuilds the row.
     */
    public final void onThemeSelected(ThemeStyle style) {
        if (!style.isText()) {
            configManager.cancelBackground();
            refreshThemeList();
        }
        // The copy comes before the redraw because setPreviewBackground and applyThemeColors both
        // read drawer.background.
        configManager.widget.drawer.background.copyFrom(style);
        themeAdapter.setData(style);
        setPreviewBackground(configManager.widget.drawer.background);
        applyThemeColors(previewContainer, configManager.widget.drawer);
        // The opacity bar follows the style's scale. For example, scale 0.6 with a max of 100
        // gives progress 60, and the cast drops any fraction.
        int progress = (int) (style.scale * opacitySeekBar.getMax());
        opacitySeekBar.setProgress(progress);
    }

    /**
     * A text style carries an image file path that is decoded to a bitmap. If decoding returns
     * null, or a resource style has resId 0, the previous image stays. Alpha is always set from
     * scale, so 0.7 draws the image at 70% opacity.
     */
    public final void setPreviewBackground(ThemeStyle style) {
        if (previewImage == null) return;

        if (style.isText()) {
            Bitmap bitmap = BitmapFactory.decodeFile(style.text);
            if (bitmap != null) {
                previewImage.setImageBitmap(bitmap);
            }
        } else if (style.resId != 0) {
            previewImage.setImageResource(style.resId);
        }
        previewImage.setAlpha(style.scale);
    }

    /**
     * Asks PlayerManager's widgetUpdater for the widget of the current classify and stores the
     * result, null included, in configManager.widget so other methods see the same object. An
     * empty classify or a null result finishes the activity instead of showing a preview.
     */
    public final void loadWidgetConfig() {
        String classify = configManager.classify;
        boolean debug = Logger.inCompany;
        ItemState widget;
        if (TextUtils.isEmpty(classify)) {
            widget = null;
            configManager.widget = null;
        } else {
            widget = PlayerManager.getInstance().widgetUpdater.createWidget(configManager.classify);
            configManager.widget = widget;
        }
        if (widget == null) {
            finish();
        } else {
            showWidgetPreview(widget);
        }
    }

    /**
     * Rebuilds everything that depends on the loaded widget: the preview layout and its size, the
     * background selection, the style row, the opacity bar and the listeners. widget.title decides
     * both the preview size and the style choices.
     */
    public final void showWidgetPreview(ItemState widget) {
        String classify = widget.title;
        WidgetViewBuilder drawer = widget.drawer;
        ThemeStyle theme = drawer.background;

        previewContainer.removeAllViews();
        int layoutId = drawer.getLayoutId();
        View previewView = getLayoutInflater().inflate(layoutId, previewContainer, false);

        int width;
        int heightRes;
        // Sizes are based on the shorter screen side. With a 1080px short side, 2*1 is 486px wide
        // and 3*2 is 810px. 4*2, 4*3 and any unmatched title take the side minus the horizontal
        // margin on each edge. 4*4 and List use the 4x4 height for both dimensions, which makes
        // them square.
        int screenWidth = AppUtils.getMinScreenSide(this);
        if ("2*1".equals(classify)) {
            width = (int) (screenWidth * 0.45f);
            heightRes = R.dimen.widget_2x1_height;
        } else if ("3*2".equals(classify)) {
            width = (int) (screenWidth * 0.75f);
            heightRes = R.dimen.widget_3x2_height;
        } else if ("4*2".equals(classify)) {
            width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.widget_preview_margin_h) * 2;
            heightRes = R.dimen.widget_4x2_height;
        } else if ("4*3".equals(classify)) {
            width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.widget_preview_margin_h) * 2;
            heightRes = R.dimen.widget_4x3_height;
        } else if ("4*4".equals(classify)) {
            width = getResources().getDimensionPixelOffset(R.dimen.widget_4x4_height);
            heightRes = R.dimen.widget_4x4_height;
        } else if ("List".equals(classify)) {
            width = getResources().getDimensionPixelOffset(R.dimen.widget_4x4_height);
            heightRes = R.dimen.widget_4x4_height;
        } else {
            width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.widget_preview_margin_h) * 2;
            heightRes = R.dimen.widget_4x1_height;
        }
        // Width uses getDimensionPixelOffset, which truncates, while height uses
        // getDimensionPixelSize, which rounds and keeps a non-zero size at 1px or more.
        int height = getResources().getDimensionPixelSize(heightRes);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        previewContainer.addView(previewView, params);

        // Colors are applied before the queue adapter is attached below, so the ListView branch of
        // applyThemeColors finds no adapter here. SampleSongAdapter gets the drawer through its
        // constructor instead.
        applyThemeColors(previewView, drawer);
        ViewFlipper flipper = previewContainer.findViewById(R.id.widget_flipper_play_pause);
        if (flipper != null) {
            flipper.setDisplayedChild(1);
        }
        ListView queue = previewContainer.findViewById(R.id.widget_queue);
        if (queue != null) {
            queue.setAdapter(new SampleSongAdapter(getLayoutInflater(), drawer));
        }
        // Looked up again on every rebuild because removeAllViews discarded the earlier layout. A
        // layout without this id leaves the field null.
        previewImage = previewContainer.findViewById(R.id.widget_background_image);
        setPreviewBackground(theme);

        themeAdapter.setData(theme);
        int themePos = -1;
        // Linear search using equals for the entry that matches the drawer's background. themePos
        // stays -1, and no scroll happens, when the adapter is empty or nothing matches.
        Collection<?> themes = themeAdapter.items;
        if (AppUtils.sizeOf(themes) != 0) {
            int position = 0;
            for (Object style : themes) {
                if (theme.equals(style)) {
                    themePos = position;
                    break;
                }
                position++;
            }
        }
        if (themePos != -1) {
            RecyclerView.ItemAnimator animator = themeRecycler.getItemAnimator();
            if (animator != null) {
                LinearLayoutManager manager = (LinearLayoutManager) themeRecycler.getLayoutManager();
                // The move duration is 0 when the target is more than 5 items away from the first visible
                // one, and to 250 otherwise.
                if (manager != null && Math.abs(manager.findFirstVisibleItemPosition() - themePos) > 5) {
                    // For example, a first visible item of 2 and a target of 10 differ by 8, so
                    // the move is instant.
                    animator.setMoveDuration(0);
                } else {
                    animator.setMoveDuration(250);
                }
            }
            themeRecycler.scrollToPosition(themePos);
        }

        // Number of layout styles offered per size: 4 for 4*1 and 4*2, 6 for 4*3, 3 for 4*4, 1 for
        // List, and 2 for any other title such as 2*1 or 3*2.
        int count;
        if ("4*1".equals(classify) || "4*2".equals(classify)) {
            count = 4;
        } else if ("4*3".equals(classify)) {
            count = 6;
        } else if ("4*4".equals(classify)) {
            count = 3;
        } else if ("List".equals(classify)) {
            count = 1;
        } else {
            count = 2;
        }
        List<WidgetViewBuilder> list = new ArrayList<>();
        // Each position maps to a fixed builder argument. For 4*1, i = 0 to 3 gives 5, 4, 6 and 7;
        // for an unmatched title, i = 0 gives 1 and i = 1 gives 0.
        for (int i = 0; i < count; i++) {
            WidgetViewBuilder temp;
            if ("4*1".equals(classify)) {
                if (i == 3) {
                    temp = new WidgetViewBuilder(this, 7);
                } else if (i == 2) {
                    temp = new WidgetViewBuilder(this, 6);
                } else if (i == 1) {
                    temp = new WidgetViewBuilder(this, 4);
                } else {
                    temp = new WidgetViewBuilder(this, 5);
                }
            } else if ("3*2".equals(classify)) {
                if (i == 1) {
                    temp = new WidgetViewBuilder(this, 2);
                } else {
                    temp = new WidgetViewBuilder(this, 3);
                }
            } else if ("4*2".equals(classify)) {
                if (i == 0) {
                    temp = new WidgetViewBuilder(this, 9);
                } else if (i == 1) {
                    temp = new WidgetViewBuilder(this, 8);
                } else if (i == 2) {
                    temp = new WidgetViewBuilder(this, 10);
                } else {
                    temp = new WidgetViewBuilder(this, 11);
                }
            } else if ("4*3".equals(classify)) {
                if (i == 5) {
                    temp = new WidgetViewBuilder(this, 17);
                } else if (i == 4) {
                    temp = new WidgetViewBuilder(this, 16);
                } else if (i == 3) {
                    temp = new WidgetViewBuilder(this, 15);
                } else if (i == 2) {
                    temp = new WidgetViewBuilder(this, 14);
                } else if (i == 1) {
                    temp = new WidgetViewBuilder(this, 13);
                } else {
                    temp = new WidgetViewBuilder(this, 12);
                }
            } else if ("4*4".equals(classify)) {
                if (i == 2) {
                    temp = new WidgetViewBuilder(this, 20);
                } else if (i == 1) {
                    temp = new WidgetViewBuilder(this, 19);
                } else {
                    temp = new WidgetViewBuilder(this, 18);
                }
            } else if ("List".equals(classify)) {
                temp = new WidgetViewBuilder(this, 21);
            } else {
                if (i == 1) {
                    temp = new WidgetViewBuilder(this, 0);
                } else {
                    temp = new WidgetViewBuilder(this, 1);
                }
            }
            list.add(temp);
        }
        styleAdapter.setItems(list);
        // The widget's current drawer becomes the selected item. indexOf depends on
        // WidgetViewBuilder.equals to find it among the new instances built above, and the row
        // scrolls only when a position of 0 or more is found.
        styleAdapter.setData(widget.drawer);
        List<?> styles = styleAdapter.items;
        Object selected;
        int stylePos;
        if (styles != null && (selected = styleAdapter.data) != null) {
            stylePos = styles.indexOf(selected);
        } else {
            stylePos = -1;
        }
        if (stylePos >= 0) {
            styleRecycler.scrollToPosition(stylePos);
        }

        // The listener is attached before the progress is set, so a change from the previous value
        // here reaches opacityChangeListener just as a drag would.
        opacitySeekBar.setOnSeekBarChangeListener(opacityChangeListener);
        opacitySeekBar.setProgress((int) (theme.scale * opacitySeekBar.getMax()));

        themeAdapter.listener = themeClickListener;
        styleAdapter.listener = styleClickListener;

        findViewById(R.id.widget_save).setOnClickListener(new WidgetClickListener(this, 0));
    }

    /**
     * Recolors every listed widget child found under view using drawer.getTextColor(id, active),
     * where active comes from the background's isActive. Ids missing from a layout are skipped, so
     * one list serves every size. TextViews get a text color and ImageViews a tint. A ListView
     * with a SampleSongAdapter gets the new drawer and is refreshed. ViewFlippers show child 1
     * when active and child 0 otherwise.
     */
    public static void applyThemeColors(View view, WidgetViewBuilder drawer) {
        int[] ids = {R.id.widget_title, R.id.widget_artist, R.id.widget_queue_info, R.id.widget_favorite_unselected, R.id.widget_previous, R.id.widget_next, R.id.widget_play, R.id.widget_pause, R.id.widget_mode_random, R.id.widget_mode_loop, R.id.widget_setting, R.id.widget_queue, R.id.widget_visualizer, R.id.widget_progress_flipper};
        boolean active = drawer.background.isActive();
        int flipper = active ? 1 : 0;
        for (int id : ids) {
            View temp = view.findViewById(id);
            if (temp != null) {
                if (temp instanceof TextView) {
                    ((TextView) temp).setTextColor(drawer.getTextColor(id, active));
                } else if (temp instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) temp, ColorStateList.valueOf(drawer.getTextColor(id, active)));
                } else if (temp instanceof ListView) {
                    SampleSongAdapter adapter = (SampleSongAdapter) ((ListView) temp).getAdapter();
                    if (adapter != null) {
                        adapter.drawer = drawer;
                        adapter.notifyDataSetChanged();
                    }
                } else if (temp instanceof ViewFlipper) {
                    ((ViewFlipper) temp).setDisplayedChild(flipper);
                }
            }
        }
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle themeStyle) {
        // Light themes get black at alpha 0x0D (about 5%). Dark themes of type 0 or 1 get 0x33
        // (20%), and other types get 0x4D (30%).
        return themeStyle.isLight() ? 0x0D000000 : themeStyle.getThemeType() == 1 || themeStyle.getThemeType() == 0 ? 0x33000000 : 0x4D000000;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request, a returned data Uri is passed to BackgroundTask on the UI thread. A
        // cancelled result or one without a Uri is ignored.
        if (requestCode == 28929) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                runOnUiThread(new BackgroundTask(13, this, data));
            }
        } else if (requestCode == 28930) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getParcelableExtra("com.prisario.crop.OutputUri");
                if (uri != null && configManager.widget != null) {
                    String path = uri.getPath();
                    if (path != null) {
                        File file = new File(path);
                        ThemeStyle background = null;
                        // A path recorded by an earlier crop is passed to removeCustomBackground
                        // and forgotten before the new file is handled.
                        if (configManager.oldCustomPath != null) {
                            WidgetBackgrounds.removeCustomBackground(configManager.oldCustomPath);
                            configManager.oldCustomPath = null;
                        }
                        String classify = configManager.classify;
                        // A missing or zero-length file, or an empty classify, leaves background
                        // null. Otherwise this size's saved entries are dropped through
                        // removeByClassify, and the new one is inserted at index 0 with enabled
                        // stored as !isLight.
                        if (!TextUtils.isEmpty(classify) && file.exists() && file.length() > 0) {
                            boolean isLight = WidgetBackgrounds.isLightImage(file.getAbsolutePath());
                            background = ThemeStyle.ofText(file.getAbsolutePath(), 0.6F, isLight);
                            ArrayList<CustomBackground> backgrounds = WidgetBackgrounds.loadCustomBackgrounds(true);
                            WidgetBackgrounds.removeByClassify(classify, backgrounds);
                            backgrounds.add(0, new CustomBackground(classify, file.getAbsolutePath(), !isLight));
                            WidgetBackgrounds.saveCustomBackgrounds(backgrounds);
                        }
                        if (background == null) {
                            // A rejected file is deleted from disk.
                            if (file.exists() && !file.delete() && Logger.inCompany) {
                            }
                        } else {
                            configManager.oldCustomPath = background.text;
                        }
                        if (background != null) {
                            // The row is rebuilt before selecting so its custom entry holds the
                            // new file. The same equals search used in showWidgetPreview then
                            // finds that entry and scrolls to it.
                            refreshThemeList();
                            onThemeSelected(background);
                            int index = -1;
                            Collection<?> themes = themeAdapter.items;
                            if (AppUtils.sizeOf(themes) != 0) {
                                int position = 0;
                                for (Object style : themes) {
                                    if (background.equals(style)) {
                                        index = position;
                                        break;
                                    }
                                    position++;
                                }
                            }
                            if (index != -1) {
                                themeRecycler.scrollToPosition(index);
                            }
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // Saving only when finishing skips destructions caused by configuration changes, where the
        // activity is rebuilt.
        if (isFinishing()) {
            configManager.saveBackground();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // saveBackground runs before parseIntent so it still acts on the widget from the old
        // intent. The row and preview are then rebuilt for the new one.
        configManager.saveBackground();
        configManager.parseIntent(intent);
        refreshThemeList();
        loadWidgetConfig();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // If the user leaves without committing after the custom background was removed, and a
        // size is known, the widget is recreated from widgetUpdater and its style is saved.
        if (!configManager.committed && configManager.customRemoved && !TextUtils.isEmpty(configManager.classify)) {
            WidgetUpdater updater = PlayerManager.getInstance().widgetUpdater;
            ItemState widget = updater.createWidget(configManager.classify);
            updater.saveStyle(widget);
        }
    }
}
