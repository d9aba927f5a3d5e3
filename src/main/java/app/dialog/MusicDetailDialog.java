/*
 * Shows a dialog with one song's tags, path, size, dates and audio properties, plus buttons to
 * close it or open the tag editor. newInstance puts the song into the fragment arguments, and
 * onCreateView reads it back and fills the text views. The four audio views are kept as fields so
 * showAudioInfo can fill them at once, or later from a background task when the stored values are
 * still unknown. apply colours the tagged views for light or dark themes, and getDialogHeight
 * sizes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.player3.MusicUtil;
import app.task.TaskDispatchRunnable;
import app.util.AppUtils;
import app.util.TimeUtil;
import app.util4.Utils;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

public class MusicDetailDialog extends ThemedDialogFragment implements View.OnClickListener {
    /**
     * Song shown by the dialog; it is read from the arguments in onCreateView and handed to the
     * tag editor on edit.
     */
    public Music music;

    /**
     * Audio property views, null until onCreateView assigns all four together; showAudioInfo
     * returns early while sampleRateView is still null.
     */
    public TextView channelsView;
    public TextView bitsPerSampleView;
    public TextView bitView;
    public TextView sampleRateView;


    /**
     * Dialogs should be created here: onCreateView reads the song from the "music" argument and
     * uses its fields directly, so a dialog without it fails there.
     */
    public static MusicDetailDialog newInstance(final Music object, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", object);
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns true for the four tags handled here so the base class does not restyle them; any
     * other tag goes to super. Colours are ARGB ints, with dark grey text on light themes and
     * white on dark ones.
     */
    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        int color;

        if ("dialogContentMessage".equals(tag)) {
            if (view instanceof TextView) {
                color = style.isLightTheme() ? 0xFF303030 : 0xFFFFFFFF;
                ((TextView) view).setTextColor(color);
            }
            return true;
        }
        else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                color = style.isLightTheme() ? 0x99303030 : 0xCCFFFFFF;
                ((TextView) view).setTextColor(color);
            }
            return true;
        }
        else if ("buttonEdit".equals(tag)) {
            // buttonEdit and buttonCancel are cast to TextView without a check, so those tags must
            // only be set on TextViews. Both get an 8 dp rounded ripple. The edit button uses
            // translucent black or white for fill and press, and the cancel button is filled with
            // the theme colour.
            color = style.isLightTheme() ? 0xDE000000 : 0xFFFFFFFF;
            ((TextView) view).setTextColor(color);

            int pressedColor = style.isLightTheme() ? 0x26000000 : 0x33FFFFFF;
            int colorValue = style.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(activity, 8), colorValue, pressedColor));
            return true;
        }

        else if ("buttonCancel".equals(tag)) {
            ((TextView) view).setTextColor(0xFFFFFFFF);
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(activity, 8), style.getColorValue(), 0x33FFFFFF));
            return true;
        }
        return super.apply(style, tag, view);
    }

    /**
     * Returns -2, the value of WRAP_CONTENT, unless the screen is not landscape and the size from
     * getMaxScreenSide is at most 1000 dp; in that case the height is 72% of that size. Example:
     * 2000 px at density 2.5 is 800 dp, which gives 1440 px.
     */
    @Override
    public final int getDialogHeight(Configuration configuration) {
        boolean landscape = AppUtils.isLandscapeConfig(configuration);
        if (!landscape) {
            float screenWidth = (float) AppUtils.getMaxScreenSide(activity, true);
            if (screenWidth / activity.getResources().getDisplayMetrics().density <= 1000f) {
                return (int) (screenWidth * 0.72f);
            }
        }
        return -2;
    }

    /**
     * Each value at or below zero shows "unknown". A bitrate under 1000 is shown in bps; otherwise
     * it is divided by 1000 with integer division, so 320000 gives "320 kbps" and 1500 gives "1
     * kbps".
     */
    public final void showAudioInfo(int bitrate, int sampleRate, int channels, int bitsPerSample) {
        if (this.sampleRateView == null) {
            return;
        }
        if (sampleRate <= 0) {
            this.sampleRateView.setText("unknown");
        } else {
            this.sampleRateView.setText(sampleRate + " Hz");
        }

        if (bitrate <= 0) {
            this.bitView.setText("unknown");
        } else if (bitrate < 1000) {
            this.bitView.setText(bitrate + " bps");
        } else {
            this.bitView.setText((bitrate / 1000) + " kbps");
        }

        if (channels <= 0) {
            this.channelsView.setText("unknown");
        } else {
            this.channelsView.setText(channels + "");
        }

        if (bitsPerSample <= 0) {
            this.bitsPerSampleView.setText("unknown");
        } else {
            this.bitsPerSampleView.setText(bitsPerSample + "");
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.dialog_button_edit) {
            // The dialog is dismissed before the editor activity starts, and the song travels as
            // the KEY_MUSIC extra.
            dismissAllowingStateLoss();
            Activity activity = this.activity;
            Music music = this.music;
            Intent intent = new Intent(activity, ActivityEditTags.class);
            intent.putExtra("KEY_MUSIC", music);
            activity.startActivity(intent);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }


    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = null;
        // Without arguments, music stays null and the first setText that reads its fields throws.
        if (getArguments() != null) {
            this.music = getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);

        // A null title leaves the layout's own title text in place.
        if (title != null) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_title);
            textView.setText(title);
        }

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_edit).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.music_edit_name)).setText(this.music.title);
        ((TextView) view.findViewById(R.id.music_edit_album)).setText(this.music.album);
        ((TextView) view.findViewById(R.id.music_edit_artist)).setText(this.music.artist);
        ((TextView) view.findViewById(R.id.music_edit_genre)).setText(this.music.genre);
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(this.music.folderPath);
        // Concatenated into a String because setText with a bare int would treat it as a resource
        // id.
        String num = "" + this.music.position;

        ((TextView) view.findViewById(R.id.tv_music_detail_number)).setText(num);
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(MusicUtil.formatDuration(this.music.artistId, false));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(MusicUtil.formatFileSize(getActivity(), this.music.albumId));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(TimeUtil.formatDate(this.music.fileSize, "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.tv_music_detail_year)).setText(this.music.trackNumber == 0 ? "unknown" : Utils.buildWithInt(this.music.trackNumber, "", new StringBuilder()));
        ((TextView) view.findViewById(R.id.tv_music_detail_modified_date)).setText(TimeUtil.formatDate(this.music.duration, "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.tv_music_detail_file_name)).setText(AppUtils.getFileNameOnly(this.music.folderPath, true));
        // Kept as fields so showAudioInfo can fill these views after this method has returned.
        this.channelsView = (TextView) view.findViewById(R.id.tv_music_detail_channels);
        this.bitsPerSampleView = (TextView) view.findViewById(R.id.tv_music_detail_bits_per_sample);
        this.bitView = (TextView) view.findViewById(R.id.tv_music_detail_bit);
        this.sampleRateView = (TextView) view.findViewById(R.id.tv_music_detail_sample);
        // Audio properties not read yet: load them in the background
        if (this.music.sampleRate == -1 || this.music.depth == -1) {
            // TaskRunnable is started with this dialog and code 1 off the main thread, so the view
            // is returned without waiting for it.
            com.bumptech.glide.AppFunctions.runOnBackground(new TaskRunnable(this, 1));
        } else {
            // Both checked values are known, so the views are filled immediately from the stored
            // fields.
            showAudioInfo(this.music.sampleRate, this.music.depth, this.music.fadeIn, this.music.fadeOut);
        }
        final NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        // Posted rather than run directly, so it runs later on the main thread, once the new view
        // is attached and laid out.
        scrollView.post(new TaskDispatchRunnable(scrollView, 19));
        return view;
    }
}
