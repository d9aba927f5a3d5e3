/*
 * Runs the subtitle settings panel for the current media item. It covers the on/off switch,
 * colour, one of four text sizes, a time offset, and actions to download a subtitle or pick a
 * local file. Colour, size and the enabled flag are saved to VideoSettings prefs and announced
 * with SubtitleChangedEvent. The offset lives on mediaItem.trackNumber and is announced with
 * SubtitleOffsetEvent. The offset is changed by ±0.1 s buttons or by typing, and onTextChanged
 * corrects typed text by rewriting the field. mediaItem follows playlist changes and subtitle load
 * results through the @Subscribe handlers.
 */
package video.overlay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.ColorSelectView;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.SelectBox;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoPlayActivity;

import app.concurrent.MainHandler;
import androidx.core.graphics.drawable.DrawableCompat;
import app.event.EventBus;
import app.event.Subscribe;
import app.event.factory.PlaylistEntry;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;
import app.settings2.VideoSettings;
import app.subtitle.holder.MediaSubtitleTarget;
import app.subtitle.holder.SubtitleChangedEvent;
import app.subtitle.holder.SubtitleOffsetEvent;
import app.util.AppUtils;
import app.videodialog.SubtitleDownloadDialog2;

import callbacks.IntCallback;
import callbacks.OnSizeSelectListener;

import video.LyricFinishedEvent;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

/**
 * Offsets are kept in milliseconds on mediaItem.trackNumber and shown in seconds with at most
 * one decimal, within ±9999.0 s.
 */
