/*
 * Shows a dialog where the user chooses where a song's or music set's artwork comes from: online
 * search, the gallery, the album artwork row, or a reset. For album, artist and genre sets it also
 * offers an apply-to-all toggle. The request arrives as a Parcelable argument from newInstance and
 * is read back in createContentView, which has to run before any click is handled. Choices that
 * give a path at once go through applyArtwork, which either only notifies PlayerManager listeners
 * or ends in saveArtworkToDatabase off the main thread. After saving, the old artwork file is
 * deleted when no song row or set picture still points to it.
 */
package app.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.widget.ImageViewCompat;

import app.compat.ActionRunnable;
import app.concurrent.ResourceHelper;
import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.gift.CallbackAdapter;
import app.library.MusicDao;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.player3.TaskCallback;
import app.task.TaskDispatchRunnable;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.util.Registry;

import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import event.ArtworkLoadRequest;

import java.io.File;
import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class ArtworkDialog extends ThemedDialog implements View.OnClickListener {
    public View albumArtworkButton;
    /**
     * The selected state of this image view is the apply-all flag; onClick flips it and copies it
     * into needsRefresh.
     */
    public ImageView applyAllCheckbox;
    public ArtworkRequest artworkRequest;
    /**
     * Path given to applyArtwork when the album artwork row is clicked. Nothing in this class
     * assigns it, so it stays null unless set from outside, and the click then makes the same call
     * as a reset.
     */
    public String currentArtworkPath;

    /**
     * Pairs with createContentView, which reads the request back under the same key. A dialog
     * built without these arguments fails there, because the request is used without a null check.
     */
    public static ArtworkDialog newInstance(ArtworkRequest artworkRequest) {
        ArtworkDialog fragment = new ArtworkDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARTWORK_REQUEST", artworkRequest);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null requests are ignored. Requests not saved to the database only notify listeners.
     * Database saves never run on the main thread here; from the main thread they are handed to
     * AppFunctions.runOnBackground with the same arguments.
     */
    public static void applyArtwork(ArtworkRequest artworkRequest, String artworkPath) {
        if (artworkRequest == null) {
            return;
        }
        if (!artworkRequest.cacheEnabled) {
            PlayerManager playerManager = PlayerManager.getInstance();
            playerManager.notifyListeners(new ArtworkLoadRequest(artworkRequest, artworkPath));
            return;
        }
        if (ResourceHelper.isMainThread()) {
            com.bumptech.glide.AppFunctions.runOnBackground(new ActionRunnable(12, artworkRequest, artworkPath));
            return;
        }
        ArtworkDialog.saveArtworkToDatabase(artworkRequest, artworkPath);
    }

    /**
     * Writes the new path for the item and then reclaims the old file. The work blocks on the
     * database, and applyArtwork reaches it only off the main thread. Types other than 0 and 1
     * skip both branches but still run the cleanup of the old path.
     */
    public static void saveArtworkToDatabase(ArtworkRequest artworkRequest, String artworkPath) {
        if (Logger.inCompany) {
        }
        // Read before any update so the cleanup below still knows which file was replaced; a null
        // value skips the cleanup.
        String originalArtworkPath = artworkRequest.getDataPath();
        int itemType = artworkRequest.getType();
        boolean isMusic = itemType == 0;
        if (isMusic) {
            Music music = ((MusicArtworkRequest) artworkRequest).music;
            MusicIndexController musicIndexController = (MusicIndexController) MusicDao.getInstance().target;
            String query = "update musictbl set [album_pic] = ? where [_id] = ?";
            // A failed update is swallowed. closeDatabase in finally pairs with openDatabase, so
            // the handle is released either way.
            try {
                String[] selectionArgs = {artworkPath, String.valueOf(music.id)};
                musicIndexController.openDatabase().execSQL(query, selectionArgs);
            } catch (Exception e) {
                if (Logger.inCompany) {
                }
            } finally {
                musicIndexController.closeDatabase();
            }
            // The player is told about the change through updateMusic, using a Music built only
            // from the song id and the new path.
            PlayerManager playerManager = PlayerManager.getInstance();
            Music music2 = new Music(music.id);
            music2.lyricPath = artworkPath;
            playerManager.updateMusic(music2, new com.google.android.material.carousel.KindCallback(15), new TaskCallback(playerManager, 1));
        } else if (artworkRequest.getType() == 1) {
            MusicSetArtworkRequest musicSetArtworkRequest = (MusicSetArtworkRequest) artworkRequest;
            MusicDao musicDao = MusicDao.getInstance();
            // needsRefresh is the apply-all toggle set in onClick. It goes to savePicture and also
            // decides whether every song of the set is pushed to the player or only the queue is
            // saved.
            boolean useSmartMode = musicSetArtworkRequest.needsRefresh;
            MusicSet musicSet = musicSetArtworkRequest.musicSet;
            musicDao.savePicture(musicSet, artworkPath, useSmartMode);
            if (musicSetArtworkRequest.needsRefresh) {
                ArrayList musics = MusicDao.getInstance().queryMusics(musicSet, false);
                PlayerManager playerManager = PlayerManager.getInstance();
                playerManager.updateMusics(musics, new CallbackAdapter(artworkPath, 12), new TaskCallback(playerManager, 2));
            } else {
                PlayerManager.getInstance().saveQueue();
            }
        }
        if (originalArtworkPath != null) {
            // Delete the old artwork file only when no song or set refers to it any more
            boolean fileInUse = false;
            MusicIndexController musicIndexController = (MusicIndexController) MusicDao.getInstance().target;
            Cursor cursor = null;
            try {
                SQLiteDatabase database = musicIndexController.openDatabase();
                // Worked case: reapplying a song's current path first writes that same path to
                // album_pic, so this query finds the row and the file is kept.
                cursor = database.rawQuery("select _id from musictbl where [album_pic] = ? limit 1", new String[]{originalArtworkPath});
                if (cursor != null) {
                    fileInUse = cursor.getCount() > 0;
                    // Each cursor is closed before the variable is reused; the finally block
                    // closes whichever cursor is still held if a query throws.
                    cursor.close();
                }
                if (!fileInUse) {
                    cursor = database.rawQuery("select _id from album_picture where [s_pic] = ? limit 1", new String[]{originalArtworkPath});
                    if (cursor != null) {
                        fileInUse = cursor.getCount() > 0;
                        cursor.close();
                    }
                }
            } catch (Exception e2) {
                if (Logger.inCompany) {
                }
            } finally {
                AppUtils.closeCursor(cursor);
                musicIndexController.closeDatabase();
            }
            if (!fileInUse) {
                AppUtils.deleteRecursively(new File(originalArtworkPath));
            }
        }
    }

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        boolean resultParameter;
        if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(androidx.core.graphics.ColorUtils.setAlphaComponent(style.getSizeBHeight(), 128), style.getColorValue()));
            resultParameter = true;
        } else {
            if ("dialogTitle".equals(tag) && view.isClickable()) {
                view.setBackground(AppUtils.createRectRipple(style.getSizeB()));
            }
            resultParameter = super.apply(style, tag, view);
        }
        return resultParameter;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (getArguments() != null) {
            this.artworkRequest = getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View contentView = inflater.inflate(R.layout.dialog_manager_artwork, null);
        contentView.findViewById(R.id.album_from_net).setOnClickListener(this);
        contentView.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.album_from_reset).setOnClickListener(this);
        this.albumArtworkButton = contentView.findViewById(R.id.album_from_album_artwork);
        this.applyAllCheckbox = (ImageView) contentView.findViewById(R.id.apply_all_checkbox);
        if (this.artworkRequest.getType() == 0) {
            ResourceHelper.getIoExecutor().execute(new TaskDispatchRunnable(this, 29));
        } else if (this.artworkRequest.getType() == 1) {
            MusicSetArtworkRequest musicSetArtworkRequest = (MusicSetArtworkRequest) this.artworkRequest;
            if (musicSetArtworkRequest.showPlaceholder) {
                MusicSet musicSet = musicSetArtworkRequest.musicSet;
                int id = musicSet.id;
                // Album, artist and genre sets offer applying the artwork to all their songs
                if (id == -5 || id == -4 || id == -8) {
                    View viewAll = contentView.findViewById(R.id.album_apply_all);
                    viewAll.setVisibility(View.VISIBLE);
                    viewAll.setOnClickListener(this);
                    TextView allTypeTextView = (TextView) contentView.findViewById(R.id.album_apply_all_type);
                    if (musicSet.id == -5) {
                        allTypeTextView.setText(R.string.album_apply_all_album);
                    } else if (musicSet.id == -4) {
                        allTypeTextView.setText(R.string.album_apply_all_artist);
                    } else if (musicSet.id == -8) {
                        allTypeTextView.setText(R.string.album_apply_all_genre);
                    }
                }
            }
        }
        return contentView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.album_apply_all) {
            // Apply-all keeps the dialog open. The checkbox flips and, for set requests, the new
            // state goes into needsRefresh, which saveArtworkToDatabase reads later.
            boolean newState = !this.applyAllCheckbox.isSelected();
            this.applyAllCheckbox.setSelected(newState);
            if (this.artworkRequest.getType() == 1) {
                ((MusicSetArtworkRequest) this.artworkRequest).needsRefresh = newState;
            }
            return;
        }
        // Every other row closes the dialog first, allowing state loss, and then acts.
        dismissAllowingStateLoss();
        if (view.getId() == R.id.album_from_reset) {
            // A reset saves a null path, so the item loses its artwork and the old file becomes a
            // candidate for deletion.
            ArtworkDialog.applyArtwork(this.artworkRequest, null);
        } else if (view.getId() == R.id.album_from_album_artwork) {
            ArtworkDialog.applyArtwork(this.artworkRequest, this.currentArtworkPath);
        } else {
            // Search and gallery leave this dismissed dialog, so the request is stored in Registry
            // under the argument key first. The search screen starts with request code 12 and the
            // item's description as the keyword; the gallery picker uses 10.
            Registry.register(this.artworkRequest, "KEY_ARTWORK_REQUEST");
            if (view.getId() == R.id.album_from_net) {
                ComponentActivity activity = this.activity;
                String keyword = this.artworkRequest.getDescription();
                Intent intent = new Intent(activity, ActivityArtworkSearch.class);
                intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
                activity.startActivityForResult(intent, 12);
            } else if (view.getId() == R.id.album_from_gallery) {
                MusicUtil.pickFromGallery(this.activity, 10);
            }
        }
    }
}
