/*
 * Click handler on a tag in a feedback tag cloud that toggles it. Selecting hands the name to
 * selectTag. Unselecting removes the name from the selected set and recycles its chip, the same
 * steps TagRemoveListener takes from the chip side.
 */
package app.task;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.FeedbackTagCloud;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.LinkedList;

import task.LoadResult;
import app.feedback.FeedbackInfo;

public final class TagSelectListener implements View.OnClickListener {

    public final FeedbackTagCloud tagLayout;
    public final TextView tagView;
    public final String tagName;

    public TagSelectListener(FeedbackTagCloud tagLayout, TextView textView, String tagName) {
        this.tagLayout = tagLayout;
        this.tagView = textView;
        this.tagName = tagName;
    }

    @Override
    public final void onClick(View view) {
        FeedbackTagCloud flexTagCloudLayout = this.tagLayout;
        TextView textView = this.tagView;
        // The state before the tap decides the branch: false means this tap selects the tag.
        boolean selected = textView.isSelected();
        textView.setSelected(!selected);
        String tagName = this.tagName;
        if (!selected) {
            flexTagCloudLayout.selectTag(tagName);
        } else {
            FeedbackInfo flexTagCloudData = (FeedbackInfo) flexTagCloudLayout.info;
            flexTagCloudData.selectedTags.remove(tagName);
            // The tag's tagViews entry may be missing, or its chip slot may already be null;
            // either way only the set removal happens.
            LoadResult tagViews = (LoadResult) ((HashMap) flexTagCloudLayout.tagViews).get(tagName);
            if (tagViews != null) {
                Object[] objArr = tagViews.values;
                View view2 = (View) objArr[1];
                if (view2 != null) {
                    ((FlexboxLayout) flexTagCloudLayout.selectedLayout).removeView(view2);
                    ((LinkedList) flexTagCloudLayout.freeChips).add(view2);
                    objArr[1] = null;
                }
            }
        }
    }
}