public final class SubtitleOverlay extends BaseOverlay
        implements View.OnClickListener, OnSizeSelectListener, OnSelectBoxListener, IntCallback,
        TextWatcher {
    public ColorSelectView colorSelect;
    public StepSeekBar sizeSeekBar;

    public EditText offsetInput;
    public SelectBox selectBox;
    public TextView titleText;

    /**
     * trackNumber holds the offset and album holds the subtitle file path. It must be set before
     * createView, which reads it straight away.
     */
    public MediaItem mediaItem;

    public View container;

    public SubtitleOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object object, View view) {
        // For the tagged step bar, the track, the background thumb and the step thumb all take the
        // current theme colour. The two thumbs use checked-state lists against white. Both
        // branches return false.
        if ("stepSeekBar".equals(object)) {
            StepSeekBar step = (StepSeekBar) view;
            step.setProgressDrawable(
                    AppUtils.createProgressDrawable(0xFFFFFFFF, DataHelper.getInstance().getCurrentTheme().getColorValue(), 8));

            int accentColor = DataHelper.getInstance().getCurrentTheme().getColorValue();
            Drawable bgDrawable = activity.getResources().getDrawable(R.drawable.video_step_seek_bar_bg);
            DrawableCompat.setTintList(bgDrawable,
                    AppUtils.createCheckedColorStates(0xFFFFFFFF, accentColor));
            step.setBackgroundThumbDrawable(bgDrawable);

            int color = DataHelper.getInstance().getCurrentTheme().getColorValue();
            Drawable drawable = activity.getResources().getDrawable(R.drawable.video_play_seekbar_thumb);
            DrawableCompat.setTintList(drawable,
                    AppUtils.createCheckedColorStates(0xFFFFFFFF, color));
            step.setStepThumbDrawable(drawable);
        } else if ("subtitleSelectBox".equals(object)) {
            ImageView image = (ImageView) view;
            ImageViewCompat.setImageTintList(image, AppUtils.createThreeStateColors(0xffffffff, style.getColorValue(), style.getSizeEWidth()));
        }
        return false;
    }

    @Override
    public View createView() {
        View layout = activity.getLayoutInflater().inflate(R.layout.video_overlay_subtitle_setting, null);
        container = layout.findViewById(R.id.subtitle_setting_container);

        colorSelect = layout.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = layout.findViewById(R.id.subtitle_size_select);

        offsetInput = layout.findViewById(R.id.subtitle_offset_time);
        // The text is set before the watcher is attached, so this first value does not run
        // onTextChanged or post an offset event. This reads mediaItem before onMusicChanged below
        // reassigns it, so mediaItem must already hold an item.
        offsetInput.setText(String.valueOf(mediaItem.trackNumber / 1000.0F));
        offsetInput.addTextChangedListener(this);

        titleText = layout.findViewById(R.id.subtitle_title);
        selectBox = layout.findViewById(R.id.subtitle_select_box);

        MediaItem item = PlaybackManager.getInstance().getCurrentItem();
        // Reuses the playlist handler to point mediaItem at the playing item and to fill in the
        // title now that the views exist.
        onMusicChanged(new PlaylistEntry(item));
        // When remembering is off, colour and size fall back to white and 18, whatever values are
        // stored.
        if (VideoSettings.getInstance().isRememberSubtitle()) {
            colorSelect.setColor(VideoSettings.getInstance().prefs.getInt("subtitle_color", 0xFFFFFFFF));
        } else {
            colorSelect.setColor(0xFFFFFFFF);
        }

        colorSelect.setOnColorChangedListener(this);

        selectBox.setSelected(VideoSettings.getInstance().isSubtitleEnabled());
        selectBox.setOnSelectChangedListener(this);

        int currentSize = VideoSettings.getInstance().isRememberSubtitle() ?
                VideoSettings.getInstance().prefs.getInt("subtitle_size", 18) : 18;
        // Maps size to step as 14→0, 16→1 and 18→2, with any other value going to 3. A stored 20,
        // for example, shows as step 3, which onIndexSelected saves as 22.
        sizeSeekBar.setProgress(currentSize == 14 ?
                0 :
                currentSize == 16 ? 1 : currentSize == 18 ? 2 : 3);
        sizeSeekBar.setOnStepChangedListener(this);

        TextView[] sizeTexts = new TextView[]{
                layout.findViewById(R.id.subtitle_text_1),
                layout.findViewById(R.id.subtitle_text_2),
                layout.findViewById(R.id.subtitle_text_3),
                layout.findViewById(R.id.subtitle_text_4)
        };
        // Gives all four size labels the width of the widest text, so they take equal space.
        int width = 0;
        for (TextView t : sizeTexts) {
            width = (int) Math.max(width, t.getPaint().measureText(t.getText().toString()));
        }

        for (TextView t : sizeTexts) {
            t.setMinWidth(width);
        }

        layout.findViewById(R.id.subtitle_download).setOnClickListener(this);
        layout.findViewById(R.id.subtitle_local).setOnClickListener(this);
        layout.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        layout.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        layout.findViewById(R.id.subtitle_outside).setOnClickListener(this);
        layout.findViewById(R.id.subtitle_container).setOnClickListener(this);

        DataHelper.getInstance().traverseWithHandler(layout, this);

        return layout;
    }

    @Override
    public void hide() {
        super.hide();
        // After hiding, an empty field or a lone minus sign becomes "0". Because the watcher is
        // attached, that setText runs onTextChanged, which sets the offset to 0 and posts nothing
        // if it was already 0.
        String offset = offsetInput.getText().toString().trim();
        if (!TextUtils.isEmpty(offset)) {
            if (offset.startsWith("-") && offset.length() == 1) {
                offsetInput.setText("0");
            }
        } else {
            offsetInput.setText("0");
        }
    }

    public void refreshTitle() {
        // Null until createView has found the views, so events that arrive earlier only update
        // mediaItem.
        if (titleText == null) return;
        // album holds the subtitle path and only its file name is shown. With no subtitle, the
        // settings container and the switch are hidden.
        if (mediaItem.album != null) {
            File file = new File(mediaItem.album);
            titleText.setText(file.getName());
            container.setVisibility(View.VISIBLE);
            selectBox.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(R.string.video_subtitle_none);
            container.setVisibility(View.GONE);
            selectBox.setVisibility(View.GONE);
        }
    }

    public void setSubtitleOffset(int offset) {
        // Equal values are ignored, so a re-entrant text update that parses to the current offset
        // posts no second SubtitleOffsetEvent.
        if (mediaItem.trackNumber != offset) {
            mediaItem.trackNumber = offset;
            EventBus.getInstance().post(new SubtitleOffsetEvent());
            MainHandler.postDelayedTag("updateSubtitleOffset", () -> {
            }, 3000L);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_outside:
            case R.id.subtitle_container:
                hide();
                break;

            case R.id.subtitle_download:
                // Saves the position and pauses before the dialog opens; the dialog receives the
                // item under "video".
                activity.savedPosition = PlaybackManager.getInstance().player.getPlaybackPosition();
                PlaybackManager.getInstance().player.pausePlayback();
                hide();

                MediaItem item = mediaItem;
                final SubtitleDownloadDialog2 dialog = new SubtitleDownloadDialog2();
                Bundle bundle = new Bundle();
                bundle.putParcelable("video", item);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;

            case R.id.subtitle_local:
                MediaItem item2 = mediaItem;
                // Opens the subtitle list for this item. Its result returns to the activity with
                // request code 13800.
                Intent intent = new Intent(activity, VideoActivityLyricList.class);
                intent.putExtra("KEY_MUSIC", item2);
                intent.putExtra("KEY_IS_MAIN", false);
                activity.startActivityForResult(intent, 13800);
                break;

            case R.id.subtitle_offset_minus: {
                // Steps 100 ms (0.1 s); a step below -9999000 ms returns without any change. The
                // setText that follows re-enters onTextChanged, which parses the same value, so
                // setSubtitleOffset posts nothing more.
                int offset = mediaItem.trackNumber - 100;
                if (offset < -9999000) return;
                setSubtitleOffset(offset);
                offsetInput.setText(String.valueOf(offset / 1000.0F));
                // Puts the cursor back at the end after the rewrite.
                offsetInput.setSelection(offsetInput.length());
                break;
            }

            case R.id.subtitle_offset_plus: {
                // Works like minus, with a cap at +9999000 ms. For example, 1500 becomes 1600 and
                // the field shows "1.6".
                int offset = mediaItem.trackNumber + 100;
                if (offset > 9999000) return;
                setSubtitleOffset(offset);
                offsetInput.setText(String.valueOf(offset / 1000.0F));
                offsetInput.setSelection(offsetInput.length());
                break;
            }
        }
    }

    @Subscribe
    public void onLyricFinished(LyricFinishedEvent event) {
        hide();
    }

    @Subscribe
    public void onMusicChanged(PlaylistEntry msg) {
        mediaItem = msg.item;
        refreshTitle();
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitleTarget msg) {
        // Results for other media are ignored, and a null target keeps the current path.
        if (AppUtils.objectEquals(mediaItem, msg.media)) {
            if (msg.target == null) return;
            mediaItem.album = (String) msg.target.primary;
            refreshTitle();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String offset = s.toString().trim();
        if (!TextUtils.isEmpty(offset)) {
            // A lone "-" means the user is still typing, so the offset becomes 0 and the field is
            // left as it is.
            if (offset.startsWith("-") && offset.length() == 1) {
                setSubtitleOffset(0);
                return;
            }
            boolean resetLoc = false;
            // Text is rewritten in three cases: ".5" becomes "0.5", "1.25" becomes "1.2", and
            // values beyond ±9999 s become ±9999.0. Each rewrite calls setText, which re-enters
            // this method with the corrected text, and only that later pass applies the offset.
            if (offset.startsWith(".")) {
                offset = "0" + offset;
                resetLoc = true;
            }
            String[] part = offset.split("\\.");
            if (part.length > 1 && part[1].length() > 1) {
                part[1] = part[1].substring(0, 1);
                offset = part[0] + "." + part[1];
                resetLoc = true;
            }

            // Converts seconds to whole milliseconds by truncation, so "1.2" gives 1200 and
            // "12000" gives 12000000, which is over the cap. The value -1.0 is the fallback passed
            // to parseFloatOr.
            int next = (int) (AppUtils.parseFloatOr(offset, -1.0F) * 1000.0F);
            if (next > 9999000) {
                resetLoc = true;
                offset = "9999.0";
            } else if (next < -9999000) {
                resetLoc = true;
                offset = "-9999.0";
            }

            if (resetLoc) {
                offsetInput.setText(offset);
                offsetInput.setSelection(offset.length());
            } else {
                setSubtitleOffset(next);
            }
        } else {
            // An emptied field resets the offset to 0.
            setSubtitleOffset(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byTouch, boolean isSelect) {
        // SharedPreferences apply() updates the in-memory values at once, so subscribers of the
        // event already read the new setting.
        VideoSettings.getInstance().prefs.edit().putBoolean("subtitle_enable", isSelect).apply();
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    @Override
    public void onSelected(int color) {
        VideoSettings.getInstance().prefs.edit().putInt("subtitle_color", color).apply();
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    @Override
    public void onIndexSelected(int index) {
        // Reverses the mapping in createView: steps 0 to 3 save 14, 16, 18 and 22.
        int value = index == 0 ? 14 : index == 1 ? 16 : index == 2 ? 18 : 22;
        VideoSettings.getInstance().prefs.edit().putInt("subtitle_size", value).apply();
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }
}
