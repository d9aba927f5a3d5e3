/*
 * Edits a single name field of a music set: the artist name when type is 0 and the genre for any
 * other type. type picks the layout, the field id and the action handed to TaskDispatchRunnable, 8
 * for artist and 9 for genre. Both branches of save do the same work: they copy the trimmed text
 * into edited.name and report a change when text was edited or the artwork path differs.
 */
package tageditor;

import app.task.TaskDispatchRunnable;

import android.widget.EditText;
import android.widget.LinearLayout;

import app.util.AppUtils;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

public final class SingleFieldTagEditor
        extends TagSetEditor
{
    /**
     * 0 selects the artist form, and every other value selects genre.
     */
    public final int type;
    public EditText inputEdit;

    public SingleFieldTagEditor(ActivityEditTags activity, MusicSet musicSet, int editorType)
    {
        super(activity, musicSet);
        type = editorType;
    }

    public final void confirm()
    {
        switch (type)
        {
        case 0:
            // A blank name shows an error toast and nothing is dispatched; confirm reads
            // edited.name, so save must run first.
            if (AppUtils.isBlankString(edited.name))
            {
                AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
                return;
            } else
            {
                com.bumptech.glide.AppFunctions.runOnBackground(new TaskDispatchRunnable(this, 8));
                return;
            }

        default:
            if (AppUtils.isBlankString(edited.name))
            {
                AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
                return;
            } else
            {
                com.bumptech.glide.AppFunctions.runOnBackground(new TaskDispatchRunnable(this, 9));
                return;
            }
        }
    }

    public final boolean save()
    {
        boolean flag;
        switch (type)
        {
        default:
            edited.name = AppUtils.getTrimmedText(inputEdit, true);
            flag = changed;
            // Artwork picked through the cover dialog counts as a change even with no text edit.
            if (app.util2.AppUtils.isDifferent(original.albumNetPath, edited.albumNetPath))
                flag = true;
            break;

        case 0:
            edited.name = AppUtils.getTrimmedText(inputEdit, true);
            flag = changed;
            if (app.util2.AppUtils.isDifferent(original.albumNetPath, edited.albumNetPath))
                flag = true;
            break;

        }
        return flag;
    }

    public final void addFields(LinearLayout layout)
    {
        switch (type)
        {
        case 0:
            inputEdit = layout.findViewById(R.id.music_edit_artist);
            // Caps the field at 120 characters. The text is set before the watcher is added, so
            // filling it does not mark the editor changed.
            AppUtils.setMaxLength(inputEdit, 120);
            inputEdit.setText(edited.name);
            inputEdit.addTextChangedListener(this);
            app.util2.AppUtils.chainEditTexts(new EditText[] {
                inputEdit
            });
            break;

        default:
            inputEdit = layout.findViewById(R.id.music_edit_genre);
            AppUtils.setMaxLength(inputEdit, 120);
            inputEdit.setText(edited.name);
            inputEdit.addTextChangedListener(this);
            app.util2.AppUtils.chainEditTexts(new EditText[] {
                inputEdit
            });
            break;
        }
    }

    public final int getLayoutId()
    {
        switch (type)
        {
        case 0:
            return R.layout.layout_tag_edit_artist;

        default:
            return R.layout.layout_tag_edit_genre;
        }
    }
}
