/*
 * Routes view clicks to many different screen actions from one listener class. Each instance pairs
 * a target object with an integer kind, and onClick switches on the kind, casts the target to the
 * type that kind expects, and acts on it. Most kinds close something, by finishing an activity,
 * calling onBackPressed or dismissing a dialog. Others start screens, open the navigation drawer,
 * or hand work to a background executor. The caller must pass a target whose runtime type matches
 * the kind, or the cast inside onClick throws ClassCastException when the click arrives.
 */
package app.gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import app.util.AppUtils;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.prisario.adv.base.BaseFullNativeAdActivity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.ActivitySelectLanguage;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityThemeSelect;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.ActivityYoutubeMusic;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.video.activity.ActivityRecoverVideo;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoActivityLyricBrowser;
import com.prisario.video.activity.VideoMainActivity;

import app.alert.AlertDialogBuilder;
import app.concurrent.ResourceHelper;
import app.dialog.ArtworkDownloadDialog;
import app.dialog.FeedbackCompletedDialog;
import app.dialog.LockScreenQueueDialog;
import app.dialog3.BaseDialog;
import app.event.progress.BackgroundTask;
import app.fragment.FullLyricFragment;
import app.fragment.LibraryFragment;
import app.fragment.MusicSetFragment2;
import app.fragment.MusicSetListFragment;
import app.lyric.ActivityAction;
import app.bottomdialog.BaseBottomDialog;
import toast.ToastView;
import app.ui.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import sound.effect.equalizer.musicplayer.R;

