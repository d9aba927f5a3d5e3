/*
 * Pages WidgetItem images in a ViewPager for WidgetTipsDialog. Each page is a single ImageView
 * inflated with the host's layout inflater. That view is itself the key object, so
 * isViewFromObject compares by identity and destroyItem removes it directly. items starts empty,
 * and getCount follows its size.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class WidgetPagerAdapter extends PagerAdapter {
   public final WidgetTipsDialog host;
   /**
    * A raw list; instantiateItem casts each element to WidgetItem, so only WidgetItem objects may
    * be added.
    */
   public final ArrayList items;

   public WidgetPagerAdapter(WidgetTipsDialog host) {
      this.items = new ArrayList();
      this.host = host;
   }

   @Override
   public final void destroyItem(ViewGroup group, int position, Object object) {
      group.removeView((View) object);
   }

   @Override
   public final int getCount() {
      return items.size();
   }

   @Override
   public final Object instantiateItem(ViewGroup group, int position) {
      WidgetItem item = (WidgetItem) items.get(position);
      // The view is inflated with attachToRoot false and then added once, so the returned
      // ImageView is the page itself.
      ImageView imageView = (ImageView) host.getLayoutInflater().inflate(R.layout.dialog_widget_item, group, false);
      imageView.setImageResource(item.iconRes);
      group.addView(imageView);
      return imageView;
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      return view == object;
   }
}
