/*
 * Builds a popup of sort options for one library list and saves the option the user picks.
 * loadItems reads the current sort style and reverse flag from Preferences for the list chosen by
 * kind and marks the matching entries as checked; onItemSelected maps the tapped entry's title
 * resource back to a style string and writes it through one of the set*Sort methods, each of which
 * then calls PlayerManager.saveQueue. The style strings written on selection are the same ones
 * loadItems compares against, so both must change together. Folder sorting uses separate
 * preference keys when the popup is hosted by ActivityMusicSelect.
 */
package app.menu;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import app.event.progress.BaseThemeStyle;
import app.popup.ListPopup;
import app.popup.PopupMenuItem;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import androidx.core.graphics.ColorUtils;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class SortMenu extends ListPopup {
    // -5 albums, -4 artists, -6 folders, -8 genres, anything else playlists
    public final int kind;
    /**
     * Assigned true in the only constructor, so the "sort by" header row is always added.
     */
    public final boolean showHeader;
    /**
     * Chooses the select-folder preference keys instead of the normal folder keys for folder
     * sorting.
     */
    public final boolean inFolderSelect;

    /**
     * A null style leaves the stored style untouched and only writes the reverse flag, which is
     * how "reverse all" toggles direction without changing the criterion.
     */
    public static void setArtistSort(String sort, boolean reverse) {
        if (sort != null) {
            Preferences.getInstance().putString("pref_artist_sort_style", sort);
        }
        Preferences.getInstance().putBoolean("pref_artist_sort_reverse", reverse);
        PlayerManager.getInstance().saveQueue();
    }


    public static void setAlbumSort(String sort, boolean reverse) {
        if (sort != null) {
            Preferences.getInstance().putString("pref_album_sort_style", sort);
        }
        Preferences.getInstance().putBoolean("pref_album_sort_reverse", reverse);
        PlayerManager.getInstance().saveQueue();
    }

    public static void setGenreSort(String sort, boolean reverse) {
        if (sort != null) {
            Preferences.getInstance().putString("genre_sort", sort);
        }
        Preferences.getInstance().putBoolean("genre_sort_reverse", reverse);
        PlayerManager.getInstance().saveQueue();
    }

    public static void setPlaylistSort(String sort, boolean reverse) {
        if (sort != null) {
            Preferences.getInstance().putString("playlist_sort", sort);
        }
        Preferences.getInstance().putBoolean("playlist_sort_reverse", reverse);
        PlayerManager.getInstance().saveQueue();
    }

    /**
     * Fields read by loadItems and onItemSelected are assigned before inflateContent runs.
     */
    public SortMenu(BaseActivity activity, int kind) {
        super(activity, false);
        this.kind = kind;
        showHeader = true;
        inFolderSelect = activity instanceof ActivityMusicSelect;
        inflateContent();
    }

    @Override
    public final void bindText(TextView textView, PopupMenuItem item, BaseThemeStyle theme) {
        textView.setText(item.getLabel(activity));
        if (item.secondary) {
            textView.setTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 0x99));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            textView.setTextColor(theme.getTextColor());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    @Override
    public final int getItemMinHeight(Context context) {
        // 40dp converted to pixels for the current screen density.
        return AppUtils.dpToPx(context, 40);
    }

    @Override
    public final List loadItems() {
        ArrayList items = new ArrayList();

        if (showHeader) {
            items.add(PopupMenuItem.createSecondary(R.string.sort_by));
        }
        // Only the title entries depend on the reverse flag: with style "album" and reverse true,
        // "title reverse" is checked and "title" is not, while style "year" checks the year entry
        // whatever the flag.
        if (kind == -5) {
            String sort = Preferences.getInstance().getString("pref_album_sort_style", "album");
            boolean reverse = Preferences.getInstance().getBoolean("pref_album_sort_reverse", false);
            items.add(PopupMenuItem.createChecked(R.string.sort_title, "album".equals(sort) && !reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_title_reverse, "album".equals(sort) && reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_year, "year".equals(sort)));
            // Always true inside this branch, so the artist option is shown in the album menu.
            if (kind == -5) {
                items.add(PopupMenuItem.createChecked(R.string.sort_artist, "artist".equals(sort)));
            }
            items.add(PopupMenuItem.createChecked(R.string.sort_track_number, "music_count".equals(sort)));
            items.add(PopupMenuItem.createChecked(R.string.sort_add_time, "max(date)".equals(sort)));
            // Plain item with no check mark; selecting it flips the stored reverse flag.
            items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        } else if (kind == -4) {
            String sort = Preferences.getInstance().getString("pref_artist_sort_style", "artist");
            boolean reverse = Preferences.getInstance().getBoolean("pref_artist_sort_reverse", false);
            items.add(PopupMenuItem.createChecked(R.string.sort_title, "artist".equals(sort) && !reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_title_reverse, "artist".equals(sort) && reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_track_number, "music_count".equals(sort)));
            items.add(PopupMenuItem.createChecked(R.string.sort_album_number, "album_count".equals(sort)));
            items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        } else if (kind == -8) {
            String sort = Preferences.getInstance().getString("genre_sort", "genres");
            boolean reverse = Preferences.getInstance().getBoolean("genre_sort_reverse", false);
            items.add(PopupMenuItem.createChecked(R.string.sort_title, "genres".equals(sort) && !reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_title_reverse, "genres".equals(sort) && reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_track_number, "music_count".equals(sort)));
            items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        } else if (kind == -6) {
            // Style and reverse flag both come from the select-folder keys or both from the normal
            // folder keys, matching setFolderSort.
            String sort = inFolderSelect
                    ? Preferences.getInstance().getString("pref_select_folder_sort_style", "name")
                    : Preferences.getInstance().getString("pref_folder_sort_style", "name");
            boolean reverse = Preferences.getInstance().getBoolean(inFolderSelect ? "pref_select_folder_sort_reverse" : "pref_folder_sort_reverse", false);
            items.add(PopupMenuItem.createChecked(R.string.sort_title, "name".equals(sort) && !reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_title_reverse, "name".equals(sort) && reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_track_number, "amount".equals(sort)));
            items.add(PopupMenuItem.createChecked(R.string.sort_add_time, "date".equals(sort)));
            items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        } else {
            String sort = Preferences.getInstance().getString("playlist_sort", "default");
            boolean reverse = Preferences.getInstance().getBoolean("playlist_sort_reverse", false);
            // The default entry is checked for style "default" regardless of the reverse flag.
            items.add(PopupMenuItem.createChecked(R.string.sort_default, "default".equals(sort)));
            items.add(PopupMenuItem.createChecked(R.string.sort_title, "name".equals(sort) && !reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_title_reverse, "name".equals(sort) && reverse));
            items.add(PopupMenuItem.createChecked(R.string.sort_add_time, "date".equals(sort)));
            items.add(PopupMenuItem.createChecked(R.string.sort_track_number, "amount".equals(sort)));
            items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        }
        return items;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        // The popup closes first on every selection, even one whose id matches no branch, such as
        // the header.
        dismiss();
        if (kind == -5) {
            // Entries are matched by their title string resource, so the ids here must be the same
            // ones loadItems used to create them.
            int id = item.titleResId;
            if (id == R.string.sort_title) {
                setAlbumSort("album", false);
            } else if (id == R.string.sort_title_reverse) {
                setAlbumSort("album", true);
            } else if (id == R.string.sort_year) {
                // Any criterion other than reversed title is saved with reverse false, so picking
                // year after "reverse all" clears the reversed direction.
                setAlbumSort("year", false);
            } else if (id == R.string.sort_artist) {
                setAlbumSort("artist", false);
            } else if (id == R.string.sort_track_number) {
                setAlbumSort("music_count", false);
            } else if (id == R.string.sort_add_time) {
                setAlbumSort("max(date)", false);
            } else if (id == R.string.sort_reverse_all) {
                // Reads the current flag and writes its negation with a null style: false becomes
                // true and the album style stays as it was.
                setAlbumSort(null, !Preferences.getInstance().getBoolean("pref_album_sort_reverse", false));
            }
        } else if (kind == -4) {
            int id = item.titleResId;
            if (id == R.string.sort_title) {
                setArtistSort("artist", false);
            } else if (id == R.string.sort_title_reverse) {
                setArtistSort("artist", true);
            } else if (id == R.string.sort_track_number) {
                setArtistSort("music_count", false);
            } else if (id == R.string.sort_album_number) {
                setArtistSort("album_count", false);
            } else if (id == R.string.sort_reverse_all) {
                setArtistSort(null, !Preferences.getInstance().getBoolean("pref_artist_sort_reverse", false));
            }
        } else if (kind == -8) {
            int id = item.titleResId;
            if (id == R.string.sort_title) {
                setGenreSort("genres", false);
            } else if (id == R.string.sort_title_reverse) {
                setGenreSort("genres", true);
            } else if (id == R.string.sort_track_number) {
                setGenreSort("music_count", false);
            } else if (id == R.string.sort_reverse_all) {
                setGenreSort(null, !Preferences.getInstance().getBoolean("genre_sort_reverse", false));
            }
        } else if (kind == -6) {
            int id = item.titleResId;
            if (id == R.string.sort_title) {
                setFolderSort("name", false);
            } else if (id == R.string.sort_title_reverse) {
                setFolderSort("name", true);
            } else if (id == R.string.sort_track_number) {
                setFolderSort("amount", false);
            } else if (id == R.string.sort_add_time) {
                setFolderSort("date", false);
            } else if (id == R.string.sort_reverse_all) {
                // Toggles the same key setFolderSort writes, chosen by inFolderSelect.
                setFolderSort(null, !Preferences.getInstance().getBoolean(inFolderSelect ? "pref_select_folder_sort_reverse" : "pref_folder_sort_reverse", false));
            }
        } else {
            int id = item.titleResId;
            if (id == R.string.sort_default) {
                // Choosing the default order also clears the reverse flag.
                setPlaylistSort("default", false);
            } else if (id == R.string.sort_title) {
                setPlaylistSort("name", false);
            } else if (id == R.string.sort_title_reverse) {
                setPlaylistSort("name", true);
            } else if (id == R.string.sort_track_number) {
                setPlaylistSort("amount", false);
            } else if (id == R.string.sort_add_time) {
                setPlaylistSort("date", false);
            } else if (id == R.string.sort_reverse_all) {
                setPlaylistSort(null, !Preferences.getInstance().getBoolean("playlist_sort_reverse", false));
            }
        }
    }

    /**
     * Instance method rather than static because the preference keys depend on inFolderSelect;
     * like the static setters, a null style writes only the reverse flag.
     */
    public final void setFolderSort(String sort, boolean reverse) {
        if (sort != null) {
            Preferences.getInstance().putString(inFolderSelect ? "pref_select_folder_sort_style" : "pref_folder_sort_style", sort);
        }
        Preferences.getInstance().putBoolean(inFolderSelect ? "pref_select_folder_sort_reverse" : "pref_folder_sort_reverse", reverse);
        PlayerManager.getInstance().saveQueue();
    }
}
