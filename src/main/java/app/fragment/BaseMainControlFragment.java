/*
 * Abstract playback control bar that finds its layout views, sends button clicks to the shared
 * PlayerManager, and mirrors the player's track, playing flag and position into those views.
 * initViews wires listeners, then calls the subclass hook onControlsReady, then syncs the
 * play/pause state. onCurrentMusicChanged sets the seek range and labels and stores currentMusic
 * before onMusicBound lets a subclass add its own binding. Theme changes walk the view tree with
 * apply as the per-view callback, which maps style attribute names to colors. Position updates
 * leave the bar alone while it is pressed, and user drags are sent back to the player as seeks.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.dialog4.BaseMusicFragment;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;
import app.panel.PanelState;
import com.prisario.music.view.panel.SlidingBannerLayout;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import app.player3.MusicUtil;
import app.player3.PlayerManager;
import sound.effect.equalizer.musicplayer.R;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.ui.dialog.TouchConsumer;
import app.util.AppUtils;

public abstract class BaseMainControlFragment extends BaseMusicFragment implements View.OnClickListener, OnSeekBarChangedListener {
    /**
     * Stays null until the first onCurrentMusicChanged. While it is null, or has no id,
     * onProgressChanged(int) resets the bar to 0 of 100.
     */
    public Music currentMusic;

    public SeekBar progressBar;
    public ImageView albumView;
    public ImageView leftView;
    public ImageView rightView;
    public TextView titleView;
    public TextView artistView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ImageView previousView;
    public ImageView playPauseView;
    public ImageView nextView;

    /**
     * Runs last in onCurrentMusicChanged, after currentMusic and the common views hold the new track.
     */
    public abstract void onMusicBound(Music music);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        progressBar = rootView.findViewById(R.id.main_control_progress);
        progressBar.setOnSeekBarChangeListener(this);
        albumView = rootView.findViewById(R.id.main_control_album);
        leftView = rootView.findViewById(R.id.main_control_left);
        rightView = rootView.findViewById(R.id.main_control_right);
        playPauseView = rootView.findViewById(R.id.main_control_play_pause);
        titleView = rootView.findViewById(R.id.main_control_title);
        artistView = rootView.findViewById(R.id.main_control_artist);
        currentTimeView = rootView.findViewById(R.id.main_control_curr_time);
        totalTimeView = rootView.findViewById(R.id.main_control_total_time);
        previousView = rootView.findViewById(R.id.main_control_previous);
        nextView = rootView.findViewById(R.id.main_control_next);
        playPauseView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_back).setOnClickListener(this);
        albumView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        artistView.setOnClickListener(this);
        // The root gets a TouchConsumer(0) touch listener, set alongside the view's click
        // listeners.
        rootView.setOnTouchListener(new TouchConsumer(0));
        // The subclass hook runs only after all common views are assigned, so it can use them.
        onControlsReady();
        // Syncs the play/pause button with the player's current state at creation, before any
        // later playing-changed callback.
        onPlayingChanged(PlayerManager.getInstance().isPlaying());
    }

    /**
     * Default background for the "bottomRootLayout" attribute in apply: black at alpha 0x33.
     * Subclasses may override it per theme.
     */
    public int getBottomBackgroundColor(BaseThemeStyle theme) {
        return 0x33000000;
    }

    @Override
    public boolean apply(BaseThemeStyle theme, Object styleAttr, View view) {
        if ("itemTextColor".equals(styleAttr)) {
            int primaryColor = com.bumptech.glide.AppFunctions.getScrimColor(theme.isLight());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(primaryColor);
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(primaryColor));
                if (view.isClickable()) {
                    view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, com.bumptech.glide.AppFunctions.getLightColor(theme.isLight())));
                    return true;
                }
            }
        } else if ("itemTextExtraColor".equals(styleAttr)) {
            int primaryTextColor = com.bumptech.glide.AppFunctions.getHighlightColor(theme.isLight());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(primaryTextColor);
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(primaryTextColor));
                if (view.isClickable()) {
                    view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, com.bumptech.glide.AppFunctions.getLightColor(theme.isLight())));
                    return true;
                }
            }
        } else if ("bottomRootLayout".equals(styleAttr)) {
            view.setBackgroundColor(getBottomBackgroundColor(theme));
            return true;
        } else if ("seekBar".equals(styleAttr)) {
            if (view instanceof SeekBar) {
                // On a light theme the track is black at alpha 0x1A and progress uses the theme
                // color. On a dark theme the track is white at alpha 0x33 and progress is opaque
                // white. The thumb always matches the progress color.
                int backgroundColor = theme.isLight() ? 0x1A000000 : 0x33FFFFFF;
                int progressColor = theme.isLight() ? theme.getColorValue() : 0xFFFFFFFF;
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(AppUtils.createProgressDrawable(backgroundColor, progressColor, 4));
                seekBar.setThumbColor(progressColor);
                return true;
            }
        } else if ("favoriteIcon".equals(styleAttr)) {
            int iconColor = com.bumptech.glide.AppFunctions.getScrimColor(theme.isLight());
            int favoriteColor = 0xFFFF5A5A;
            // Tints with a two-color state list built from the scrim icon color and a fixed red.
            // The view is cast without a type check.
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(iconColor, favoriteColor));
            if (view.isClickable()) {
                view.setBackground(AppUtils.createCircleRipple(Color.TRANSPARENT, com.bumptech.glide.AppFunctions.getLightColor(theme.isLight())));
            }
            return true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        // Passes this fragment as the handler, so apply is called for views in the tree that carry
        // style attributes.
        DataHelper.getInstance().traverseViewTree(rootView, theme, this);
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        // The selected flag carries the playing state to the play/pause button's drawable states.
        playPauseView.setSelected(isPlaying);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Album, title and artist clicks, plus any other view using this listener, fall through to
        // the last branch and open MusicPlayActivity.
        if (id == R.id.main_control_play_pause) {
            PlayerManager.getInstance().togglePlayPause();
        } else if (id == R.id.main_control_previous) {
            PlayerManager.getInstance().playPrevious();
        } else if (id == R.id.main_control_next) {
            PlayerManager.getInstance().playNext();
        } else if (id == R.id.main_control_back) {
            // Collapse the nearest sliding panel that hosts this control
            View parent = rootView;
            // The walk starts at this fragment's own root and climbs ancestors. It stops at the
            // first sliding panel of either kind, or when the next parent is not a View. If no
            // panel is found, the click has no effect.
            while (parent != null) {
                if (parent instanceof SlidingUpPanelLayout) {
                    ((SlidingUpPanelLayout) parent).setPanelState(PanelState.COLLAPSED);
                    return;
                } else if (parent instanceof SlidingBannerLayout) {
                    // The expanded flag is cleared first. Only a laid-out banner (height > 0) is
                    // animated: the drag view slides so its top sits at height - peekHeight,
                    // leaving peekHeight visible. For example, height 1000 and peek 120 give top
                    // 880. A zero-height banner only has its flag cleared.
                    SlidingBannerLayout layout = (SlidingBannerLayout) parent;
                    if (layout.expanded) {
                        layout.expanded = false;
                        int height = layout.getHeight();
                        if (height > 0) {
                            layout.dragCallback.tryCaptureView(layout.dragView, 0);
                            int top = height - layout.peekHeight;
                            View dragView = layout.dragView;
                            // ViewDragHelper.smoothSlideViewTo returns true when the settle
                            // animation needs more frames. The invalidate lets the layout keep
                            // driving it.
                            if (layout.dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), top)) {
                                layout.postInvalidate();
                            }
                        }
                    }
                    return;
                }
                ViewParent tempParent = parent.getParent();
                if (!(tempParent instanceof View)) {
                    break;
                }
                parent = (View) tempParent;
            }
        } else {
            AndroidUtil.start(activity, MusicPlayActivity.class);
        }
    }

    /**
     * Called once from initViews after all common views and click listeners are set, and before
     * the initial play state sync.
     */
    public abstract void onControlsReady();

    @Override
    public final void onResume() {
        super.onResume();
        // Pulls the player's position on resume, so the bar and time label match it at once
        // instead of waiting for the next progress callback.
        onProgressChanged(PlayerManager.getInstance().player.getProgress());
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (currentMusic != null && currentMusic.hasId()) {
            // Skipping setProgress while the bar is pressed keeps the thumb under the user's
            // finger during a drag. The time label still updates.
            if (!progressBar.isPressed()) {
                progressBar.setProgress(progress);
            }
            currentTimeView.setText(MusicUtil.formatTime(progress, false));
        } else {
            progressBar.setProgress(0);
            progressBar.setMax(100);
            currentTimeView.setText(MusicUtil.formatTime(0L, false));
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check limits seeking to user drags. The id test rejects the -1 id. The
        // other progress callback uses hasId() for the same purpose.
        if (fromUser && currentMusic != null && currentMusic.id != -1) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    /**
     * Nothing happens at touch start or end. Seeking happens on each user progress change while
     * dragging.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // The track's artistId field supplies both the seek maximum and the total-time text, so
        // player progress values must share its unit.
        progressBar.setMax(music.artistId);
        totalTimeView.setText(MusicUtil.formatTime(music.artistId, false));
        // Tracks without an id get a disabled bar at 0, matching the reset branch in
        // onProgressChanged(int).
        if (!music.hasId()) {
            progressBar.setEnabled(false);
            progressBar.setProgress(0);
        } else {
            progressBar.setEnabled(true);
        }
        leftView.setSelected(music.isPlaying());
        titleView.setText(music.title);
        artistView.setText(music.artist);
        this.currentMusic = music;
        onMusicBound(music);
    }
}
