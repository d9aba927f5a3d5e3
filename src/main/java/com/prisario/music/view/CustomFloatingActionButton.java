package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.player3.PlayerManager;

import com.prisario.libfloatingbutton.FloatingActionButton;
import com.prisario.music.entity.MusicSet;

import ui.fab.FabScrollListener;

/**
 * The shuffle button of the music lists: bound to a list and a music set, it hides while the list
 * scrolls down, shows when it scrolls up, and a click plays the set shuffled.
 */
public class CustomFloatingActionButton extends FloatingActionButton implements View.OnClickListener {
    public final FabScrollListener scrollListener = new FabScrollListener(this);
    public RecyclerView recyclerView;
    public MusicSet musicSet;
    public boolean showEnabled = true;

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * A null list unbinds the button, and it hides.
     */
    public void bind(RecyclerView recyclerView, MusicSet musicSet) {
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
        }
        this.musicSet = musicSet;
        refreshState();
    }

    public void bindTo(RecyclerView recyclerView, MusicSet musicSet) {
        bind(recyclerView, musicSet);
    }

    public void attach(RecyclerView recyclerView, MusicSet musicSet) {
        bind(recyclerView, musicSet);
    }

    public void setIconState(RecyclerView recyclerView, MusicSet musicSet) {
        bind(recyclerView, musicSet);
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
        refreshState();
    }

    public void setShown(boolean shown) {
        setShowEnabled(shown);
    }

    public void setShowing(boolean showing) {
        setShowEnabled(showing);
    }

    public void setNormalColor(int color) {
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }

    /**
     * Visible only while enabled and bound to a list.
     */
    public void refreshState() {
        clearAnimation();
        shown = showEnabled && recyclerView != null;
        setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (musicSet != null) {
            PlayerManager.getInstance().playSetMusics(musicSet, null);
        }
    }
}
