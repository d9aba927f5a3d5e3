/*
 * Shows a confirm dialog whose text and OK action come from a presenter chosen by an integer mode.
 * newInstance puts the mode in the arguments and hands the DialogArgs to the Registry under a
 * fixed key. onCreateView takes them back, builds the presenter and calls bind(this).
 * onSaveInstanceState registers the data again so a recreated dialog can find it. OK goes to
 * presenter.onConfirm, cancel dismisses, and the extra layout toggles a select box that retitles
 * the listener's target dialog.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.ads.AdSlot;
import app.dialog.binding.DeleteBinding;
import app.dialog.binding.DialogArgs;
import app.playlistaction.PlaylistActionDialog;
import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.gift.CallbackAdapter;
import app.util.AppUtils;
import app.util.Registry;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

public class CommonDialog extends ThemedDialogFragment implements View.OnClickListener {
   public View root;
   public TextView messageView;
   public TextView titleView;
   public TextView okButton;
   public AppCompatImageView deleteSelect;
   public View extraLayout;
   /**
    * Built in onCreateView from mode; if it stays null, the dialog dismisses itself.
    */
   public AdSlot presenter;
   public DialogArgs data;
   /**
    * Read from the "mode" argument. It picks the presenter and also decides the message text
    * colour in apply.
    */
   public int mode;
   /**
    * Used only in onClick; when it is non-null, its target must be a CommonDialog, which gets
    * retitled as the select box toggles.
    */
   public CallbackAdapter listener;

   @Override
   public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
      if ("dialogMessage".equals(tag)) {
         if (view instanceof TextView) {
            int color;
            // Only the dialog_message view in modes 1 and 3 uses the secondary text colour; every
            // other "dialogMessage" text view uses the primary colour.
            if (view.getId() == R.id.dialog_message && (mode == 1 || mode == 3)) {
               color = themeStyle.getSecondaryTextColor();
            } else {
               color = themeStyle.getPrimaryTextColor();
            }
            ((TextView) view).setTextColor(color);
         } else if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeStyle.getPrimaryTextColor()));
         }
         return true;
      } else if ("dialogSelectBox".equals(tag)) {
         if (view instanceof ImageView) {
            // The select box tint is a colour state list built from the primary text colour and
            // the theme colour.
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(themeStyle.getPrimaryTextColor(), themeStyle.getColorValue()));
         }
         return true;
      }
      return super.apply(themeStyle, tag, view);
   }

   @Override
   public final boolean isFullScreen() {
      // The cast requires the host activity to be a BaseActivity, as setOkText and setTitle also
      // do.
      return ((BaseActivity) activity).isFullScreen();
   }

   public static CommonDialog newInstance(int mode, DialogArgs data) {
      Bundle args = new Bundle();
      args.putInt("mode", mode);
      // The data bypasses the Bundle, so DialogArgs never needs to be parcelable; onCreateView
      // takes it back with the same key.
      Registry.register(data, "BaseDialogBinding_DATA");
      CommonDialog dialog = new CommonDialog();
      dialog.setArguments(args);
      return dialog;
   }

   public final void setMessage(CharSequence message) {
      // These setters require onCreateView to have run, because the views are assigned there.
      messageView.setText(message);
   }

   public final void setOkText(int resId) {
      String text = ((BaseActivity) activity).getString(resId);
      okButton.setText(text);
   }

   public final void setTitle(int resId) {
      String text = ((BaseActivity) activity).getString(resId);
      titleView.setText(text);
   }

   @Override
   public final void onClick(View v) {
      int id = v.getId();
      if (id == R.id.dialog_button_ok) {
         presenter.onConfirm(this);
      } else if (id == R.id.dialog_button_cancel) {
         dismissAllowingStateLoss();
      } else if (id == R.id.dialog_commen_extra_layout) {
         // When the box becomes selected, the title changes to delete_permanently; when it is
         // cleared, the title changes to remove_from_library.
         deleteSelect.setSelected(!deleteSelect.isSelected());
         if (listener != null) {
            boolean selected = deleteSelect.isSelected();
            CommonDialog dialog = (CommonDialog) listener.target;
            if (!selected) {
               dialog.setTitle(R.string.remove_from_library);
            } else {
               dialog.setTitle(R.string.delete_permanently);
            }
         }
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      root = inflater.inflate(R.layout.dialog_common, null);
      titleView = root.findViewById(R.id.dialog_title);
      messageView = root.findViewById(R.id.dialog_message);
      extraLayout = root.findViewById(R.id.dialog_commen_extra_layout);
      deleteSelect = root.findViewById(R.id.dialog_commen_delete_select);

      // The extra layout starts hidden but already has its click listener.
      extraLayout.setVisibility(View.GONE);
      extraLayout.setOnClickListener(this);

      okButton = root.findViewById(R.id.dialog_button_ok);
      okButton.setOnClickListener(this);

      root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

      AdSlot basePresenter = null;
      Bundle args = getArguments();
      if (args != null) {
         mode = args.getInt("mode");
         data = (DialogArgs) Registry.take("BaseDialogBinding_DATA", true);

         // Mode 1 gives a DeleteBinding. Modes 5, 2, 4 and 6 give PlaylistActionDialog types 0, 2,
         // 1 and 3. Mode 3 is handled below. Any other mode leaves the presenter null.
         if (mode == 1) {
            boolean album;
            MusicSet set = data.musicSet;
            // The album flag is true only for a set with id -16, the id that
            // DirectoryRestoreDialog gives its directory set.
            if (set != null && set.id == -16) {
               album = true;
            } else {
               album = false;
            }
            basePresenter = new DeleteBinding(data, album);
         } else if (mode == 5) {
            basePresenter = new PlaylistActionDialog(0, data);
         } else if (mode == 2) {
            basePresenter = new PlaylistActionDialog(2, data);
         } else if (mode == 4) {
            basePresenter = new PlaylistActionDialog(1, data);
         } else if (mode == 6) {
            basePresenter = new PlaylistActionDialog(3, data);
         } else if (mode == 3) {
            MusicSet set = data.musicSet;
            // In mode 3, a set with a positive id uses PlaylistActionDialog(4). A null set or a
            // non-positive id falls back to a DeleteBinding.
            if (set != null && set.id > 0) {
               basePresenter = new PlaylistActionDialog(4, data);
            } else {
               basePresenter = new DeleteBinding(data, false);
            }
         }
         presenter = basePresenter;
      }

      // With no arguments or an unknown mode there is no presenter, so the dialog dismisses,
      // although the root view is still returned.
      if (presenter != null) {
         presenter.bind(this);
      } else {
         dismissAllowingStateLoss();
      }

      return root;
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Registering the data again under the same key lets onCreateView of a dialog recreated from
      // saved state take it back.
      if (data != null) {
         Registry.register(data, "BaseDialogBinding_DATA");
      }
   }
}
