/*
 * Dialog for shifting the lyric timing of the playing track. The back and forward buttons report
 * through onFastForward and the undo button through onClick. Each builds a KindCallback and passes
 * it to adjustOffset, which checks the current track, refreshes the title, notifies player
 * listeners and schedules a delayed database write through LrcOffsetUpdater. The value shown and
 * saved as the offset is the track's bitrate field. onCurrentMusicChanged refreshes the title when
 * the track changes.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.carousel.KindCallback;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import app.audio.FastForwardListener;
import app.audio.HoldFastForwardListener;
import app.compat.StringUtils;
import app.concurrent.MainHandler;
import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import androidx.core.graphics.drawable.DrawableCompat;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util.Checker;
import lyric.MusicRef;

import sound.effect.equalizer.musicplayer.R;

public class LyricAdjustDialog extends ThemedDialog implements View.OnClickListener, FastForwardListener {
    public TextView titleView;
    public String progressLabel;
    public String normalLabel;

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        // The lyric button is cast to AppCompatTextView, and index 1 of its compound drawables
        // (the top drawable) is tinted with the same colour as its text.
        if ("dialogLyricButton".equals(tag)) {
            AppCompatTextView iconText = (AppCompatTextView) view;
            DrawableCompat.setTint(iconText.getCompoundDrawables()[1], style.getSizeBHeight());
            iconText.setTextColor(style.getSizeBHeight());
            iconText.setBackground(AppUtils.createRectRipple(style.getSizeB()));
            return true;
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getSizeBHeight());
                view.setBackground(AppUtils.createRectRipple(style.getSizeB()));
            }
            return true;
        } else {
            return super.apply(style, tag, view);
        }
    }

    @Override
    public void onCurrentMusicChanged(Music music) {
        // Keeps the title in step with the new track's stored value.
        updateTitle(music.bitrate);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_lyric_adjust, null);
        // The labels are cached here so updateTitle can build its text without resource lookups.
        // updateTitle does nothing until titleView is set.
        progressLabel = ((BMusicActivity) activity).getString(R.string.lrc_progress);
        normalLabel = ((BMusicActivity) activity).getString(R.string.lrc_time_normal);
        titleView = view.findViewById(R.id.lyric_adjust_title);
        view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Both time buttons use a hold listener that calls back into onFastForward with the
        // touched view.
        view.findViewById(R.id.lrc_time_back).setOnTouchListener(new HoldFastForwardListener(100L, this));
        view.findViewById(R.id.lrc_time_forward).setOnTouchListener(new HoldFastForwardListener(100L, this));
        updateTitle(PlayerManager.getInstance().getCurrentMusic().bitrate);
        return view;
    }

    public void adjustOffset(Checker checker) {
        // 获取当前播放的音乐
        Music music = PlayerManager.getInstance().getCurrentMusic();
        // 检查音乐是否存在
        if (!music.hasId()) {
            // 显示长吐司，提示没有正在播放的音乐
            AppUtils.showLongToast(activity, R.string.no_music_playing);
            return;
        }
        // The checker decides whether the adjustment goes ahead. When it returns false, nothing is
        // refreshed, broadcast or saved.
        if (!checker.check(music)) {
            return;
        }
        // 更新标题
        updateTitle(music.bitrate);
        // 通知播放器更新歌词
        PlayerManager.getInstance().notifyListeners(new MusicRef(music));
        // 延迟 1.5 秒更新歌词延迟
        MainHandler.postDelayedTag(
                StringUtils.concatStringInt(music.id, "lyric_offset_"), new LrcOffsetUpdater(music.id, music.bitrate),
                1500L
        );
    }

    /**
     * Shows the millisecond value in seconds. For example, 0 shows the normal label, -1500 gives
     * "label : -1.5s" and 2500 gives "label : +2.5s". Negative values carry their own minus sign,
     * so only positive values get an explicit plus.
     */
    public void updateTitle(int progress) {
        if (titleView != null) {
            if (progress == 0) {
                titleView.setText(progressLabel + " : " + normalLabel);
            } else if (progress < 0) {
                titleView.setText(progressLabel + " : " + progress / 1000f + "s");
            } else {
                titleView.setText(progressLabel + " : +" + progress / 1000f + "s");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lrc_time_undo) {
            // Undo and the two time buttons differ only in the KindCallback code passed to
            // adjustOffset: 5 here, 3 for back and 4 for forward.
            adjustOffset(new KindCallback(5));
        } else if (v.getId() == R.id.lyric_adjust_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onFastForward(View view) {
        if (view.getId() == R.id.lrc_time_back) {
            adjustOffset(new KindCallback(3));
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustOffset(new KindCallback(4));
        }
    }
}
