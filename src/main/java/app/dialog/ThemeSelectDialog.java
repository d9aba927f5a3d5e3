/*
 * Lets the user preview themes from a horizontal list and then keep or revert the choice.
 * createContentView records the current theme provider as originalTheme and asks ThemeManager to
 * load themes with a CallbackAdapter of type 8. Each theme change rebuilds the sheet background,
 * restyles the window and refreshes the list. Only OK sets confirmed; any other dismissal leaves
 * it false, so onDismiss hands originalTheme back to DataHelper.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ScaleTypeDrawable;
import app.gift.CallbackAdapter;
import app.theme.CustomTheme;
import app.theme.ThemeManager;
import app.util.AppUtils;
import app.video.list.VideoListAdapter;

import com.prisario.music.model.theme.PureColorTheme;

import java.util.Arrays;

import sound.effect.equalizer.musicplayer.R;

public class ThemeSelectDialog extends ThemedDialog implements View.OnClickListener {
   public VideoListAdapter adapter;
   /**
    * Captured in createContentView; the cast requires the current provider to be a CustomTheme.
    */
   public CustomTheme originalTheme;
   /**
    * Set true only by the OK button; cancel and any other dismissal leave it false.
    */
   public boolean confirmed;

   @Override
   public final Drawable getContentBackground() {
      BaseThemeStyle provider = DataHelper.getInstance().getOrCreateProvider();
      // The default overlay that is composited over a pure-colour theme's start colour.
      int overlay = 218103808;
      if (provider instanceof PureColorTheme) {
         int color = ((PureColorTheme) provider).startColor;
         // Two exact start colours are special-cased: one is swapped for a different base colour,
         // and the other uses a different overlay.
         if (-16777216 == color) {
            color = -15132391;
         } else if (-12961221 == color) {
            overlay = 234881023;
         }
         // compositeColors draws the overlay over the base colour and returns one colour.
         color = androidx.core.graphics.ColorUtils.compositeColors(overlay, color);
         return new ColorDrawable(color);
      } else {
         Drawable background = provider.getBackgroundDrawable();
         // A provider with no background drawable falls back to its toolbar drawable.
         if (background == null) {
            background = provider.getToolbarDrawable();
         }
         ScaleTypeDrawable drawable = new ScaleTypeDrawable(background);
         drawable.backgroundColor = 218103808;
         return drawable;
      }
   }

   @Override
   public final float[] getCornerRadii() {
      // Only the top corners are rounded.
      float[] radii = new float[8];
      Arrays.fill(radii, 0, 4, AppUtils.dpToPx(activity, 16.0F));
      return radii;
   }

   @Override
   public final View createContentView(LayoutInflater inflater, ViewGroup container) {
      originalTheme = (CustomTheme) DataHelper.getInstance().getOrCreateProvider();
      View view = inflater.inflate(R.layout.dialog_theme_select, null);
      RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
      adapter = new VideoListAdapter(this, getLayoutInflater(), 3);
      recyclerView.setAdapter(adapter);

      view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
      view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

      ((ThemeManager) DataHelper.getInstance().delegate).loadThemes(activity, 1, new CallbackAdapter(this, 8));
      return view;
   }

   @Override
   public final void onThemeChanged(BaseThemeStyle theme) {
      super.onThemeChanged(theme);
      // The background is rebuilt because getContentBackground depends on the provider that is
      // current now.
      sheetView.setBackground(getContentBackground());
      Dialog dialog = getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            applyWindowStyle(window);
         }
      }

      if (adapter != null) {
         // The adapter may not exist yet when a theme change arrives, so it is checked for null.
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public final void onClick(View v) {
      int id = v.getId();
      if (id == R.id.dialog_button_cancel) {
         confirmed = false;
         dismissAllowingStateLoss();
      } else if (id == R.id.dialog_button_ok) {
         confirmed = true;
         dismissAllowingStateLoss();
      }
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Restores the previous theme unless the selection was confirmed.
      if (originalTheme != null && !confirmed) {
         DataHelper.getInstance().runOnMainThread(originalTheme);
      }
   }
}
