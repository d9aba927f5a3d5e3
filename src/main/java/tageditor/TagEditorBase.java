/*
 * Base for the tag editors: it holds the owning activity and a changed flag that any text edit in
 * a watched field sets. Subclasses build their view, validate in confirm and copy fields back in
 * save.
 */
package tageditor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.prisario.music.activity.ActivityEditTags;

public abstract class TagEditorBase
        implements TextWatcher
{

    public final ActivityEditTags activity;
    public boolean changed;

    public TagEditorBase(ActivityEditTags activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public abstract void buildView(LinearLayout layout);

    public abstract void confirm();

    public abstract void onArtworkChanged(Object event);

    /**
     * Fires for every edit, even one that restores the old text, so changed means the fields were
     * touched, not that they differ.
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        changed = true;
    }

    public abstract boolean save();
}
