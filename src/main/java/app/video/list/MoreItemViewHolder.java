/*
 * View holder for one entry in the video player's more menu grid; the adapter writes
 * selectedAction, a string resource id, on each bind, and a click dispatches on that id to the
 * matching action. A tap on the outside view closes the menu through the activity's back press
 * instead. Actions reach the player through the PlaybackManager singleton, and the subtitle, A-B
 * repeat, lock and delete actions cast the fragment's activity to VideoPlayActivity.
 */
package app.video.list;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.media.tasks.PlaybackManager;
import app.parcel.TypedWrapper;
import app.playback.PlaybackState2;
import app.playback.TrieNode;
import app.settings2.VideoDisplay;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.videodialog.DeleteConfirmDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoActivityEqualizer;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;
import video.overlay.VideoGestureController;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class MoreItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
   public int selectedAction;
   public final VideoPlayMoreFragment owner;
   public final AppCompatImageView icon;
   public final TextView label;

   public MoreItemViewHolder(VideoPlayMoreFragment owner, View itemView) {
      super(itemView);
      this.owner = owner;
      this.icon = (AppCompatImageView)itemView.findViewById(R.id.image_player_more_item);
      this.label = (TextView)itemView.findViewById(R.id.text_player_more_item);
      // Both the outer area and the item root share this listener; onClick tells them apart by
      // view id.
      itemView.findViewById(R.id.outside).setOnClickListener(this);
      itemView.findViewById(R.id.root).setOnClickListener(this);
   }

   @Override
   public final void onClick(View view) {
      VideoPlayMoreFragment fragment = this.owner;
      if (view.getId() == R.id.outside) {
         ((BaseActivity)fragment.activity).onBackPressed();
         return;
      }

      int action = this.selectedAction;
      if (action == R.string.video_player_audio_text) {
         // When the player's layoutDirty flag is set the action is refused with a toast; otherwise
         // the effect config is applied and playback restarts if it was stopped.
         if (PlaybackManager.getInstance().player.layoutDirty) {
            AppUtils.showLongToast(fragment.activity, R.string.video_unsupport_media_file);
         } else {
            PlaybackManager.getInstance().applyEffectConfig(new androidx.constraintlayout.widget.StatusValue(3, 2, null));
            if (!PlaybackManager.getInstance().player.isPlaying()) {
               PlaybackManager.getInstance().playCurrent();
            }
         }
      } else if (action == R.string.equalizer) {
         Activity activity = fragment.activity;
         boolean playing = PlaybackManager.getInstance().player.isPlaying();
         Intent intent = new Intent(activity, VideoActivityEqualizer.class);
         // The extras carry whether playback was running and a video_player flag for the equalizer
         // activity.
         intent.putExtra("player_state", playing);
         intent.putExtra("video_player", true);
         activity.startActivity(intent);
      } else if (action == R.string.video_subtitle) {
         PlaybackManager.getInstance().getCurrentItem();
         if (!PlaybackManager.getInstance().getCurrentItem().isValidStatus()) {
            AppUtils.showLongToast(fragment.activity, R.string.video_unsupport_media_file);
         } else {
            ((BaseActivity)fragment.activity).onBackPressed();
            VideoGestureController controller = ((VideoPlayActivity)fragment.activity).gestureController;
            VideoOverlayView overlayView = controller.overlayView;
            overlayView.hideControls(false);
            overlayView.cancelHideDelay();
            VideoDisplay.setFullScreen(controller.activity, true);
            controller.progressTip.show();
         }
      } else if (action == R.string.player_ab_repeat) {
         // When repeat is on it is switched off in both the manager and the activity with a toast;
         // when off, only the activity is asked to enter A-B mode.
         if (PlaybackManager.getInstance().repeatEnabled) {
            PlaybackManager.getInstance().setAbRepeat(false);
            ((VideoPlayActivity)fragment.activity).setAbRepeatMode(false);
            AppUtils.showLongToast(fragment.activity, R.string.player_ab_repeat_exit);
         } else {
            ((VideoPlayActivity)fragment.activity).setAbRepeatMode(true);
         }

         // Rebinding this item lets the adapter recolor it from the manager's repeatEnabled flag
         // before the menu closes.
         fragment.moreAdapter.notifyItemChanged(this.getAdapterPosition());
         ((BaseActivity)fragment.activity).onBackPressed();
      } else if (action == R.string.video_player_select_audio_text) {
         ListDialogBuilder config = app.util2.AppUtils.createListDialogConfig(fragment.activity);
         config.title = ((BaseActivity)fragment.activity).getString(R.string.video_player_select_audio_text);
         ArrayList<String> items = new ArrayList<>();
         PlaybackState2 state = (PlaybackState2)PlaybackManager.getInstance().player.state;
         TrieNode params;
         // The params reference is read while holding the state's monitor.
         synchronized (state) {
            params = state.params;
         }

         int size = ((SparseArray)params.children).size();
         // With no tracks a toast replaces the dialog; allowAction can also stop the dialog from
         // opening.
         if (size <= 0) {
            AppUtils.showToastMessage(fragment.activity, fragment.getString(R.string.video_select_audio_none));
            return;
         }

         if (!AppUtils.allowAction()) {
            return;
         }

         int index = 0;
         SparseArray tracks;
         // Builds one label per track in map order: the localized audio text numbered from 1, so
         // index 0 reads as track 1, followed by a country name looked up from the track's
         // language.
         while (true) {
            tracks = (SparseArray)params.children;
            if (index >= size) {
               break;
            }

            StringBuilder itemText = new StringBuilder().append(fragment.activity.getString(R.string.video_select_audio_audio, String.valueOf(index + 1)));
            TypedWrapper wrapper = TypedWrapper.getInstance(fragment.activity);
            MediaPlayer.TrackInfo trackInfo = index >= 0 && index < tracks.size() ? (MediaPlayer.TrackInfo)tracks.valueAt(index) : null;
            String language = trackInfo.getLanguage();
            String country = "und";
            MusicIndexController indexController = (MusicIndexController)wrapper.payload;
            // The language code is lowercased before the lookup; a null language is passed through
            // as it is.
            if (language != null) {
               language = language.toLowerCase();
            }

            // Resolve the track language to a country name, falling back to "und"
            Cursor cursor = null;
            try {
               // The code is matched against both the iso2 and iso3 columns and the first row's
               // country is used; any exception keeps "und", and the finally block closes the
               // cursor and the database for each track.
               cursor = indexController.openDatabase().query("country", new String[]{"country"}, "iso2 = ? or iso3 = ?", new String[]{language, language}, null, null, null);
               if (cursor != null && cursor.moveToFirst()) {
                  country = cursor.getString(0);
               }
            } catch (Exception e) {
            } finally {
               AppUtils.closeCursor(cursor);
               indexController.closeDatabase();
            }

            items.add(itemText.append(country).toString());
            ++index;
         }

         config.items = items;
         // A pick hands the same params node to ItemClickListener mode 0, whose position-to-key
         // mapping relies on these labels being in the same order as the track map.
         config.onItemClickListener = new ItemClickListener(params, 0);
         // Preselects the row whose key equals params.value; when that key is absent, indexOfKey
         // gives a negative index.
         config.selectedIndex = tracks.indexOfKey(params.value);
         ViewDialog.showList(fragment.activity, config);
      } else if (action == R.string.video_cl_lock) {
         ((VideoPlayActivity)fragment.activity).gestureController.overlayView.setLockMode(true);
         ((BaseActivity)fragment.activity).onBackPressed();
      } else if (action == R.string.video_delete) {
         if (AppUtils.allowAction()) {
            ((VideoPlayActivity)fragment.activity).stopRequested = PlaybackManager.getInstance().player.isPlaying();
            PlaybackManager.getInstance().stopPlayback();
            DeleteConfirmDialog.newInstance(PlaybackManager.getInstance().getCurrentItem()).show(((BaseActivity)fragment.activity).getSupportFragmentManager(), null);
         }
      } else if (action == R.string.share && AppUtils.allowAction()) {
         // Sharing also passes through allowAction, and an item whose id matches no branch does
         // nothing.
         ResourceHelper.shareMedia(fragment.activity, PlaybackManager.getInstance().getCurrentItem());
      }

   }
}
