/*
 * Holds the views of one skin preview tile: the image, an overlay, two text images and a top mask.
 * The constructor only looks these views up. skinConfig holds the theme bound to the tile and
 * stays null until something assigns it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import pager.ItemList;
import app.theme.CustomTheme;

import sound.effect.equalizer.musicplayer.R;

public final class SkinItemHolder extends ItemList {
    public final ImageView skinImage;
    public final View overlayView;
    public final ImageView normalTextImage;
    public final ImageView themeTextImage;
    public final ImageView topMaskImage;

    public CustomTheme skinConfig;

    public SkinItemHolder(View view) {
        super(view);

        skinImage = (ImageView) view.findViewById(R.id.item_skin_image);
        overlayView = view.findViewById(R.id.item_skin_overlay);
        normalTextImage = (ImageView) view.findViewById(R.id.item_skin_text_normal);
        themeTextImage = (ImageView) view.findViewById(R.id.item_skin_text_theme);
        topMaskImage = (ImageView) view.findViewById(R.id.item_skin_top_mask);
    }
}
