package app.lyric;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClipDataBuilderApi31;

import java.util.Locale;

/** Row of the language list: a label and a check box for one locale. */
public final class LanguageItemHolder extends RecyclerView.ViewHolder {
    public ClipDataBuilderApi31 host;
    public Locale locale;
    public final TextView label;
    public final CheckBox checkBox;

    public LanguageItemHolder(View itemView) {
        super(itemView);
        label = itemView.findViewWithTag("label");
        checkBox = itemView.findViewWithTag("check");
    }
}
