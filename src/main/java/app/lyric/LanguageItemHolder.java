package app.lyric;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClipDataBuilderApi31;
import com.prisario.music.activity.ActivitySelectLanguage;

import java.util.Locale;

/** Row of the language list: a label and a check box for one locale; a tap makes it the chosen one. */
public final class LanguageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ClipDataBuilderApi31 host;
    public Locale locale;
    public final TextView label;
    public final CheckBox checkBox;

    public LanguageItemHolder(View itemView) {
        super(itemView);
        label = itemView.findViewWithTag("label");
        checkBox = itemView.findViewWithTag("check");
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (host != null && locale != null) {
            ActivitySelectLanguage activity = (ActivitySelectLanguage) host.activity;
            activity.selectedLocale = locale;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
