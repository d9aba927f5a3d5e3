/*
 * Runs one of several small jobs chosen by the integer kind, with target and arg given meaning
 * only by that kind: theme switching, saving and cropping artwork, scrolling the feedback form,
 * hiding music and folders, loading and saving lyrics, refreshing a folder list, picking a
 * playlist and restoring a video position. Each case casts target and arg without checks, so
 * whoever builds a task must pass the types that its kind expects. Some kinds hand work on to
 * another kind: 2 posts 3 through runOnUiThread, and 10 posts 11 through MultiHolder. The three
 * fields are final, so a task is fixed once built and can be reused.
 */
package app.event.progress;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ScrollView;


import app.adapter.MixedListAdapter2;
import app.browse.FolderNode;
import app.dispatch2.DelegatingTask;
import app.library.MusicDao;
import app.lyric.ui.LyricUpdateTask;
import app.media.tasks.PlaybackManager;
import app.player3.PlayerManager;
import app.musiclist.MusicItem;
import app.musiclist.MusicListItem;
import app.musiclist.MusicSetItem;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util2.FileStorage;
import app.util2.StoragePaths;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.PureColorTheme;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.entity.VideoSavedState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import lyric.LyricRequest;
import lyrics.LyricLoader;

import crop.CropRequest;

/**
 * The same class serves both background and UI-thread jobs; which thread a kind runs on depends on
 * where it is posted, not on this class.
 */
