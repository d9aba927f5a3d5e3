/*
 * A ScrollView that records its latest vertical scroll offset on every scroll change and exposes
 * it through getPosition.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SettingScrollView extends ScrollView {

    public int position;

    public SettingScrollView(
        Context context,
        AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset in pixels.
        this.position = t;
    }

    public int getPosition() {
        return position;
    }
}
