/*
 * Serves three settings sections chosen by mode: 0 for status-bar and desktop lyrics, 1 for replay
 * gain and 2 for playlist options. Each lifecycle and click method switches on the mode. The int
 * constructor binds the mode 1 views when type is 1 and the lyric views for any other type. The
 * one-argument constructor sets mode 2 and binds nothing. Stored values are shown as summaries or
 * tips, and changes are made in dialogs whose listeners receive this object.
 */
package app.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.rennovio.RennoVioManager;
import app.dialog.PlaylistLimitDialog;
import app.dialog.ReplayGainPreampDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import library.PlaylistLimitChangedEvent;
import app.video.list.ItemClickListener;
import lyric.AddPositionClickListener;
import app.lyric.SwipeCallback;
import app.lyric.overlay.LyricOverlay;
import app.lyric.overlay.LyricStyle;
import app.util2.Preferences;
import app.util.AppUtils;
import app.video.util.VideoUtil;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceRennoVioItemView;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class PlaybackPreference extends SettingsBase implements View.OnClickListener {
    /**
     * Holds the replay gain row in mode 1 and the status-bar lyrics row in the lyric layout. In
     * mode 2 it must be set from outside before a PlaylistLimitChangedEvent arrives, since onEvent
     * writes tips to it.
     */
    public PreferenceItemView primaryItem;
    /**
     * Holds the preamp row in mode 1 and the desktop-lyrics row otherwise. refreshState in mode 0
     * casts it to PreferenceRennoVioItemView.
     */
    public View secondaryView;

    public final int mode;

    public PlaybackPreference(ActivitySetting activitySetting, int type) {
        super(activitySetting);
        this.mode = type;
        switch (type) {
            case 1:
                this.primaryItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_replay_gain_mode);
                this.primaryItem.setOnClickListener(this);
                View findViewById = activitySetting.findViewById(R.id.preference_replay_gain_preamp);
                this.secondaryView = findViewById;
                findViewById.setOnClickListener(this);
                // Sets the initial summary and preamp row visibility.
                refreshReplayGainSummary();
                return;
            default:
                this.secondaryView = (PreferenceRennoVioItemView) activitySetting.findViewById(R.id.preference_show_desk_lrc);
                this.primaryItem = (PreferenceItemView) activitySetting.findViewById(R.id.preference_status_bar_lyrics);
                this.primaryItem.setOnClickListener(this);
                return;
        }
    }

    @Override
    public void onStop() {
        switch (this.mode) {
            case 0:
                // Only mode 0 does work on stop, posting a pending action through VideoUtil; other
                // modes do nothing.
                VideoUtil.postPendingAction(this.activity, 20, new SwipeCallback(1));
                return;
            default:
        }
    }

    @Override
    public void refreshState() {
        switch (this.mode) {
            case 0:
                PreferenceRennoVioItemView rennoVioItem = (PreferenceRennoVioItemView) this.secondaryView;
                // If desktop lyrics are on without overlay permission, they are switched off
                // through RennoVioManager each time this section refreshes.
                if (Preferences.getInstance().getBoolean("show_desktop_lyrics", false) && !android.provider.Settings.canDrawOverlays(rennoVioItem.getContext())) {
                    RennoVioManager.getInstance().setShowLyrics(false);
                }
                // The summary follows whether the lyric overlay style is enabled.
                this.primaryItem.setSummeryOn(this.activity.getString(((LyricStyle) LyricOverlay.getInstance().style).enabled ? R.string.sbar_lyric_opened : R.string.sbar_lyric_closed));
                return;
            default:
        }
    }

    public PlaybackPreference(BaseActivity baseActivity) {
        super(baseActivity);
        this.mode = 2;
    }

    public void refreshReplayGainSummary() {
        boolean visible;
        int replayGainMode = Preferences.getInstance().getInt("replay_gain_mode", 0);
        // Stored 1 maps to track, 2 to album, and any other value, including the default 0, to
        // none.
        int summaryRes = replayGainMode == 1 ? R.string.replay_gain_track : replayGainMode == 2 ? R.string.replay_gain_album : R.string.replay_gain_none;
        this.primaryItem.setSummeryOn(this.activity.getString(summaryRes));
        View view = this.secondaryView;
        if (view != null) {
            // The preamp row is shown only when the mode is none and hidden for track or album.
            // For example, stored 2 gives the album summary and a gone preamp row.
            if (summaryRes == R.string.replay_gain_none) {
                visible = true;
            } else {
                visible = false;
            }
            AppUtils.setVisibleOrGone(view, visible);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (view.getId() == R.id.preference_status_bar_lyrics) {
                    BaseActivity activity = this.activity;
                    activity.startActivity(new Intent(activity, ActivityStatusBarLyrics.class));
                    return;
                }
                return;
            case 1:
                if (view.getId() == R.id.preference_replay_gain_mode) {
                    if (AppUtils.allowAction()) {
                        ArrayList arrayList = new ArrayList(2);
                        arrayList.add(this.activity.getString(R.string.replay_gain_none));
                        arrayList.add(this.activity.getString(R.string.replay_gain_track));
                        arrayList.add(this.activity.getString(R.string.replay_gain_album));
                        BaseActivity baseActivity = this.activity;
                        ListDialogBuilder convertViewConfig = app.util2.AppUtils.createListDialogConfig(baseActivity);
                        convertViewConfig.title = baseActivity.getString(R.string.replay_gain_mode);
                        convertViewConfig.itemList = arrayList;
                        // Row order none, track, album matches stored values 0, 1, 2, so the
                        // stored mode is the checked row.
                        convertViewConfig.defaultCheckedItem = Preferences.getInstance().getInt("replay_gain_mode", 0);
                        convertViewConfig.defaultCheckedIconResId = R.drawable.vector_single_check_selector;
                        convertViewConfig.itemClickListener = new ItemClickListener(this, 2);
                        ViewDialog.showList(baseActivity, convertViewConfig);
                        return;
                    }
                    return;
                } else if (view.getId() == R.id.preference_replay_gain_preamp && AppUtils.allowAction()) {
                    new ReplayGainPreampDialog().show(this.activity.getSupportFragmentManager(), (String) null);
                    return;
                } else {
                    return;
                }
            default:
                // Mode 2 and any mode other than 0 or 1 land here.
                if (view.getId() == R.id.preference_playlist_track_limit) {
                    if (AppUtils.allowAction()) {
                        new PlaylistLimitDialog().show(this.activity.getSupportFragmentManager(), (String) null);
                        return;
                    }
                    return;
                } else if (view.getId() == R.id.preference_playlist_add_position && AppUtils.allowAction()) {
                    ArrayList arrayList2 = new ArrayList(2);
                    arrayList2.add(this.activity.getString(R.string.add_music_position_top));
                    arrayList2.add(this.activity.getString(R.string.add_music_position_end));
                    BaseActivity baseActivity2 = this.activity;
                    ListDialogBuilder convertViewConfig2 = app.util2.AppUtils.createListDialogConfig(baseActivity2);
                    convertViewConfig2.itemList = arrayList2;
                    // Row 0 is top and row 1 is end, matching the stored index.
                    convertViewConfig2.defaultCheckedItem = Preferences.getInstance().getInt("preference_playlist_add_position", 0);
                    convertViewConfig2.itemClickListener = new AddPositionClickListener(2, this);
                    ViewDialog.showList(baseActivity2, convertViewConfig2);
                    return;
                } else {
                    return;
                }
        }
    }

    @Override
    public void onEvent(Object event) {
        switch (this.mode) {
            case 2:
                // Only mode 2 reacts to events, and only to PlaylistLimitChangedEvent. The tip is
                // rebuilt from the current limits each time.
                if (event instanceof PlaylistLimitChangedEvent) {
                    // Exact matches pick a named period. In milliseconds, 86400000 is 1 day,
                    // 604800000 is 7 days, 2592000000 is 30 days, 7776000000 is 90 days,
                    // 15552000000 is 180 days and 31104000000 is 360 days; -1 means forever.
                    long limitMillis = com.bumptech.glide.StaticHelpers.getPlaylistLimitTime();
                    Context context = this.activity;
                    String string;
                    if (limitMillis == 86400000L) {
                        string = context.getString(R.string.playlist_limit_day);
                    } else if (limitMillis == 604800000L) {
                        string = context.getString(R.string.playlist_limit_week);
                    } else if (limitMillis == 2592000000L) {
                        string = context.getString(R.string.playlist_limit_month);
                    } else if (limitMillis == 7776000000L) {
                        string = context.getString(R.string.playlist_limit_month_3);
                    } else if (limitMillis == 15552000000L) {
                        string = context.getString(R.string.playlist_limit_month_6);
                    } else if (limitMillis == 31104000000L) {
                        string = context.getString(R.string.playlist_limit_year);
                    } else if (limitMillis == -1L) {
                        string = context.getString(R.string.playlist_limit_forever);
                    } else {
                        int trackLimit = com.bumptech.glide.StaticHelpers.getPlaylistTrackLimit();
                        string = trackLimit > 0 ? String.valueOf(trackLimit) : context.getString(R.string.playlist_track_limit_default);
                    }
                    this.primaryItem.setTips(string);
                    return;
                }
                return;
            default:
        }
    }
}
