/*
 * Click handler on a chip in the selected-tags area of a feedback tag cloud, which unselects that
 * tag. It undoes the selection: the source tag view is deselected, the name leaves the selected
 * set, and the chip is detached and returned to the free-chip pool for reuse.
 */
package app.task;

import android.view.View;

import androidx.appcompat.widget.FeedbackTagCloud;

import com.google.android.flexbox.FlexboxLayout;

import java.util.LinkedList;

import task.LoadResult;
import app.feedback.FeedbackInfo;

public final class TagRemoveListener implements View.OnClickListener {

    public final FeedbackTagCloud tagLayout;
    public final LoadResult tagHolder;
    public final String tagName;
    public final View tagChip;

    public TagRemoveListener(FeedbackTagCloud tagLayout, LoadResult tagHolder, String tagName, View tagChip) {
        this.tagLayout = tagLayout;
        this.tagHolder = tagHolder;
        this.tagName = tagName;
        this.tagChip = tagChip;
    }

    @Override
    public final void onClick(View view) {
        FeedbackTagCloud flexTagCloudLayout = this.tagLayout;
        // values holds the tag's source view at index 0 and its chip in the selected area at index
        // 1.
        Object[] objArr = this.tagHolder.values;
        ((View) objArr[0]).setSelected(false);
        FeedbackInfo flexTagCloudData = (FeedbackInfo) flexTagCloudLayout.info;
        flexTagCloudData.selectedTags.remove(this.tagName);
        View view2 = this.tagChip;
        ((FlexboxLayout) flexTagCloudLayout.selectedLayout).removeView(view2);
        ((LinkedList) flexTagCloudLayout.freeChips).add(view2);
        // Clearing slot 1 marks the tag as having no chip, which TagSelectListener checks before
        // it removes one.
        objArr[1] = null;
    }
}
