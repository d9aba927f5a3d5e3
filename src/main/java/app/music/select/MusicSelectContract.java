/*
 * Launches the music selection activity with a MusicSet under the KEY_MUSIC_SET extra and reads a
 * set back from its result. createIntent must run before parseResult, because parseResult falls
 * back to the set that createIntent stored.
 */
package app.music.select;

import android.content.Context;
import android.content.Intent;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.MusicSet;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Opens the music selection screen for a set and hands back the set it returns.
 */
public final class MusicSelectContract extends ActivityResultContract<Object, Object> {

    public MusicSet musicSet;

    @Override
    public final Intent createIntent(Context context, Object input) {
        musicSet = (MusicSet) input;
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        return intent;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        if (intent != null) {
            MusicSet set = (MusicSet) intent.getParcelableExtra("KEY_MUSIC_SET");
            if (set != null) return set;
        }
        // Reached when the result intent is null or carries no set, including a cancelled
        // selection, so the caller gets back the set it passed in.
        return musicSet;
    }
}
