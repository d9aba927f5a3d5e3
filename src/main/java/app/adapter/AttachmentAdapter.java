/*
 * Feeds a list of attachment URIs to the inherited list adapter, appending the shared empty-URI
 * marker as an extra slot, and builds every row with the attachment variant of MixedItemHolder.
 */
package app.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class AttachmentAdapter extends MusicListAdapter {
    /**
     * Uri.EMPTY is one shared instance, and MixedItemHolder compares against it by reference to
     * recognise the extra slot.
     */
    public static final Uri emptyUri = Uri.EMPTY;
    public final ArrayList attachments;

    public AttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
        this.attachments = new ArrayList();
    }

    @Override
    public final void setItems(List items) {
        this.attachments.clear();
        if (items != null) {
            this.attachments.addAll(items);
        }
        // Trailing "add" slot while fewer than 5 entries
        if (this.attachments.size() < 5) {
            // For example, 3 URIs give 4 rows, while 5 URIs give 5 rows.
            this.attachments.add(emptyUri);
        }
        super.setItems(this.attachments);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MixedItemHolder(this, this.inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }
}
