/*
 * Runs one UI action, chosen by the action code, against a target whose required type depends on
 * that code; a target of the wrong type fails with ClassCastException when run. The actions finish
 * a drag dismissal, open a music set's detail screen, update lyric guide margins, reload
 * fragments, focus search fields, submit selected recovered videos to MediaManager, and show the
 * floating player once overlay permission exists. Code 7 chains into code 6 by posting a new
 * instance that wraps itself.
 */
package app.ui.dispatch;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.fragment.LrcGuideFragment;
import app.fragment.MusicSetFragment2;
import app.fragment.MusicSetViewHolder;
import app.fragment.PlaylistFragment;
import app.fragment.SearchFragment;
import app.media.MediaManager;
import app.media.tasks.PlaybackManager;
import app.ui.dialog.BaseFragment;
import app.util.AppUtils;
import app.util.MultiHolder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityArtistMusic;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.video.activity.ActivityRecoverVideo;
import com.prisario.video.activity.SearchVideoActivity;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable
{
	public final int action;
	public final Object target;
	
	public ActionRunnable(Object target, int action)
	{
		this.action = action;
		this.target = target;
	}
	
	@Override
	public final void run()
	{
		switch(action)
		{
			case 0:
				DragDismissLayout layout = (DragDismissLayout)target;
				// The listener is optional; without one, the drag finishes and nothing is
				// notified.
				DragDismissListener listener = layout.slideListener;
				if(listener != null)
					listener.onDragDismiss(layout.content);
				break;
			case 1:
				MusicSetViewHolder holder = (MusicSetViewHolder)target;
				MusicSet set = holder.musicSet;
				int id = set.id;
				BaseFragment fragment = holder.owner; 
				// Id -6 opens the playlist screen with the gift wall hidden, -4 opens the artist
				// screen, and any other id opens the album screen.
				if(id == -6)
				{
					Context context = fragment.activity;
					Intent intent = new Intent(context, ActivityPlaylistMusic.class);
					intent.putExtra("KEY_MUSIC_SET", set);
					intent.putExtra("KEY_SHOW_GIFTWALL", false);
					context.startActivity(intent);
				}
				else if(id == -4)
					ActivityArtistMusic.start(fragment.activity, set, true);
				else
					ActivityAlbumMusic.start(fragment.activity, set, true);		
				break;
			case 2:
				LrcGuideFragment fragment2 = (LrcGuideFragment)target;
				LrcGuideFragment.updateLrcGuideMargin(fragment2, AppUtils.isLandscape(fragment2.activity));
				break;
			case 3:
				((MusicSetFragment2)target).loadAsync(null);
				break;
			case 4:
				PlaylistFragment fragment4 = (PlaylistFragment)target;
				// The reload is skipped once the fragment's view is destroyed, because nothing
				// would be left to show the count.
				if(!fragment4.viewDestroyed)
					fragment4.loadAsync("updateCount");
				break;
			case 5:
				SearchFragment searchFragment = (SearchFragment)target;
				View editText = searchFragment.searchView.getEditText();
				editText.requestFocus();
				AppUtils.hideKeyboardDelayed(editText, searchFragment.activity);
				break;
			case 6:
				// The target here is the code 7 runnable, so the activity is reached by unwrapping
				// twice.
				ActivityRecoverVideo video = (ActivityRecoverVideo)((ActionRunnable)target).target;
				video.updateTitleAndSelection(AppUtils.sizeOf(video.selectedItems));
				break;
			case 7:
				ActivityRecoverVideo videoLoader = (ActivityRecoverVideo)target;
				ArrayList<MediaItem> items = videoLoader.selectedItems;
				// Every selected item gets flag 1 before the list is handed to MediaManager inside
				// a MultiHolder of type 9.
				for(int i=0;i<items.size();i++)
					items.get(i).flag = 1;
				if(items != null && !items.isEmpty()) {
					MediaManager instance = MediaManager.getInstance();
					MultiHolder h = new MultiHolder(9, false);
					h.target = items;
					instance.submit(h);
				}
                // After the submit, the playback queue is notified, the list reloads, and the
                // selection is cleared. Only then is code 6 posted, so the title it sets reflects
                // the emptied selection.
                PlaybackManager.getInstance().notifyQueueChanged();
				videoLoader.startLoad(null);
				videoLoader.selectedItems.clear();
				videoLoader.runOnUiThread(new ActionRunnable(this, 6));
				break;
			case 8:
				SearchVideoActivity searchVideoActivity = (SearchVideoActivity)target;
				View editText2 = searchVideoActivity.searchView.getEditText();
				editText2.requestFocus();
				AppUtils.hideKeyboardDelayed(editText2, searchVideoActivity);
				break;
			// Every code outside 0 to 8 lands here. If overlay permission is still missing,
			// waitingOverlayPermission stays as it was.
			default:
				VideoPlayActivity videoPlayActivity = (VideoPlayActivity)target;
				if (Settings.canDrawOverlays(videoPlayActivity)) {
					PlaybackManager.getInstance().showFloatWindow(true);
					videoPlayActivity.waitingOverlayPermission = false;
				}
				break;
		}
	}
}
