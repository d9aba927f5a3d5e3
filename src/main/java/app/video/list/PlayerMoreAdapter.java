/*
 * RecyclerView adapter reused for three lists, chosen by mode and matched to the owner's concrete
 * type: 0 is the more menu of VideoPlayMoreFragment, 1 the six sleep-timer options of
 * SleepTimerPopup, and any other value the recoverable videos of ActivityRecoverVideo.
 * getItemCount, onCreateViewHolder and onBindViewHolder switch on the same mode, so each creates
 * and binds the holder type the others expect; an owner of the wrong type fails on the casts.
 */
package app.video.list;

import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;
import app.event.progress.ViewActionListener;
import app.media.tasks.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeUtil;
import app.util3.AppHelper;
import app.util4.Utils;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.ActivityRecoverVideo;
import video.RecoverVideoHolder;
import video.overlay.SleepTimerPopup;
import video.overlay.SleepTimerViewHolder;
import app.video.util.VideoUtil;

import sound.effect.equalizer.musicplayer.R;

public final class PlayerMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final int mode;
   public final ViewActionListener owner;

   public PlayerMoreAdapter(final ViewActionListener owner, final int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final int getItemCount() {
      switch(this.mode) {
      case 0:
         // menuCount bounds the menu, and bind indexes menuTitles and menuIcons by position, so
         // both arrays must hold at least menuCount entries.
         return ((VideoPlayMoreFragment)this.owner).menuCount;
      case 1:
         // The count is fixed at six, and bind indexes SleepTimerPopup.sleepOptions by position,
         // so that array needs at least six entries.
         return 6;
      default:
         return AppUtils.sizeOf(((ActivityRecoverVideo)this.owner).recoverableVideos);
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      switch(this.mode) {
      case 0:
         MoreItemViewHolder moreHolder = (MoreItemViewHolder)viewHolder;
         VideoPlayMoreFragment fragment = moreHolder.owner;
         // The title id also serves as the action key that the holder's onClick dispatches on.
         moreHolder.selectedAction = fragment.menuTitles[position];
         int iconRes = fragment.menuIcons[position];
         AppCompatImageView icon = moreHolder.icon;
         icon.setImageResource(iconRes);
         TextView label = moreHolder.label;
         label.setText(moreHolder.selectedAction);
         // Only the A-B repeat item is tinted: the configured color while repeat is on, else -1,
         // which as an ARGB int is opaque white, for both the text and the icon filter.
         if (moreHolder.selectedAction == R.string.player_ab_repeat) {
            label.setTextColor(PlaybackManager.getInstance().repeatEnabled ? Utils.getConfigValue() : -1);
            icon.setColorFilter(new LightingColorFilter(PlaybackManager.getInstance().repeatEnabled ? Utils.getConfigValue() : -1, 1));
         }
         break;
      case 1:
         SleepTimerViewHolder timerHolder = (SleepTimerViewHolder)viewHolder;
         int[] sleepOptions = SleepTimerPopup.sleepOptions;
         int optionText = sleepOptions[position];
         TextView timerText = timerHolder.timerText;
         timerText.setText(optionText);
         // The option counts as selected when its text id equals the id at the popup's
         // selectedIndex, so the comparison is by resource id, not by position.
         timerText.setSelected(optionText == sleepOptions[((SleepTimerPopup)timerHolder.adapter.owner).selectedIndex]);
         break;
      default:
         RecoverVideoHolder videoHolder = (RecoverVideoHolder)viewHolder;
         MediaItem item = (MediaItem)((ActivityRecoverVideo)this.owner).recoverableVideos.get(position);
         videoHolder.mediaItem = item;
         // Recover rows hide the per-item menu and progress views, show the selector, and mark it
         // from the activity's selectedItems collection.
         videoHolder.moreView.setVisibility(View.GONE);
         ImageView selectorView = videoHolder.selectorView;
         selectorView.setVisibility(View.VISIBLE);
         ActivityRecoverVideo activity = videoHolder.activity;
         selectorView.setSelected(activity.selectedItems.contains(item));
         String name;
         // An empty or null title shows the unknown text; otherwise the helper supplies the
         // display name.
         if (TextUtils.isEmpty(item.title)) {
            name = activity.getString(R.string.video_unknown);
         } else {
            name = app.media.helper.AppUtils.getDisplayName(item);
         }

         videoHolder.nameView.setText(name);
         videoHolder.percentLayout.setVisibility(View.GONE);
         // The duration is read from albumId; zero or less shows the unknown text, anything else
         // is formatted.
         int duration = item.albumId;
         TextView timeView = videoHolder.timeView;
         if (duration <= 0) {
            timeView.setText(activity.getString(R.string.video_unknown));
         } else {
            timeView.setText(AppHelper.formatDuration(duration));
         }

         videoHolder.sizeView.setVisibility(View.INVISIBLE);
         long dateModified = item.dateModified;
         TextView dateView = videoHolder.dateView;
         // A modified date of zero or less shows the unknown text; others are formatted with the
         // yyyy-MM-dd pattern.
         if (dateModified <= 0L) {
            dateView.setText(activity.getString(R.string.video_unknown));
         } else {
            dateView.setText(TimeUtil.formatDate(dateModified, "yyyy-MM-dd"));
         }

         // Frame artwork for the item is requested with the cover from getDefaultCoverRes(false)
         // as its placeholder.
         ArtworkRequest2 artwork = new MediaItemArtwork(item);
         artwork.setPlaceholder(app.media.helper.AppUtils.getDefaultCoverRes(false));
         VideoUtil.loadImage(videoHolder.frameView, artwork);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      switch(this.mode) {
      case 0:
         VideoPlayMoreFragment fragment = (VideoPlayMoreFragment)this.owner;
         // Rows are inflated with attachToRoot false, as RecyclerView needs; the holder wires its
         // own click listeners.
         View moreView = ((BaseActivity)fragment.activity).getLayoutInflater().inflate(R.layout.video_layout_item_player_more, parent, false);
         return new MoreItemViewHolder(fragment, moreView);
      case 1:
         View timerView = ((SleepTimerPopup)this.owner).activity.getLayoutInflater().inflate(R.layout.item_video_sleep_time_layout, parent, false);
         // The sleep holder keeps this adapter so bind can reach the popup through adapter.owner.
         return new SleepTimerViewHolder(this, timerView);
      default:
         ActivityRecoverVideo activity = (ActivityRecoverVideo)this.owner;
         return new RecoverVideoHolder(activity, activity.getLayoutInflater().inflate(R.layout.video_fragment_video_item, parent, false));
      }
   }
}
