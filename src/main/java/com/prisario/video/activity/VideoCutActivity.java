/*
 * Previews a video and lets the user choose a span of it to cut. A range bar reports start and end
 * fractions to updateRange, which turns them into times, seeks the player and refreshes the time
 * labels. All player work goes onto the VideoPlayer's mExecutor as tasks: prepare in initView,
 * surface attach in surfaceCreated, a seek when the start handle moves, and a control task in
 * onDestroy. The activity registers itself as the CenterToast's coverListener, and bitmaps
 * delivered to onBitmapReady are painted into the range bar. The save button opens a
 * CutVideoDialog for the same MediaItem.
 */
package com.prisario.video.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.RangeChangedListener;
import music.player.PlayerExecutor;
import app.util3.AppHelper;
import app.glue.DelegatingCallback;
import app.indexbar.CenterToast;
import app.playback.PlayerCommand;
import app.player2.VideoControlTask;
import app.player2.VideoPlayer;
import app.player2.VideoPrepareTask;
import app.player2.VideoSeekTask;
import app.scan.MetadataScanner;
import app.scan.ScanListener;
import app.tasks.TaskRunnable;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.thumbnail.BitmapCallback;
import app.util.AppUtils;
import app.util.Logger;
import app.videodialog.CutVideoDialog;
import app.videodialog.VideoCutProgressDialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.video.activity.base.VideoBaseActivity;

import sound.effect.equalizer.musicplayer.R;

@TargetApi(value = 18)
public class VideoCutActivity extends VideoBaseActivity implements SurfaceHolder.Callback, RangeChangedListener, View.OnClickListener, BitmapCallback, ScanListener {

    public static final int STATE_IDLE = 0;

    public VideoCutRangeView rangeView;
    public ImageView saveButton;
    public ImageView playButton;
    public MediaItem mediaItem;
    /**
     * Shared by every callback below; all of its work is queued on its mExecutor, not run on the
     * UI thread.
     */
    public VideoPlayer mediaProcessor;
    public SurfaceView surfaceView;
    public VideoCutProgressDialog cutDialog;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView selectTimeView;
    public View containerView;
    public CenterToast cutHelper;
    public MetadataScanner previewController;

    @Override
    public final void initView(View originalView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.title_save);
        saveButton.setOnClickListener(this);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(app.media.helper.AppUtils.getDisplayName(mediaItem));

