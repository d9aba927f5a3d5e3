/*
 * Shows an optional empty view in place of the list: when the adapter has zero items the empty
 * view becomes visible and the list GONE, otherwise the reverse. setAdapter moves adapterObserver
 * from the old adapter to the new one, and both setAdapter and setEmptyView refresh the visibility
 * at once.
 */
package com.prisario.video.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.AdapterChangeObserver;

/**
 * 带空view的RecyclerView
 */
public class VideoRecyclerView extends RecyclerView {
    public static final int DEFAULT_VALUE;
    public final AdapterChangeObserver adapterObserver = new AdapterChangeObserver(this, 2);
    public View emptyView;

    static {
        DEFAULT_VALUE = 0;
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateEmptyView() {
        // Without an empty view or an adapter, both visibilities stay as they are.
        if (emptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        // Unregistering first stops the replaced adapter from notifying this view.
        if (oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(adapterObserver);

        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(adapterObserver);

        // Applies the new adapter's current count at once; a null adapter leaves the visibility
        // unchanged.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
