/*
 * Shows a confirmation dialog for deleting either one media item, a media set or a list of items,
 * and passes the confirmed items to HideVideoHelper. Everything it needs comes from the fragment
 * arguments: "mode" must be 1, and "music", "set" and "musics" are checked in that order to pick
 * both the message and the items to act on. A checkbox row can add a flag to the request, and its
 * initial state comes from "from_file_manager". The dialog also works with VideoPlayActivity's
 * stopRequested flag: OK clears it, and onDismiss resumes playback only while it is still set, so
 * cancelling resumes playback and confirming does not.
 */
package app.videodialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

import ui.theme.SimpleThemedFragment;
import app.media.tasks.PlaybackManager;
import app.dialog3.BaseDialog;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;
import app.video.files.HideVideoHelper;


public class DeleteConfirmDialog extends SimpleThemedFragment implements View.OnClickListener {
    /**
     * Only 1 is accepted; both onCreateView and the OK handler throw IllegalArgumentException for
     * any other value.
     */
    public int mode;
    public String title, message;
    public ImageView selectIcon;
    public View extraLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = getArguments().getInt("mode");
        if (mode != 1)
            throw new IllegalArgumentException("Illegal mode : " + mode);
        title = getString(R.string.video_equalizer_edit_delete);
        // When "music" is present it wins over "set", which wins over "musics". For example, a set
        // with visible == 0 gets the album tip, any other visible value gets the folder message,
        // and with neither present "type" 0 picks the music text.
        MediaItem music = getArguments().getParcelable("music");
        MediaSet set = getArguments().getParcelable("set");
        if (music != null)
            message = getString(R.string.video_dlg_delete_file_tip, music.title);
        else if (set != null) {
            message = getString(set.visible == 0 ? R.string.dlg_delete_album_tip : R.string.video_delete_video_folder_message, set.name);
        } else {
            message = getString(getArguments().getInt("type") == 0 ? R.string.delete_musics : R.string.video_delete_video);
        }
        View contentView = inflater.inflate(R.layout.video_dialog_commen, null);
        ((TextView) contentView.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        extraLayout = contentView.findViewById(R.id.dialog_commen_extra_layout);
        selectIcon = extraLayout.findViewById(R.id.dialog_commen_delete_select);
        selectIcon.setOnClickListener(this);
        extraLayout.findViewById(R.id.dialog_commen_delete_tip).setOnClickListener(this);
        MediaItem curMusic = getArguments().getParcelable("music");
        List<MediaItem> musics = getArguments().getParcelableArrayList("musics");
        boolean fromFileManager = getArguments().getBoolean("from_file_manager", false);
        selectIcon.setSelected(fromFileManager);

        boolean enabled = 1 == mode && !fromFileManager && ((musics != null && !musics.get(0).checked) || (curMusic != null && !curMusic.checked));
        extraLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // Walks the inflated views so apply() below can style each tagged view for the current
        // theme.
        DataHelper.getInstance().traverseWithHandler(contentView, this);
        return contentView;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        // For the message view in mode 1, the text color comes from getSizeCHeight, while other
        // "dialogMessage" views use getSizeCWidth.
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                int textColor = view.getId() == R.id.dialog_message && mode == 1 ? baseThemeStyle.getSizeCHeight() : baseThemeStyle.getSizeCWidth();
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemeStyle.getSizeCWidth()));
            }
            return true;
        } else if ("dialogSmallView".equals(tag)) {
            if (view instanceof TextView) {
                int textColor = baseThemeStyle.isDarkTheme() ? 0x8affffff : 0xff585858;
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                int strokeColor = baseThemeStyle.isDarkTheme() ? 0x4fffffff : 0x61000000;
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(strokeColor, baseThemeStyle.getColorValue()));
            }
        }
        return super.apply(baseThemeStyle, tag, view);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_commen_delete_tip:
            case R.id.dialog_commen_delete_select:
                // Both the label and the icon toggle the same selected state, and they return
                // early so the dialog stays open.
                selectIcon.setSelected(!selectIcon.isSelected());
                return;
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                // Clearing the flag here keeps onDismiss from resuming playback after a confirmed
                // delete.
                if (activity instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) activity).stopRequested = false;
                }
                List<MediaItem> deleteFiles = null;
                boolean hide = false;
                boolean boxChecked;
                switch (mode) {
                    case 1: {
                        MediaItem music = getArguments().getParcelable("music");
                        MediaSet set = getArguments().getParcelable("set");
                        List<MediaItem> musics = getArguments().getParcelableArrayList("musics");
                        boxChecked = selectIcon.isSelected();
                        // hide is true for a checked single item or a list whose first item is
                        // checked; a set always leaves it false.
                        hide = music != null && music.checked;
                        if (music != null) {
                            List<MediaItem> ms = new ArrayList<>(1);
                            ms.add(music);
                            deleteFiles = ms;
                        } else if (set != null) {
                            // Sets are expanded into their items by a query at confirm time
                            // instead of being read from the arguments.
                            deleteFiles = app.media.helper.AppUtils.queryMediaItems(set.visible, set, false);
                        } else {
                            deleteFiles = musics;
                            hide = musics.get(0).checked;
                        }
                    }
                    break;
                    default:
                        throw new IllegalArgumentException("Illegal mode : " + mode);
                }
                if (deleteFiles != null) {
                    // Checked items always go through with both flags true, and the checkbox value
                    // is used only for unchecked items.
                    if (hide) {
                        HideVideoHelper.hideVideos(activity, deleteFiles, true, true);
                    } else {
                        HideVideoHelper.hideVideos(activity, deleteFiles, false, boxChecked);
                    }
                }
                break;
            default:
                return;
        }
        // Reached only by cancel and OK; the toggles and unknown ids return before it.
        dismissAllowingStateLoss();
    }

    @Override
    public final void onDestroyView() {
        // Dismisses the BaseDialog instances tied to the same activity when this view is torn
        // down.
        BaseDialog.dismissAllForActivity(activity);
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // stopRequested is still true here only if the dialog closed without OK, for example on
        // cancel or back.
        if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).stopRequested) {
            PlaybackManager.getInstance().player.resumePlayback();
        }
    }

    /**
     * Builds the single-item form: mode 1, not from the file manager, so the checkbox row can show
     * when the item is unchecked.
     */
    public static DeleteConfirmDialog newInstance(MediaItem music) {
        Bundle b = new Bundle();
        b.putInt("mode", 1);
        b.putBoolean("from_file_manager", false);
        b.putParcelable("music", music);
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
        deleteConfirmDialog.setArguments(b);
        return deleteConfirmDialog;
    }
}
