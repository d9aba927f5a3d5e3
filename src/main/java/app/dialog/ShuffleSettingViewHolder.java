/*
 * View holder for one shuffle setting row. A click flips the checkbox's selected state and copies
 * it into the bound item. item and checkBox must be set before a click, and the change is saved
 * only when the dialog's OK is pressed.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ShuffleSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ShuffleSettingItem item;
    public TextView titleView;
    public ImageView checkBox;

    @Override
    public void onClick(View v) {
        ImageView imageView = checkBox;
        boolean selected = !imageView.isSelected();
        imageView.setSelected(selected);
        item.showShuffle = selected;
    }

    public ShuffleSettingViewHolder(View view) {
        super(view);
    }
}
