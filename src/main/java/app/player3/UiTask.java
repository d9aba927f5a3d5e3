/*
 * Runnable that carries an int type, an owner and a data object; run switches on type and performs
 * one small step per type. Each step casts owner and data to the classes that step needs. Several
 * steps finish work started elsewhere: types 0 and 1 apply a list loaded by LoadTask to its
 * PlayerManager. Types 4 and 7 prepare data and then post type 3 or 6 with themselves as owner, so
 * the result reaches an activity or fragment. Callers must pair each type with the owner and data
 * classes its branch casts to, since a wrong pairing throws ClassCastException.
 */
package app.player3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;

import androidx.lifecycle.DispatchRunnable;
import androidx.work.ListenableWorker;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;
import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityImageEdit;
import com.prisario.music.activity.ScanSettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.TempoEffect;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.un4seen.bass.BASS_FX;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.audio.effect.BalanceEffect;
import app.audio.effect.EchoEffect;
import app.audio.effect.Equalizer2;
import app.audio.effect.ReverbEffect;
import app.audio.effect.RotateEffect;
import app.audio.effect.TempoPresets;
import app.audio.effect.TempoRate;
import app.util.Callback;
import app.dialog3.BaseDialog;
import app.dispatch2.DelegatingTask;
import app.dispatch2.PreferenceHelper;
import app.equalizer.BackgroundTask;
import app.equalizer.EffectListLoader;
import app.equalizer.EffectPopupAdapter;
import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerPopup;
import app.equalizer.TempoListLoader;
import app.event.EventBus;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.gift.CallbackAdapter;
import app.glue.DelegatingCallback;
import app.concurrent.AppHelper;
import app.concurrent.ResourceHelper;
import androidx.core.content.res.ResourcesCompat;
import app.library.MusicDao;
import app.media.MediaManager;
import app.media.browse.DirectoryLoadTask;
import app.media.browse.FileBrowser;
import app.media.browse.FileEntry;
import app.media.browse.FolderSelectionListener;
import app.media.tasks.PlaybackManager;
import app.menu.ItemMenuPopup;
import app.panel.ActionRunnable;
import app.popup.BasePopupWindow;
import app.rate.RateStarsController;
import app.task2.NamedTask;
import app.theme.CustomTheme;
import app.theme.ThemeManager;
import app.ui.dialog.BaseFragment;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.videodialog.StringPair;
import ui.fab.ViewAnimationListener;
import video.overlay.BaseOverlay;
import video.overlay.CaptureOverlay;
import music.player.PlayerExecutor;

import sound.effect.equalizer.musicplayer.R;

public final class UiTask implements Runnable {
    public final int type;
    public final Object owner;
    public final Object data;

