/*
 * Lets the user build a custom picture theme by choosing an image, cropping it, tinting it with a
 * color, darkening it with a black overlay and blurring it, with a live preview. All edits go into
 * editParams, the CustomTheme built in initView. The alpha bar repaints the preview background
 * directly. Blur, picture and restore changes go through requestPreview, which starts a load:
 * prepareData renders the blurred bitmap and onDataLoaded stores it and reapplies the theme to the
 * view tree through applyEffect and apply. Picking and cropping are sent out with request codes 1
 * and 2 and come back in onActivityResult under the same codes.
 */
package com.prisario.music.activity;

import actions.PreviewRunnable;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.OnColorChangedListener;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.ScaleRelativeLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerLocationView;

import crop.CropRequest;

import app.util3.AppHelper;

import app.fragment.LibraryFragment;

import app.util2.FileStorage;
import app.util2.StoragePaths;

import java.io.File;

import app.player3.MusicUtil;
import app.player3.UiTask;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

import task.LoadResult;

import app.theme.CustomTheme;
import app.theme.ThemeManager;

import app.util.AppUtils;

public class ActivityImageEdit extends BaseActivity implements OnColorChangedListener, OnSeekBarChangedListener, View.OnClickListener {
    /**
     * Theme being edited, shared by every handler below; prepareData reads it when the load runs,
     * so edits made before then are included in that render.
     */
    public CustomTheme editParams;
    /**
     * Timestamp of the newest load result applied so far; onDataLoaded drops any result stamped
     * earlier than this.
     */
    public long lastUpdateTime;
    public ColorSelectView colorSelectView;
    public SeekBar alphaSeekBar;
    public SeekBar blurSeekBar;
    public CustomFloatingActionButton floatButton;
    public RecyclerLocationView locationView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_image_eidt;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // default color, blur radius and overlay color of a new custom theme
        editParams = ((ThemeManager) DataHelper.getInstance().delegate).buildCustomTheme(-9371, 10, 503316480, "");
        // The "pic_path" extra replaces the theme url only when it is present; otherwise the url
        // set by buildCustomTheme is kept.
        String path = null;
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("pic_path");
        }

        if (path != null) {
            editParams.url = path;
        }

        AppUtils.matchStatusBarHeight(view.findViewById(R.id.status_bar_space));
        floatButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        floatButton.setShown(false);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        ((ScaleRelativeLayout) view.findViewById(R.id.scale_relative_layout)).setInterceptTouchEvent(true);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new LibraryFragment(), LibraryFragment.class.getSimpleName()).commitAllowingStateLoss();
        colorSelectView = (ColorSelectView) view.findViewById(R.id.image_edit_color);
        colorSelectView.setShowWhiteColor(false);
        alphaSeekBar = (SeekBar) view.findViewById(R.id.image_edit_alpha);
        blurSeekBar = (SeekBar) view.findViewById(R.id.image_edit_blur);

        // The range 0..255 matches a color alpha channel, so progress is scaled back to about the
        // overlay alpha itself; the int cast truncates any fraction.
        alphaSeekBar.setMax(255);
        float alpha = (float) Color.alpha(editParams.overlayColor) / alphaSeekBar.getMax();
        alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * alpha));

        // Blur range 0..50, so progress equals the blur value, e.g. blur 20 gives 20/50 = 0.4,
        // then 0.4 * 50 = 20.
        blurSeekBar.setMax(50);
        float blur = (float) editParams.blur / blurSeekBar.getMax();
        blurSeekBar.setProgressInner((int) (blurSeekBar.getMax() * blur));

        view.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
        view.findViewById(R.id.crop_image_close).setOnClickListener(this);
        view.findViewById(R.id.crop_image_save).setOnClickListener(this);
        view.findViewById(R.id.crop_image_crop).setOnClickListener(this);
        view.findViewById(R.id.crop_image_restore).setOnClickListener(this);
        colorSelectView.setOnColorChangedListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // The first preview is requested with the flag set, so applyEffect also posts the preview
        // runnable.
        requestPreview(true);
    }

    /**
     * Packs the flag and the request time into a LoadResult; onDataLoaded reads them back as
     * values[0] and values[1].
     */
    public final void requestPreview(boolean editUrl) {
        startLoad(LoadResult.create(editUrl, System.currentTimeMillis()));
    }

    @Override
    public final Object prepareData(Object args) {
        return ThemeManager.loadThemeBitmap(ActivityImageEdit.this, editParams, editParams.blur);
    }

    @Override
    public final void onDataLoaded(Object result, Object bitmap) {
        LoadResult loadResult = (LoadResult) result;
        // Example: requests stamped 100 and 200; if the 200 result is applied first,
        // lastUpdateTime becomes 200 and the later 100 result is dropped. Equal stamps still pass.
        long currentTime = (Long) loadResult.values[1];
        // ignore results of requests older than the last applied one
        if (lastUpdateTime > currentTime) {
            return;
        }
        lastUpdateTime = currentTime;
        // A null render keeps the previously stored blurred image.
        if (bitmap != null) {
            editParams.blurredImage = (Bitmap) bitmap;
        }
        // The flag from requestPreview reaches applyEffect as its reset argument.
        boolean editUrl = (Boolean) loadResult.values[0];
        if (editUrl) {
            applyEffect(editParams, true);
        } else {
            applyEffect(editParams, false);
        }
    }

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        // Callback for each tagged view; seek bars get a faint translucent white track with the
        // theme color as progress, with 8dp corners. Returns true for the tags handled here and
        // false for any other tag.
        if ("seekBar".equals(tag)) {
            int cornerSize = AppUtils.dpToPx(this, 8.0F);
            LayerDrawable layerDrawable = AppUtils.createProgressDrawable(0x1affffff, themeStyle.getColorValue(), cornerSize);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(layerDrawable);
            seekBar.setThumbColor(themeStyle.getColorValue());
            return true;
        } else if ("colorSelectView".equals(tag)) {
            ColorSelectView selectView = (ColorSelectView) view;
            selectView.setColor(themeStyle.getColorValue());
            return true;
        }
        return false;
    }

    @Override
    public final void onColorChanged(int color) {
        // A color pick changes only the tint, so the theme is reapplied without a new blur render.
        editParams.color = color;
        applyEffect(editParams, true);
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        // A theme change from elsewhere is applied as given, not merged into editParams.
        applyEffect(themeStyle, true);
    }

    /**
     * Passes this activity as the per-view handler for the tree walk; with reset set, it also
     * posts PreviewRunnable mode 0 to run on the UI thread after the current message.
     */
    public final void applyEffect(BaseThemeStyle themeStyle, boolean reset) {
        DataHelper.getInstance().traverseViewTree(rootView, themeStyle, this);
        if (reset) {
            rootView.post(new PreviewRunnable(this, 0));
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled here; progress set from code is ignored.
        if (!fromUser) {
            return;
        }

        if (seekBar == alphaSeekBar) {
            // The overlay is black with the bar value as alpha, e.g. 128 gives 0x80000000, and is
            // painted at once without a reload. Blur needs a new bitmap, so it goes through
            // requestPreview.
            editParams.overlayColor = Color.argb(progress, 0, 0, 0);
            findViewById(R.id.edit_preview_layout).setBackground(editParams.getBackgroundDrawable());
        } else if (seekBar == blurSeekBar) {
            editParams.blur = progress;
            requestPreview(false);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

        /**
         * Does nothing until rootView exists; otherwise posts PreviewRunnable mode 1.
         */
        public final void refreshPreview() {
        if (rootView != null) {
            rootView.post(new PreviewRunnable(this, 1));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Picker result: any non-null intent is used. Its data Uri is copied to a local file,
            // and a toast is shown with no url change if the copy returns null.
            case 1: {
                if (intent != null) {
                    String path = AppHelper.copyUriToFile(getApplicationContext(), intent.getData());
                    if (path == null) {
                        AppUtils.showLongToast(getApplicationContext(), R.string.skin_result_null);
                        return;
                    }
                    editParams.url = path;
                    requestPreview(true);
                }
                break;
            }

            case 2: {
                // Crop result: the output Uri extra becomes the new url only on RESULT_OK with a
                // readable path.
                if (resultCode == RESULT_OK && intent != null) {
                    Uri uri = (Uri) intent.getParcelableExtra("com.prisario.crop.OutputUri");
                    String path = (uri != null) ? uri.getPath() : null;
                    if (path != null) {
                        editParams.url = path;
                        requestPreview(true);
                    }
                }
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.image_edit_change_picture == v.getId()) {
            MusicUtil.pickImage(this, 1);
        } else if (R.id.crop_image_close == v.getId()) {
            finish();
        } else if (R.id.crop_image_save == v.getId()) {
            // Leaves the screen through the normal back path first, then runs UiTask 29 in the
            // background with the application object.
            onBackPressed();
            Application app = getApplication();
            com.bumptech.glide.AppFunctions.runOnBackground(new UiTask(29, ActivityImageEdit.this, app));
        } else if (R.id.crop_image_restore == v.getId()) {
            // Puts back the same defaults that initView passes to buildCustomTheme, moves the
            // controls to match and requests a full preview.
            editParams.color = -9371;
            editParams.blur = 10;
            editParams.overlayColor = 503316480;
            float alpha = (float) Color.alpha(editParams.overlayColor) / alphaSeekBar.getMax();
            alphaSeekBar.setProgress((int) (alphaSeekBar.getMax() * alpha));
            float blur = (float) editParams.blur / blurSeekBar.getMax();
            blurSeekBar.setProgress((int) (blurSeekBar.getMax() * blur));
            colorSelectView.setColor(editParams.color);
            requestPreview(true);
        } else if (R.id.crop_image_crop == v.getId()) {
            // The crop aspect ratio is min screen side to max screen side, and the result is
            // capped at maxSize on both axes, e.g. a 1080x2340 screen gives a 1080:2340 ratio and
            // a 2340x2340 cap. The output file is named after the current millisecond in the
            // "Skins" directory, and request code 2 is handled in onActivityResult.
            int minSize = AppUtils.getMinScreenSide(this);
            int maxSize = AppUtils.getMaxScreenSide(this, false);
            Bundle options = new Bundle();
            options.putInt("com.prisario.crop.MaxBitmapSize", maxSize);
            final String url = this.editParams.url;
            File file = new File(url);
            String fileName = String.valueOf(System.currentTimeMillis());
            int storageState = FileStorage.state;
            File destFile = new File(FileStorage.resolveDir(StoragePaths.skinPath, "Skins"), fileName);
            CropRequest options1 = CropRequest.of(Uri.fromFile(file), Uri.fromFile(destFile));
            options1.withAspectRatio(minSize, maxSize);
            options1.withMaxResultSize(maxSize, maxSize);
            options1.options.putAll(options);
            options1.start(this, 2);
        }
    }
}
