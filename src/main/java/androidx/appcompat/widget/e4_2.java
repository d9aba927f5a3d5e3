package androidx.appcompat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.event.progress.DataHelper;
import app.feedback.FeedbackInfo;
import app.task.TagRemoveListener;
import sound.effect.equalizer.musicplayer.R;
import task.LoadResult;

/**
 * The feedback screen's tag cloud: a the feedback info, b the default tags, c the selected chips,
 * d each tag's views (slot 0 the cloud tag, slot 1 its chip), e the removed chips kept for reuse,
 * f the inflater for new chips, g the theme applied to them.
 */
public final class e4_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    /** Selects a tag: it joins the selected tags and gets a chip that removes it again. */
    public final void a(String tagName) {
        ArrayList selectedTags = (ArrayList) ((FeedbackInfo) a).selectedTags;
        if (!selectedTags.contains(tagName)) {
            selectedTags.add(tagName);
        }
        LoadResult tagViews = (LoadResult) ((HashMap) d).get(tagName);
        if (tagViews == null || tagViews.values[1] != null) {
            return;
        }
        FlexboxLayout selected = (FlexboxLayout) c;
        View chip = (View) ((LinkedList) e).poll();
        if (chip == null) {
            chip = ((LayoutInflater) f).inflate(R.layout.feedback_selected_tag, selected, false);
            DataHelper.getInstance().traverseWithHandler(chip, (app.event.progress.ViewActionListener) g);
        }
        ((TextView) chip).setText(tagName);
        chip.setOnClickListener(new TagRemoveListener(this, tagViews, tagName, chip));
        tagViews.values[1] = chip;
        selected.addView(chip);
    }
}
