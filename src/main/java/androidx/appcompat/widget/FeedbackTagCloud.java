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
 * The feedback screen's tag cloud: the feedback info, the default tags, the layout of the selected
 * chips, each tag's views (slot 0 the cloud tag, slot 1 its chip), the removed chips kept for reuse,
 * the inflater for new chips and the theme applied to them.
 */
public final class FeedbackTagCloud {
    public Object info;
    public Object defaultTags;
    public Object selectedLayout;
    public Object tagViews;
    public Object freeChips;
    public Object inflater;
    public Object theme;

    /** Selects a tag: it joins the selected tags and gets a chip that removes it again. */
    public final void selectTag(String tagName) {
        ArrayList selectedTags = (ArrayList) ((FeedbackInfo) info).selectedTags;
        if (!selectedTags.contains(tagName)) {
            selectedTags.add(tagName);
        }
        LoadResult tagEntry = (LoadResult) ((HashMap) this.tagViews).get(tagName);
        if (tagEntry == null || tagEntry.values[1] != null) {
            return;
        }
        FlexboxLayout selected = (FlexboxLayout) selectedLayout;
        View chip = (View) ((LinkedList) freeChips).poll();
        if (chip == null) {
            chip = ((LayoutInflater) inflater).inflate(R.layout.feedback_selected_tag, selected, false);
            DataHelper.getInstance().traverseWithHandler(chip, (app.event.progress.ViewActionListener) theme);
        }
        ((TextView) chip).setText(tagName);
        chip.setOnClickListener(new TagRemoveListener(this, tagEntry, tagName, chip));
        tagEntry.values[1] = chip;
        selected.addView(chip);
    }
}
