/*
 * Menu dialog for one VideoSubtitleFile taken from the "LyricFile" argument, offering rename and
 * delete. Either choice closes the menu and opens a material dialog built from a
 * MaterialDialogConfig. Rename shows a themed EditText prefilled with the file name, and its OK
 * and dismiss listeners get that field and the file. Delete shows a confirmation whose OK listener
 * gets this dialog and the file. The apply override themes text buttons tagged in the layout.
 */
package app.videodialog;

import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.dialog.ActionClickListener2;
import app.dialog.DismissListener;
import app.dialog.DismissSaveListener;
import app.dialog.DialogActionListener;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import ui.theme.DialogThemedFragment;

import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.base.BMusicActivity;

import sound.effect.equalizer.musicplayer.R;

public class LyricFileOperationDialog extends DialogThemedFragment implements View.OnClickListener {

    public VideoSubtitleFile lyricFile;

    /**
     * Views tagged "dialogTextButton" get a text color and ripple background chosen by
     * isDarkTheme. The method returns true to mark the view as handled; any other tag goes to the
     * superclass.
     */
    @Override
    public final boolean apply(BaseThemeStyle provider,
                     Object tag, View view) {
        if ("dialogTextButton".equals(tag)) {
            ((TextView) view).setTextColor(com.bumptech.glide.AppFunctions.getScrimColor(isDarkTheme()));
            view.setBackground(AppUtils.createRectRipple(com.bumptech.glide.AppFunctions.getLightColor(isDarkTheme())));
            return true;
        }
        return super.apply(provider, tag, view);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Without arguments the field keeps its earlier value. It must be non-null here, because
        // its fileName is read below to choose the title.
        if (getArguments() != null) {
            lyricFile = getArguments().getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);

        TextView v_text = view.findViewById(R.id.dialog_title);
        // An .lrc file is titled as a lyric, any other file as a subtitle.
        v_text.setText(lyricFile.fileName.toLowerCase().endsWith(".lrc") ? R.string.edit_lyric : R.string.video_edit_subtitle);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // The menu closes before either follow-up dialog opens. The state-loss variant still works
        // after the activity has saved its state.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.lyric_rename) {
            VideoSubtitleFile lyricFile2 = lyricFile;
            BaseThemeStyle provider = DataHelper.getInstance().getOrCreateProvider();
            EditText edittext = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
            // The edit field follows the current theme provider: its background is tinted with the
            // theme color through a LightingColorFilter, and its text, hint and highlight colors
            // come from the same provider.
            edittext.getBackground().setColorFilter(new LightingColorFilter(provider.getColorValue(), 1));
            edittext.setTextColor(provider.getSizeCHeight());
            edittext.setHintTextColor(provider.getSizeCWidth());
            // With select-all on focus, typing replaces the whole prefilled name.
            edittext.setSelectAllOnFocus(true);
            edittext.setHighlightColor(provider.getColorValue());
            // Input is capped at 120 characters. The prefilled text is derived from the file path
            // by getFileNameOnly.
            AppUtils.setMaxLength(edittext, 120);
            edittext.setText(AppUtils.getFileNameOnly(lyricFile2.filePath, false));
            AppUtils.hideKeyboardDelayed(edittext, activity);
            MaterialDialogConfig styleInfo = app.util2.AppUtils.createDialogConfig(activity);
            styleInfo.title = ((BMusicActivity) activity).getString(R.string.video_equize_edit_rename);
            styleInfo.customView = edittext;
            // Pan mode together with an always-visible keyboard keeps the edit field on screen
            // above the keyboard.
            styleInfo.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            // The OK listener receives this dialog, the edit field and the file. The dismiss
            // listener also gets the edit field, so both can read the name typed by the user.
            ActionClickListener2 okListener = new ActionClickListener2(LyricFileOperationDialog.this, edittext, lyricFile2, 2);
            DismissListener cancelListener = new DismissListener(1);
            styleInfo.positiveText = ((BMusicActivity) activity).getString(R.string.ok).toUpperCase();
            styleInfo.positiveListener = okListener;
            styleInfo.negativeText = ((BMusicActivity) activity).getString(R.string.cancel).toUpperCase();
            styleInfo.negativeListener = cancelListener;
            styleInfo.dismissListener = new DismissSaveListener(LyricFileOperationDialog.this, edittext, 1);
            ViewDialog.showMaterial(activity, styleInfo);
        } else if (v.getId() == R.id.lyric_delete) {
            VideoSubtitleFile lyricFile2 = lyricFile;
            DataHelper.getInstance().getOrCreateProvider();
            MaterialDialogConfig styleInfo = app.util2.AppUtils.createDialogConfig(activity);
            styleInfo.title = ((BMusicActivity) activity).getString(R.string.video_dlg_delete_file);
            // The file name is formatted into the confirmation message.
            styleInfo.message = ((BMusicActivity) activity).getString(R.string.video_dlg_delete_file_tip, lyricFile2.fileName);
            styleInfo.positiveText = ((BMusicActivity) activity).getString(R.string.ok);
            styleInfo.negativeText = ((BMusicActivity) activity).getString(R.string.cancel);
            // Only the positive button gets a listener here. It receives this dialog and the file
            // to act on.
            styleInfo.positiveListener = new DialogActionListener(4, this, lyricFile2);
            ViewDialog.showMaterial(activity, styleInfo);
        }
    }

}
