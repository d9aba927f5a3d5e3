package com.prisario.appwall.model.switcher;

import android.graphics.drawable.Drawable;

/**
 * How a gift switcher shows one gift: the item layout it inflates, the icon shown before one
 * loads, and the title and details shown while no gift is bound.
 */
public final class AnimParams {
    public int layoutRes;
    public Drawable placeholderRes;
    public String defaultTitle;
    public String defaultDetails;
}
