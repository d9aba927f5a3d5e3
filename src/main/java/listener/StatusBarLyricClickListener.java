/*
 * Turns a click on one row of the status-bar lyric screen into a change of the shared
 * LyricOverlay. The overlay's LyricStyle is edited in place, the activity's row shows the new
 * value, the value is written to Preferences, and the floating view redraws or relays itself out.
 * The two-choice rows go through showChoice, whose dialog calls back with the picked position. The
 * kind is fixed per listener, so each row gets its own instance.
 */
package listener;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import app.dialog3.BaseDialog;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.lyric.overlay.LyricFloatView;
import app.lyric.overlay.LyricOverlay;
import app.lyric.overlay.LyricStyle;
import app.util2.Preferences;
import app.video.util.VideoUtil;

import com.prisario.music.activity.ActivityStatusBarLyrics;

import java.util.ArrayList;
import java.util.function.IntConsumer;

import sound.effect.equalizer.musicplayer.R;

/**
 * The status-bar lyric screen's rows: 0 back, 1 show while paused, 2 clickable, 3 on/off (the
 * overlay permission is asked for first), 4 gravity (left or centre), 5 content (lyric or title).
 * Each change goes into the overlay's live style and is saved.
 */
public final class StatusBarLyricClickListener implements View.OnClickListener {
    public final ActivityStatusBarLyrics activity;
    /**
     * Picks the row this listener serves; 5, and any number outside 0 to 4, goes to the content
     * choice.
     */
    public final int kind;

    public StatusBarLyricClickListener(ActivityStatusBarLyrics activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        LyricOverlay overlay = LyricOverlay.getInstance();
        LyricStyle style = (LyricStyle) overlay.style;
        switch (kind) {
            case 0:
                activity.onBackPressed();
                return;
            case 1:
                style.showPaused = !style.showPaused;
                activity.pausedPreference.setSelected(style.showPaused);
                Preferences.getInstance().putBoolean("sbar_lyric_show_paused", style.showPaused);
                return;
            case 2:
                style.clickable = !style.clickable;
                activity.clickablePreference.setSelected(style.clickable);
                Preferences.getInstance().putBoolean("sbar_lyric_clickable", style.clickable);
                ((LyricFloatView) overlay.floatView).updateLayoutParams();
                return;
            case 3:
                // The new state is the opposite of what the row shows, not of the overlay's own
                // state.
                boolean enable = !activity.enablePreference.isSelected();
                // Only turning the lyric on needs the overlay permission. Without it, the system
                // settings page for this package opens with request code 12305 and nothing else
                // changes here.
                if (enable && !VideoUtil.isPermissionGranted(activity)) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())), 12305);
                    return;
                }
                overlay.setEnabled(enable);
                activity.setLyricEnabled(enable);
                return;
            case 4:
                showChoice(R.string.sbar_lyric_gravity_left, R.string.sbar_lyric_gravity_center,
                        style.gravity == Gravity.CENTER ? 1 : 0, position -> {
                            style.gravity = position == 1 ? Gravity.CENTER : Gravity.START;
                            Preferences.getInstance().putInt(style.gravity, "sbar_lyric_gravity");
                            activity.gravityPreference.setTips(position == 1 ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
                            ((LyricFloatView) overlay.floatView).refreshStyle();
                        });
                return;
            default:
                showChoice(R.string.sbar_lyric_content_lyric, R.string.sbar_lyric_content_title,
                        style.contentType == 0 ? 0 : 1, position -> {
                            style.contentType = position;
                            Preferences.getInstance().putInt(position, "sbar_lyric_content_type");
                            activity.contentPreference.setTips(position == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
                            ((LyricFloatView) overlay.floatView).refreshText();
                        });
        }
    }

    /**
     * Two-item list dialog; the picked position goes to the action.
     */
    public void showChoice(int first, int second, int selected, IntConsumer action) {
        ArrayList<String> items = new ArrayList<>(2);
        items.add(activity.getString(first));
        items.add(activity.getString(second));
        ListDialogBuilder builder = app.util2.AppUtils.createListDialogConfig(activity);
        builder.items = items;
        builder.selectedIndex = selected;
        // Every open dialog is dismissed before the action runs. The position is the index into
        // items, so 0 is the first string and 1 the second.
        builder.listener = (parent, itemView, position, id) -> {
            BaseDialog.dismissAll();
            action.accept(position);
        };
        ViewDialog.showList(activity, builder);
    }
}
