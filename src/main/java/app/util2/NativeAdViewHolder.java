/*
 * A recycler view holder for a native ad container that restyles the ad's views from the current
 * theme provider. The constructor takes the provider from DataHelper and registers for view
 * changes. Whenever the container swaps its ad view, bindNativeAd walks the item view tree through
 * DataHelper, passing this holder as the listener. apply styles four keyed views and returns false
 * for any other key.
 */
package app.util2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;

import com.prisario.adv.NativeAdsContainer;

import nativead.OnNativeViewChangedListener;

import sound.effect.equalizer.musicplayer.R;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder implements ViewActionListener, OnNativeViewChangedListener {
    public BaseThemeStyle nativeAd;

    public NativeAdViewHolder(NativeAdsContainer container) {
        super(container);
        this.nativeAd = DataHelper.getInstance().getOrCreateProvider();
        container.setOnNativeViewChangedListener(this);
    }

    @Override
    public final boolean apply(BaseThemeStyle style, Object key, View view) {
        int backgroundColor;
        if ("nativeAdButton".equals(key)) {
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(view.getContext(), 2.0f), AppUtils.getColorCompat(view.getContext(), R.color.appwall_color_install_green), 452984831));
            return true;
        } else if ("nativeAdBackground".equals(key)) {
            // isFlagA picks between two fixed colours for each of the background, divider and flag
            // views; the divider and flag use the same pair.
            if (style.isFlagA()) {
                backgroundColor = 218103808;
            } else {
                backgroundColor = 234881023;
            }
            view.setBackgroundColor(backgroundColor);
            return true;
        } else if ("nativeAdDivider".equals(key)) {
            if (style.isFlagA()) {
                backgroundColor = 436207616;
            } else {
                backgroundColor = 872415231;
            }
            view.setBackgroundColor(backgroundColor);
            return true;
        } else if ("nativeAdFlag".equals(key)) {
            TextView textView = (TextView) view;
            // The flag text takes the style's getSizeA value as its colour.
            textView.setTextColor(style.getSizeA());
            if (style.isFlagA()) {
                backgroundColor = 436207616;
            } else {
                backgroundColor = 872415231;
            }
            textView.setBackgroundColor(backgroundColor);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onNativeViewChanged(View view) {
        // Rebinds with the stored provider, so a replacement ad view gets the same styling as the
        // old one.
        bindNativeAd(this.nativeAd);
    }

    public final void bindNativeAd(BaseThemeStyle provider) {
        // A null provider leaves the stored one in place.
        if (provider != null) {
            this.nativeAd = provider;
        }
        DataHelper.getInstance().traverseViewTree(this.itemView, provider, this);
    }
}
