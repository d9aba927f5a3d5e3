/*
 * Screenshot preview over the video player. show() attaches the preview and pauses playback if it
 * was running, recording that in wasPlaying; hide() clears the image and resumes playback only in
 * that case. Save and share pass the bitmap field to tasks on the IO executor. Nothing here
 * assigns bitmap except clearing it, so it holds whatever the caller placed there.
 */
package video.overlay;

import app.concurrent.ResourceHelper;
import app.media.tasks.PlaybackManager;
import app.player3.UiTask;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;
import app.video.list.DeferredTask;
import app.video.util.VideoUtil;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

@SuppressLint("NonConstantResourceId")
public final class CaptureOverlay extends BaseOverlay implements View.OnClickListener {
    public ImageView imageView;
    public LinearLayout bottomLayout;
    public Bitmap bitmap;
    public boolean wasPlaying;

    public CaptureOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        return false;
    }

    @Override
    public final void show() {
        super.show();
        // wasPlaying is read on every show, so a preview opened while already paused leaves
        // playback paused after hide().
        wasPlaying = PlaybackManager.getInstance().player.isPlaying();
        if (wasPlaying) {
            // 暂停播放
            PlaybackManager.getInstance().stopPlayback();
        }
    }

    @Override
    public final View createView() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.video_overlay_capture, null);
        imageView = rootView.findViewById(R.id.video_capture_image);
        bottomLayout = rootView.findViewById(R.id.layout_capture_bottom);

        rootView.findViewById(R.id.video_capture_close).setOnClickListener(this);
        rootView.findViewById(R.id.video_capture_share).setOnClickListener(this);
        rootView.findViewById(R.id.video_capture_save).setOnClickListener(this);
        // The margin is set only when the view is created, so a later orientation change keeps the
        // margin chosen here.
        adjustBottomMargin(bottomLayout);
        return rootView;
    }

    @Override
    public final void hide() {
        super.hide();
        // 清理截屏图片
        bitmap = null;
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        // 恢复播放
        if (wasPlaying) {
            // Resume only if show() found the player playing.
            PlaybackManager.getInstance().playCurrent();
        }
    }

    public final void adjustBottomMargin(LinearLayout view) {
        AppCompatActivity act = activity;
        boolean isPortrait = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The cast requires the bottom layout to sit directly inside a FrameLayout in the inflated
        // layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // In portrait the bar also clears the status bar: for example, a 24px status bar plus 24dp
        // at density 2 gives 24 + 48 = 72px. Landscape uses only the 24dp.
        params.bottomMargin = isPortrait ? VideoUtil.getStatusBarHeight(act) + AppUtils.dpToPx(act, 24f) : AppUtils.dpToPx(act, 24f);
        view.setLayoutParams(params);
    }

    @Override
    public final void onClick(View v) {
        // Close hides the preview; save and share run on the IO executor with the bitmap as it is
        // at click time.
        switch (v.getId()) {
            case R.id.video_capture_close:
                hide();
                break;
            case R.id.video_capture_save:
                // The bitmap is read into a local before queuing, so the task keeps the screenshot
                // even if hide() clears the field meanwhile.
                Bitmap bmp = bitmap;
                String msg = activity.getString(R.string.video_save_to);
                DeferredTask task = new DeferredTask(this, 14, bmp, msg);
                ResourceHelper.getIoExecutor().execute(task);
                break;
            case R.id.video_capture_share:
                ResourceHelper.getIoExecutor().execute(new UiTask(15, this, bitmap));
                break;
        }
    }
}
