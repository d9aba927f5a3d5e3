/*
 * Shared base for editors of a music set: it works on a copy of the set, shows its cover and lets
 * the user pick new artwork. buildView inflates the subclass layout, wires the cover, then calls
 * addFields so the subclass can find its inputs in the inflated views. Artwork events for the same
 * set store their key in edited.albumNetPath, which subclasses compare in save.
 */
package tageditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import app.dialog.ArtworkDialog;
import event.ArtworkLoadRequest;

import sound.effect.equalizer.musicplayer.R;

public abstract class TagSetEditor
        extends TagEditorBase
        implements View.OnClickListener
{

    public final MusicSet edited;
    public final MusicSet original;
    public ImageView coverView;

    public TagSetEditor(ActivityEditTags activity, MusicSet musicSet)
    {
        super(activity);
        original = musicSet;
        // Edits go to a copy; original stays as the reference for save and for artwork matching.
        edited = new MusicSet();
        edited.copyFrom(musicSet);
    }

    public abstract void addFields(LinearLayout layout);

    public final void buildView(LinearLayout layout)
    {
        activity.getLayoutInflater().inflate(getLayoutId(), layout, true);
        coverView = layout.findViewById(R.id.music_edit_cover);
        coverView.setOnClickListener(this);
        com.bumptech.glide.StaticHelpers.loadCover(coverView, AppHelper.getAlbumArtUri(edited), com.bumptech.glide.AppFunctions.getDefaultCoverIcon(edited.id, true));
        addFields(layout);
    }

    public abstract int getLayoutId();

    public final void onArtworkChanged(Object event)
    {
        if (event instanceof ArtworkLoadRequest)
        {
            // Only type-1 requests for this editor's original set are taken, and the new key is
            // shown at once by reloading the cover from the copy.
            if (((ArtworkLoadRequest) event).request.getType() == 1 && AppUtils.objectEquals(((MusicSetArtworkRequest)((ArtworkLoadRequest) event).request).musicSet, original))
            {
                edited.albumNetPath = ((ArtworkLoadRequest) event).key;
                com.bumptech.glide.StaticHelpers.loadCover(coverView, AppHelper.getAlbumArtUri(edited), com.bumptech.glide.AppFunctions.getDefaultCoverIcon(edited.id, true));
                return;
            }
        }
    }

    public final void onClick(View view)
    {
        if (view.getId() == R.id.music_edit_cover && AppUtils.allowAction())
        {
            MusicSetArtworkRequest request = new MusicSetArtworkRequest(original);
            // Caching and the placeholder are both off for this request.
            request.cacheEnabled = false;
            request.showPlaceholder = false;
            ArtworkDialog.newInstance(request).show(activity.getSupportFragmentManager(), null);
        }
    }

}
