/*
 * Base activity for music screens that handles one-time app setup, the storage or audio permission
 * flow, theming of system bars, hardware media keys and popup cleanup. The first non-welcome
 * activity to reach handleIntent runs setup once, guarded by the shared setupDone flag. onStart
 * asks for the permissions under request code 12306. Both onPermissionsResult and onActivityResult
 * handle the outcome, applying the theme and calling onFirstStart on success. Popups owned by this
 * activity are dismissed on configuration change and on destroy, and the player listener added in
 * registerService is removed in onDestroy.
 */
package com.prisario.music.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultCallback;
import androidx.work.IntValue;

import app.classify.AdManager;
import app.compat.ActionRunnable;
import app.dialog.ArtworkDialog;
import app.dialog.ResumePlayDialog;
import app.dialog3.BaseDialog;
import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ThemeManager;
import app.event.progress.ViewActionListener;
import app.helper.ListIndexUtil;
import app.locale.LocaleUtil;
import app.permission.PermissionCallbacks;
import app.permission.PermissionRequest;
import app.permission.PermissionSettingsDialog;
import app.player3.AudioFocusManager;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.popup.BasePopupWindow;
import app.request.AdSlot;
import app.status.PlayerStatus;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util.Registry;
import app.util2.Preferences;
import app.util2.SettingsHelper;
import app.view.NavigationBarLayout;
import app.widget.MediaSessionManager;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.WelcomeActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.service.MediaButtonReceiver;
import com.prisario.test.ActivityAdvTest;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import music.scan.MediaScanManager;

import sound.effect.equalizer.musicplayer.R;


public abstract class BMusicActivity extends BActivity implements ViewActionListener, MusicStateListener, PermissionCallbacks {
    /**
     * Chosen once when the class loads. API 33 and above request only READ_MEDIA_AUDIO, while
     * older versions request storage write and read.
     */
    public static String[] permissions;
    /**
     * Gates the request in onStart. It is cleared when a request is issued and set again when a
     * 12306 result arrives, so the request is not repeated while one is pending.
     */
    public boolean shouldRequestPermission = true;
    /**
     * When set, the next onPause clears it and dismisses this activity's BaseDialogs.
     */
    public boolean pendingCleanup = false;

