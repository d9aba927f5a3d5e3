/*
 * Builds its three rows in code: a tips bar, a row of A, B and apply, and a hidden exit row. All
 * of them share one click handler, which reads the player's position. While attached, it listens
 * on the event bus for AbRepeatEvent and asks the activity whether both marks are set, which
 * decides whether apply can be tapped. Apply swaps the marks row for the exit row, and exit turns
 * the repeat off in both PlaybackManager and the activity.
 */
package com.prisario.video.mode.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.event.Subscribe;
import app.media.tasks.PlaybackManager;
import app.state.AbRepeatEvent;

import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

/**
 * The A-B repeat bar of the video player: A and B mark the current position as the start and the
 * end, the apply button (enabled once both are marked) starts repeating, and the exit button ends
 * it and clears the marks.
 */
public class VideoABView extends LinearLayout implements View.OnClickListener {
    public final VideoPlayActivity activity;
    public final TextView tipsBar;
    public final LinearLayout displayRoot;
    public final TextView textA, textB, applyText;
    public final LinearLayout resetContainer;
    public final TextView resetText;
    public boolean resetting;
    public boolean repeatArmed;

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with a VideoPlayActivity as its context, or this cast throws.
        activity = (VideoPlayActivity) context;
        setOrientation(VERTICAL);
        tipsBar = newText(R.string.player_ab_repeat);
        addView(tipsBar);
        displayRoot = new LinearLayout(context);
        // With 0, newText sets no text, so A and B get their letters next.
        textA = newText(0);
        textA.setText("A");
        textB = newText(0);
        textB.setText("B");
        applyText = newText(R.string.ok);
        // Stays off until onRepeatPointChanged finds two marks.
        applyText.setEnabled(false);
        // Width 0 with weight 1 splits the row into three equal parts.
        displayRoot.addView(textA, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        displayRoot.addView(textB, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        displayRoot.addView(applyText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(displayRoot);
        resetContainer = new LinearLayout(context);
        resetText = newText(R.string.player_ab_repeat_exit);
        resetContainer.addView(resetText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resetContainer.setVisibility(GONE);
        addView(resetContainer);
    }

    public TextView newText(int textId) {
        TextView view = new TextView(getContext());
        if (textId != 0) {
            view.setText(textId);
        }
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        // 8dp of padding on each side: at density 3 that is 24 pixels.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Every text gets this listener, the tips bar too, but a tap on the tips bar matches no
        // branch in onClick.
        view.setOnClickListener(this);
        return view;
    }

    public void setTipsBarVisibility(boolean visible) {
        tipsBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        PlaybackManager manager = PlaybackManager.getInstance();
        // Read for every click, but only the A and B branches use it.
        int position = manager.player.getPlaybackPosition();
        if (v == textA) {
            manager.setRepeatStart(position);
        } else if (v == textB) {
            manager.setRepeatEnd(position);
            repeatArmed = true;
        } else if (v == applyText) {
            manager.setAbRepeat(true);
            // The marks row gives way to the exit row while the repeat runs.
            displayRoot.setVisibility(GONE);
            resetContainer.setVisibility(VISIBLE);
        } else if (v == resetText) {
            resetting = true;
            manager.setAbRepeat(false);
            activity.setAbRepeatMode(false);
        }
    }

    @Subscribe
    public void onRepeatPointChanged(AbRepeatEvent event) {
        // Recomputed on each event, so apply turns off again if the activity no longer has two
        // marks.
        applyText.setEnabled(activity.hasTwoMarkers());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the bus holding this view only
        // while it is in a window.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
