/*
 * Edits an album's name, artist, genre and year on the copy held by TagSetEditor. addFields fills
 * the text fields from the copy and starts watching them, save writes the trimmed text back into
 * the copy, and confirm checks the name before dispatching action 7 on a background thread.
 * confirm reads edited.name, which save refreshes from the field, so save must run before confirm
 * for the check to see typed text.
 */
package tageditor;

import app.task.TaskDispatchRunnable;

import android.widget.EditText;
import android.widget.LinearLayout;

import app.util.AppUtils;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

public final class AlbumTagEditor
        extends TagSetEditor
{

    public EditText albumEdit;
    public EditText artistEdit;
    public EditText genreEdit;
    public EditText yearEdit;

    public AlbumTagEditor(ActivityEditTags activity, MusicSet musicSet)
    {
        super(activity, musicSet);
    }

    public final void confirm()
    {
        // A blank name shows an error toast and stops, and nothing is dispatched.
        if (AppUtils.isBlankString(edited.name))
        {
            AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
            return;
        } else
        {
            com.bumptech.glide.AppFunctions.runOnBackground(new TaskDispatchRunnable(this, 7));
            return;
        }
    }

    public final boolean save()
    {
        edited.name = AppUtils.getTrimmedText(albumEdit, true);
        edited.artistName = AppUtils.getTrimmedText(artistEdit, true);
        edited.folderPath = AppUtils.getTrimmedText(genreEdit, true);
        // The year is kept in order; addFields shows it only when it is above 0, so a stored 0
        // appears as an empty field.
        edited.order = AppUtils.parseIntOr(0, AppUtils.getTrimmedText(yearEdit, true));
        // True when the artwork path differs from the original or any watched field was edited,
        // even if the text was typed back unchanged.
        return app.util2.AppUtils.isDifferent(original.albumNetPath, edited.albumNetPath) || changed;
    }

    public final void addFields(LinearLayout layout)
    {
        albumEdit = layout.findViewById(R.id.music_edit_album);
        artistEdit = layout.findViewById(R.id.music_edit_artist);
        genreEdit = layout.findViewById(R.id.music_edit_genre);
        yearEdit = layout.findViewById(R.id.music_edit_year);
        // Caps of 120 characters for the text fields and 4 for the year.
        AppUtils.setMaxLength(albumEdit, 120);
        AppUtils.setMaxLength(artistEdit, 120);
        AppUtils.setMaxLength(genreEdit, 120);
        AppUtils.setMaxLength(yearEdit, 4);
        albumEdit.setText(edited.name);
        artistEdit.setText(edited.artistName);
        genreEdit.setText(edited.folderPath);
        if (edited.order > 0)
            yearEdit.setText(String.valueOf(edited.order));
        else
            yearEdit.setText("");
        // Watchers are added after the setText calls above, so filling the fields does not mark
        // the editor changed.
        albumEdit.addTextChangedListener(this);
        artistEdit.addTextChangedListener(this);
        genreEdit.addTextChangedListener(this);
        yearEdit.addTextChangedListener(this);
        app.util2.AppUtils.chainEditTexts(albumEdit, artistEdit, genreEdit, yearEdit);
    }

    public final int getLayoutId()
    {
        return R.layout.layout_tag_edit_album;
    }

}