public final class BackgroundTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object arg;

    public BackgroundTask(int kind, Object holder, Object arg) {
        this.kind = kind;
        this.target = holder;
        this.arg = arg;
    }

    @Override
    public void run() {
        Object target = this.target;
        switch (this.kind) {
            // Posted by ThemeManager.applyTheme with the manager as target and a default theme as
            // arg.
            case 0: {

                BaseThemeStyle theme = (BaseThemeStyle) this.arg;
                ThemeManager themeManager = (ThemeManager) target;

                // The theme is set without persisting it; setTheme clears pendingSwitch, so it
                // must run before the next line.
                themeManager.setTheme(theme, false);
                // Set after setTheme so the flag stays true and the next applyTheme tries
                // createCustomTheme again before falling back.
                themeManager.pendingSwitch = true;
                break;
            }
            case 1: {
                // ProfileInstaller's own delayed profile write: it runs on members private to
                // that library, and nothing in the app posts this kind.
                break;
            }
            case 2: {

                Bitmap bitmap = (Bitmap) this.arg;
                ActivityArtworkSearch activity = (ActivityArtworkSearch) target;
                // A new name from the current time on each run keeps earlier cached artwork from
                // being overwritten.
                String path = bc.AppUtils.getExternalFilesPath() + "cache/Artwork_" + System.currentTimeMillis();
                FileOutputStream stream = null;
                boolean result = false;
                if (bitmap != null) {

                    File file = new File(path);
                    boolean failed = false;
                    try {

                        // Prepares the target file before the stream opens it.
                        AppUtils.prepareFile(path, true);
                        stream = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();

                    } catch (Exception ignored) {
                        failed = true;
                    } finally {
                        AppUtils.closeStream(stream);
                        // only a write that threw before compressing removes the file
                        if (failed && !result) file.delete();
                    }
                }

                (activity).runOnUiThread(new BackgroundTask(3, activity, path));
                break;
            }
            case 3: {

                String path = (String) this.arg;
                ActivityArtworkSearch activity = (ActivityArtworkSearch) target;
                // The crop result is capped at the shorter screen side, for example 1080 by 1080
                // on a 1080 by 1920 screen.
                int pixels = AppUtils.getMinScreenSide(activity);
                Bundle bundle = new Bundle();
                // The longer screen side limits how large a bitmap the crop screen loads.
                bundle.putInt("com.prisario.crop.MaxBitmapSize", AppUtils.getMaxScreenSide(activity, false));

                // The source is the file written by kind 2; the destination is a new image file
                // from AppHelper.
                Uri from = Uri.fromFile(new File(path)),
                    to = Uri.fromFile(AppHelper.createImageFile());

                CropRequest crop = CropRequest.of(from, to);
                crop.withAspectRatio(1.0F, 1.0F); //设置缩放比例
                crop.withMaxResultSize(pixels, pixels);
                crop.options.putAll(bundle);
                // Starts the square crop with request code 12 against the artwork search activity.
                crop.start(activity, 12);
                break;
            }
            case 4: {

                ScrollView body = (ScrollView) this.arg;
                ActivityFeedback activity = (ActivityFeedback) target;
                // dif is how far the content overhangs the scroll view; a positive value means the
                // form is taller than the view.
                int dif = body.getChildAt(0).getHeight() - body.getHeight();
                if (dif > 0) {
                    // Scrolls to the bottom, for example content 1200 px in a 1000 px view scrolls
                    // to 200.
                    body.scrollTo(0, dif);
                } else {
                    int minHeight = activity.inputEdit.getMinimumHeight();
                    // Grows the input so the form fills the view, minus 32 dp. Example: content
                    // 800 in a 1000 view gives dif -200; with an input 300 px high and 32 dp as 64
                    // px, wantedHeight is 200 + 300 - 64 = 436.
                    int wantedHeight = -dif + activity.inputEdit.getHeight() - AppUtils.dpToPx(body.getContext(), 32.0F);
                    // The minimum height only grows here; a smaller value leaves it as it is.
                    if (wantedHeight > minHeight) {
                        activity.inputEdit.setMinimumHeight(wantedHeight);
                    }
                }
                break;
            }
            case 5: {

                Activity activity = (Activity) target;
                ArrayList<MusicListItem> items = (ArrayList<MusicListItem>) this.arg;
                ArrayList<MusicSet> sets = new ArrayList<>();
                ArrayList<Music> musics = new ArrayList<>();
                // Every element must be a MusicItem or a MusicSetItem, since anything else hits
                // the MusicSetItem cast.
                for (MusicListItem item: items) {
                    if (item instanceof MusicItem) {
                        musics.add(((MusicItem) item).music);
                    } else {
                        sets.add(((MusicSetItem) item).musicSet);
                    }
                }

                // Folder hiding and music hiding run independently, so a list with both kinds does
                // both.
                if (!sets.isEmpty()) {
                    MusicDao musicDao = MusicDao.getInstance();
                    MusicIndexController controller = ((MusicIndexController) musicDao.target);
                    SQLiteDatabase database = null;
                    try {
                        database = controller.openDatabase();
                        database.beginTransaction();
                        // All inserts share one transaction; setTransactionSuccessful is reached
                        // only when every insert ran without throwing.
                        for (MusicSet musicSet : sets) {
                            // only folder sets
                            if (musicSet.id == -6) {
                                // INSERT OR IGNORE lets a folder that is already hidden be passed
                                // again without an error.
                                database.execSQL("INSERT OR IGNORE INTO hide_folder (folder_path) values (?)", new String[] {musicSet.name});
                            }
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        // ignored
                    } finally {
                        // Runs even after a failure, so the transaction is closed and the database
                        // released on every path.
                        AppUtils.endTransactionSafely(database);
                        controller.closeDatabase();
                    }
                    PlayerManager audioManager = PlayerManager.getInstance();
                    ArrayList<String> names = new ArrayList<>(sets.size());
                    // Names of every selected set go to the player, not only of the folder sets
                    // stored above.
                    for (MusicSet musicSet : sets)
                        names.add(musicSet.name);
                    audioManager.reorderNext(names);
                }
                if (!musics.isEmpty()) {
                    // Music items are marked hidden in the library and then dropped from the
                    // player's queue.
                    MusicDao.getInstance().updateMusicsHidden(musics, true);
                    PlayerManager.getInstance().removeMusics(musics);
                }
                // Posted after the database and player work, so the UI step runs once the hiding
                // is done.
                activity.runOnUiThread(new DelegatingTask(activity, 13));

                break;
            }
            case 6: {

                SpannableStringBuilder spannableBuilder = (SpannableStringBuilder) this.arg;
                ActivityLyricEdit activity = (ActivityLyricEdit) target;
                activity.setLyricText(spannableBuilder);
                break;
            }
            case 7: {

                Bundle bundle = (Bundle) this.arg;
                ActivityLyricEdit activity = (ActivityLyricEdit) target;
                // Only a null bundle reads the title from the clipboard; a non-null bundle keeps
                // the current title.
                if (bundle == null) {
                    String name = null;
                    ClipboardManager clip = (ClipboardManager) activity.getSystemService("clipboard");
                    // Reads the text of the first clip item; a missing clip, an empty clip or
                    // empty text all leave the title null.
                    if (clip != null && clip.hasPrimaryClip()) {
                        ClipData data = clip.getPrimaryClip();
                        if (data != null && data.getItemCount() > 0) {
                            CharSequence v = data.getItemAt(0).getText();
                            if (v != null) {
                                name = v.toString();
                                if (TextUtils.isEmpty(name)) name = null;
                            }
                        }
                    }
                    activity.title = name;
                }
                // The lyric request is made for the activity's music whether or not the clipboard
                // held a title.
                LyricLoader.getInstance().request(new LyricRequest(activity.music), 3, activity);
                break;
            }
            case 8: {

                String lyricName = (String) this.arg;
                ActivityLyricEdit activity = (ActivityLyricEdit) target;
                // The text is saved as the music file name plus .lrc in the Lyrics folder, the
                // path the lyric loader looks for and where fetched lyrics are kept too.
                String fileName = FileStorage.resolveDir(StoragePaths.lyricsPath, "Lyrics")
                        + AppUtils.getFileNameOnly(activity.music.folderPath, false) + ".lrc";
                // Creates the file first so the write that follows has a file to write into.
                AppUtils.createFile(fileName, true);
                boolean same = AppUtils.writeStringToFile(lyricName, new File(fileName), false);
                // The write result and the path are handed to LyricUpdateTask through MultiHolder.
                MultiHolder.getInstance().post(new LyricUpdateTask(activity, same, fileName, 5));
                break;
            }
            case 9: {

                FolderNode child = (FolderNode) this.arg;
                ActivityMusicDirectory activity = (ActivityMusicDirectory) target;
                // Refreshes only when the loaded folder is still the one shown; a user who has
                // moved on sees no change.
                if (child == activity.displayedFolder) {
                    MixedListAdapter2 adapter = activity.folderAdapter;
                    // The "updateDes" payload lets the adapter bind a partial update to every item
                    // instead of rebinding whole rows.
                    adapter.notifyItemRangeChanged(0, AppUtils.sizeOf(adapter.items), "updateDes");
                }
                break;
            }
            case 10: {

                // Here target is the music set and arg the activity, the reverse of kind 11.
                MusicSet album = (MusicSet) target;
                Activity activity = (Activity) this.arg;

                // Runs the library query, then passes the result to kind 11 through MultiHolder.
                ArrayList<Music> tmp = MusicDao.getInstance().queryMusics(album, false);
                MultiHolder.getInstance().post(new BackgroundTask(11, activity, tmp));

                break;
            }
            case 11: {

                ArrayList<Music> items = (ArrayList<Music>) this.arg;
                Activity activity = (Activity) target;
                // Opens playlist selection with the music list loaded by kind 10.
                ActivityPlaylistSelect.start(activity, items, 0);

                break;
            }
            case 12: {

                PureColorTheme theme = (PureColorTheme) this.arg;
                // Hands the pure colour theme to DataHelper, which runs it on the main thread.
                DataHelper.getInstance().runOnMainThread(theme);

                break;
            }
            case 13: {

                Intent data = (Intent) this.arg;
                ActivityWidgetConfig activity = (ActivityWidgetConfig) target;

                // The source image is the content Uri from the picker result Intent.
                Uri from = data.getData();
                int pixel = AppUtils.getMinScreenSide(activity);
                Bundle bundle = new Bundle();
                bundle.putInt("com.prisario.crop.MaxBitmapSize", AppUtils.getMaxScreenSide(activity, false));
                String path = FileStorage.resolveDir(StoragePaths.widgetSkinPath, "Widget_Skins");
                // The cropped skin is written into the widget skin folder under a name from the
                // current time.
                Uri to = Uri.fromFile(new File(path, String.valueOf(System.currentTimeMillis())));

                CropRequest crop = CropRequest.of(from, to);
                crop.withAspectRatio(1.0F, 1.0F); //设置缩放比例
                crop.withMaxResultSize(pixel, pixel);
                crop.options.putAll(bundle);
                // Starts the square crop with request code 28930 against the widget config
                // activity.
                crop.start(activity, 28930);

                break;
            }
            default: {

                // Every kind other than 0 to 13 lands here, so the target must then be a
                // VideoPlayActivity.
                VideoPlayActivity activity = (VideoPlayActivity) target;
                VideoSavedState state = (VideoSavedState) this.arg;
                // Seeks only while the activity lives and the player is not yet ready; a ready
                // player keeps its position.
                if (!activity.isDestroyed() && !PlaybackManager.getInstance().player.isReady()) {
                    PlaybackManager.getInstance().seekPlayer(state.playPosition, false);
                }
                break;
            }
        }
    }
}
