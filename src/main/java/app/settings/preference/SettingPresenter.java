/*
 * Drives the main settings screen. The constructor finds each row in the ActivitySetting layout,
 * attaches this presenter as the click or switch listener, and fills in visibility, summaries and
 * checked state from Preferences and permission checks. Taps arrive in onClick, which opens
 * dialogs or activities; switch flips arrive in onPreferenceChanged, which updates dependent rows
 * and player services. Dialog listeners such as BluetoothLyricDialogClick and
 * TimeForwardBackwardClick call back into this presenter's row fields and refreshTimeSummary,
 * while onEvent and refreshState bring rows in line with changes made elsewhere. Visibility uses
 * the Android values 0 for visible, 4 for invisible and 8 for gone.
 */
package app.settings.preference;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.dialog.ShakeLevelDialog;
import app.dialog.ShakeLevelEvent;
import app.dialog.SimultaneousTipDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.event.BluetoothEvent;
import app.event.DeletedCountEvent;
import event.EnabledEvent;
import app.library.LibraryRefresher;
import app.request.AdSlot;
import app.permission.PermissionRequest;
import app.helper.ListIndexUtil;
import app.player3.AudioFocusManager;
import app.player3.PlayerManager;
import app.player3.ShakeManager;
import app.util.AppUtils;
import app.util2.AppDialogHelper;
import app.util2.Preferences;
import app.video.list.ItemClickListener;
import app.widget.MediaSessionManager;
import lyric.LyricRequest;

