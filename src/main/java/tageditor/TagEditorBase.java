package tageditor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.prisario.music.activity.ActivityEditTags;

/**
 * Base for the tag editors. Any edit in a field it is registered on sets changed.
 */
public abstract class TagEditorBase
        implements TextWatcher
{

    public final ActivityEditTags activity;
    public boolean changed;

    public TagEditorBase(ActivityEditTags activityeditmusictags)
    {
        activity = activityeditmusictags;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public abstract void buildView(LinearLayout layout);

    public abstract void confirm();

    public abstract void onArtworkChanged(Object obj);

    /**
     * Set on every edit and never cleared here. Subclasses register after the initial setText, so
     * filling the fields does not count.
     */
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        changed = true;
    }

    public abstract boolean save();
}
