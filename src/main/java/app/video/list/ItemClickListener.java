/*
 * Item click handler shared by three list dialogs, chosen by mode: 0 picks an audio track from a
 * TrieNode of tracks, 1 stores the queue-search scope and updates a settings summary, and any
 * other value stores the replay-gain mode and sends it to the player. Each branch first dismisses
 * open dialogs with BaseDialog.dismissAll, then casts data to the type its mode expects, so the
 * mode and data must be paired when the listener is built.
 */
package app.video.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import app.dialog3.BaseDialog;
import music.player.PlayerExecutor;
import app.media.tasks.PlaybackManager;
import app.playback.PlayerCommand;
import app.playback.PlayerController;
import app.playback.PlaybackState2;
import app.playback.TrieNode;
import app.player3.MusicFilter;
import app.player3.PlayerManager;
import app.settings.preference.PlaybackPreference;
import app.settings.preference.SettingPresenter;
import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
   public final int mode;
   public final Object data;

   public ItemClickListener(final Object data, final int mode) {
      this.mode = mode;
      this.data = data;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      switch(this.mode) {
      case 0:
         BaseDialog.dismissAll();
         PlaybackManager manager = PlaybackManager.getInstance();
         SparseArray tracks = (SparseArray)((TrieNode)this.data).children;
         int trackKey;
         // The clicked position is turned into a track key through the list's own SparseArray; a
         // position past the end, such as 3 in a two-track list, gives key -1.
         if (position < tracks.size()) {
            trackKey = tracks.keyAt(position);
         } else {
            trackKey = -1;
         }

         PlayerController player = manager.player;
         TrieNode params = ((PlaybackState2)player.state).params;
         // The key is written only when the player's count is non-negative and the key exists in
         // the player's own track map, so -1 is ignored unless -1 is itself a key; the command is
         // queued either way.
         if (params.count >= 0 && ((SparseArray)params.children).indexOfKey(trackKey) >= 0) {
            params.count = trackKey;
         }

         ((PlayerExecutor)player.executor).execute(new PlayerCommand(player, 0));
         break;
      case 1:
         SettingPresenter presenter = (SettingPresenter)this.data;
         BaseDialog.dismissAll();
         Preferences.getInstance().putInt(position, "queue_for_searching");
         // The summary comes from the scope read back from preferences rather than from position:
         // 0 shows the all-songs text, any other value the search-result text.
         int searchMode = Preferences.getInstance().getQueueScope();
         Context context = presenter.activity;
         String summary;
         if (searchMode == 0) {
            summary = context.getString(R.string.queue_all_songs);
         } else {
            summary = context.getString(R.string.queue_search_result);
         }

         presenter.queueSearchItem.setSummeryOn(summary);
         break;
      default:
         PlaybackPreference preference = (PlaybackPreference)this.data;
         BaseDialog.dismissAll();
         Preferences.getInstance().putInt(position, "replay_gain_mode");
         PlayerManager playerManager = PlayerManager.getInstance();
         // The new mode goes to the engine as a MusicFilter inside a PlaybackTask on its executor;
         // the summary refresh below does not wait on that task.
         MusicFilter filter = new MusicFilter(position);
         app.playback2.PlayerController engine = playerManager.player;
         engine.executor.execute(new app.playback2.PlaybackTask(engine, filter, 0));
         preference.refreshReplayGainSummary();
      }

   }
}
