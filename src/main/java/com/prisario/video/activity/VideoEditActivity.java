/*
 * Lets the user select videos from a MediaSet and hide, unhide, delete or otherwise act on them.
 * launch() writes the set and a preselected index under two intent keys, and onPrepareCreate reads
 * them back before initView builds the toolbar and hosts a VideoListFragment. Every toolbar action
 * reads the fragment adapter's selectedItems. A set whose id is -14 turns the safe action into an
 * unhide confirmation and shows a different icon. onActivityResult reopens the hide dialog once
 * all-files access has been granted.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.menu.MusicSetMenuPopup;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;
import app.videodialog.DeleteConfirmDialog;
import app.videodialog.VideoActionClickListener;
import app.video.list.VideoListAdapter2;
import app.video.list.VideoListFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class VideoEditActivity extends VideoBaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Stays -1 when the intent carries no index, matching the default read in onPrepareCreate.
     */
    public int selectIndex = -1;
    public MediaSet mediaSet;
    public VideoListFragment mediaFragment;
    public Toolbar toolbar;

    /**
     * The keys written here must match those read in onPrepareCreate.
     */
    public static void launch(Context context, MediaSet data, int selectIndex) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", data);
        intent.putExtra("KEY_EDIT_SELECT_INDEX", selectIndex);
        context.startActivity(intent);
    }


    @Override
    public final void initView(View originalView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(originalView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title starts with a count of 0.
        toolbar.setTitle(getString(R.string.video_select_media, 0));
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 1));
        toolbar.inflateMenu(R.menu.video_menu_activity_video_editor);
        toolbar.setOnMenuItemClickListener(this);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_safe);
        // The safe action appears only under legacy storage; its icon then depends on whether this
        // is the -14 set.
        menuItem.setVisible(app.media.helper.AppUtils.isLegacyStorage());
        if (menuItem.isVisible()) {
            menuItem.setIcon(mediaSet.id == -14 ? R.drawable.video_vector_menu_safe2 : R.drawable.video_vector_menu_safe1);
        }
        if (savedInstanceState != null) {
            mediaFragment = (VideoListFragment) getSupportFragmentManager().findFragmentByTag(VideoListFragment.class.getName());
        }
        // After recreation, the fragment manager restores its own fragment, so that one is reused and
        // a new instance is committed only when none is found.
        if (mediaFragment == null) {
            mediaFragment = VideoListFragment.newInstance(selectIndex, mediaSet, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, mediaFragment, VideoListFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_video_edit;
    }

    @Override
    public final boolean onPrepareCreate(Bundle savedInstanceState) {
        // The set stays null when the intent lacks the extra, and the fallback below handles that.
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
            selectIndex = getIntent().getIntExtra("KEY_EDIT_SELECT_INDEX", -1);
        }
        if (mediaSet == null) {
            // Falls back to a set with id -1, titled with the all-videos string and mediaType 1,
            // so later code can read mediaSet.id safely.
            mediaSet = new MediaSet(-1, getString(R.string.video_player_queue_all_videos));
            mediaSet.mediaType = 1;
        }
        super.onPrepareCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void applyTheme(BaseThemeStyle themeStyle) {
        super.applyTheme(themeStyle);
        // Toolbar colours are applied after super.applyTheme has handled the rest of the screen.
        app.util2.AppUtils.applyToolbarTheme(toolbar, themeStyle, true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Environment.isExternalStorageManager exists only from Android 11, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 111 && Environment.isExternalStorageManager()) {
                // Reopens the hide dialog for the selection that was current when request 111 was
                // started.
                app.media.helper.AppUtils.showHideMediaDialog(this, mediaFragment.adapter.selectedItems);
            }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        VideoListAdapter2 adapter = mediaFragment.adapter;
        // With no adapter or an empty selection, a toast is shown and no action runs. Every path
        // returns true, so the click always counts as handled.
        if (adapter == null || adapter.selectedItems.size() == 0) {
            AppUtils.showLongToast(this, R.string.video_select_videos_is_blank);
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_safe:
                if (AppUtils.allowAction()) {
                    // In the -14 set the selection is unhidden only after the user confirms;
                    // VideoActionClickListener with mode 0 receives the live selection list on OK.
                    if (mediaSet.id == -14) {
                        ArrayList<MediaItem> mediaItems = mediaFragment.adapter.selectedItems;
                        MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
                        config.title = getString(R.string.video_unhide_media_dialog_title);
                        config.message = getString(R.string.video_unhide_media_dialog_msg);
                        config.positiveText = getString(R.string.ok);
                        config.negativeText = getString(R.string.cancel);
                        config.positiveListener = new VideoActionClickListener(this, mediaItems, 0);
                        ViewDialog.show(this, config);
                    } else {
                        app.media.helper.AppUtils.showHideMediaDialog(this, mediaFragment.adapter.selectedItems);
                    }
                }
                break;
            case R.id.menu_more:
                // The popup is anchored to the menu item's own toolbar view and is skipped if that
                // view isn't found.
                View view = toolbar.findViewById(item.getItemId());
                if (view != null) {
                    MusicSetMenuPopup popup = new MusicSetMenuPopup(this, true, 1);
                    popup.musicSets = mediaFragment.adapter.selectedItems;
                    popup.show(view);
                }
                break;
            case R.id.menu_delete:
                if (AppUtils.allowAction()) {
                    // The selection is copied into a new list, so the dialog's arguments stay
                    // fixed if the selection changes later. The dialog also receives mode 1 and
                    // type 1.
                    ArrayList<MediaItem> mediaItems = new ArrayList<>(mediaFragment.adapter.selectedItems);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    bundle.putParcelableArrayList("musics", mediaItems);
                    bundle.putInt("type", 1);
                    DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), null);
                }
                break;
        }
        return true;
    }
}
