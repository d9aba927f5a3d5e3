/*
 * Edits one track's title, album, artist, genre and track number on a copy, keeping the original
 * for comparison and artwork matching. buildView fills and watches the fields and loads the cover,
 * and save copies the trimmed text back into the copy. confirm checks the four text tags and runs
 * SaveTagsTask action 0 in the background, which writes the file and the database and then
 * finishes on the UI thread. Tapping the cover opens an artwork dialog, and a matching artwork
 * event stores its key on the copy and reloads the cover.
 */
package tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppUtils;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;

import app.dialog.ArtworkDialog;
import event.ArtworkLoadRequest;

import sound.effect.equalizer.musicplayer.R;

public final class MusicTagEditor
        extends TagEditorBase
        implements View.OnClickListener
{
    /**
     * Working copy that the fields write into; original stays untouched.
     */
    public final Music edited;
    public final Music original;
    public EditText albumEdit;
    public EditText artistEdit;
    public ImageView coverView;
    public EditText genreEdit;
    public EditText nameEdit;
    public EditText trackEdit;

    public MusicTagEditor(ActivityEditTags activity, Music music)
    {
        super(activity);
        original = music;
        edited = new Music();
        music.copyTo(edited);
        // Each editor's copy gets a fresh order from the incremented static counter; for example,
        // nextId 41 gives order 42 and leaves nextId at 42.
        edited.order = ++Music.nextId;
    }

    public final void confirm()
    {
        // Album, title, artist and genre must all be non-blank, and the track number is not
        // checked. This reads edited, so save must run first for the typed values to be seen.
        if (AppUtils.isBlankString(edited.album) || AppUtils.isBlankString(edited.title) || AppUtils.isBlankString(edited.artist) || AppUtils.isBlankString(edited.genre))
        {
            AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
        } else
        {
            com.bumptech.glide.AppFunctions.runOnBackground(new SaveTagsTask(this, 0));
        }
    }

    public final boolean save()
    {
        edited.album = AppUtils.getTrimmedText(albumEdit, true);
        edited.title = AppUtils.getTrimmedText(nameEdit, true);
        edited.artist = AppUtils.getTrimmedText(artistEdit, true);
        edited.genre = AppUtils.getTrimmedText(genreEdit, true);
        // The track number is stored in position.
        edited.position = AppUtils.parseIntOr(0, AppUtils.getTrimmedText(trackEdit, true));
        // lyricPath holds the artwork key set by onArtworkChanged, so picking new artwork counts
        // as a change with no text edit.
        return app.util2.AppUtils.isDifferent(original.lyricPath, edited.lyricPath) || changed;
    }

    public final void buildView(LinearLayout layout)
    {
        activity.getLayoutInflater().inflate(R.layout.layout_tag_edit_music, layout, true);
        nameEdit = layout.findViewById(R.id.music_edit_name);
        albumEdit = layout.findViewById(R.id.music_edit_album);
        artistEdit = layout.findViewById(R.id.music_edit_artist);
        genreEdit = layout.findViewById(R.id.music_edit_genre);
        trackEdit = layout.findViewById(R.id.music_edit_track_number);
        AppUtils.setMaxLength(nameEdit, 120);
        AppUtils.setMaxLength(albumEdit, 120);
        AppUtils.setMaxLength(artistEdit, 120);
        AppUtils.setMaxLength(genreEdit, 120);
        AppUtils.setMaxLength(trackEdit, 8);
        nameEdit.setText(edited.title);
        albumEdit.setText(edited.album);
        artistEdit.setText(edited.artist);
        genreEdit.setText(edited.genre);
        // Unlike the album year, the track number is shown even when it is 0.
        trackEdit.setText(String.valueOf(edited.position));
        // Watchers attach after the initial setText calls, so populating the fields does not set
        // changed.
        nameEdit.addTextChangedListener(this);
        albumEdit.addTextChangedListener(this);
        artistEdit.addTextChangedListener(this);
        genreEdit.addTextChangedListener(this);
        trackEdit.addTextChangedListener(this);
        coverView = layout.findViewById(R.id.music_edit_cover);
        coverView.setOnClickListener(this);
        com.bumptech.glide.StaticHelpers.loadMusicCover(coverView, edited, com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false));
        app.util2.AppUtils.chainEditTexts(nameEdit, albumEdit, artistEdit, genreEdit, trackEdit);
    }

    public final void onArtworkChanged(Object event)
    {
        if (event instanceof ArtworkLoadRequest)
        {
            // Only type-0 requests for the same Music as original are taken, and the cast is
            // reached only after the type check passes.
            if (((ArtworkLoadRequest) event).request.getType() == 0 && AppUtils.objectEquals(((MusicArtworkRequest)((ArtworkLoadRequest) event).request).music, original))
            {
                edited.lyricPath = ((ArtworkLoadRequest) event).key;
                com.bumptech.glide.StaticHelpers.loadMusicCover(coverView, edited, com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false));
                return;
            }
        }
    }

    public final void onClick(View view)
    {
        if (view.getId() == R.id.music_edit_cover && AppUtils.allowAction())
        {
            ArtworkRequest request = new MusicArtworkRequest(original);
            // Caching is turned off for this request.
            request.cacheEnabled = false;
            ArtworkDialog.newInstance(request).show(activity.getSupportFragmentManager(), null);
        }
    }
}
