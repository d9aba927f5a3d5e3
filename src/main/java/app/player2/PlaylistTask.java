/*
 * A Runnable that performs one deferred action chosen by kind. Kind 0 updates a VideoPlayer's
 * playing state and kind 1 passes a play state to PlayerManager. Any other kind closes an
 * ActivityPlaylistSelect with a result, notifies the queue change and shows a toast.
 */
package app.player2;

import android.content.Intent;

import app.lyric.ActivityAction;

import app.util.AppUtils;

import com.prisario.music.activity.ActivityPlaylistSelect;

import app.player3.PlayerManager;

import sound.effect.equalizer.musicplayer.R;

public final class PlaylistTask
    implements Runnable
{

    public PlaylistTask(int kind, Object obj, boolean flag)
    {
        this.kind = kind;
        mObj = obj;
        value = flag;
    }

    @Override
    public final void run()
    {
        int message;
        switch(kind)
        {
        default:
            // mObj must be an ActivityAction whose target is an ActivityPlaylistSelect, or the
            // casts throw ClassCastException.
            ActivityAction action = (ActivityAction)mObj;
            ((ActivityPlaylistSelect)action.target).setResult(-1, new Intent());
            ((ActivityPlaylistSelect)action.target).finish();
            PlayerManager.getInstance().notifyQueueChanged();
            // value picks the toast text: true gives R.string.succeed and false gives
            // R.string.list_contains_music.
            if(value)
                message = R.string.succeed;
            else
                message = R.string.list_contains_music;
            AppUtils.showLongToast((ActivityPlaylistSelect)action.target, message);
            return;

        case 1:
            ((PlayerManager)mObj).onPlayStateChanged(value);
            return;

        // VideoPlayer.updatePlaying posts this kind when called off the main thread, so this call
        // repeats it on the main thread.
        case 0:
            ((VideoPlayer)mObj).updatePlaying(value);
            break;
        }
    }

    public final Object mObj;
    public final boolean value;
    public final int kind;
}
