/*
 * Subtitle settings dialog for one video, holding color, size step, on/off switch, time offset and
 * the current subtitle file name. The video's MediaItem doubles as state: trackNumber holds the
 * offset in milliseconds and album holds the subtitle file path. Each control writes its value to
 * VideoSettings prefs or to the item and posts an EventBus event. The dialog registers on EventBus
 * while its view exists, from createContentView to onDestroyView, and follows item changes,
 * subtitle load results and lyric completion. The download and local buttons close it and hand the
 * item to another dialog or activity.
 */
package app.videodialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.ColorSelectView;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.SelectBox;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

import app.settings2.VideoSettings;
import app.media.tasks.PlaybackManager;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;
import app.util4.Utils;
import app.concurrent.ResourceHelper;
import app.concurrent.MainHandler;
import app.dialog.TaskRunnable;
import app.event.factory.MediaItemRef;
import app.subtitle.holder.MediaSubtitleTarget;
import app.subtitle.holder.SubtitleChangedEvent;
import app.subtitle.holder.SubtitleOffsetEvent;
import subtitle2.SubtitleTask;
import ui.theme.DialogThemedFragment;
import callbacks.OnSizeSelectListener;
import callbacks.IntCallback;
import app.event.EventBus;
import androidx.core.graphics.drawable.DrawableCompat;
import app.event.Subscribe;
import video.LyricFinishedEvent;

public class SubtitleSettingDialog extends DialogThemedFragment implements View.OnClickListener, TextWatcher, OnSizeSelectListener, OnSelectBoxListener, IntCallback {
    public View subtitleSettingContainer;
    public MediaItem mediaItem;
    public ColorSelectView subtitleColorSelect;
    public StepSeekBar subtitleSizeSelect;
    public EditText offsetTime;
    public TextView subtitleTitle;
    public SelectBox subtitleSelectBox;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (getArguments() != null) {
            // Arguments must carry "video": the code below reads mediaItem without a null check.
            mediaItem = getArguments().getParcelable("video");
        }
        // The host activity must be a BMusicActivity, or this cast throws.
        BActivity activity = (BMusicActivity) this.activity;
        View view = activity.getLayoutInflater().inflate(R.layout.video_dialog_layout_video_subtitle_setting, null);
        subtitleSettingContainer = view.findViewById(R.id.subtitle_setting_container);
        subtitleColorSelect = view.findViewById(R.id.subtitle_color_select);
        subtitleSizeSelect = view.findViewById(R.id.subtitle_size_select);
        offsetTime = view.findViewById(R.id.subtitle_offset_time);
        // Milliseconds are shown as seconds, for example 1500 shows as "1.5". The listener is
        // attached afterwards, so this initial text does not run onTextChanged.
        offsetTime.setText(String.valueOf(mediaItem.trackNumber / 1000.0f));
        offsetTime.addTextChangedListener(this);
        subtitleTitle = view.findViewById(R.id.subtitle_title);
        subtitleSelectBox = view.findViewById(R.id.subtitle_select_box);
        // Calls the subscriber directly to fill mediaItem and the title before registering, so the
        // view starts in sync.
        onSelectMediaChanged(new MediaItemRef(mediaItem));
        EventBus.getInstance().register(this);

        // With remembering off, stored prefs are ignored for display and the defaults -1 for color
        // and 18 for size are shown.
        if (VideoSettings.getInstance().isRememberSubtitle()) {
            subtitleColorSelect.setColor(VideoSettings.getInstance().prefs.getInt("subtitle_color", -1));
        } else {
            subtitleColorSelect.setColor(-1);
        }
        subtitleColorSelect.setOnColorChangedListener(this);

        subtitleSelectBox.setSelected(VideoSettings.getInstance().isSubtitleEnabled());
        subtitleSelectBox.setOnSelectChangedListener(this);

        int size = VideoSettings.getInstance().isRememberSubtitle() ? VideoSettings.getInstance().prefs.getInt("subtitle_size", 18) : 18;
        // Maps 14 to step 0, 16 to 1 and 18 to 2. Any other size, such as the 22 written for step
        // 3, maps to step 3.
        subtitleSizeSelect.setProgress(
                size == 14 ? 0
                        : size == 16 ? 1
                        : size == 18 ? 2
                        : 3);
        subtitleSizeSelect.setOnStepChangedListener(this);

