/*
 * Lets the user choose one of fourteen fixed page effects from a vertical list and saves its index
 * when OK is pressed. selectedIndex starts from the stored preference, with 0 as the default. The
 * list is built through a VideoListAdapter of type 1, which is given this dialog. Closing the
 * dialog any other way leaves the stored preference unchanged.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.ThemedDialogFragment;
import app.util.AppUtils;
import app.util2.Preferences;
import app.video.list.VideoListAdapter;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class PageEffectDialog extends ThemedDialogFragment implements View.OnClickListener {
   public VideoListAdapter adapter;
   /**
    * An index into the items list built in onCreateView, loaded from preferences there and written
    * on OK.
    */
   public int selectedIndex;

   @Override
   public final int getDialogHeight(Configuration config) {
      // The dialog takes 60% of the screen height, so a 2000 px screen gives 1200 px.
      return (int) (AppUtils.getScreenHeight(activity) * 0.6F);
   }

   @Override
   public final void onClick(View v) {
      if (v.getId() == R.id.dialog_button_ok) {
         dismissAllowingStateLoss();
         // Preferences.putInt takes the value first and the key second.
         Preferences.getInstance().putInt(selectedIndex, "preference_page_effect_index");
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The default 0 is the first entry, page_effect_default.
      selectedIndex = Preferences.getInstance().getInt("preference_page_effect_index", 0);
      View view = inflater.inflate(R.layout.dialog_page_effect, null);
      RecyclerView recyclerView = view.findViewById(R.id.shuffle_setting_recycler);
      LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
      // The saved entry is scrolled to the top with offset 0; the position is applied at the next
      // layout, after the adapter is set.
      manager.scrollToPositionWithOffset(Preferences.getInstance().getInt("preference_page_effect_index", 0), 0);
      recyclerView.setLayoutManager(manager);

      // The list order defines the indices 0 to 13 stored in preferences, so reordering entries
      // changes what saved indices mean.
      ArrayList<EffectItem> items = new ArrayList<>(14);
      items.add(new EffectItem(R.string.page_effect_default, R.drawable.page_effect_default));
      items.add(new EffectItem(R.string.page_effect_1, R.drawable.page_effect_1));
      items.add(new EffectItem(R.string.page_effect_2, R.drawable.page_effect_2));
      items.add(new EffectItem(R.string.page_effect_3, R.drawable.page_effect_3));
      items.add(new EffectItem(R.string.page_effect_4, R.drawable.page_effect_4));
      items.add(new EffectItem(R.string.page_effect_5, R.drawable.page_effect_5));
      items.add(new EffectItem(R.string.page_effect_6, R.drawable.page_effect_6));
      items.add(new EffectItem(R.string.page_effect_7, R.drawable.page_effect_7));
      items.add(new EffectItem(R.string.page_effect_8, R.drawable.page_effect_8));
      items.add(new EffectItem(R.string.page_effect_9, R.drawable.page_effect_9));
      items.add(new EffectItem(R.string.page_effect_10, R.drawable.page_effect_10));
      items.add(new EffectItem(R.string.page_effect_11, R.drawable.page_effect_11));
      items.add(new EffectItem(R.string.page_effect_12, R.drawable.page_effect_12));
      items.add(new EffectItem(R.string.page_effect_13, R.drawable.page_effect_13));
      adapter = new VideoListAdapter(this, inflater, items, 1);
      recyclerView.setAdapter(adapter);

      view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
      return view;
   }
}
