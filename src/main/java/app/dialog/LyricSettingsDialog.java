/*
 * Builds a dialog for lyric display settings: text size, colour, alignment, typeface, auto-scroll,
 * desktop lyrics and a link to offset adjustment. Size and colour changes are written to
 * Preferences and announced to PlayerManager listeners as LyricUpdateFlags events. Text size is
 * held in a seek bar whose progress is the size minus 14. createContentView adds the dialog to
 * RennoVioManager's listener list and onDestroy removes it, so visibility and current-song
 * callbacks reach it while it is open.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.compat.CompatHelper;
import app.dialog4.ThemedDialog;
import app.rennovio.RennoVioListener;
import app.rennovio.RennoVioManager;
import app.event.progress.BaseThemeStyle;
import app.gift.CallbackAdapter;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import app.video.util.VideoUtil;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.OnColorChangedListener;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import event.LyricUpdateFlags;
import app.lyric.overlay.LyricOverlay;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class LyricSettingsDialog extends ThemedDialog implements OnColorChangedListener, OnSeekBarChangedListener, View.OnClickListener, RennoVioListener {
    public TextView adjustTextView;
    public View deskSelectView;
    public View rootView;
    public SeekBar seekBar;

    /**
     * Writes and announces only when the size differs from the stored one (default 16), so
     * repeated calls with the same value send a single event. Only the first LyricUpdateFlags flag
     * is set for size changes.
     */
    public static void saveLyricTextSize(int size) {
        if (size != Preferences.getInstance().getInt("preference_lyric_text_size", 16)) {
            Preferences.getInstance().putInt(size, "preference_lyric_text_size");
            PlayerManager.getInstance().notifyListeners(new LyricUpdateFlags(true, false, false, false, false));
        }
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.rootView = layoutInflater.inflate(R.layout.dialog_lyric_setting, null);
        View sizeButton = this.rootView.findViewById(R.id.lyric_size_minus);
        AppUtils.postInParent(AppUtils.dpToPx(this.activity, 8.0f), sizeButton);
        sizeButton.setOnClickListener(this);
        sizeButton = this.rootView.findViewById(R.id.lyric_size_plus);
        AppUtils.postInParent(AppUtils.dpToPx(this.activity, 6.0f), sizeButton);
        sizeButton.setOnClickListener(this);
        this.seekBar = (SeekBar) this.rootView.findViewById(R.id.lyric_seek_bar);
        int textSize = Preferences.getInstance().getInt("preference_lyric_text_size", 16);
        // Progress 0..8 maps to sizes 14..22; the default size 16 gives progress 2.
        this.seekBar.setMax(8);
        this.seekBar.setProgress(textSize - 14);
        this.seekBar.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelectView = (ColorSelectView) this.rootView.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(Preferences.getInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);
        this.deskSelectView = this.rootView.findViewById(R.id.lyric_desk_select);
        this.deskSelectView.setOnClickListener(this);
        SelectBox selectBox = (SelectBox) this.rootView.findViewById(R.id.lyric_auto_scroll_select);
        selectBox.setSelected(Preferences.getInstance().getBoolean("lyric_auto_scroll", false));
        selectBox.setOnSelectChangedListener(new CallbackAdapter(this, 6));
        this.adjustTextView = (TextView) this.rootView.findViewById(R.id.lyric_adjust_text);
        this.rootView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        this.rootView.findViewById(R.id.lyric_feedback).setVisibility(View.GONE);
        LinearLayout alignLayout = (LinearLayout) this.rootView.findViewById(R.id.lyric_align_layout);
        final int lyricAlign = Preferences.getInstance().getInt("lyric_align", 1);
        // Two selectors are built over the same alignLayout, one given the tag alignButton and the
        // other typefaceButton. Each starts at its stored index (alignment default 1, style
        // default 0) and reports picks through its own KindCallback.
        LyricOverlay lyricOverlay = new LyricOverlay(1);
        lyricOverlay.addSelectableView(alignLayout, "alignButton");
        lyricOverlay.setSelectedIndex(lyricAlign);
        lyricOverlay.selectListener = new com.google.android.material.carousel.KindCallback(6);
        int lyricStyle = Preferences.getInstance().getInt("lyric_style", 0);
        lyricOverlay = new LyricOverlay(1);
        lyricOverlay.addSelectableView(alignLayout, "typefaceButton");
        lyricOverlay.setSelectedIndex(lyricStyle);
        lyricOverlay.selectListener = new com.google.android.material.carousel.KindCallback(7);
        // The desktop row's selected state mirrors the show_desktop_lyrics preference;
        // onVisibilityChanged keeps it in step afterwards.
        AppUtils.setSelectedRecursive(this.deskSelectView, Preferences.getInstance().getBoolean("show_desktop_lyrics", false));
        // The caller must set arguments, because getArguments is used without a null check;
        // TimestampError chooses which rows are shown.
        updateViewVisibility(getArguments().getBoolean("TimestampError"));
        // Fills the offset label at once. A current song is required, because
        // onCurrentMusicChanged reads it without a null check.
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        // The contains check stops a second registration if the content view is built again;
        // onDestroy removes the entry.
        ArrayList lrcListenerList = (ArrayList) RennoVioManager.getInstance().listeners;
        if (!lrcListenerList.contains(this)) {
            lrcListenerList.add(this);
        }
        return this.rootView;
    }

    @Override
    public final void onColorChanged(int lyricColor) {
        Preferences.getInstance().putInt(lyricColor, "preference_lyric_color");
        PlayerManager.getInstance().notifyListeners(new LyricUpdateFlags(false, true, false, false, false));
    }

    /**
     * hasError swaps rows. Auto-scroll shows only with an error; colour and offset adjustment
     * show only without one. Before the view exists this does nothing.
     */
    public final void updateViewVisibility(boolean hasError) {
        if (this.rootView != null) {
            // With hasError false the auto-scroll row shows and the colour and offset rows are
            // gone; with true it is the reverse.
            AppUtils.setVisibleOrGone(this.rootView.findViewById(R.id.lyric_auto_scroll_layout), !hasError);
            AppUtils.setVisibleOrGone(this.rootView.findViewById(R.id.lyric_color_layout), hasError);
            AppUtils.setVisibleOrGone(this.rootView.findViewById(R.id.lyric_adjust_settings), hasError);
        }
    }

    @Override
    public final void onLockChanged(boolean locked) {
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        int offset = music.bitrate;
        if (this.adjustTextView != null) {
            if (offset == 0) {
                this.adjustTextView.setText(R.string.lrc_time_normal);
            } else if (offset < 0) {
                this.adjustTextView.setText((((float) offset) / 1000.0f) + "s");
            } else {
                this.adjustTextView.setText("+" + (((float) offset) / 1000.0f) + "s");
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The row's selected state is not changed here. Turning on needs the overlay permission;
        // without it the permission dialog opens with code 15. The tick follows later through
        // onVisibilityChanged.
        if (view.getId() == R.id.lyric_desk_select) {
            if (!view.isSelected()) {
                if (VideoUtil.isPermissionGranted(this.activity)) {
                    RennoVioManager.getInstance().setShowLyrics(true);
                } else {
                    VideoUtil.showPermissionDialog(this.activity, ((BMusicActivity) this.activity).getString(R.string.float_window_permission_tip), 15);
                }
            } else {
                RennoVioManager.getInstance().setShowLyrics(false);
            }
        } else if (view.getId() == R.id.lyric_adjust_settings) {
            // The offset dialog replaces this one, which is dismissed first.
            dismissAllowingStateLoss();
            new LyricAdjustDialog().show(this.activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_feedback) {
            dismissAllowingStateLoss();
            new LyricFeedbackDialog().show(this.activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_size_minus) {
            // Each button moves the seek bar by one within 0..max and saves progress + 14. At
            // either end the press does nothing; for example, minus at progress 0 stays at size
            // 14.
            int progress = this.seekBar.getProgress();
            if (progress > 0) {
                progress--;
                this.seekBar.setProgress(progress);
                saveLyricTextSize(progress + 14);
            }
        } else if (view.getId() == R.id.lyric_size_plus) {
            int progress = this.seekBar.getProgress();
            if (progress < this.seekBar.getMax()) {
                progress++;
                this.seekBar.setProgress(progress);
                saveLyricTextSize(progress + 14);
            }
        }
    }

    @Override
    public final void onDestroy() {
        ((ArrayList) RennoVioManager.getInstance().listeners).remove(this);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time the dialog resumes, VideoUtil gets the same code 15 that the permission dialog
        // used, together with CompatHelper(26).
        VideoUtil.postPendingAction(this.activity, 15, new CompatHelper(26));
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags save here; the size buttons set progress in code and save the size
        // themselves.
        if (fromUser) {
            saveLyricTextSize(progress + 14);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // requestDisallowIntercept gets false when a drag starts and true again when it stops.
        requestDisallowIntercept(false);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        requestDisallowIntercept(true);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Listener callback from the registration in createContentView; the null check covers
        // calls before the content view exists.
        if (this.deskSelectView != null) {
            AppUtils.setSelectedRecursive(this.deskSelectView, visible);
        }
    }

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        boolean resultParameter;
        if ("lyricSettingsSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(AppUtils.createProgressDrawable(style.getSizeB(), style.getColorValue(), 8));
            seekBar.setThumbColor(style.getColorValue());
            resultParameter = true;
        } else if ("dialogSelectBox".equals(tag)) {
            ImageView imageView = (ImageView) view;
            ImageViewCompat.setImageTintList(imageView, AppUtils.createThreeStateColors(com.bumptech.glide.AppFunctions.getDimColor(style.isFlagB()), style.getColorValue(), com.bumptech.glide.AppFunctions.getMidColor(style.isFlagB())));
            resultParameter = true;
        } else if ("alignButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(com.bumptech.glide.AppFunctions.getDimColor(style.isFlagB()), style.getColorValue(), com.bumptech.glide.AppFunctions.getMidColor(style.isFlagB())));
            view.setBackground(AppUtils.createCircleRipple(0, style.getSizeB()));
            resultParameter = true;
        } else if ("typefaceButton".equals(tag)) {
            ((TextView) view).setTextColor(AppUtils.createThreeStateColors(com.bumptech.glide.AppFunctions.getDimColor(style.isFlagB()), style.getColorValue(), com.bumptech.glide.AppFunctions.getMidColor(style.isFlagB())));
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(view.getContext(), 4.0f), 0, style.getSizeB()));
            resultParameter = true;
        } else if ("dialogSizeBtn".equals(tag)) {
            int sizeBHeight = style.getSizeBHeight();
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createPressedColorStates(sizeBHeight, androidx.core.graphics.ColorUtils.setAlphaComponent(sizeBHeight, 102)));
            resultParameter = true;
        } else {
            resultParameter = super.apply(style, tag, view);
        }
        return resultParameter;
    }
}
