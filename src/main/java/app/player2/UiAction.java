/*
 * A Runnable that applies one int argument to the object in mObj, with kind choosing the target.
 * The targets are a VideoPlayer error report, a side sheet state, a font failure callback, list
 * scrolling and queue locating. Any other kind re-sorts a playlist and then notifies player
 * listeners.
 */
package app.player2;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.view.index.RecyclerLocationView;

import app.library.MusicDao;

import java.util.ArrayList;

import app.player3.PlayerManager;

import event.PlayerEvent;

public final class UiAction
    implements Runnable
{

    /**
     * The argument order is arg, kind, obj, unlike PlaylistTask, which takes kind first.
     * VideoPlayer.reportError builds new UiAction(i, 0, this).
     */
    public UiAction(int arg, int kind, Object obj)
    {
        this.kind = kind;
        mObj = obj;
        this.arg = arg;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        default:
            // The list in mObj is passed with arg to sortPlaylistMusics, and every player listener
            // then receives PlayerEvent(1).
            MusicDao.getInstance().sortPlaylistMusics(arg, (ArrayList)mObj);
            PlayerManager.getInstance().notifyListeners(new PlayerEvent(1));
            return;

        case 5:
            // Locates position arg in the play queue's RecyclerView, with both flags false.
            RecyclerLocationView.locate(((ActivityPlayQueue)mObj).recyclerView, arg, false, false);
            return;

        case 4:
            ((ActivityMusicSetEdit)mObj).layoutManager.scrollToPosition(arg);
            return;

        case 3:
            ((LinearLayoutManager)mObj).scrollToPosition(arg);
            return;

        case 2:
            ((ResourcesCompat.FontCallback)mObj).onFontRetrievalFailed(arg);
            return;

        case 1:
            ((SideSheetBehavior)mObj).setState(arg);
            return;

        // VideoPlayer.reportError posts this kind when called off the main thread, so on the main
        // thread it can show the dialog.
        case 0:
            ((VideoPlayer)mObj).reportError(arg);
            return;
        }
    }

    public final int arg;
    public final Object mObj;
    public final int kind;
}
