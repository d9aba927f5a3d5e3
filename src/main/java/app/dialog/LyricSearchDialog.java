/*
 * Dialog for finding lyrics for one track. It offers a local lyric list, an online search by an
 * editable name, a reset of the track's renamed title and, once the lyric state is known, an edit
 * screen. onCreateView restores the track from arguments, builds the view and asks LyricLoader for
 * the track's lyric state. updateState receives that state and reveals the edit button. onClick
 * dismisses the dialog and then opens the chosen screen, refusing tracks that MusicUtil reports as
 * unsupported.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.AppFunctions;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.lyric.model.LyricText;
import app.player3.MusicUtil;
import app.util.AppUtils;
import lyric.LyricCallback;
import lyric.LyricRequest;
import lyrics.LyricLoader;

import sound.effect.equalizer.musicplayer.R;

public class LyricSearchDialog extends ThemedDialogFragment implements View.OnClickListener, LyricCallback {
    public Music music;
    public EditText inputEdit;
    public TextView editButton;

    /**
     * The track travels in the fragment arguments under "music" so onCreateView can restore it.
     * onCreateView reads its fileName and title, so a track must be supplied.
     */
    public static LyricSearchDialog newInstance(Music music) {
        LyricSearchDialog dialog = new LyricSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void updateState(LyricRequest request, LyricText lyricText) {
        // Called by LyricLoader after the request made in onCreateView; the edit button stays
        // hidden until then. States 0 and 5 label the button edit, and any other state labels it
        // add.
        if (editButton != null) {
            int state = lyricText.state;
            if (state == 0 || state == 5) {
                editButton.setText(R.string.equalizer_edit);
            } else {
                editButton.setText(R.string.add);
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestLoad(LyricRequest request) {

    }

    @Override
    public boolean isLoaded(LyricRequest request) {
        // Always returns true. requestLoad is empty, so in this class only updateState changes the
        // view.
        return true;
    }

    @Override
    public boolean canShow(Context context) {
        // Accepts only the activity this dialog is attached to.
        return activity == context;
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getColorValue());
                view.setBackground(AppUtils.createRectRipple(style.getSizeC()));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first, so each branch below runs after dismissal, and an
        // early return leaves the dialog closed.
        dismissAllowingStateLoss();
        int i = v.getId();
        if (i == R.id.dialog_button_ok) {
            BActivity activity = this.activity;
            Music music = this.music;
            int defaultIndex = ActivityLyricList.DEFAULT_INDEX;
            // Each launch branch checks MusicUtil.isUnsupported first and shows a toast instead of
            // opening the screen.
            if (MusicUtil.isUnsupported(music)) {
                AppUtils.showLongToast(activity, R.string.music_unsupported);
                return;
            }
            Intent intent = new Intent(activity, ActivityLyricList.class);
            intent.putExtra("KEY_MUSIC", music);
            AppUtils.startActivitySafely(activity, intent);
        } else if (i == R.id.dialog_button_search_online) {
            // Online search needs a non-empty trimmed name, which is passed along with the track
            // under KEY_MUSIC_NAME.
            String name = AppUtils.getTrimmedText(inputEdit, false);
            if (TextUtils.isEmpty(name)) {
                AppUtils.showToast(activity, R.string.equalizer_edit_input_error);
            } else {
                BaseActivity activity = (BaseActivity) this.activity;
                Music music = this.music;
                int defaultIndex = ActivityLrcNetSearch.DEFAULT_POSITION;
                if (MusicUtil.isUnsupported(music)) {
                    AppUtils.showLongToast(activity, R.string.music_unsupported);
                    return;
                }
                Intent intent = new Intent(activity, ActivityLrcNetSearch.class);
                intent.putExtra("KEY_MUSIC", music);
                intent.putExtra("KEY_MUSIC_NAME", name);
                AppUtils.startActivitySafely(activity, intent);
            }
        } else if (i == R.id.lrc_search_reset) {
            // Passes null for the track's name. This button is wired only when fileName is set and
            // does not start with "NONE".
            com.bumptech.glide.AppFunctions.renameMusic(this.music, null);
        } else if (i == R.id.dialog_button_search_edit) {
            dismissAllowingStateLoss();
            Context activity = this.activity;
            Music music = this.music;
            int defaultIndex = ActivityLyricEdit.DEFAULT_POSITION;
            if (MusicUtil.isUnsupported(music)) {
                AppUtils.showLongToast(activity, R.string.music_unsupported);
                return;
            }
            Intent intent = new Intent(activity, ActivityLyricEdit.class);
            // The edit screen receives the track under "music" rather than the KEY_MUSIC extra the
            // other two screens use, and it is started with startActivity directly.
            intent.putExtra("music", music);
            activity.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View reset = view.findViewById(R.id.lrc_search_reset);
        String fileName = music.fileName;
        // Hides the reset button when there is no file name or the name starts with "NONE".
        if (fileName == null || fileName.startsWith("NONE")) {
            reset.setVisibility(View.GONE);
        } else {
            reset.setOnClickListener(this);
        }
        editButton = view.findViewById(R.id.dialog_button_search_edit);
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        inputEdit = view.findViewById(R.id.edittext);
        inputEdit.setText(music.title);
        // Selecting the whole title lets typing replace it in one step.
        Selection.selectAll(inputEdit.getText());
        // Starts a lyric request for this track with this dialog as the callback. The result
        // arrives in updateState and reveals the edit button.
        LyricLoader.getInstance().request(new LyricRequest(music), 3, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        inputEdit.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = activity;
        // An unsupported track triggers a toast, and the dialog closes as soon as its view exists.
        if (MusicUtil.isUnsupported(music)) {
            AppUtils.showLongToast(context, R.string.music_unsupported);
            dismissAllowingStateLoss();
        }
    }
}