    /**
     * The arguments come in the order type, owner, data.
     */
    public UiTask(int type, Object owner, Object data) {
        this.type = type;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Takes data first and type second, unlike the other constructor, so callers must match this
     * order.
     */
    public UiTask(Object data, int type, Object owner, boolean z) {
        this.type = type;
        this.data = data;
        this.owner = owner;
    }

    /**
     * The flag check and the completion happen under the same lock. When the flag is set, a retry
     * result is passed on. Otherwise data, a ListenableFuture, is passed on. The worker's lock, flag
     * and future are private to WorkManager, so they are read by name.
     */
    private final void finishWork() {
        // workerField reads from owner, so this branch needs owner to be the
        // ConstraintTrackingWorker itself.
        synchronized (workerField("lock")) {
            SettableFuture future = (SettableFuture) workerField("future");
            if ((Boolean) workerField("areConstraintsUnmet")) {
                future.set(ListenableWorker.Result.retry());
            } else {
                // The worker's future takes on the outcome of the data future once that one
                // completes.
                future.setFuture((ListenableFuture) data);
            }
        }
    }

    /**
     * Looks up the named private field on ConstraintTrackingWorker, opens it with setAccessible
     * and reads its value from owner. Any reflective failure becomes an IllegalStateException, so
     * a renamed field fails at the first call rather than being skipped.
     */
    private Object workerField(String name) {
        try {
            Field field = ConstraintTrackingWorker.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void run() {
        // band is used only as the loop index in type 9.
        int band = 0;
        switch (this.type) {
            case 0:
                // Type 0 makes the loaded list replace the whole queue; type 1 passes the same
                // kind of list to setQueue instead.
                LoadTask task = (LoadTask) owner;
                ArrayList musics = (ArrayList) data;
                task.controller.replaceQueue(musics);
                return;
            case 1:
                ((LoadTask) owner).controller.setQueue((ArrayList) data);
                return;
            case 2:
                // Type 2 gives every controller in the list the tracker's current state, and
                // getState is called once per controller.
                Iterator iterator = ((ArrayList) data).iterator();
                while (iterator.hasNext()) {
                    ConstraintController item = (ConstraintController) iterator.next();
                    item.onConstraintChanged(((ConstraintTracker) owner).getState());
                }
                return;
            case 3:
                // Type 3 is the second step of type 4. Its owner is that type 4 task, so the
                // task's owner is the activity and the task's data is the original input. That
                // input goes to onDataLoaded together with the prepared result.
                UiTask task2 = (UiTask) owner;
                BActivity activity = (BActivity) task2.owner;
                // The activity may be destroyed between the two steps, so it is checked again
                // before delivery.
                if (!activity.isDestroyed()) {
                    activity.onDataLoaded(task2.data, data);
                    return;
                }
                return;
            case 4:
                // Type 4 runs prepareData on the current thread and posts the result to the UI
                // thread as type 3. The activity is checked before and after preparing, so a
                // destroyed activity gets no preparation or no delivery.
                BActivity activity2 = (BActivity) owner;
                if (!activity2.isDestroyed()) {
                    Object result = activity2.prepareData(data);
                    if (!activity2.isDestroyed()) {
                        activity2.runOnUiThread(new UiTask(3, this, result));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                NamedTask task3 = (NamedTask) data;
                ((BActivity) owner).handleTask(task3);
                return;
            case 6:
                // Type 6 mirrors type 3 for fragments and checks viewDestroyed instead of
                // isDestroyed.
                UiTask task4 = (UiTask) owner;
                BaseFragment fragment = (BaseFragment) task4.owner;
                if (!fragment.viewDestroyed) {
                    fragment.onDataLoaded(task4.data, data);
                    return;
                }
                return;
            case 7:
                // Type 7 mirrors type 4. In addition, a fragment without an activity gets nothing
                // posted, since runOnUiThread needs that activity.
                BaseFragment fragment2 = (BaseFragment) owner;
                if (!fragment2.viewDestroyed) {
                    Object prepareData = fragment2.prepareData(data);
                    if (!fragment2.viewDestroyed) {
                        Activity activity3 = fragment2.activity;
                        if (activity3 != null) {
                            activity3.runOnUiThread(new UiTask(6, this, prepareData));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 8:
                NamedTask task5 = (NamedTask) data;
                ((BaseFragment) owner).runOrQueue(task5);
                return;
            case 9:
                // Type 9 pushes a whole EffectGroup into the static effect classes. For each
                // effect, the enabled flag is changed and applied only when it differs. The
                // parameters are then written and the effect is applied again with the current
                // flag.
                EffectGroup group = (EffectGroup) data;
                boolean equalizerEnabled = group.equalizerEnable;
                if (Equalizer2.enabled != equalizerEnabled) {
                    Equalizer2.enabled = equalizerEnabled;
                    Equalizer2.applyAllBands(equalizerEnabled);
                }
                float[] bands = group.equalizer.bandValues;
                // Band gains are copied only when exactly ten values exist. Any other length, for
                // example a 5-value array, leaves every band as it was.
                if (bands != null && bands.length == 10) {
                    while (band < bands.length) {
                        Equalizer2.setBandGain(bands[band], band);
                        band++;
                    }
                } else {
                    boolean inCompany = Logger.inCompany;
                }
                ReverbEffect.setPreset(group.reverbIndex);
                boolean rotateEnabled = group.rotateEnable;
                if (RotateEffect.enabled != rotateEnabled) {
                    RotateEffect.enabled = rotateEnabled;
                    RotateEffect.applyRotate(rotateEnabled);
                }
                ((BASS_FX.BASS_BFX_ROTATE) RotateEffect.params.params).fRate = group.rotate;
                // Applying again after fRate is written pushes the new rate even when the enabled
                // flag did not change.
                RotateEffect.applyRotate(RotateEffect.enabled);
                boolean reverseEnabled = group.reverseEnable;
                if (EchoEffect.enabled != reverseEnabled) {
                    EchoEffect.enabled = reverseEnabled;
                    EchoEffect.apply(reverseEnabled);
                }
                float delay = group.reverse;
                BASS_FX.BASS_BFX_ECHO4 echo4 = (BASS_FX.BASS_BFX_ECHO4) EchoEffect.slot.params;
                // Every echo parameter is fixed here except the delay, which comes from
                // group.reverse.
                echo4.fDryMix = 0.999f;
                echo4.fWetMix = 0.999f;
                echo4.fFeedback = -0.7f;
                echo4.fDelay = delay;
                echo4.bStereo = true;
                EchoEffect.apply(EchoEffect.enabled);
                boolean balanceEnabled = group.balanceEnable;
                if (BalanceEffect.enabled != balanceEnabled) {
                    BalanceEffect.enabled = balanceEnabled;
                    BalanceEffect.apply(balanceEnabled);
                }
                // Balance is mapped linearly to span: 0 gives -1, 0.5 gives 0, 1 gives 1.
                BalanceEffect.span = (group.balance * 2.0f) - 1.0f;
                BalanceEffect.apply(BalanceEffect.enabled);
                boolean sampleRateEnabled = group.sampleRateEnable;
                if (TempoRate.enabled != sampleRateEnabled) {
                    TempoRate.enabled = sampleRateEnabled;
                    TempoRate.applyTempo(sampleRateEnabled);
                }
                TempoRate.tempoRate = group.sampleRate;
                TempoRate.applyTempo(TempoRate.enabled);
                boolean tempoEnabled = group.tempoEnable;
                if (TempoPresets.enabled != tempoEnabled) {
                    TempoPresets.enabled = tempoEnabled;
                    TempoPresets.applyTempo(tempoEnabled);
                }
                // notifyListeners runs once before and once after the tempo and pitch positions
                // are written.
                TempoPresets.notifyListeners();
                TempoEffect effect = group.tempo;
                TempoPresets.tempoPosition = effect.tempo;
                TempoPresets.pitchPosition = effect.pitch;
                TempoPresets.applyTempo(TempoPresets.enabled);
                TempoPresets.notifyListeners();
                // The EqualizerManager owner receives the group last, after every effect already
                // holds the group's values.
                EqualizerManager.applyGroup((EqualizerManager) owner, group);
                return;
            case 10:
                // Types 10, 11, 13 and 14 do the same work: they replace the popup's items with
                // the loaded list and refresh the adapter if one exists. Types 10 and 11 reach the
                // popup through an EffectListLoader; 13 and 14 reach it through a TempoListLoader.
                EqualizerPopup equalizerPopup = ((EffectListLoader) owner).owner;
                equalizerPopup.items.clear();
                equalizerPopup.items.addAll((ArrayList) data);
                EffectPopupAdapter adapter = (EffectPopupAdapter) equalizerPopup.adapter;
                // With a null adapter the items are still replaced, but no redraw is requested.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 11:
                EqualizerPopup equalizerPopup2 = ((EffectListLoader) owner).owner;
                equalizerPopup2.items.clear();
                equalizerPopup2.items.addAll((ArrayList) data);
                EffectPopupAdapter adapter2 = (EffectPopupAdapter) equalizerPopup2.adapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                    return;
                }
                return;
            case 12:
                // Type 12 loads the popup_gide animation with the popup's activity and plays it on
                // the view passed as data.
                Animation loadAnimation = AnimationUtils.loadAnimation(((EqualizerPopup) owner).activity, R.anim.popup_gide);
                ((View) data).startAnimation(loadAnimation);
                return;
            case 13:
                EqualizerPopup equalizerPopup3 = ((TempoListLoader) owner).popup;
                equalizerPopup3.items.clear();
                equalizerPopup3.items.addAll((ArrayList) data);
                EffectPopupAdapter adapter3 = (EffectPopupAdapter) equalizerPopup3.adapter;
                if (adapter3 != null) {
                    adapter3.notifyDataSetChanged();
                    return;
                }
                return;
            case 14:
                EqualizerPopup equalizerPopup4 = ((TempoListLoader) owner).popup;
                equalizerPopup4.items.clear();
                equalizerPopup4.items.addAll((ArrayList) data);
                EffectPopupAdapter adapter4 = (EffectPopupAdapter) equalizerPopup4.adapter;
                if (adapter4 != null) {
                    adapter4.notifyDataSetChanged();
                    return;
                }
                return;
            case 15:
                BaseOverlay captureOverlay = (CaptureOverlay) owner;
                try {
                    // Type 15 saves the bitmap into MediaStore images and shares the returned
                    // content URI through a chooser. Any failure, such as a null URI string from
                    // insertImage reaching Uri.parse, ends the branch without sharing.
                    Uri parse = Uri.parse(MediaStore.Images.Media.insertImage(captureOverlay.activity.getContentResolver(), (Bitmap) data, null, null));
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", parse);
                    Intent createChooser = Intent.createChooser(intent, captureOverlay.activity.getString(R.string.share));
                    captureOverlay.activity.startActivity(createChooser);
                    return;
                } catch (Exception e) {
                    boolean logOnly = Logger.inCompany;
                    return;
                }
            case 16:
                // Type 16 takes the callback from data's target; a null target means the loaded
                // Typeface in owner is dropped.
                Object callback = ((DelegatingCallback) data).target;
                ResourcesCompat.FontCallback fontRetrievalCallback = (ResourcesCompat.FontCallback) callback;
                if (fontRetrievalCallback != null) {
                    fontRetrievalCallback.onFontRetrieved((Typeface) owner);
                    return;
                }
                return;
            // Type 17 hands owner to the Callback held in data.
            case 17:
                ((Callback) data).onResult(owner);
                return;
            case 18:
                List items = (List) data;
                // Type 18 only shows a toast for an empty list. Otherwise the queue title is built
                // from the popup's MediaSet and the first item, and playback opens at index 0.
                if (items.isEmpty()) {
                    BasePopupWindow options = (ItemMenuPopup) ((BackgroundTask) owner).target;
                    int mode = ItemMenuPopup.MODE_MUSIC_SET;
                    AppUtils.showLongToast(options.activity, R.string.list_is_empty);
                    return;
                }
                PlaybackManager.getInstance().tag = app.media.helper.AppUtils.getQueueTitle((MediaSet) ((ItemMenuPopup) ((BackgroundTask) owner).target).data, (MediaItem) items.get(0));
                VideoPlayOpener.doVideoItemClicked(((ItemMenuPopup) ((BackgroundTask) owner).target).activity, items, 0);
                return;
            case 19:
                DirectoryLoadTask directoryLoadTask = (DirectoryLoadTask) owner;
                // Type 19 drops the result while cancelToken reports enabled, before the folder is
                // touched.
                if (directoryLoadTask.cancelToken.isEnabled()) {
                    return;
                }
                FileEntry fileEntry = directoryLoadTask.folder;
                List value = (List) data;
                // The children list is assigned while holding the FileEntry's own monitor;
                // isFolder is set after the lock is released.
                synchronized (fileEntry) {
                    fileEntry.children = value;
                }
                directoryLoadTask.folder.isFolder = true;
                FileBrowser fileBrowser = directoryLoadTask.owner;
                FileEntry entry = directoryLoadTask.previous;
                FileEntry entry2 = directoryLoadTask.folder;
                boolean useExisting = directoryLoadTask.useExisting;
                // The browser moves only if it is still at the entry the load started from;
                // otherwise the children stay stored, but the current root is unchanged.
                if (AppUtils.objectEquals(entry, fileBrowser.currentRoot)) {
                    CallbackAdapter callbackAdapter = fileBrowser.scrollState;
                    if (callbackAdapter != null) {
                        int scanMode = ScanSettingActivity.DEFAULT_MODE;
                        ScanSettingActivity scanSettingActivity = (ScanSettingActivity) callbackAdapter.target;
                        // When a scroll state is set, its target must be a ScanSettingActivity. A
                        // folder with zero children then shows a toast and does not become the
                        // current root.
                        if (AppUtils.sizeOf(entry2.children) == 0) {
                            AppUtils.showLongToast(scanSettingActivity, R.string.no_subfolders);
                            return;
                        }
                    }
                    // Otherwise the folder becomes the current root, and an attached activity,
                    // cast to FolderSelectionListener, is told of it along with useExisting.
                    fileBrowser.currentRoot = entry2;
                    BaseActivity baseActivity = fileBrowser.activity;
                    if (baseActivity != null) {
                        ((FolderSelectionListener) baseActivity).onFolderSelected(entry2, useExisting);
                        return;
                    }
                    return;
                }
                return;
            case 20:
                // Type 20 takes the video list as owner and a Context as data, the reverse of most
                // branches.
                List videos = (List) owner;
                MediaManager manager = MediaManager.getInstance();
                manager.dispatch(new ConsentHolder(videos, false));
                MultiHolder.getInstance().post(new ActionRunnable(videos, 4));
                MultiHolder.getInstance().post(new BackgroundTask(this, 24));
                AppUtils.showLongToast((Context) data, R.string.video_delete_succeed);
                return;
            case 21:
                AppHelper helper = (AppHelper) owner;
                // The old path is read before the subtitle file is changed, so the posted
                // StringPair carries both the old and the new path.
                String oldPath = ((VideoSubtitleFile) helper.owner).filePath;
                AppUtils.showLongToast((Context) data, R.string.video_equize_edit_rename_success);
                VideoSubtitleFile subtitleFile = (VideoSubtitleFile) helper.owner;
                String value2 = AppUtils.getFileNameOnly((String) helper.payload, false);
                subtitleFile.fileName = value2;
                VideoSubtitleFile subtitleFile2 = (VideoSubtitleFile) helper.owner;
                subtitleFile2.filePath = (String) helper.payload;
                EventBus eventBus = EventBus.getInstance();
                String newPath = ((VideoSubtitleFile) helper.owner).filePath;
                eventBus.post(new StringPair(oldPath, newPath));
                return;
            case 22:
                // Type 22 runs the wrapped Runnable and calls runNext in finally, so the executor
                // moves on even when that Runnable throws.
                PlayerExecutor playerExecutor = (PlayerExecutor) data;
                try {
                    ((Runnable) owner).run();
                    return;
                } finally {
                    playerExecutor.runNext();
                }
            case 23:
                // Type 23 plays a 500 ms scale from 1 to 1.5 about the view's centre, and only
                // while the stars have not been touched.
                if (!((RateStarsController) owner).touched) {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 1, 0.5f, 1, 0.5f);
                    scaleAnimation.setInterpolator(new androidx.customview.widget.CurveInterpolator(4));
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setAnimationListener(new ViewAnimationListener(this, 3));
                    ((View) data).startAnimation(scaleAnimation);
                    return;
                }
                return;
            // Type 24 applies the style through the theme manager held by DataHelper, passing true
            // as the second argument.
            case 24:
                ((app.event.progress.ThemeManager) ((DataHelper) owner).delegate).setTheme((BaseThemeStyle) data, true);
                return;
            case 25:
                String key = (String) data;
                PreferenceHelper preferenceHelper = (PreferenceHelper) owner;
                // Type 25 removes the key only on the main thread. On any other thread it posts an
                // identical task through MultiHolder and returns.
                if (!ResourceHelper.isMainThread()) {
                    MultiHolder.getInstance().post(new UiTask(25, preferenceHelper, key));
                    return;
                } else {
                    preferenceHelper.value.remove(key);
                    return;
                }
            case 26:
                // Type 26 needs owner to be the ConstraintTrackingWorker and data the future whose
                // outcome it should take.
                finishWork();
                return;
            case 27:
                DispatchRunnable holder = (DispatchRunnable) owner;
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) holder.g;
                if (privacyPolicyActivity != null) {
                    BaseDialog.dismissAll();
                    String text = (String) data;
                    // TextUtils.isEmpty is true for null as well, so a missing or empty text shows
                    // the load-failed string.
                    if (TextUtils.isEmpty(text)) {
                        privacyPolicyActivity.contentText.setText(R.string.privacy_policy_load_failed);
                    } else {
                        privacyPolicyActivity.contentText.setText(text);
                    }
                    // g is cleared after the text is set, so a later run with the same holder
                    // finds null and does nothing.
                    holder.g = null;
                    return;
                }
                return;
            case 28:
                // Type 28 hides the list through MusicDao on the current thread, then hands a
                // DelegatingTask of type 12 to the activity's UI thread.
                MusicDao.getInstance().hideMusics((ArrayList) data);
                DelegatingTask task7 = new DelegatingTask(this, 12);
                ((ActivityDeletedMusic) owner).runOnUiThread(task7);
                return;
            default:
                // Any other type treats owner as ActivityImageEdit and data as the Application.
                // The edited theme is prepared and added to the saved custom themes, and a
                // DelegatingTask of type 14 then runs on the UI thread.
                ActivityImageEdit editImageActivity = (ActivityImageEdit) owner;
                editImageActivity.editParams.prepare((Application) data);
                ThemeManager themeManager = (ThemeManager) DataHelper.getInstance().delegate;
                CustomTheme item = editImageActivity.editParams;
                ArrayList list = themeManager.loadCustomThemes();
                // The contains check relies on CustomTheme equality; a match leaves both the list
                // and the stored preference unchanged. A new theme is inserted at index 0, so it
                // comes first in the serialized list.
                if (!list.contains(item)) {
                    list.add(0, item);
                    themeManager.preferences.putString("theme_custom_urls", ThemeManager.serializeCustomThemes(list));
                }
                editImageActivity.runOnUiThread(new DelegatingTask(this, 14));
        }
    }
}