import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.view.OnPreferenceChangedListener;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class SettingPresenter extends SettingsBase implements View.OnClickListener, OnPreferenceChangedListener {
    /**
     * Rows are kept as fields because later callbacks and the dialog listeners update them; rows
     * that are only wired up in the constructor are not stored.
     */
    public final PreferenceItemView bluetoothAutoStartItem;
    public final PreferenceItemView bluetoothLyricItem;
    public final PreferenceItemView deletedMusicItem;
    public final PreferenceItemView keepAliveItem;
    public final View keepAliveDivider;
    public final PreferenceItemView shakeLevelItem;
    public final View shakeLevelDivider;
    public final PreferenceItemView queueSearchItem;
    public final PreferenceItemView timeForwardBackwardItem;
    public final View timeForwardBackwardDivider;
    /**
     * Runtime permission that is checked and requested for Bluetooth auto start, only on API 31
     * and above.
     */
    public static final String[] bluetoothPermissions = {"android.permission.BLUETOOTH_CONNECT"};

    public SettingPresenter(ActivitySetting activitySetting) {
        super(activitySetting);
        ((PreferenceItemView) activitySetting.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activitySetting.findViewById(R.id.preference_simultaneous_play)).setOnPreferenceChangedListener(this);
        // The quality logo row and its divider are set to GONE (8), so they take no space.
        activitySetting.findViewById(R.id.preference_quality_logo).setVisibility(8);
        activitySetting.findViewById(R.id.preference_quality_logo_divider).setVisibility(8);
        activitySetting.findViewById(R.id.preference_find_duplicate).setOnClickListener(this);
        ((PreferenceItemView) activitySetting.findViewById(R.id.preference_show_forward_backward)).setOnPreferenceChangedListener(this);
        PreferenceItemView preferenceItemView = (PreferenceItemView) activitySetting.findViewById(R.id.preference_time_forward_backward);
        this.timeForwardBackwardItem = preferenceItemView;
        this.timeForwardBackwardDivider = activitySetting.findViewById(R.id.preference_time_forward_backward_divider);
        // The forward/backward time row is shown only while show_forward_backward is true (default
        // false), and onPreferenceChanged keeps it in step when that switch flips. The divider
        // goes through a null check before use.
        boolean showForwardBackward = Preferences.getInstance().getBoolean("show_forward_backward", false);
        preferenceItemView.setVisibility(showForwardBackward ? 0 : 8);
        View view = this.timeForwardBackwardDivider;
        if (view != null) {
            view.setVisibility(showForwardBackward ? 0 : 8);
        }
        preferenceItemView.setOnClickListener(this);
        // Must run after timeForwardBackwardItem is assigned, since refreshTimeSummary writes into
        // that field.
        refreshTimeSummary();
        PreferenceItemView preferenceItemView2 = (PreferenceItemView) activitySetting.findViewById(R.id.preference_bluetooth_lyric);
        this.bluetoothLyricItem = preferenceItemView2;
        preferenceItemView2.setOnClickListener(this);
        PreferenceItemView preferenceItemView3 = (PreferenceItemView) activitySetting.findViewById(R.id.preference_keep_alive_background);
        this.keepAliveItem = preferenceItemView3;
        this.keepAliveDivider = activitySetting.findViewById(R.id.preference_keep_alive_background_divider);
        // Dot icon drawn to the right of the keep alive row's tips text.
        Drawable loadDrawable = com.bumptech.glide.CommonHelpers.getDrawable(activitySetting, R.drawable.vector_dot_tip);
        preferenceItemView3.getTipsView().setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, loadDrawable, (Drawable) null);
        preferenceItemView3.setOnClickListener(this);
        // The dot shows until the row is first tapped, which stores false. INVISIBLE (4) rather
        // than GONE keeps the space the dot occupies.
        boolean showKeepAliveDot = Preferences.getInstance().getBoolean("show_keep_alive_dot", true);
        preferenceItemView3.getTipsView().setVisibility(!showKeepAliveDot ? 4 : 0);
        PreferenceItemView preferenceItemView4 = (PreferenceItemView) activitySetting.findViewById(R.id.preference_shake_level);
        this.shakeLevelItem = preferenceItemView4;
        this.shakeLevelDivider = activitySetting.findViewById(R.id.preference_shake_level_divider);
        // Like the time row, the shake level row and its divider follow
        // preference_shake_change_music, which defaults to off.
        boolean shakeEnabled = Preferences.getInstance().getBoolean("preference_shake_change_music", false);
        preferenceItemView4.setVisibility(shakeEnabled ? 0 : 8);
        View view2 = this.shakeLevelDivider;
        if (view2 != null) {
            view2.setVisibility(shakeEnabled ? 0 : 8);
        }
        preferenceItemView4.setOnClickListener(this);
        // The stored shake level is a float; the summary shows it as int(level * 15 + 1). The
        // default 0.5 gives 8.5 and shows 8, 0.0 shows 1, and 1.0 shows 16.
        preferenceItemView4.setSummeryOn(String.valueOf((int) ((Preferences.getInstance().getFloat("preference_shake_level", 0.5f) * 15.0f) + 1.0f)));
        PreferenceItemView preferenceItemView5 = (PreferenceItemView) activitySetting.findViewById(R.id.preference_queue_for_searching);
        this.queueSearchItem = preferenceItemView5;
        preferenceItemView5.setOnClickListener(this);
        // Scope 0 means all songs; any other value shows the search result label, matching the
        // order of the list built in onClick.
        preferenceItemView5.setSummeryOn(Preferences.getInstance().getQueueScope() == 0 ? activitySetting.getString(R.string.queue_all_songs) : activitySetting.getString(R.string.queue_search_result));
        ((PreferenceItemView) activitySetting.findViewById(R.id.preference_swipe_change_songs)).setOnPreferenceChangedListener(this);
        PreferenceItemView preferenceItemView6 = (PreferenceItemView) activitySetting.findViewById(R.id.preference_bluetooth_auto_start);
        this.bluetoothAutoStartItem = preferenceItemView6;
        preferenceItemView6.setOnClickListener(this);
        // On API 31 and above, a checked auto start switch is cleared when BLUETOOTH_CONNECT is
        // not granted, so the switch is not left on without the permission. Below 31 the stored
        // state is kept.
        if (preferenceItemView6.selectBox.isSelected() && AppUtils.isSdkAtLeast(31) && !ListIndexUtil.hasPermissions(activitySetting, bluetoothPermissions)) {
            preferenceItemView6.setSelected(false);
        }
        PreferenceItemView preferenceItemView7 = (PreferenceItemView) activitySetting.findViewById(R.id.preference_deleted_music);
        this.deletedMusicItem = preferenceItemView7;
        preferenceItemView7.setOnClickListener(this);
    }

    @Override // com.prisario.music.view.OnPreferenceChangedListener
    public final void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean checked) {
        // Shake switch: shows or hides the level row and its divider, and turns ShakeManager on or
        // off to match.
        if (preferenceItemView.getId() == R.id.preference_shake_change_music) {
            this.shakeLevelItem.setVisibility(checked ? 0 : 8);
            View view = this.shakeLevelDivider;
            if (view != null) {
                view.setVisibility(checked ? 0 : 8);
            }
            ShakeManager.getInstance().setEnabled(checked);
            return;
        }
        // Below API 30, switching this on asks the library refresher for a pass without a file
        // scan. The queue is saved whether the switch went on or off.
        if (preferenceItemView.getId() == R.id.preference_quality_logo) {
            if (!AppUtils.isSdkAtLeast(30) && checked) {
                LibraryRefresher.getInstance().request(false);
            }
            PlayerManager.getInstance().saveQueue();
            return;
        }
        if (preferenceItemView.getId() == R.id.preference_simultaneous_play) {
            AudioFocusManager audioFocusManager = AudioFocusManager.getInstance();
            // changed is true only when the value actually changed.
            boolean changed = checked != audioFocusManager.simultaneousPlay;
            audioFocusManager.simultaneousPlay = checked;
            // Audio focus is touched only while something is playing. Turning on from off releases
            // and then re-requests focus. Turning off requests focus again whether or not the
            // value changed. Turning on when it was already on does nothing here.
            if (PlayerManager.getInstance().isPlaying()) {
                if (checked && changed) {
                    audioFocusManager.releaseFocus();
                    audioFocusManager.requestFocus();
                } else if (!checked) {
                    audioFocusManager.requestFocus();
                }
            }
            // The tip dialog appears on every switch-on, even if the value was already on.
            if (checked) {
                new SimultaneousTipDialog().show(this.activity.getSupportFragmentManager(), (String) null);
                return;
            }
            return;
        }
        if (preferenceItemView.getId() == R.id.preference_swipe_change_songs) {
            // Swipe switch: the new state is broadcast to PlayerManager listeners as an
            // EnabledEvent.
            PlayerManager.getInstance().notifyListeners(new EnabledEvent(checked));
            return;
        }
        if (preferenceItemView.getId() == R.id.preference_show_forward_backward) {
            // Shows or hides the time row to match, in the same way as the constructor's initial
            // setup.
            this.timeForwardBackwardItem.setVisibility(checked ? 0 : 8);
            View view2 = this.timeForwardBackwardDivider;
            if (view2 != null) {
                view2.setVisibility(checked ? 0 : 8);
            }
        }
    }

    @Override // app.settings.preference.SettingsBase
    public final void onEvent(Object event) {
        // Recomputes the summary from the stored float with the same int(level * 15 + 1) formula
        // the constructor uses.
        if (event instanceof ShakeLevelEvent) {
            int level = (int) ((Preferences.getInstance().getFloat("preference_shake_level", 0.5f) * 15.0f) + 1.0f);
            this.shakeLevelItem.setSummeryOn(String.valueOf(level));
        } else if (event instanceof BluetoothEvent) {
            // Marks auto start as on and records in HeadsetPlugController.bluetoothHeadsetOn
            // whether a Bluetooth headset is connected right now.
            this.bluetoothAutoStartItem.setSelected(true);
            HeadsetPlugController headsetPlugController = HeadsetPlugController.getInstance();
            headsetPlugController.bluetoothHeadsetOn = headsetPlugController.isBluetoothHeadsetConnected();
        } else if (event instanceof DeletedCountEvent) {
            // Shows the deleted-track count as the row's tips text.
            this.deletedMusicItem.setTips(app.util2.AppUtils.formatTrackCount(((DeletedCountEvent) event).count));
        }
    }

    @Override // app.settings.preference.SettingsBase
    public final void refreshState() {
        // The keep alive row and its divider take their visibility from whether battery
        // optimization is currently ignored for the app, recomputed on every call.
        boolean isBatteryOptimizationIgnored = app.util2.AppUtils.isBatteryOptimizationIgnored(this.activity);
        AppUtils.setVisibleOrGone(this.keepAliveItem, isBatteryOptimizationIgnored);
        View view = this.keepAliveDivider;
        if (view != null) {
            AppUtils.setVisibleOrGone(view, isBatteryOptimizationIgnored);
        }
    }

    public final void refreshTimeSummary() {
        // The summary is the stored number of seconds followed by "s", so 15s by default.
        this.timeForwardBackwardItem.setSummeryOn(Preferences.getInstance().getInt("time_forward_backward", 15) + "s");
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent;
        BaseActivity baseActivity = this.activity;
        // i7 and i8 are the kind values for BluetoothLyricDialogClick: 0 for the lyric confirm
        // dialog and 1 for the battery dialog. i8 is also passed to ItemClickListener.
        int i7 = 0;
        int i8 = 1;
        if (view.getId() == R.id.preference_shake_level) {
            if (AppUtils.allowAction()) {
                new ShakeLevelDialog().show(baseActivity.getSupportFragmentManager(), (String) null);
                return;
            }
            return;
        }
        // The duplicate finder sets intent and falls through to the single startActivity call at
        // the end; all other branches return earlier.
        if (view.getId() == R.id.preference_find_duplicate) {
            intent = new Intent(baseActivity, ActivityDuplicatedFinder.class);
        } else {
            if (view.getId() == R.id.preference_bluetooth_lyric) {
                if (AppUtils.allowAction()) {
                    PreferenceItemView preferenceItemView = this.bluetoothLyricItem;
                    // Turning lyrics off needs no confirmation: the switch, the session flag and
                    // the metadata for the current song (if there is one) are updated at once.
                    // Turning on only opens a dialog; BluetoothLyricDialogClick kind 0 does the
                    // switching when the user confirms, so cancelling leaves it off.
                    if (preferenceItemView.selectBox.isSelected()) {
                        preferenceItemView.setSelected(false);
                        MediaSessionManager mediaSessionManager = MediaSessionManager.getInstance();
                        mediaSessionManager.bluetoothLyricEnabled = false;
                        LyricRequest lyricRequest = mediaSessionManager.currentSong;
                        if (lyricRequest != null) {
                            mediaSessionManager.updateMetadata(lyricRequest.musicTitle);
                            return;
                        }
                        return;
                    }
                    MaterialDialogConfig createDialogConfig = app.util2.AppUtils.createDialogConfig(baseActivity);
                    createDialogConfig.title = baseActivity.getString(R.string.bluetooth_lyric_dialog_title);
                    createDialogConfig.message = baseActivity.getString(R.string.bluetooth_lyric_dialog_msg);
                    createDialogConfig.negativeText = baseActivity.getString(R.string.cancel);
                    createDialogConfig.positiveText = baseActivity.getString(R.string.confirm);
                    createDialogConfig.positiveListener = new BluetoothLyricDialogClick(this, i7);
                    ViewDialog.showMaterial(baseActivity, createDialogConfig);
                    return;
                }
                return;
            }
            if (view.getId() != R.id.preference_keep_alive_background) {
                if (view.getId() == R.id.preference_time_forward_backward) {
                    if (!AppUtils.allowAction()) {
                        return;
                    }
                    // Six choices in seconds, with labels built in array order.
                    // TimeForwardBackwardClick gets the same array, so a tapped position maps back
                    // to its value; for example, position 3 saves 20.
                    int[] times = {5, 10, 15, 20, 30, 60};
                    ArrayList arrayList = new ArrayList(2);
                    for (int i = 0; i < 6; i++) {
                        arrayList.add(times[i] + "s");
                    }
                    int seconds = Preferences.getInstance().getInt("time_forward_backward", 15);
                    ListDialogBuilder createListDialogConfig = app.util2.AppUtils.createListDialogConfig(baseActivity);
                    createListDialogConfig.title = baseActivity.getString(R.string.select_time);
                    createListDialogConfig.items = arrayList;
                    // Preselects the row holding the stored value; with the default of 15 that is
                    // position 2.
                    createListDialogConfig.selectedIndex = AppUtils.indexOfInt(times, seconds);
                    createListDialogConfig.checkIconRes = R.drawable.vector_single_check_selector;
                    createListDialogConfig.itemClickListener = new TimeForwardBackwardClick(this, times);
                    ViewDialog.showList(baseActivity, createListDialogConfig);
                    return;
                }
                if (view.getId() != R.id.preference_bluetooth_auto_start) {
                    if (view.getId() != R.id.preference_queue_for_searching) {
                        // Deleted music is started directly, with no allowAction check.
                        if (view.getId() == R.id.preference_deleted_music) {
                            baseActivity.startActivity(new Intent(baseActivity, ActivityDeletedMusic.class));
                            return;
                        }
                        return;
                    }
                    if (AppUtils.allowAction()) {
                        // Positions 0 and 1 match the queue scope values read in the constructor,
                        // so the stored scope selects its own row.
                        ArrayList arrayList2 = new ArrayList(2);
                        arrayList2.add(baseActivity.getString(R.string.queue_all_songs));
                        arrayList2.add(baseActivity.getString(R.string.queue_search_result));
                        ListDialogBuilder createListDialogConfig2 = app.util2.AppUtils.createListDialogConfig(baseActivity);
                        createListDialogConfig2.title = baseActivity.getString(R.string.queue_for_searching);
                        createListDialogConfig2.items = arrayList2;
                        createListDialogConfig2.selectedIndex = Preferences.getInstance().getQueueScope();
                        createListDialogConfig2.itemClickListener = new ItemClickListener(this, i8);
                        ViewDialog.showList(baseActivity, createListDialogConfig2);
                        return;
                    }
                    return;
                }
                if (!AppUtils.allowAction()) {
                    return;
                }
                PreferenceItemView preferenceItemView2 = this.bluetoothAutoStartItem;
                // A checked switch is simply cleared. Turning it on below API 31, or with the
                // permission already granted, checks it at once. Otherwise a rationale dialog and
                // a permission request with code 11 are started, and the switch stays off for now.
                if (preferenceItemView2.selectBox.isSelected()) {
                    preferenceItemView2.setSelected(false);
                    return;
                }
                if (AppUtils.isSdkAtLeast(31)) {
                    String[] permissions = bluetoothPermissions;
                    if (!ListIndexUtil.hasPermissions(baseActivity, permissions)) {
                        MaterialDialogConfig createDialogConfig2 = app.util2.AppUtils.createDialogConfig(baseActivity);
                        createDialogConfig2.message = baseActivity.getString(R.string.permission_bluetooth_connect_ask);
                        AdSlot create = AdSlot.from(baseActivity);
                        AppDialogHelper defaultPermissionDialog = new AppDialogHelper(create.getActivity(), createDialogConfig2);
                        ListIndexUtil.request(new PermissionRequest(create, permissions, 11, defaultPermissionDialog));
                        return;
                    }
                }
                preferenceItemView2.setSelected(true);
                return;
            }
            if (!AppUtils.allowAction()) {
                return;
            }
            // The first tap hides the dot for good by storing false, before any other check.
            Preferences.getInstance().putBoolean("show_keep_alive_dot", false);
            this.keepAliveItem.getTipsView().setVisibility(4);
            // If the app is already exempt from battery optimization, only a success toast is
            // shown. Otherwise a dialog is shown whose grant button (BluetoothLyricDialogClick
            // kind 1) asks the system for the exemption.
            if (app.util2.AppUtils.isBatteryOptimizationIgnored(baseActivity)) {
                AppUtils.showLongToast(baseActivity, R.string.succeed);
                return;
            }
            MaterialDialogConfig createDialogConfig3 = app.util2.AppUtils.createDialogConfig(baseActivity);
            createDialogConfig3.title = baseActivity.getString(R.string.avoid_stop_title);
            createDialogConfig3.message = baseActivity.getString(R.string.avoid_stop_content);
            createDialogConfig3.positiveText = baseActivity.getString(R.string.grant_permission);
            createDialogConfig3.negativeText = baseActivity.getString(R.string.cancel);
            createDialogConfig3.positiveListener = new BluetoothLyricDialogClick(this, i8);
            ViewDialog.showMaterial(baseActivity, createDialogConfig3);
            return;
        }
        baseActivity.startActivity(intent);
    }
}
