/*
 * RecyclerView adapter with two modes, fixed by the constructor that is used. Mode 0 shows queued
 * Music rows with numbered titles and artists, and can refresh just a row's state through the
 * "updateState" payload. Mode 1 shows subtitle files for VideoActivityLyricList, filtered by
 * substring, with matches highlighted and a letter index rebuilt after each filter. Fields change
 * meaning by mode: filteredItems is the Context in mode 0 and the filtered list in mode 1, and
 * activity is the current music in mode 0 and the activity in mode 1.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.compat.StringUtils;
import app.video.index.IndexEntry;
import app.video.index.RecyclerIndexController;
import app.player3.PlayerManager;
import app.concurrent.ResourceHelper;
import app.event.progress.DataHelper;
import app.ui.widget.ResourceHolder;
import app.util.AppUtils;
import video.LyricItemHolder;

import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.entity.Music;
import com.prisario.video.activity.VideoActivityLyricList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class LyricQueueAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;

    public final int mode;
    public Object activity;
    public ArrayList items;
    public Object query;

    public final Object filteredItems;

    /**
     * Mode 0 keeps the Context in filteredItems so holders can read it back for their RTL check.
     * activity captures the music playing when the adapter is built.
     */
    public LyricQueueAdapter(Context context, LayoutInflater inflater) {
      this.mode = 0;
      this.filteredItems = context;
      this.inflater = inflater;
            this.activity = PlayerManager.getInstance().getCurrentMusic();
        }

    /**
     * Call only in mode 1, where filteredItems is a list. Names are lowercased but text is not, so
     * only lowercase text can match upper-case letters in names.
     */
    public void filter(String text) {
      this.query = text;
      final ArrayList<VideoSubtitleFile> filtered = (ArrayList<VideoSubtitleFile>) filteredItems;
            filtered.clear();
            if (items != null) {
                for (VideoSubtitleFile file : ((List<VideoSubtitleFile>) items)) {
                    String fileName = file.fileName;
                    if (fileName != null && fileName.toLowerCase().contains(text)) {
                        filtered.add(file);
                    }
                }
            }
            notifyDataSetChanged();
            // On an empty result, the helper's secondary view is shown and its RecyclerView
            // hidden. showContent covers the other case.
            if (getItemCount() == 0) {
                ResourceHolder emptyState = ((VideoActivityLyricList) activity).emptyStateHelper;
                ((View) emptyState.secondary).setVisibility(View.VISIBLE);
                ((RecyclerView) emptyState.primary).setVisibility(View.GONE);
            } else {
                ((VideoActivityLyricList) activity).emptyStateHelper.showContent();
            }
            RecyclerIndexController indexController = ((VideoActivityLyricList) activity).indexController;
            if (filtered == null) {
                indexController.indexBar.setEnabled(false);
                return;
            }
            // Rebuild the letter index from the file names of the filtered list
            ArrayList names = new ArrayList(filtered.size());
            Iterator it = filtered.iterator();
            while (it.hasNext()) {
                names.add(((VideoSubtitleFile) it.next()).fileName);
            }
            indexController.indexBar.setEnabled(true);
            ArrayList<IndexEntry> entries = indexController.entries;
            ArrayList<String> letters = new ArrayList<>();
            entries.clear();
            IndexEntry otherEntry = new IndexEntry("#", -1);
            int size = names.size();
            for (int i = 0; i < size; i++) {
                // A name is skipped only when it is the same String instance as the "LETTER_GIFT"
                // literal.
                if (names.get(i) != "LETTER_GIFT") {
                    String name = (String) names.get(i);
                    String letter = "#";
                    if (!TextUtils.isEmpty(name)) {
                        // Only the first character counts. A–Z is kept, a–z is upper-cased by
                        // subtracting 32 (the value of ' '), and anything else, including an empty
                        // name, maps to "#". Example: "beat.lrc" gives 'b' − 32 = 'B'.
                        char charAt = name.charAt(0);
                        if (charAt >= 'A' && charAt <= 'Z') {
                            letter = String.valueOf(charAt);
                        } else if (charAt >= 'a' && charAt <= 'z') {
                            letter = String.valueOf((char) (charAt - ' '));
                        }
                    }
                    // Each "#" name overwrites the position, so "#" keeps its last position. A
                    // letter keeps its first position, because repeated letters are skipped.
                    if ("#".equals(letter)) {
                        otherEntry.position = i;
                    } else if (!letters.contains(letter)) {
                        entries.add(new IndexEntry(letter, i));
                        letters.add(letter);
                    }
                }
            }
            // "#" goes last, and only if its last position comes after every letter entry
            if (otherEntry.position != -1 && (entries.isEmpty() || otherEntry.position > ((IndexEntry) StringUtils.getFromEnd(1, entries)).position)) {
                entries.add(otherEntry);
                letters.add("#");
            }
            // The bar always receives at least one string.
            if (letters.isEmpty()) {
                letters.add("#");
            }
            indexController.indexBar.setIndexStrings(letters);
            // Calling onScrolled with zero deltas runs the controller's scroll handling once for
            // the new entries without moving the list.
            indexController.onScrolled(indexController.recyclerView, 0, 0);
        }

    /**
     * Mode 1 starts with an empty filtered list and an empty query, so no rows show until filter
     * runs.
     */
    public LyricQueueAdapter(VideoActivityLyricList videoActivityLyricList, LayoutInflater inflater) {
      this.mode = 1;
      this.activity = videoActivityLyricList;
      this.query = "";
      this.inflater = inflater;
      this.filteredItems = new ArrayList<>();
        }

    @Override
    public final int getItemCount() {
      switch (this.mode) {
        case 0:
          return AppUtils.sizeOf(items);
        default:
          ArrayList<VideoSubtitleFile> filtered = (ArrayList<VideoSubtitleFile>) this.filteredItems;
          if (filtered != null) {
            return filtered.size();
          }
          return 0;
      }
    }

    @Override
    public long getItemId(int position) {
      switch (this.mode) {
        case 1:
          return position;
        default:
          return super.getItemId(position);
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      switch (this.mode) {
        case 0:
          // A bind whose payloads include "updateState" only refreshes a mode 0 row's state. Other
          // binds go to super, which calls the two-argument onBindViewHolder.
          if (payloads.contains("updateState")) {
            ((SongListItemHolder) holder).refreshState();
          } else {
            super.onBindViewHolder(holder, position, payloads);
          }
          return;
        default:
          super.onBindViewHolder(holder, position, payloads);
          return;
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      switch (this.mode) {
        case 0:
          return new SongListItemHolder(this, this.inflater.inflate(R.layout.dialog_lock_screen_queue_item, viewGroup, false));
        default:
          View view = this.inflater.inflate(R.layout.activity_lyric_list_item, viewGroup, false);
          DataHelper.getInstance().applyToViews(view);
          LyricItemHolder lyricItemHolder = new LyricItemHolder((VideoActivityLyricList) this.activity, view);
          return lyricItemHolder;
      }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (this.mode) {
        case 0:
          // The row number is getAdapterPosition() + 1. RTL puts it after the title and the dash
          // before the artist. Example: position 2 with title "X" gives "3. X" in LTR and "X. 3"
          // in RTL.
          Music music = (Music) items.get(position);
          SongListItemHolder songListItemHolder = (SongListItemHolder) holder;
          songListItemHolder.song = music;
          boolean isRtlLayout = AppUtils.isRtlLayout((Context) songListItemHolder.listAdapter.filteredItems);
          TextView artistView = songListItemHolder.artistView;
          TextView titleView = songListItemHolder.titleView;
          if (isRtlLayout) {
            titleView.setText(music.title + ". " + (songListItemHolder.getAdapterPosition() + 1));
            artistView.setText(music.artist + " - ");
          } else {
            titleView.setText((songListItemHolder.getAdapterPosition() + 1) + ". " + music.title);
            artistView.setText(" - " + music.artist);
          }
          songListItemHolder.refreshState();
          return;
        default:
          LyricItemHolder lyricItemHolder = (LyricItemHolder) holder;
          VideoSubtitleFile video = ((ArrayList<VideoSubtitleFile>) this.filteredItems).get(position);
          lyricItemHolder.nameView.setText(video.fileName);
          String fileName = video.fileName;
          // The query is read from the activity's adapter. The highlighted name replaces the plain
          // text set just above.
          final String searchText = (String) ((VideoActivityLyricList) this.activity).adapter.query;
          final CharSequence highlightMatch = ResourceHelper.highlightMatch(DataHelper.getInstance().getOrCreateProvider().getAccentColor(), fileName, searchText);
          lyricItemHolder.nameView.setText(highlightMatch);
          String parentPath = video.parentPath;
          lyricItemHolder.pathView.setText(parentPath);
          lyricItemHolder.subtitleFile = video;
          int type = video.encoding;
          boolean lightTheme = DataHelper.getInstance().getOrCreateProvider().isLightTheme();
          // encoding 0 picks the lrc icon and any other value the subtitle icon, each in a day or
          // night variant by theme.
          int iconRes = type == 0 ? lightTheme ? R.drawable.video_vector_icon_lrc_day : R.drawable.video_vector_icon_lrc_night
                  : lightTheme ? R.drawable.video_vector_icon_subtitle_day
                  : R.drawable.video_vector_icon_subtitle_night;
          lyricItemHolder.iconView.setImageResource(iconRes);
          return;
        }
    }
}
