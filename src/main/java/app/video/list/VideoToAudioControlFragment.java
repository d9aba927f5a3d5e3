/*
 * Shows a small playback bar for the current video: title, folder name, thumbnail and progress,
 * with controls for play/pause, next, the queue dialog and opening VideoPlayActivity. Clicks act
 * on the shared PlaybackManager, and playlist, progress and play-state events update the views.
 * onViewCreated feeds the current PlaybackManager state through the same handlers so the bar is
 * correct before any event arrives.
 */
package app.video.list;

import app.event.Subscribe;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;
import ui.theme.BaseThemedFragment;
import app.videodialog.QueueDialog;
import app.event.factory.PlaylistEntry;
import app.video.util.VideoUtil;
import app.media.tasks.PlaybackManager;
import app.state.BooleanHolder;
import app.state.IntHolder;
import app.event.progress.BaseThemeStyle;
import menu.ListIndexUtil;
import app.util.AppUtils;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

public class VideoToAudioControlFragment extends BaseThemedFragment implements View.OnClickListener{
    public ImageView playPauseButton;
    public TextView folderView;
    public ImageView frameView;
    public TextView titleView;
    public SeekBar progressBar;

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        // Only a SeekBar tagged "videoItemProgress" gets a drawable from the theme colour and a
        // track colour picked by light or dark theme. It returns true when handled and false for
        // every other view.
        if ("videoItemProgress".equals(tag) && (view instanceof SeekBar)) {
            ((SeekBar) view).setProgressDrawable(AppUtils.createProgressDrawable(themeStyle.isLightTheme() ? 855638016 : 872415231, themeStyle.getColorValue(), 10));
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_fragment_video_to_audio_control;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.folderView = view.findViewById(R.id.video_to_audio_folder_name);
        this.playPauseButton = view.findViewById(R.id.video_to_audio_play_pause);
        this.progressBar = view.findViewById(R.id.video_to_audio_progress);
        this.frameView = view.findViewById(R.id.video_to_audio_frame);
        this.titleView = view.findViewById(R.id.video_to_audio_title);

        // All four targets share onClick, which tells them apart by view id.
        view.findViewById(R.id.video_to_audio_info_layout).setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.video_to_audio_next).setOnClickListener(this);
        view.findViewById(R.id.video_to_audio_list).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // With an empty queue every button only shows a toast.
        if (PlaybackManager.getInstance().currentQueue.items.size() == 0) {
            AppUtils.showLongToast(this.activity, R.string.list_is_empty);
            return;
        }
        int id = view.getId();
        if (id == R.id.video_to_audio_next) {
            PlaybackManager.getInstance().playNext();
        } else if (id == R.id.video_to_audio_play_pause) {
            PlaybackManager.getInstance().togglePlayPause();
        } else if (id == R.id.video_to_audio_info_layout) {
            PlaybackManager.getInstance().applyEffectConfig(androidx.constraintlayout.widget.StatusValue.onSurface(null));
            VideoPlayActivity.start(this.activity, false);
        } else if (id == R.id.video_to_audio_list && ListIndexUtil.canClick()) {
            new QueueDialog().show(this.activity.getSupportFragmentManager(), null);
        }
    }


    @Subscribe
    public void onVideoChanged(PlaylistEntry playlistEntry) {
        MediaItem videoItem = playlistEntry.item;

        this.titleView.setText(app.media.helper.AppUtils.getDisplayName(videoItem));
        File parentFile = new File(videoItem.path).getParentFile();
        // The label is the parent directory's name, or video_unknown for a path with no parent.
        this.folderView.setText(parentFile != null ? parentFile.getName() : ((BaseActivity) this.activity).getString(R.string.video_unknown));
        // Status -1 resets and disables the bar, and onVideoProgressChanged ignores positions
        // while it is disabled. The maximum is albumId, so progress values share its units.
        if (videoItem.status == -1) {
            this.progressBar.setProgress(0);
            this.progressBar.setEnabled(false);
        } else {
            this.progressBar.setEnabled(true);
        }
        this.progressBar.setMax(videoItem.albumId);
        ArtworkRequest2 artworkRequest = new MediaItemArtwork(videoItem);
        artworkRequest.setPlaceholder(app.media.helper.AppUtils.getDefaultCoverRes(true));
        VideoUtil.loadImage(this.frameView, artworkRequest);
    }

    @Subscribe
    public void onVideoProgressChanged(IntHolder i) {
        if (this.progressBar.isEnabled()) {
            this.progressBar.setProgress(i.value);
        }
    }

    @Subscribe
    public void onVideoStateChanged(BooleanHolder videoStateEvent) {
        this.playPauseButton.setSelected(videoStateEvent.flag);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onVideoChanged runs first so the bar's enabled state and maximum are set before the
        // current position is applied.
        MediaItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        onVideoChanged(new PlaylistEntry(currentItem));
        int playPosition = PlaybackManager.getInstance().player.getPlaybackPosition();
        onVideoProgressChanged(new IntHolder(playPosition));
        boolean playing = PlaybackManager.getInstance().player.isPlaying();
        BooleanHolder videoStateEvent = new BooleanHolder();
        videoStateEvent.flag = playing;
        onVideoStateChanged(videoStateEvent);
    }

}