    static {
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[] { "android.permission.READ_MEDIA_AUDIO" };
        } else {
            permissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
        }
    }

    @Override
    public boolean handleIntent(Bundle savedInstanceState) {
        LocaleUtil.applyActivity(this);
        // WelcomeActivity is excluded, and setupDone is shared through ActivityTracker, so the
        // theme, settings, ad flag and scan schedule are set up only while the flag is unset.
        if (!(this instanceof WelcomeActivity) && !ActivityTracker.getInstance().setupDone) {
            ActivityTracker.getInstance().setupDone = true;
            ((ThemeManager) DataHelper.getInstance().delegate).applyTheme(getApplicationContext());
            SettingsHelper.init(getApplicationContext());
            AdManager.started = true;
            MediaScanManager.getInstance().scheduleScan();
        }
        // Intent settings are processed for every activity and every launch, unlike the one-time
        // setup above.
        SettingsHelper.processIntent(getIntent());
        return false;
    }

    public ActivityResultCallback createConfigurationReceiver() {
        return null;
    }

    @Override
    public void registerService() {
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public final void applyWindowStyle() {
        // VideoPlayActivity is left out and keeps its own system bar style.
        if (!(this instanceof VideoPlayActivity)) {
            AppUtils.setSystemBarsStyle(getWindow(), false, true, false, 0);
        }
        if (this.isImmersiveMode()) {
            AppUtils.removeLayoutFlags(getWindow());
        }
    }

    public int getNavigationBarColor(BaseThemeStyle style) {
        return 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SettingsHelper.processIntent(intent);
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * By default only MusicPlayActivity is immersive. Subclasses can override this along with the
     * bar color and lightness hooks.
     */
    public boolean isImmersiveMode() {
        return this instanceof MusicPlayActivity;
    }

    public boolean isLightNavigation(BaseThemeStyle style) {
        return style.isLightNavigationBar();
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Wraps the base context with LocaleUtil before the activity uses its resources.
        super.attachBaseContext(LocaleUtil.wrapContext(context));
    }

    public boolean isLightStatusBar(BaseThemeStyle style) {
        return style.isLightStatusBar();
    }

    public void exitApp() {
        // finishAffinity closes this task's activities, and the tracker then finishes any it still
        // tracks.
        this.finishAffinity();
        ActivityTracker.getInstance().finishAllActivities();
    }

    public void onFirstStart() {
        // The flag defaults to true when missing, so auto scan is switched on only on the first
        // start. The scan is scheduled on every call.
        if (Preferences.getInstance().getBoolean("preference_first_start", true)) {
            MusicUtil.setAutoScan(true);
            Preferences.getInstance().putBoolean("preference_first_start", false);
        }
        MediaScanManager.getInstance().scheduleScan();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // In debug builds, five quick taps near the top of the screen open the ad test screen.
        if (Logger.inCompany && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() <= AppUtils.dpToPx(this, 80.0f)) {
            // The counter is static on AdManager, so taps count across activities. Taps at 0, 400,
            // 800, 1200 and 1600 ms reach 5 and open the screen. A tap 1100 ms after the previous
            // one restarts the count at 1.
            long now = SystemClock.elapsedRealtime();
            if (now - AdManager.lastTapTime < 1000L) {
                if (++AdManager.tapCount >= 5) {
                    AdManager.tapCount = 0;
                    AppUtils.startActivitySafely(this, new Intent(this, ActivityAdvTest.class));
                }
            } else {
                AdManager.tapCount = 1;
            }
            AdManager.lastTapTime = now;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onThemeChanged(BaseThemeStyle style) {
        // Passing this as the listener lets apply style each tagged view during traversal.
        DataHelper.getInstance().traverseViewTree(this.rootView, style, this);
        if (!(this instanceof VideoPlayActivity)) {
            boolean light = this.isLightStatusBar(style);
            boolean light2 = this.isLightNavigation(style);
            AppUtils.setBarsLightMode(this.getWindow(), light, light2, 0);
            int color = this.getNavigationBarColor(style);
            View rootView = this.rootView;
            // The navigation bar color from the hook is applied only when the root view is a
            // NavigationBarLayout.
            if (rootView instanceof NavigationBarLayout) {
                ((NavigationBarLayout) rootView).setNavigationBarColor(color);
            }
        }
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        return false;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is set right after finish so it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
    }

    @Override
    public void onPermissionDenied(int requestCode, List list) {
        // Only the 12306 permission request leads to the settings dialog.
        if (requestCode == 12306) {
            IntValue builder = new IntValue(0);
            (new PermissionSettingsDialog(this, builder, 12306)).show();
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, ArrayList list) {
        if (requestCode == 12306) {
            shouldRequestPermission = true;
            // On success the theme is reapplied before onFirstStart. Otherwise the denial path
            // runs only when the list size equals the number of requested permissions.
            if (ListIndexUtil.hasPermissions(this, permissions)) {
                ((ThemeManager) DataHelper.getInstance().delegate).applyTheme(this.getApplicationContext());
                onFirstStart();
            } else if (list.size() == permissions.length) {
                this.onPermissionDenied(requestCode, list);
            }
        }
    }

    @Override
    public final boolean isDestroyed() {
        // A finishing activity is also reported as destroyed, so onStart skips the permission
        // request while finishing.
        return destroyed || this.isFinishing();
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onCurrentMusicChanged(Music music) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onListChanged() {

    }

    @Override
    public void onEvent(Object event) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 12306 result re-checks the permissions. With them the theme is applied and first-start
        // work runs, and without them the whole app exits.
        if (requestCode == 12306) {
            shouldRequestPermission = true;
            String[] perms = permissions;
            if (ListIndexUtil.hasPermissions(this, perms)) {
                ((ThemeManager) DataHelper.getInstance().delegate).applyTheme(getApplicationContext());
                this.onFirstStart();
                return;
            }
            this.exitApp();
        } else if (requestCode == 10) {
            // -1 is RESULT_OK. A successful result for code 10 is passed on to an ActionRunnable
            // tagged 11 on the UI thread.
            if (resultCode == -1 && data != null) {
                this.runOnUiThread(new ActionRunnable(11, this, data));
                return;
            }
        } else if (requestCode == 11 || requestCode == 12) {
            if (resultCode == -1 && data != null) {
                // Codes 11 and 12 read the crop output URI and apply it to the pending
                // ArtworkRequest taken from Registry. Code 12 also closes this activity.
                Uri uri = (Uri) data.getParcelableExtra("com.prisario.crop.OutputUri");
                if (uri != null) {
                    ArtworkRequest request = (ArtworkRequest) Registry.take("KEY_ARTWORK_REQUEST", true);
                    ArtworkDialog.applyArtwork(request, uri.getPath());
                    if (requestCode == 12) {
                        this.finish();
                    }
                }
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // The transition is set after every start-for-result, matching the one used in finish.
        this.overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
    }

    @Override
    public final void initLibraries(Application application) {
        PlayerStatus status = new PlayerStatus(4);
        status.apply(application);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(LocaleUtil.updateConfiguration(this, newConfig));
        // Dismisses popups owned by this activity. Each dismiss listener is cleared first so
        // dismissal runs no callbacks, dismiss errors are ignored, and entries are removed through
        // the iterator so the shared list can change during iteration. Null entries are skipped.
        Iterator iter = BasePopupWindow.showingPopups.iterator();
        while (true) {
            BasePopupWindow popup;
            do {
                if (!iter.hasNext()) {
                    return;
                }
                popup = (BasePopupWindow) iter.next();
            } while (popup == null);
            PopupWindow w = popup.popupWindow;
            if (popup.activity == this) {
                try {
                    w.setOnDismissListener(null);
                    w.dismiss();
                } catch (Exception ignored) {
                }
                iter.remove();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Same popup cleanup as on configuration change. When the iteration ends, the locale hook
        // and the player listener are released before super.onDestroy.
        Iterator iter = BasePopupWindow.showingPopups.iterator();
        while (true) {
            BasePopupWindow popup;
            do {
                if (!iter.hasNext()) {
                    LocaleUtil.forgetActivity(this);
                    PlayerManager.getInstance().removeListener(this);
                    super.onDestroy();
                    return;
                }
                popup = (BasePopupWindow) iter.next();
            } while (popup == null);
            PopupWindow w = popup.popupWindow;
            if (popup.activity == this) {
                try {
                    w.setOnDismissListener(null);
                    w.dismiss();
                } catch (Exception ignored) {
                }
                iter.remove();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up and down go to AudioFocusManager as true and false, and media keys drive the
        // player. Every handled key returns true so the system does not act on it, and other keys
        // fall through to super.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        PlayerManager.getInstance().playNext();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlayerManager.getInstance().playPrevious();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayerManager.getInstance().pause();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        // Play starts the current track only when the media session allows auto
                        // start, but the key is consumed either way.
                        if (MediaSessionManager.getInstance().shouldAutoStart()) {
                            PlayerManager.getInstance().playCurrent();
                        }
                        return true;
                    default:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                MediaButtonReceiver.handlePlayPause();
                                return true;
                            default:
                                return super.onKeyDown(keyCode, event);
                        }
                }
            }
            AudioFocusManager.getInstance().adjustVolume(false);
            return true;
        }
        AudioFocusManager.getInstance().adjustVolume(true);
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releases of the same media keys are consumed to match onKeyDown. A volume key release
        // clears all pending callbacks and messages on the volume handler.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    return true;
                default:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            return true;
                        default:
                            return super.onKeyUp(keyCode, event);
                    }
            }
        } else {
            Handler handler = AudioFocusManager.getInstance().volumeHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared before dismissing, so the cleanup runs only once per set.
        if (this.pendingCleanup) {
            this.pendingCleanup = false;
            BaseDialog.dismissAllForActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform result is forwarded to ListIndexUtil with this activity as the callback
        // target.
        ListIndexUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Application application = ActivityTracker.getInstance().getApplication();
        // A pending system setting is applied only once WRITE_SETTINGS has been granted. The API
        // 23 check is there because Settings.System.canWrite only exists from API 23.
        if (SettingsHelper.pendingSetting != 0 && AppUtils.isSdkAtLeast(23) && application != null && Settings.System.canWrite(application)) {
            SettingsHelper.applySetting(SettingsHelper.pendingSetting);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocaleUtil.refreshActivity(this);
        if (!(this instanceof WelcomeActivity)) {
            AudioFocusManager audioManager = AudioFocusManager.getInstance();
            // The flag is consumed before the resume dialog is shown, so it appears once per
            // request.
            if (audioManager.pendingResume) {
                audioManager.pendingResume = false;
                ResumePlayDialog dialog = new ResumePlayDialog();
                dialog.show(this.getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped for WelcomeActivity, for a finishing or destroyed activity, or while a request
        // is already pending.
        if (shouldRequestPermission && !(this instanceof WelcomeActivity) && !this.isDestroyed()) {
            String[] perms = permissions;
            if (!ListIndexUtil.hasPermissions(this, perms)) {
                AudioFocusManager audioManager = AudioFocusManager.getInstance();
                // Clears the pending resume so no resume dialog appears while permissions are
                // missing, and stops playback if the current track cannot be accessed.
                audioManager.pendingResume = false;
                PlayerManager player = PlayerManager.getInstance();
                if (player.isPlaying() && !MusicUtil.isAccessible(PlayerManager.getInstance().getCurrentMusic())) {
                    PlayerManager.getInstance().stop();
                }
                shouldRequestPermission = false;
                AdSlot slot = AdSlot.from(this);
                IntValue builder = new IntValue(0);
                ListIndexUtil.request(new PermissionRequest(slot, perms, 12306, builder));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive screens reapply the layout flags each time focus comes back.
        if (hasFocus && this.isImmersiveMode()) {
            AppUtils.removeLayoutFlags(getWindow());
        }
    }

}
