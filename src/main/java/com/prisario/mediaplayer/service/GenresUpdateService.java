/*
 * Fills in a genre name for each track in a set of audio ids, on the IntentService worker thread.
 * A "GenresUpdate" intent runs a PlaylistBackup task through MediaManager, whose result is a
 * SparseArray keyed by audio id. Each value is replaced in place with that track's genre from
 * MediaStore. The filled array then goes to a LastPlayedViewHolder task, and a Span event is
 * posted on the EventBus.
 */
package com.prisario.mediaplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import app.util.AppUtils;

import app.media.tasks.PlaylistBackup;

import holder.LastPlayedViewHolder;

import app.media.MediaManager;

import app.event.EventBus;

import app.event.factory.Span;

public class GenresUpdateService extends IntentService {

    public GenresUpdateService() {
        super("GenresUpdateServiceThread");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent != null && "GenresUpdate".equals(intent.getAction())) {
            PlaylistBackup audioListTask = new PlaylistBackup(20);
            SparseArray<Object> genreArray = (SparseArray<Object>) MediaManager.getInstance().execute(audioListTask).result;
            // An empty result does nothing: no queries, no follow-up task and no event.
            if (genreArray.size() != 0) {
                ContentResolver contentResolver = getContentResolver();
                for (int i = 0; i < genreArray.size(); ++i) {
                    Uri genresUri = MediaStore.Audio.Genres.getContentUriForAudioId("external", genreArray.keyAt(i));
                    String [] strs = new String[]{"name"};
                    String name = null;
                    Object genreName = null;
                    Cursor query = null;
                    try {
                        // A failed or throwing query leaves name null, so that track falls through
                        // to "unknown" below; the finally block closes the cursor either way.
                        query = contentResolver.query(genresUri, strs, null, null, null);
                        if (query != null && query.moveToFirst() && query.getCount() > 0) {
                            name = query.getString(0);
                            genreName = name;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        AppUtils.closeCursor(query);
                    }
                    // Empty names and the literal text "null" are both stored as "unknown", so
                    // every slot ends up holding a non-empty string.
                    if (TextUtils.isEmpty(name) || "null".equals(genreName)) {
                        genreName = "unknown";
                    }
                    // Writing by index keeps the audio id keys as they were; only the values
                    // change.
                    genreArray.setValueAt(i, genreName);
                }
                LastPlayedViewHolder lastPlayedViewHolder = new LastPlayedViewHolder(6, false);
                lastPlayedViewHolder.data = genreArray;
                MediaManager.getInstance().execute(lastPlayedViewHolder);
                EventBus.getDefault().post(Span.create(0, -1));
            }
        }
    }
}
