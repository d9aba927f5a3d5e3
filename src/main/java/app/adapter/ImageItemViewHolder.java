/*
 * Picker tile for ThemeStyle items. bindItem draws the tile in one of three ways: through Glide,
 * from a plain drawable, or as an add tile for the none entry. updateState sets the select mark by
 * comparing the bound item with the adapter's data. onClick ignores taps on a tile equal to that
 * data, except the none tile, which always dispatches.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.util3.AppHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.widget.ThemeStyle;
import app.glide.RoundedCornersTransform;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class ImageItemViewHolder extends BaseItemViewHolder {
    public final View addMask;
    public final ImageView addIcon;
    public final ImageView selectIcon;
    public final ImageView image;

    public ImageItemViewHolder(StyleAdapter styleAdapter, View view) {
      super(styleAdapter, view);
      this.image = (ImageView) view.findViewById(R.id.item_image);
      this.addMask = view.findViewById(R.id.item_add_mask);
      this.addIcon = (ImageView) view.findViewById(R.id.item_add);
      this.selectIcon = (ImageView) view.findViewById(R.id.item_select);
    }

    @Override
    public final void updateState() {
      // The flag passed is true when there is no item, when the item is the none entry, or when it
      // differs from data. Only a real tile equal to data gets the other state.
      boolean objectEquals = AppUtils.objectEquals(this.item, this.listener.data);
      Object obj = this.item;
      AppUtils.setVisibleOrGone(this.selectIcon, obj == null || ((ThemeStyle) obj).isNone() || !objectEquals);
    }

    @Override
    public final void bindItem(Object item) {
      ThemeStyle themeItem = (ThemeStyle) item;
      ImageView imageView = this.image;
      Context context = imageView.getContext();
      boolean isNone = themeItem.isNone();
      View view = this.addMask;
      ImageView imageView2 = this.addIcon;
      // The none entry shows a white add icon (-1 is opaque white). Without text there is nothing
      // to load, so any Glide request on the image is cleared and the drawable emptied. This stops
      // a recycled holder from showing an older tile.
      if (isNone) {
        imageView2.setVisibility(View.VISIBLE);
        ImageViewCompat.setImageTintList(imageView2, ColorStateList.valueOf(-1));
        boolean isEmpty = TextUtils.isEmpty(themeItem.text);
        AppUtils.setVisibleOrGone(view, isEmpty);
        if (isEmpty) {
          // Glide.with throws for a destroyed activity, so every Glide call here is guarded.
          if (!AppHelper.isActivityDestroyed(context)) {
            RequestManager requestManager = Glide.with(context);
            requestManager.clear(imageView);
          }
          imageView.setImageDrawable(null);
          return;
        }
      } else {
        AppUtils.setVisibleOrGone(imageView2, true);
        AppUtils.setVisibleOrGone(view, true);
      }
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      if (AppHelper.isActivityDestroyed(context)) {
        return;
      }
      int radius = AppUtils.dpToPx(this.itemView.getContext(), 6.0f);
      boolean isText = themeItem.isText();
      DiskCacheStrategy transform = DiskCacheStrategy.NONE;
      // Text and none entries load their text as the Glide model, and the remaining Glide path
      // loads resId. Both round corners by 6dp and skip the disk cache.
      if (isText || themeItem.isNone()) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(themeItem.text).transform(RoundedCornersTransform.ofRadius(radius))).diskCacheStrategy(transform)).into(imageView);
      } else {
        // A type 0 drawable is shown directly. A GradientDrawable is mutated before its radius is
        // set, so other users of the same resource keep their shape.
        if (themeItem.type == 0) {
          Drawable drawable = com.bumptech.glide.CommonHelpers.getDrawable(this.itemView.getContext(), themeItem.resId);
          if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            drawable = gradientDrawable;
            gradientDrawable.setCornerRadius(radius);
          }
          AppHelper.loadImageDrawable(imageView, drawable);
        } else {
          ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(themeItem.resId).transform(RoundedCornersTransform.ofRadius(radius))).diskCacheStrategy(transform)).into(imageView);
        }
      }
      // The early returns above skip this tint.
      ImageViewCompat.setImageTintList(this.selectIcon, ColorStateList.valueOf(themeItem.isActive() ? Color.BLACK : Color.WHITE));
    }

    @Override
    public final void onClick(View view) {
      Object obj = this.item;
      if (obj != null && ((ThemeStyle) obj).isNone()) {
        super.onClick(view);
        return;
      }
      if (AppUtils.objectEquals(this.item, this.listener.data)) {
        return;
      }
      super.onClick(view);
    }
}
