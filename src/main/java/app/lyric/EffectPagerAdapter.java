/*
 * Supplies pages of an effect pager from a list of EffectItem. createItem inflates a page layout
 * and wraps it in an EffectViewHolder; bindItem then fills that holder for its position with a
 * rounded background image, a circle-cropped album image that rotates only on the pager's current
 * page, the title, and the effect view's drawable and color.
 */
package app.lyric;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.glide.RoundedCornersTransform;
import app.ui.widget.EffectItem;
import app.util.AppUtils;
import app.util3.AppHelper;
import pager.ItemList;

import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class EffectPagerAdapter extends RecyclingPagerAdapter {
    public final JYEffectActivity activity;

    public final LayoutInflater inflater;
    /**
     * Raw list read by position in bindItem and isViewFromItem; each element is cast to
     * EffectItem, so only EffectItem objects may go in.
     */
    public final ArrayList items = new ArrayList();

    public EffectPagerAdapter(JYEffectActivity jYEffectActivity, LayoutInflater layoutInflater) {
        this.activity = jYEffectActivity;
        this.inflater = layoutInflater;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final boolean isViewFromItem(final ItemList itemList) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) itemList;
        return !((EffectItem) this.items.get(itemList.position)).equals(effectViewHolder.effect);
    }

    @Override
    public final void bindItem(final ItemList itemList) {
        final EffectViewHolder effectViewHolder = (EffectViewHolder) itemList;
        final EffectItem effectItem = (EffectItem) this.items.get(itemList.position);
        // Records which item this holder now shows; isViewFromItem compares against it.
        effectViewHolder.effect = effectItem;
        int scrCode = effectItem.imageRes;
        final JYEffectActivity activity = effectViewHolder.activity;
        // Corner radius of 8 dp converted to pixels; ofRadius reuses one transform for each
        // resulting pixel value.
        int dpToPx = AppUtils.dpToPx(activity, 8.0f);
        ImageView imageView = effectViewHolder.backgroundView;
        Context context = imageView.getContext();
        // Glide.with on a destroyed activity throws, so each load is skipped in that case and the
        // view keeps whatever it showed before.
        if (!AppHelper.isActivityDestroyed(context)) {
            com.bumptech.glide.Glide.with(context).asBitmap().load(scrCode).transform(RoundedCornersTransform.ofRadius(dpToPx)).into(imageView);
        }
        JYRotationalImageView jYRotationalImageView = effectViewHolder.albumView;
        Context context2 = jYRotationalImageView.getContext();
        if (!AppHelper.isActivityDestroyed(context2)) {
            com.bumptech.glide.Glide.with(context2).asBitmap().load(effectItem.imageUrl).transform(new CircleCrop()).into(jYRotationalImageView);
        }
        // Only the page at the pager's current index gets rotation enabled; every other page is
        // passed false.
        jYRotationalImageView.setRotateEnabled(itemList.position == activity.effectPager.getCurrentItem());
        effectViewHolder.titleView.setText(effectItem.title);
        final int position = itemList.position;
        final EffectView effectView = effectViewHolder.effectView;
        // The page position itself selects the drawable, not a field of the item.
        effectView.setEffectDrawable(position);
        effectView.setColor(activity.getResources().getColor(effectItem.colorRes));
    }

    @Override
    public final ItemList createItem() {
        final View inflate = this.inflater.inflate(R.layout.activity_jyeffect_item, null);
        JYEffectActivity activity = this.activity;
        return new EffectViewHolder(activity, inflate);
    }
}