        int[] ids = new int[]{
                R.id.subtitle_text_1,
                R.id.subtitle_text_2,
                R.id.subtitle_text_3,
                R.id.subtitle_text_4};

        // Give all size labels the width of the widest one
        TextView[] textViews = new TextView[ids.length];
        int maxTextWidth = 0;
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = view.findViewById(ids[i]);
            // Measures the real drawn width of each label's text, so the widest one sets the
            // minimum for all.
            maxTextWidth = (int) Math.max(maxTextWidth, textViews[i].getPaint().measureText(textViews[i].getText().toString()));
        }
        for (TextView textView : textViews) {
            textView.setMinWidth(maxTextWidth);
        }

        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_container).setOnClickListener(this);

        // Loading the item's subtitle runs on the IO executor, not on the main thread.
        ResourceHelper.getIoExecutor().execute(new SubtitleTask(mediaItem));
        return view;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View itemView) {
        // Only these three theme ids are handled here. Any other tag goes to the superclass.
        if ("stepSeekBar".equals(tag)) {
            // Styles the size bar: a track color chosen by theme, the theme color value as
            // progress, and both thumbs tinted by tintedDrawable.
            int progressColor = isDarkTheme() ? 0x26000000 : 0x33ffffff;
            StepSeekBar stepSeekBar = (StepSeekBar) itemView;
            stepSeekBar.setProgressDrawable(AppUtils.createProgressDrawable(progressColor, baseThemeStyle.getColorValue(), 8));
            stepSeekBar.setBackgroundThumbDrawable(tintedDrawable(R.drawable.video_step_seek_bar_bg));
            stepSeekBar.setStepThumbDrawable(tintedDrawable(R.drawable.video_play_seekbar_thumb));
            return true;
        } else if ("dialogButton".equals(tag)) {
            int pressedColor = isDarkTheme() ? 0x0d000000 : 0x1affffff;
            int strokeColor = com.bumptech.glide.AppFunctions.getLightColor(isDarkTheme());
            itemView.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(itemView.getContext(), 4.0f), pressedColor, strokeColor));
            return true;
        } else if ("dialogDivider".equals(tag)) {
            int line = isDarkTheme() ? 0x0d000000 : 0x1affffff;
            itemView.setBackgroundColor(line);
            return true;
        }
        return super.apply(baseThemeStyle, tag, itemView);
    }

    /**
     * Loads a drawable and tints it with a state list built from a theme-dependent grey and
     * Utils.getConfigValue().
     */
    public final Drawable tintedDrawable(int id) {
        int tintColor = isDarkTheme() ? 0xffcccccc : 0xff999999;
        int colorValue = Utils.getConfigValue();
        Drawable drawable = com.bumptech.glide.CommonHelpers.getDrawable(activity, id);
        DrawableCompat.setTintList(drawable, AppUtils.createCheckedColorStates(tintColor, colorValue));
        return drawable;
    }


    @Override
    public final void onSelected(int newColor) {
        // Saved even when remembering is off, but in that case the next open ignores it and shows
        // -1.
        VideoSettings.getInstance().prefs.edit().putInt("subtitle_color", newColor).apply();
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    /**
     * Skips work before the view exists. A non-null album path shows its file name and the
     * controls, while null shows "none" and hides them.
     */
    public final void refreshSubtitleName() {
        if (subtitleTitle == null) {
            return;
        }
        if (mediaItem.album != null) {
            File file = new File(mediaItem.album);
            subtitleTitle.setText(file.getName());
            subtitleSettingContainer.setVisibility(View.VISIBLE);
            subtitleSelectBox.setVisibility(View.VISIBLE);
        } else {
            subtitleTitle.setText(R.string.video_subtitle_none);
            subtitleSettingContainer.setVisibility(View.GONE);
            subtitleSelectBox.setVisibility(View.GONE);
        }
    }

    public final void setOffsetTime(int newValue) {
        // Equal values are ignored, so setting the same offset twice posts nothing. A change posts
        // SubtitleOffsetEvent at once and schedules the tagged task 3000 ms later.
        if (mediaItem.trackNumber != newValue) {
            mediaItem.trackNumber = newValue;
            EventBus.getInstance().post(new SubtitleOffsetEvent());
            MainHandler.postDelayedTag("updateSubtitleOffset", new TaskRunnable(this, 5), 3000L);
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        // The inverse of the mapping in createContentView, with step 3 stored as 22.
        int size = index == 0 ? 14 : index == 1 ? 16 : index == 2 ? 18 : 22;
        VideoSettings.getInstance().prefs.edit().putInt("subtitle_size", size).apply();
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    @Override
    public final void onSelectChanged(SelectBox selectBox, boolean byClick, boolean select) {
        VideoSettings.getInstance().prefs.edit().putBoolean("subtitle_enable", select).apply();
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.subtitle_container: {
                dismissAllowingStateLoss();
            }
            break;
            case R.id.subtitle_download: {
                dismissAllowingStateLoss();
                // Records whether the player was running before stopPlayback, so the flag tells
                // later code whether to resume.
                if (activity instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) activity).stopRequested = PlaybackManager.getInstance().player.isPlaying();
                }
                PlaybackManager.getInstance().stopPlayback();
                SubtitleDownloadDialog2 downloadDialog = new SubtitleDownloadDialog2();
                Bundle bundle = new Bundle();
                bundle.putParcelable("video", mediaItem);
                downloadDialog.setArguments(bundle);
                downloadDialog.show(((BMusicActivity) activity).getSupportFragmentManager(), null);
            }
            break;
            case R.id.subtitle_local: {
                dismissAllowingStateLoss();
                Intent intent = new Intent(activity, VideoActivityLyricList.class);
                intent.putExtra("KEY_MUSIC", mediaItem);
                intent.putExtra("KEY_IS_MAIN", true);
                // The picked subtitle comes back through the activity's result handling, since
                // this dialog is already dismissed.
                activity.startActivityForResult(intent, 13800);
            }
            break;
            case R.id.subtitle_offset_minus: {
                // Steps of 100 ms. From 0 this gives -100, shown as "-0.1". Typed input below
                // rejects negative values, but the buttons can reach them because setOffsetTime
                // runs before the text update.
                int offset = mediaItem.trackNumber - 100;
                setOffsetTime(offset);
                // The new text re-enters onTextChanged, and setOffsetTime then sees an equal value
                // or rejects a negative one, so nothing is posted twice.
                offsetTime.setText(String.valueOf(offset / 1000.0f));
            }
            break;
            case R.id.subtitle_offset_plus: {
                int offset = mediaItem.trackNumber + 100;
                setOffsetTime(offset);
                offsetTime.setText(String.valueOf(offset / 1000.0f));
            }
            break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString().trim();
        if (!TextUtils.isEmpty(input)) {
            // Normalize the input to a leading digit and at most one decimal place
            boolean flg = false;
            // Input like ".5" becomes "0.5", and "1.25" is cut to "1.2". The rewritten text
            // triggers this method again, which then parses it.
            if (input.startsWith(".")) {
                flg = true;
                input = "0" + input;
            }
            String[] inputs = input.split("\\.");
            if (inputs.length > 1 && inputs[1].length() > 1) {
                flg = true;
                inputs[1] = inputs[1].substring(0, 1);
                input = inputs[0] + "." + inputs[1];
            }
            if (flg) {
                offsetTime.setText(input);
                // Keeps the cursor at the end after replacing the text.
                offsetTime.setSelection(input.length());
            } else {
                // Unparseable text becomes -1.0, giving -1000, which the check below rejects. The
                // cast truncates, so "0.5" gives 500.
                float value = AppUtils.parseFloatOr(input, -1.0f);
                int offset = (int) (value * 1000f);
                if (offset >= 0) {
                    setOffsetTime(offset);
                }
            }
        } else {
            // Clearing the field sets the offset to 0.
            setOffsetTime(0);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void onDestroyView() {
        // Pairs with the register call in createContentView.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitleTarget event) {
        // Only results for this same item with a target are used; the target's primary value
        // becomes the subtitle path shown in the title.
        if (AppUtils.objectEquals(mediaItem, event.media) && event.target != null) {
            mediaItem.album = (String) event.target.primary;
            refreshSubtitleName();
        }
    }

    @Subscribe
    public void onSelectMediaChanged(MediaItemRef event) {
        // Replaces the edited item, so later color, offset and button actions apply to the new
        // one.
        mediaItem = event.item;
        refreshSubtitleName();
    }

    @Subscribe
    public void onLyricFinished(LyricFinishedEvent event) {
        // A finished lyric event closes the dialog.
        dismissAllowingStateLoss();
    }
}
