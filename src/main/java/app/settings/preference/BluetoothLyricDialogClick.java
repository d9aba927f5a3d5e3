/*
 * Handles the positive button of two confirmation dialogs built by SettingPresenter, and kind
 * picks which one. Kind 0 confirms turning on lyrics over Bluetooth. Any other value
 * (SettingPresenter passes 1) asks the system to exempt the app from battery optimization. Both
 * paths close the dialog before doing anything else.
 */
package app.settings.preference;

import android.content.DialogInterface;

import app.dialog3.BaseDialog;
import app.util.AppUtils;
import app.util2.AppDialogHelper;
import app.widget.MediaSessionManager;

import com.prisario.music.activity.base.BaseActivity;

import lyric.LyricRequest;

import sound.effect.equalizer.musicplayer.R;

public final class BluetoothLyricDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingPresenter presenter;

    public BluetoothLyricDialogClick(SettingPresenter settingPresenter, int kind) {
        this.kind = kind;
        this.presenter = settingPresenter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                SettingPresenter settingPresenter = this.presenter;
                dialogInterface.dismiss();
                settingPresenter.bluetoothLyricItem.setSelected(true);
                MediaSessionManager mediaSessionManager = MediaSessionManager.getInstance();
                mediaSessionManager.bluetoothLyricEnabled = true;
                // With a car connected, the current song is pushed through postMusicEvent;
                // otherwise only the session metadata is refreshed from its title. With no current
                // song, either way only the flag and the switch change.
                if (mediaSessionManager.carConnected) {
                    LyricRequest lyricRequest = mediaSessionManager.currentSong;
                    if (lyricRequest != null) {
                        com.bumptech.glide.AppFunctions.postMusicEvent(lyricRequest, mediaSessionManager);
                        return;
                    }
                    return;
                }
                LyricRequest lyricRequest2 = mediaSessionManager.currentSong;
                if (lyricRequest2 != null) {
                    mediaSessionManager.updateMetadata(lyricRequest2.musicTitle);
                    return;
                }
                return;
            default:
                SettingsBase settingsBase = this.presenter;
                BaseDialog.dismissAll();
                BaseActivity baseActivity = settingsBase.activity;
                // Any false result from the request falls through to the failure toast.
                if (app.util2.AppUtils.requestIgnoreBatteryOptimization(baseActivity)) {
                    return;
                }
                AppUtils.showLongToast(baseActivity, R.string.open_permission_failed);
                return;
        }
    }
}