        playButton = (ImageView) findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);
        containerView = findViewById(R.id.video_cut_container);
        containerView.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        rangeView = (VideoCutRangeView) findViewById(R.id.video_cut_range_view);
        rangeView.setTintColor(DataHelper.getInstance().getCurrentTheme().getThemeColor());
        rangeView.setOnViewRangeChangedListener(this);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        selectTimeView = (TextView) findViewById(R.id.select_time);

        // The player gets a back-reference to this activity, then the prepare task for mediaItem
        // is queued before any surface exists.
        mediaProcessor = new VideoPlayer();
        mediaProcessor.activity = this;
        mediaProcessor.mExecutor.execute(new TaskRunnable(1, new VideoPrepareTask(mediaProcessor, mediaItem, 1)));
        // The play, save, range and container controls all begin disabled.
        playButton.setEnabled(false);
        saveButton.setEnabled(false);
        rangeView.setEnabled(false);
        containerView.setEnabled(false);

        // The helper is given this activity as its listener before loadCover starts, so a result
        // delivered to onBitmapReady has a receiver.
        cutHelper = new CenterToast();
        cutHelper.coverListener = this;
        cutHelper.loadCover(rangeView, mediaItem);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_cut;
    }

    @Override
    public final boolean onPrepareCreate(Bundle savedInstanceState) {
        // Keeps the screen on while previewing, and lets the layout draw under the status bar,
        // which is why initView sizes status_bar_space to the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        mediaItem = getIntent().getParcelableExtra("video");
        // Without a "video" extra, a default MediaItem is built so initView and updateRange, which
        // read mediaItem, never see null.
        if (mediaItem == null) {
            mediaItem = new MediaItem();
            mediaItem.status = -1;
            mediaItem.title = "Video";
            mediaItem.size = 1;
            mediaItem.albumId = 0;
            mediaItem.type = 1;
        }
        super.onPrepareCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void applyTheme(BaseThemeStyle themeStyle) {
        super.applyTheme(themeStyle);
        // Passes false no matter which theme super.applyTheme has applied.
        AppUtils.setStatusBarLightMode(getWindow(), false);
    }

    @Override
    public final void onDestroy() {
        // prepared is cleared before the control task is queued, so work already on the executor
        // sees the shutdown.
        mediaProcessor.prepared = false;
        mediaProcessor.mExecutor.execute(new TaskRunnable(1, new VideoControlTask(mediaProcessor, 2)));
        // The flag is set before the PlayerCommand is queued, so the command sees it when it runs.
        cutHelper.isAttached = true;
        ((PlayerExecutor) cutHelper.executor).execute(new PlayerCommand(cutHelper));
        // previewController is not assigned in this class, hence the null check.
        if (previewController != null) {
            previewController.scanLock.enable();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        mediaProcessor.pauseAsync();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The surface holder reaches the player through its executor, in order with the prepare
        // task already queued.
        mediaProcessor.mExecutor.execute(new TaskRunnable(-1, new app.task.TaskRunnable(7, mediaProcessor, holder)));
    }

    /**
     * Size and format changes are ignored, as is surface destruction below.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Converts the selected range fractions into times; a user change of the start seeks the player there.
     */
    public final void updateRange(float start, float end, boolean fromUser) {
        boolean debug = Logger.inCompany;
        // Fractions are scaled by mediaItem.albumId, e.g. start 0.25 and end 0.75 with albumId
        // 60000 give 15000 and 45000, and the select label shows the 30000 difference.
        int startTime = (int) (start * mediaItem.albumId);
        int endTime = (int) (end * mediaItem.albumId);
        // Only user drags move the player; other updates just refresh the labels.
        if (fromUser) {
            // Skipped when only the end handle moved, since startTime is unchanged. Otherwise the
            // new start is recorded, playback paused, a seek task queued and seekTo called
            // directly.
            if (mediaProcessor.seekPosition != startTime) {
                mediaProcessor.seekPosition = startTime;
                mediaProcessor.pauseAsync();
                mediaProcessor.mExecutor.execute(new TaskRunnable(3, new VideoSeekTask(mediaProcessor, startTime, 2)));
                mediaProcessor.seekTo(startTime);
            }
            // The end time is kept in the player's duration field.
            if (mediaProcessor.duration != endTime) {
                mediaProcessor.duration = endTime;
            }
        }
        startTimeView.setText(AppHelper.formatDuration(startTime));
        endTimeView.setText(AppHelper.formatDuration(endTime));
        selectTimeView.setText(getString(R.string.video_cut_video_select_time, AppHelper.formatDuration(endTime - startTime)));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for this request code closes the activity, whatever was granted.
        if (requestCode == 12302) {
            finish();
        }
    }

    @Override
    public final void onBitmapReady(int index, Bitmap bitmap) {
        rangeView.setScrollPaintBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_save:
                // The dialog receives the same MediaItem under "video" and reports back through a
                // DelegatingCallback wrapping this activity; commitAllowingStateLoss lets the add
                // go through even after state has been saved.
                if (AppUtils.allowAction()) {
                    CutVideoDialog cutDialog = new CutVideoDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", this.mediaItem);
                    cutDialog.setArguments(bundle);
                    cutDialog.cutCallback = new DelegatingCallback(this);
                    getSupportFragmentManager().beginTransaction().add(cutDialog, null).commitAllowingStateLoss();
                }
                break;
            case R.id.video_cut_container:
                // Tapping the preview area toggles play and pause, while the play button only
                // starts.
                if (mediaProcessor.isPlaying()) {
                    mediaProcessor.pauseAsync();
                } else {
                    mediaProcessor.startAsync();
                }
                break;
            case R.id.video_cut_play:
                mediaProcessor.startAsync();
                break;
        }
    }

}
