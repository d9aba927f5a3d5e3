/*
 * Collects many unrelated callback interfaces into one class, so a single object, built from a
 * target and an integer kind, can be registered wherever any of them is expected. Only
 * onConfigureTab, onMenuItemClick and run switch on the kind; every other callback casts the
 * target to the single type it serves. Callbacks combine their arguments with the target: speed
 * buttons set the tempo, menu items start screens or save edits, ad, consent and review results
 * update their holders, and content committed by an input method becomes a receive-content call on
 * an edit text. A wrong target type throws ClassCastException when the callback fires.
 */
package app.gift;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.constraintlayout.widget.StatusValue;

import app.adapter.TabFragmentAdapter;
import app.ads.NativeAdHolder;
import app.ads2.ExitInterstitialAd;
import app.audio2.AnimationTimer;
import app.callback.OnCommitContentListener;
import app.concurrent.ResourceHelper;
import app.parcel.TypedWrapper;
import app.deferred.DeferredTask;
import app.dialog.LyricSettingsDialog;
import app.dialog.SpeedSelectDialog;
import app.dialog.ThemeSelectDialog;
import app.dispatch2.ConstraintSetListener;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.equalizer.EqualizerManager;
import app.event.progress.BackgroundTask;
import app.lyric.LyricEditConfirmListener;
import app.media.tasks.PlaylistBackup;
import app.menu.MusicSortPopup;
import app.menu.SortMenu;
import app.player3.ItemFilter;
import app.player3.MusicChangeListener;
import app.player3.PlayerManager;
import app.rate.RateListener;
import app.skin.ThemeCatalog;
import app.ui.dispatch.DragDismissListener;
import app.util.Callback;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.Preferences;
import app.video.list.VideoListAdapter;
import event.LyricUpdateFlags;
import tageditor.TagEditorBase;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityHiddenFoldersAdd;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistMusic2;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.entity.TempoEffect;
import com.prisario.music.view.OnPositionSelectListener;
import com.prisario.music.view.OnDispatchTouchListener;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.test.ActivityAdvTest;

import java.util.HashMap;
import java.util.HashSet;

import kotlinx.coroutines.Deferred;

import sound.effect.equalizer.musicplayer.R;

