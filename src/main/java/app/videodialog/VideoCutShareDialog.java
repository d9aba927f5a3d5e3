/*
 * Non-cancelable dialog that shows where a cut video was saved and offers two buttons. Confirm
 * ends the cutting activity. Share builds a MediaItem from the saved path, passes it to
 * ResourceHelper.shareMedia and then ends the activity. The apply override colors views tagged
 * "dialogView".
 */
package app.videodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup.CallbackAdapter;
import app.concurrent.ResourceHelper;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import ui.theme.SimpleThemedFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoCutActivity;
import com.lb.library.AndroidUtil;

import sound.effect.equalizer.musicplayer.R;

public class VideoCutShareDialog extends SimpleThemedFragment implements View.OnClickListener {
    public String path;
    public CallbackAdapter cutter;

    @Override
    public final boolean apply(BaseThemeStyle provider, Object tag, View view) {
        if ("dialogView".equals(tag)) {
            // EditText is itself a TextView, so it is excluded from the first branch and gets its
            // own highlight and hint colors in the last one.
            if (view instanceof TextView && !(view instanceof EditText)) {
                ((TextView) view).setTextColor(provider.getSizeCHeight());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(provider.getColorValue());
            } else if (view instanceof EditText) {
                EditText edit = (EditText) view;
                edit.setTextColor(provider.getSizeCHeight());
                edit.setHighlightColor(provider.getSizeCWidth());
                edit.setHintTextColor(provider.getSizeCWidth());
            }
        }
        return super.apply(provider, tag, view);
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes before either action, including when no cutter is set.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.delete_confirm) {
            // With no cutter the click only closes the dialog. The cutter's target must be a
            // VideoCutActivity, because it is cast without a check.
            CallbackAdapter c = cutter;
            if (c != null) {
                AndroidUtil.end((VideoCutActivity) c.target);
            }
        } else if (id == R.id.delete_share) {
            CallbackAdapter c = cutter;
            if (c != null) {
                // The shared item is built from the path read from the arguments, not from the
                // cutter.
                String videoPath = path;
                MediaItem mediaItem = new MediaItem();
                mediaItem.type = 1;
                mediaItem.path = videoPath;
                VideoCutActivity cutActivity = (VideoCutActivity) c.target;
                ResourceHelper.shareMedia(cutActivity, mediaItem);
                AndroidUtil.end(cutActivity);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments must be present and carry "path"; getArguments is dereferenced without a
        // check.
        this.path = bundle.getString("path");
        View view = inflater.inflate(R.layout.video_dialog_cut_share, container, false);
        view.findViewById(R.id.delete_share).setOnClickListener(this);
        view.findViewById(R.id.delete_confirm).setOnClickListener(this);
        TextView margin = view.findViewById(R.id.video_name);

        // The "save to" text and the path are joined with no separator.
        margin.setText(activity.getResources().getString(R.string.video_save_to) + this.path);
        DataHelper.getInstance().applyToViews(view);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The dialog cannot be cancelled, so back presses and outside touches do nothing and the
        // user must pick one of the buttons.
        getDialog().setCancelable(false);
    }
}
