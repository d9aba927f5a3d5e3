package app.callback;

import android.content.Intent;
import android.view.View;

import app.adapter.AttachmentAdapter;
import app.adapter.DataListener;

import com.prisario.music.activity.ActivityFeedback;

import sound.effect.equalizer.musicplayer.R;

/**
 * The feedback screen's attachment row: the add slot opens the image picker (its result comes back
 * to ActivityFeedback as request 12309), the remove button drops that attachment.
 */
public final class AttachmentCallback implements DataListener {
    public final ActivityFeedback activity;
    public final int type;

    public AttachmentCallback(ActivityFeedback activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item == AttachmentAdapter.emptyUri) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, 12309);
        } else if (view.getId() == R.id.item_remove) {
            activity.feedbackInfo.items.remove(item);
            activity.attachmentAdapter.setItems(activity.feedbackInfo.items);
        }
    }
}