public final class
CallbackAdapter implements TabLayoutMediator.TabConfigurationStrategy, AccessibilityViewCommand, CanvasCompat.CanvasOperation,
        OnPositionSelectListener, OnSelectBoxListener, OnDispatchTouchListener, OnCommitContentListener, ConstraintSetListener, Callback,
        MusicChangeListener, ItemFilter, CallbackToFutureAdapter.Resolver, NativeAd.OnNativeAdLoadedListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, RateListener, Toolbar.OnMenuItemClickListener, ActivityResultCallback,
        DragDismissListener, OnAdInspectorClosedListener, OnCompleteListener {
    /**
     * Read only by onConfigureTab (0 or any other), onMenuItemClick (19 to 22 or any other) and
     * run (3 or any other).
     */
    public final int kind;
    /**
     * Shared by every callback, and each casts it to its own type, so one instance is valid only
     * for the callbacks that match its target's type.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPositionSelected(int position) {
        SpeedSelectDialog speedSelectDialog = (SpeedSelectDialog) target;
        float speed;
        // Position maps to a speed fraction: 0 gives 0.0, 2 gives 0.75, 3 gives 1.0, and 1 or any
        // other value gives 0.5.
        if (position == 0) {
            speed = 0.0F;
        } else if (position == 2) {
            speed = 0.75F;
        } else if (position == 3) {
            speed = 1.0F;
        } else {
            speed = 0.5F;
        }
        SeekBar seekBar = speedSelectDialog.seekBar;
        // The seek bar shows the fraction of its maximum. Example: with max 200 and position 2,
        // progress becomes (int) (200 * 0.75) = 150.
        seekBar.setProgress((int) (seekBar.getMax() * speed));
        // The current tempo effect is read first, so its existing pitch is passed back unchanged
        // and only the speed changes.
        TempoEffect tempoEffect = EqualizerManager.getInstance().currentGroup.tempo;
        // User mode is switched on before the new tempo is applied.
        EqualizerManager.getInstance().setUserMode(true);
        EqualizerManager.getInstance().setTempo(speedSelectDialog.activity, speed, tempoEffect.pitch);
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        final Deferred deferred = (Deferred) target;
        deferred.invokeOnCompletion(false, true, new DeferredTask(0, completer, deferred));
        return "Deferred.asListenableFuture";
    }

    @Override
    public final void onResult(boolean shown) {
        ExitInterstitialAd exitInterstitialAd = (ExitInterstitialAd) target;
        if (shown) {
            exitInterstitialAd.onDone.run();
        }
    }

    @Override
    public final void onResult(Object o) {
        final Music music = (Music) o;
        String folderPath = music.folderPath;
        ((HashMap) target).put(folderPath, music);
    }

    @Override
    public final boolean matches(int flag, Object object) {
        final Music music = (Music) object;
        return ((HashSet) target).contains(music);
    }

    @Override
    public final void onDragDismiss(View view) {
        int state = MusicPlayActivity.sState;
        ((MusicPlayActivity) target).finish();
    }

    @Override
    public final void onMusicChanged(final Music previous, final Music next) {
        previous.lyricPath = (String) target;
    }

    @Override
    public final void onChanged(final StatusValue listener) {
        ThemeSelectDialog themeSelectDialog = (ThemeSelectDialog) target;
        if (listener.d == 1) {
            VideoListAdapter videoListAdapter = themeSelectDialog.adapter;
            videoListAdapter.data = ((ThemeCatalog) listener.f).allItems;
            // The whole list is replaced, so every row is rebound instead of notifying single
            // changes.
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns content committed by an input method into a ContentInfoCompat and offers it to the
     * target edit text. Returns true only when the view consumed all of it, since
     * performReceiveContent returns the unconsumed part, or null when nothing is left.
     */
    public final boolean commitContent(final TypedWrapper typedWrapper, final int flags, Bundle opts) {
        ContentInfoCompat.Builder builder;
        // On API 25 and above, when bit 1, the grant-read-URI-permission flag, is set, read access
        // to the content URI is requested first. A failure is logged and the commit is refused
        // with false.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat) typedWrapper.payload).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            final InputContentInfo info = (InputContentInfo) ((InputContentInfoCompat) typedWrapper.payload).unwrap();
            // The caller's bundle is copied rather than changed and a null one is replaced, so the
            // extra added below never lands in the caller's options.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            // The platform InputContentInfo travels in the extras under this key, so a receiver
            // can reach it from the payload.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        final InputContentInfoCompat helper;
        // The clip carries the content's description and one item for its content URI; the link
        // URI and extras are added to the payload below.
        final ClipData clipData = new ClipData(((InputContentInfoCompat) typedWrapper.payload).getDescription(), new ClipData.Item((helper = (InputContentInfoCompat) typedWrapper.payload).getContentUri()));
        // The builder picks the platform-backed or the compat content info by API level itself.
        // It carries the clip and source value 2.
        builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(helper.getLinkUri());
        builder.setExtras(opts);
        return ViewCompat.performReceiveContent((AppCompatEditText) target, builder.build()) == null;
    }

    @Override
    public final void onActivityResult(final Object o) {
        final MusicSet musicSet = (MusicSet) o;
        final int state = MainActivity.sState;
        final MainActivity mainActivity = (MainActivity) target;
        if (musicSet != null) {
            ActivityPlaylistMusic2.start(mainActivity, musicSet);
        }
    }

    @Override
    public final void onAdInspectorClosed(final AdInspectorError adInspectorError) {
        final int state = ActivityAdvTest.sState;
        final ActivityAdvTest activityAdvTest = (ActivityAdvTest) target;
        if (adInspectorError != null) {
            AppUtils.showToastMessage(activityAdvTest, "Error code:" + adInspectorError.getCode() + " message:" + adInspectorError.getMessage());
        }
    }

    @Override
    public final void onComplete(final Task task) {
        AnimationTimer animationTimer = (AnimationTimer) target;
        final boolean inCompany = Logger.inCompany;
        if (task.isSuccessful()) {
            animationTimer.reviewInfo = (ReviewInfo) task.getResult();
        }
    }

    @Override
    public final void onConfigureTab(final TabLayout.Tab tab, final int position) {
        switch (kind) {
            case 0:
                final GiftPagerAdapter giftAdapter = (GiftPagerAdapter) target;
                boolean singleTab = giftAdapter.singleTab;
                final Context context = giftAdapter.activity;
                // With two tabs, position 0 is titled gift_app and position 1 gift_game; in
                // single-tab mode the only tab gets gift_game. This matches GiftPagerAdapter,
                // which also reads singleTab to decide its page count.
                int textRes = R.string.gift_game;
                if (!singleTab && position == 0) {
                    textRes = R.string.gift_app;
                }
                tab.setText(context.getString(textRes));
                return;
            default:
                // Any other kind takes the title from the adapter's getPageTitle for that
                // position.
                tab.setText(((TabFragmentAdapter) target).getPageTitle(position));
        }
    }

    @Override
    public final void onConsentInfoUpdateFailure(final FormError formError) {
        final boolean inCompany = Logger.inCompany;
        PlaylistBackup.runAction(2);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        final Object target = this.target;
        switch (kind) {
            case 19: {
                final int state = ActivityEditTags.sState;
                final ActivityEditTags activityEditTags = (ActivityEditTags) target;
                if (menuItem.getItemId() == R.id.menu_save) {
                    final TagEditorBase tagEditorBase = activityEditTags.tagEditor;
                    // With no tag editor in place, the save click does nothing and is reported as
                    // not handled.
                    if (tagEditorBase != null) {
                        // save returning false leads to the success toast and finishes the screen.
                        // A true result calls confirm on the editor instead, keeps the screen
                        // open, and reports the click as not handled.
                        if (!tagEditorBase.save()) {
                            AppUtils.showLongToast(activityEditTags, R.string.audio_editor_succeed);
                            activityEditTags.finish();
                            handled = true;
                        } else {
                            activityEditTags.tagEditor.confirm();
                        }
                    }
                }
                return handled;
            }
            case 20: {
                final int state = ActivityFeedback.sState;
                final ActivityFeedback activityFeedback = (ActivityFeedback) target;
                if (menuItem.getItemId() == R.id.faq_menu_help) {
                    int faqState = ActivityFaq.sState;
                    AppUtils.startActivitySafely(activityFeedback, new Intent(activityFeedback, ActivityFaq.class));
                    handled = true;
                }
                return handled;
            }
            case 21: {
                final int state = ActivityHiddenFolders.sState;
                final Context activityHiddenFolders = (ActivityHiddenFolders) target;
                // Only menu_add starts the add screen, yet the method returns true for every item.
                if (menuItem.getItemId() == R.id.menu_add) {
                    int addState = ActivityHiddenFoldersAdd.sState;
                    activityHiddenFolders.startActivity(new Intent(activityHiddenFolders, ActivityHiddenFoldersAdd.class));
                }
                return true;
            }
            case 22: {
                final int state = ActivityLyricEdit.sState;
                final ActivityLyricEdit activityLyricEdit = (ActivityLyricEdit) target;
                if (menuItem.getItemId() == R.id.menu_lyric_delete) {
                    // Delete first asks for confirmation: when allowAction permits it, a material
                    // dialog with delete and cancel buttons is shown, and LyricEditConfirmListener
                    // kind 1 handles the positive button.
                    if (AppUtils.allowAction()) {
                        MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activityLyricEdit);
                        config.title = activityLyricEdit.getString(R.string.delete);
                        config.message = activityLyricEdit.getString(R.string.lyric_edit_delete_msg);
                        config.positiveText = activityLyricEdit.getString(R.string.delete);
                        config.negativeText = activityLyricEdit.getString(R.string.cancel);
                        config.positiveListener = new LyricEditConfirmListener(activityLyricEdit, config, 1);
                        ViewDialog.showMaterial(activityLyricEdit, config);
                    }
                } else if (menuItem.getItemId() == R.id.menu_lyric_save) {
                    // Text is trimmed, and a null result is taken as the empty string, so later
                    // checks never see null.
                    String s = AppUtils.getTrimmedText(activityLyricEdit.lyricEditText, true);
                    if (s == null) {
                        s = "";
                    }
                    // Empty text is refused with a toast only in edit mode 1; in any other mode
                    // the empty string goes on to the save task.
                    if (TextUtils.isEmpty(s) && 1 == activityLyricEdit.editMode) {
                        AppUtils.showToast(activityLyricEdit, R.string.equalizer_edit_input_error);
                    } else {
                        // Background task kind 8 saves on the I/O executor, given the activity and
                        // the text.
                        ResourceHelper.getIoExecutor().execute(new BackgroundTask(8, activityLyricEdit, s));
                    }
                }
                return true;
            }
            default: {
                final int state = ActivityMusicSelect.sState;
                final ActivityMusicSelect activityMusicSelect = (ActivityMusicSelect) target;
                if (R.id.menu_switch == menuItem.getItemId()) {
                    // Toggles between track and folder views. From folder mode, or when the
                    // current set's id is -6, it goes back to the track adapter and restores the
                    // set kept in defaultSet. Otherwise it moves to the folder adapter and stores
                    // the current set in defaultSet, so the next switch can restore it.
                    if (!activityMusicSelect.isFolderMode()) {
                        final MusicSet currentMusicSet = activityMusicSelect.currentSet;
                        if (currentMusicSet == null || currentMusicSet.id != -6) {
                            activityMusicSelect.currentAdapter = activityMusicSelect.folderAdapter;
                            activityMusicSelect.defaultSet = currentMusicSet;
                        } else {
                            activityMusicSelect.currentAdapter = activityMusicSelect.musicAdapter;
                            activityMusicSelect.currentSet = activityMusicSelect.defaultSet;
                        }
                    } else {
                        activityMusicSelect.currentAdapter = activityMusicSelect.musicAdapter;
                        activityMusicSelect.currentSet = activityMusicSelect.defaultSet;
                    }
                    // The view is refreshed and the keyboard hidden after either direction of the
                    // switch.
                    activityMusicSelect.refreshView();
                    AppUtils.hideKeyboard(activityMusicSelect.editSearch, activityMusicSelect);
                } else if (menuItem.getItemId() == R.id.menu_sort) {
                    // The popup anchors to the toolbar's view for this menu item; if that view is
                    // not found, no popup is shown.
                    final View viewById = activityMusicSelect.toolbar.findViewById(menuItem.getItemId());
                    if (viewById != null) {
                        // Track mode sorts the current set with MusicSortPopup; folder mode uses
                        // SortMenu with -6 instead.
                        if (!activityMusicSelect.isFolderMode()) {
                            new MusicSortPopup(activityMusicSelect, activityMusicSelect.currentSet, true).show(viewById);
                        } else {
                            new SortMenu(activityMusicSelect, -6).show(viewById);
                        }
                    }
                }
                return true;
            }
        }
    }

    @Override
    public final void onNativeAdLoaded(final NativeAd nativeAd) {
        final NativeAdHolder nativeAdHolder = (NativeAdHolder) target;
        NativeAdHolder.onAdLoaded(nativeAdHolder, nativeAd);
    }

    @Override
    public final boolean perform(final View view, final AccessibilityViewCommand.CommandArguments dragEvent) {
        // The handle's own click expands or collapses its sheet, as the accessibility action asks.
        return ((BottomSheetDragHandleView) target).performClick();
    }

    @Override
    public final void run(final Canvas canvas) {
        // Kind 3 clips a MaskableFrameLayout. Every other kind draws for a NavigationView. Both
        // draw through the view's own super.dispatchDraw, which Material keeps private: no public
        // member does it from here, so nothing is drawn.
        switch (kind) {
            case 3: {
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onSelectChanged(final SelectBox selectBox, boolean fromUser, final boolean selected) {
        AppUtils.showLongToast(((LyricSettingsDialog) target).activity, selected ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
        Preferences.getInstance().putBoolean("lyric_auto_scroll", selected);
        PlayerManager.getInstance().notifyListeners(new LyricUpdateFlags(false, false, true, false, false));
    }

}
