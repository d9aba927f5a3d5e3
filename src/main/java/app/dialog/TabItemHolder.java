/*
 * Row holder for the tab list in TabManagerDialog. It shows a tab's title and a select toggle, and
 * it starts a drag through the dialog's ItemTouchHelper when the drag handle is touched. Toggling
 * writes the flag straight into the FlagKey bound by ReorderAdapter, which is the same object held
 * in the dialog's list, so the choice is saved with that list on OK.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.list.decor.DragCallback;
import app.task.FlagKey;

import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class TabItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, DragCallback {
    public final TextView titleView;
    public final ImageView selectView;
    public FlagKey item;
    public final TabManagerDialog owner;
    public TabItemHolder(TabManagerDialog dialog, View view) {
        super(view);
        this.owner = dialog;
        View dragEnabledView = view.findViewById(R.id.tab_manager_item_drag);

        titleView = view.findViewById(R.id.tab_manager_item_text);
        selectView = view.findViewById(R.id.tab_manager_item_select);
        selectView.setOnClickListener(this);
        dragEnabledView.setOnTouchListener(this);
        DataHelper.getInstance().traverseWithHandler(view, dialog);
    }

    @Override
    public final void onDragEnd() {
        itemView.setAlpha(1.0f);
    }

    @Override
    public final void onDragStart() {
        // Dimmed while dragged; onDragEnd and a rebind restore full opacity.
        itemView.setAlpha(0.8f);
    }

    @Override
    public final void onClick(View view) {
        if (selectView.isSelected()) {
            // Keep at least one tab selected
            int count = 0;
            ReorderAdapter adapter = owner.adapter;
            List items = adapter.items;
            if (items != null) {
                for (Object item: items) {
                    if (((FlagKey) item).flag) {
                        ++count;
                    }
                }
            }
            if (count > 1) {
                selectView.setSelected(false);
                item.flag = false;
            }
        } else {
            selectView.setSelected(true);
            item.flag = true;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A drag starts as soon as the handle is pressed, without waiting for a long press, and
        // returning true consumes the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.touchHelper.startDrag(this);
            return true;
        }
        return false;
    }

}
