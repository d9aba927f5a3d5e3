/*
 * Switches between two banner views and tints the navigation bar as a sliding panel settles. The
 * constructor finds both banners in the given view and shows only the first. onStateChanged swaps
 * them on COLLAPSED and EXPANDED and changes nothing for any other state.
 */
package app.panel;

import android.view.View;

import app.view.NavigationBarLayout;

import sound.effect.equalizer.musicplayer.R;

public final class SlidingBannerController {
	
	public final NavigationBarLayout listener;
	public final View firstBanner;
	public final View secondBanner;
	/**
	 * Holds 0 after COLLAPSED and 1 after EXPANDED, and keeps its last value for other states.
	 */
	public float alpha;

    public SlidingBannerController(NavigationBarLayout a, View view) {
        this.listener = a;
        this.firstBanner = view.findViewById(R.id.main_fragment_banner);
        this.secondBanner = view.findViewById(R.id.main_fragment_banner_2);
        this.firstBanner.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the second banner's space in the layout.
        this.secondBanner.setVisibility(View.INVISIBLE);
    }

    public final void onStateChanged(PanelState panelstate) {
        if(panelstate == PanelState.COLLAPSED)
        {
            firstBanner.setVisibility(View.VISIBLE);
            secondBanner.setVisibility(View.INVISIBLE);
            alpha = 0.0F;
            // The listener may be null, and then only the banners change.
            if(listener != null)
                listener.setNavigationBarColor(com.bumptech.glide.StaticHelpers.overlayColor(0.0F));
            return;
        }
        if(panelstate == PanelState.EXPANDED)
        {
            firstBanner.setVisibility(View.INVISIBLE);
            secondBanner.setVisibility(View.VISIBLE);
            alpha = 1.0F;
            if(listener != null)
                listener.setNavigationBarColor(com.bumptech.glide.StaticHelpers.overlayColor(1.0F));
        }
    }
}
