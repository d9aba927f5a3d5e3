package tageditor;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

/**
 * Two-step save. Action 0 writes the tags into the file and to MusicDao and then reposts itself
 * with action 1. Any other action updates the player, saves the queue, shows a toast and closes
 * the activity.
 */
public final class SaveTagsTask
        implements Runnable
{
    public final MusicTagEditor owner;
    public final int action;

    public SaveTagsTask(MusicTagEditor editor, int actionType)
    {
        action = actionType;
        owner = editor;
    }

    public final void run()
    {
        MusicTagEditor editor = owner;
        switch(action) {
        case 0:
            Music edited = editor.edited;
            TagWriter.write(editor.activity, edited.folderPath, edited.title, edited.artist, edited.album, edited.genre, edited.position);
            MusicDao.getInstance().updateMusic(6, edited);
            // The player and UI updates continue on the main thread
            editor.activity.runOnUiThread(new SaveTagsTask(editor, 1));
            break;
        default:
            PlayerManager playerManager = PlayerManager.getInstance();
            Music music = editor.edited;
            boolean flag = Logger.inCompany;
            playerManager.updateMusic(music, new com.google.android.material.carousel.KindCallback(16), null);
            PlayerManager.getInstance().saveQueue();
            BMusicActivity activity = editor.activity;
            AppUtils.showLongToast(activity, R.string.audio_editor_succeed);
            activity.finish();
            break;
        }
    }
}
