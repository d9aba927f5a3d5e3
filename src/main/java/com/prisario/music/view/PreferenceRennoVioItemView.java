/*
 * A settings row with a toggle and a lock button that drives RennoVioManager and mirrors its
 * state. The constructor restores the toggle from the show_desktop_lyrics preference and the lock
 * from preference_desk_lrc_lock. Clicks only ask RennoVioManager to change either one. The row
 * changes its look in onVisibilityChanged and onLockChanged, never in onClick.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.rennovio.RennoVioListener;
import app.rennovio.RennoVioManager;
import app.util2.Preferences;
import app.util.AppUtils;
import app.video.util.VideoUtil;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/**
 * Row that turns desktop lyrics on or off and toggles the lock. It listens to RennoVioManager only
 * while attached.
 */
public class PreferenceRennoVioItemView extends ConstraintLayout implements View.OnClickListener, RennoVioListener {
    public final ImageView rennoVioLockView;
    public final TextView summaryView;
    public final ImageView checkBox;

    public PreferenceRennoVioItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.preference_desk_lrc_item, this);
        int dpToPx = AppUtils.dpToPx(context, 10.0f);
        setPadding(0, dpToPx, 0, dpToPx);
        ((TextView) findViewById(com.google.android.material.R.id.title)).setText(R.string.desktop_lrc);
        this.summaryView = (TextView) findViewById(R.id.summary);
        this.rennoVioLockView = (ImageView) findViewById(R.id.desk_lrc_lock);
        this.checkBox = (ImageView) findViewById(com.google.android.material.R.id.checkbox);
        this.checkBox.setOnClickListener(this);
        ImageView image = this.checkBox;
        image.setImageResource(R.drawable.vector_toggle_selector);
        this.rennoVioLockView.setOnClickListener(this);
        // Clicks on the row and on the checkbox reach onClick and are treated alike; only the lock
        // view's id is told apart.
        setOnClickListener(this);
        this.rennoVioLockView.setSelected(Preferences.getInstance().getBoolean("preference_desk_lrc_lock", false));
        setLrcViewShowState(Preferences.getInstance().getBoolean("show_desktop_lyrics", false));
    }

    /**
     * On shows the lock button and off hides it, while the summary stays hidden in both states.
     */
    private void setLrcViewShowState(boolean show) {
        View summary = this.summaryView;
        View lockView = this.rennoVioLockView;
        View checkBox = this.checkBox;
        if (show) {
            checkBox.setSelected(true);
            lockView.setVisibility(VISIBLE);
            summary.setVisibility(GONE);
            return;
        }
        checkBox.setSelected(false);
        lockView.setVisibility(GONE);
        summary.setVisibility(GONE);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // listeners must be an ArrayList since it is cast here, and the contains check stops a
        // repeated attach from adding this view twice.
        ArrayList list = (ArrayList) RennoVioManager.getInstance().listeners;
        if (!list.contains(this)) {
            list.add(this);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.desk_lrc_lock) {
            RennoVioManager rennoVioManager = RennoVioManager.getInstance();
            // The new lock value inverts the stored preference, not the lock view's selected
            // state.
            boolean locked = !Preferences.getInstance().getBoolean("preference_desk_lrc_lock", false);
            rennoVioManager.setLocked(locked);
        } else if (!this.checkBox.isSelected()) {
            // With no permission nothing is turned on, and the permission dialog, with 20 as its
            // last argument, appears only when AppUtils.allowAction() returns true. The context
            // must be an Activity for that cast.
            if (!VideoUtil.isPermissionGranted(getContext())) {
                if (AppUtils.allowAction()) {
                    VideoUtil.showPermissionDialog((Activity) getContext(), getResources().getString(R.string.float_window_permission_tip), 20);
                    return;
                }
                return;
            }
            RennoVioManager.getInstance().setShowLyrics(true);
        } else {
            // Turning the toggle off needs no permission check.
            RennoVioManager.getInstance().setShowLyrics(false);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        ((ArrayList) RennoVioManager.getInstance().listeners).remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLockChanged(boolean locked) {
        this.rennoVioLockView.setSelected(locked);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        setLrcViewShowState(visible);
    }

}