/**
 * One class stands in for many small click handlers: the behavior is chosen per instance by the
 * kind value rather than by subclassing.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 through 26 each have their own case, and any other
     * value, negative ones included, takes the default branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on. Its type is checked only by the cast inside that branch,
     * at click time, never at construction.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind, the reverse of the field declarations.
     */
    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every case returns after acting, so no branch falls through into the next one.
        switch (kind) {
            case 0: {
                final GiftActivity giftActivity = (GiftActivity) target;
                int state = GiftActivity.sState;
                // Finishes the gift screen directly, without going through its back handling.
                giftActivity.finish();
                return;
            }
            case 1: {
                // The picker's input-mode toggle is private to Material; no public member does it.
                return;
            }
            case 2: {
                final ArtworkDownloadDialog artworkDownloadDialog = (ArtworkDownloadDialog) target;
                // Nothing happens until the artwork bitmap exists; a click while it is still null
                // leaves the dialog open and queues nothing.
                if (artworkDownloadDialog.artwork != null) {
                    // Dismissed with state loss allowed, so the call does not throw if the host
                    // has already saved its instance state.
                    artworkDownloadDialog.dismissAllowingStateLoss();
                    // The dialog's host must be the artwork search screen, or this cast throws.
                    ActivityArtworkSearch activityArtworkSearch = (ActivityArtworkSearch) artworkDownloadDialog.activity;
                    Bitmap bitmap = artworkDownloadDialog.artwork;
                    // Background task kind 2 receives the search activity and the bitmap and runs
                    // on the I/O executor, keeping the work off the main thread.
                    ResourceHelper.getIoExecutor().execute(new BackgroundTask(2, activityArtworkSearch, bitmap));
                    return;
                }
                return;
            }
            case 3: {
                // The dialog is dismissed before its host activity is finished, so one click
                // closes the whole feedback flow.
                final BaseDialogFragment feedbackCompletedDialog = (FeedbackCompletedDialog) target;
                feedbackCompletedDialog.dismissAllowingStateLoss();
                ((BaseActivity) feedbackCompletedDialog.activity).finish();
                return;
            }
            // Only closes the queue dialog; nothing else is touched.
            case 4: {
                ((LockScreenQueueDialog) target).dismissAllowingStateLoss();
                return;
            }
            case 5: {
                // Before opening the hidden-folders screen, removes a toast view if one is
                // attached to the activity's content frame.
                final Activity activity = (Activity) target;
                ToastView toastView = null;
                // android.R.id.content is the activity's root content container; its direct
                // children are searched only when it is a FrameLayout.
                View findViewById = activity.findViewById(android.R.id.content);
                if (findViewById instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) findViewById;
                    int index = 0;
                    while (true) {
                        // Linear scan of direct children only. The first child with id
                        // common_id_toast is taken and the loop stops, so with duplicates only the
                        // first is removed; with no children the loop ends at once and toastView
                        // stays null.
                        if (index < frameLayout.getChildCount()) {
                            final View child = frameLayout.getChildAt(index);
                            if (child.getId() == R.id.common_id_toast) {
                                // The cast assumes any view carrying this id is a ToastView.
                                toastView = (ToastView) child;
                                break;
                            } else {
                                index++;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (toastView != null) {
                    AppUtils.removeFromParent(toastView);
                }
                // The hidden-folders screen is launched whether or not a toast was found.
                ActivityHiddenFolders.launch(activity);
                return;
            }
            case 6: {
                int state = BaseFullNativeAdActivity.sState;
                ((BaseFullNativeAdActivity) target).close();
                return;
            }
            case 7: {
                // All open BaseDialog instances are dismissed before run is called; if run opens a
                // BaseDialog of its own, the reverse order would close that one too.
                BaseDialog.dismissAll();
                ((AlertDialogBuilder) target).run();
                return;
            }
            case 8: {
                ((BaseBottomDialog) target).dismiss();
                return;
            }
            // Kinds 9 through 18 call onBackPressed instead of finish, so each screen's own back
            // handling runs exactly as for the system back key.
            case 9: {
                final ActivityAlbumSave activityAlbumSave = (ActivityAlbumSave) target;
                int state = ActivityAlbumSave.sState;
                activityAlbumSave.onBackPressed();
                return;
            }
            case 10: {
                final ActivityEditTags activityEditTags = (ActivityEditTags) target;
                int state = ActivityEditTags.sState;
                activityEditTags.onBackPressed();
                return;
            }
            case 11: {
                final ActivityMusicDirectory activityMusicDirectory = (ActivityMusicDirectory) target;
                int state = ActivityMusicDirectory.sState;
                activityMusicDirectory.onBackPressed();
                return;
            }
            case 12: {
                final ActivityMusicSetEdit activityMusicSetEdit = (ActivityMusicSetEdit) target;
                int state = ActivityMusicSetEdit.sState;
                activityMusicSetEdit.onBackPressed();
                return;
            }
            case 13: {
                final ActivityPlaylistSelect playlistSelect = (ActivityPlaylistSelect) target;
                // Two checks in order. First the chosen tracks must be non-empty, then at least
                // one playlist must be checked, and each failure shows its own long toast.
                // Example: three tracks and no playlist give select_playlist_empty; no tracks give
                // select_musics_empty whatever the playlists.
                ArrayList selected = playlistSelect.selectedMusic;
                if (selected != null && !selected.isEmpty()) {
                    // Copies the adapter's selection set into a new list, so the background action
                    // gets its own list rather than the adapter's live set.
                    final ArrayList mSelectedList = new ArrayList<>((HashSet) playlistSelect.adapter.selection);
                    if (!mSelectedList.isEmpty()) {
                        // Action kind 4 receives the activity and the playlist list and is run
                        // through runOnBackground.
                        com.bumptech.glide.AppFunctions.runOnBackground(new ActivityAction(4, playlistSelect, mSelectedList));
                        return;
                    }
                    AppUtils.showLongToast(playlistSelect, R.string.select_playlist_empty);
                    return;
                }
                AppUtils.showLongToast(playlistSelect, R.string.select_musics_empty);
                return;
            }
            case 14: {
                final ActivitySelectLanguage mSelectLanguage = (ActivitySelectLanguage) target;
                int state = ActivitySelectLanguage.sState;
                mSelectLanguage.onBackPressed();
                return;
            }
            case 15: {
                final ActivitySleep activitySleep = (ActivitySleep) target;
                int state = ActivitySleep.sState;
                activitySleep.onBackPressed();
                return;
            }
            case 16: {
                final ActivityTheme activityTheme = (ActivityTheme) target;
                int state = ActivityTheme.sState;
                activityTheme.onBackPressed();
                return;
            }
            case 17: {
                final ActivityThemeSelect activityAppThemeSelector = (ActivityThemeSelect) target;
                int state = ActivityThemeSelect.sState;
                activityAppThemeSelector.onBackPressed();
                return;
            }
            case 18: {
                final ActivityWidget activityWidget = (ActivityWidget) target;
                int state = ActivityWidget.sState;
                activityWidget.onBackPressed();
                return;
            }
            case 19: {
                final ActivityYoutubeMusic activityYoutubeMusic = (ActivityYoutubeMusic) target;
                int state = ActivityYoutubeMusic.sState;
                // Unlike its neighbours, this kind finishes directly and skips the activity's back
                // handling.
                activityYoutubeMusic.finish();
                return;
            }
            case 20: {
                // The scan screen is started from the fragment's host activity, with true passed
                // on as given.
                ScanMusicActivity.start(((MusicSetListFragment) target).activity, true);
                return;
            }
            case 21: {
                final LibraryFragment libraryFragment = (LibraryFragment) target;
                ((MainActivity) libraryFragment.activity).drawerLayout.openDrawer(android.view.Gravity.START, true);
                return;
            }
            case 22: {
                final MusicSetFragment2 musicSetFragment2 = (MusicSetFragment2) target;
                // musicSet must be non-null here; reading its id throws otherwise.
                MusicSet musicSet = musicSetFragment2.musicSet;
                int setId = musicSet.id;
                // Set ids -1 and -3 both lead to the music scan; any other id opens track
                // selection for that set. Example: id 5 starts ActivityMusicSelect with this set.
                if (setId == -1) {
                    ScanMusicActivity.start(musicSetFragment2.activity, true);
                    return;
                } else if (setId == -3) {
                    ScanMusicActivity.start(musicSetFragment2.activity, true);
                    return;
                } else {
                    ActivityMusicSelect.start(musicSetFragment2.activity, musicSet);
                    return;
                }
            }
            case 23: {
                ((FullLyricFragment) target).close();
                return;
            }
            case 24: {
                final ActivityRecoverVideo activityRecoverVideo = (ActivityRecoverVideo) target;
                int state = ActivityRecoverVideo.sState;
                // Same back-press path as kinds 9 to 18, here for the video screens 24 to 26.
                activityRecoverVideo.onBackPressed();
                return;
            }
            case 25: {
                final FolderVideoActivity activityFolderVideo = (FolderVideoActivity) target;
                int state = FolderVideoActivity.sState;
                activityFolderVideo.onBackPressed();
                return;
            }
            case 26: {
                final VideoActivityLyricBrowser activityLyricBrowser = (VideoActivityLyricBrowser) target;
                int state = VideoActivityLyricBrowser.sState;
                activityLyricBrowser.onBackPressed();
                return;
            }
            default: {
                // Every kind outside 0 to 26 lands here, so such a listener's target must be a
                // VideoMainActivity.
                AtomicInteger counter = VideoMainActivity.activeCount;
                ((VideoMainActivity) target).onBackPressed();
            }
        }
    }
}
