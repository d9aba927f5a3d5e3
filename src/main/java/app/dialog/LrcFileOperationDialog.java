/*
 * A small menu for one lyric file with rename and delete buttons. The file comes from the fragment
 * arguments when the content view is built. Each button first closes this menu, then opens a
 * material dialog that passes the work to other listeners. Rename offers an edit field prefilled
 * with the file's name. Delete asks for confirmation, and its OK is a DialogActionListener of kind
 * 0.
 */
package app.dialog;

import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.LyricFile;

import sound.effect.equalizer.musicplayer.R;

public class LrcFileOperationDialog extends ThemedDialog implements View.OnClickListener {

    /**
     * Stays null when no arguments are set; onClick dereferences it in both branches, so the
     * dialog must be created with a "LyricFile" argument.
     */
    public LyricFile lyricFile;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (getArguments() != null) {
            lyricFile = getArguments().getParcelable("LyricFile");
        }

        // Inflated with a null parent, so the root's layout params from XML are not applied here.
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        // Only views tagged as text buttons get the secondary text color and a ripple; other tags
        // go to the base theming.
        if ("dialogTextButton".equals(tag)) {
            ((TextView) view).setTextColor(baseThemeStyle.getSecondaryTextColor());
            view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getRippleColor()));
            return true;
        }
        return super.apply(baseThemeStyle, tag, view);
    }

    @Override
    public void onClick(View v) {
        // The menu closes first; allowing state loss avoids an exception if the click lands after
        // state was saved.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.lyric_rename) {
            LyricFile lyricFile = this.lyricFile;
            EditText text = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
            BaseThemeStyle editStyle = DataHelper.getInstance().getOrCreateProvider();
            AppUtils.setTextAndHintColors(text, editStyle.getSizeCHeight(), editStyle.getColorValue());
            // The new name is capped at 120 characters.
            AppUtils.setMaxLength(text, 120);
            text.setText(AppUtils.getFileName(lyricFile.path, false));
            // The whole name is selected so the first keystroke replaces it.
            Selection.selectAll(text.getText());
            AppUtils.showSoftInput(text, activity);
            MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
            config.title = ((BMusicActivity) activity).getString(R.string.rename);
            config.customView = text;
            // The window pans rather than resizes, and the keyboard is kept visible while the
            // rename dialog is open.
            config.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            // The positive listener gets this dialog, the edit field and the file, which it needs
            // to read the typed name.
            ActionClickListener2 positiveListener = new ActionClickListener2(this, text, lyricFile, 0);
            DismissListener negativeListener = new DismissListener(0);
            config.positiveText = ((BMusicActivity) activity).getString(R.string.ok).toUpperCase();
            config.positiveListener = positiveListener;
            config.negativeText = ((BMusicActivity) activity).getString(R.string.cancel).toUpperCase();
            config.negativeListener = negativeListener;
            // The dismiss listener also holds the edit field, so the field is handled even when
            // the dialog closes without OK.
            config.dismissListener = new DismissSaveListener(this, text, 0);
            ViewDialog.showMaterial(activity, config);
        } else if (id == R.id.lyric_delete) {
            LyricFile lyricFile = this.lyricFile;
            MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
            config.title = ((BMusicActivity) activity).getString(R.string.delete);
            // The confirmation message is formatted with the file's display name, not its path.
            config.message = ((BMusicActivity) activity).getString(R.string.delete_file_tip, lyricFile.name);
            config.positiveText = ((BMusicActivity) activity).getString(R.string.ok);
            config.negativeText = ((BMusicActivity) activity).getString(R.string.cancel);
            // Kind 0 makes DialogActionListener queue a DeleteTask for this file; this
            // already-dismissed dialog is passed only as the target.
            config.positiveListener = new DialogActionListener(0, this, lyricFile);
            ViewDialog.showMaterial(activity, config);
        }
    }
}
