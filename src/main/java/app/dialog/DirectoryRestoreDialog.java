/*
 * Offers three actions for the folder that holds a Music: delete it, restore it, or close. The
 * title is the folder's name. Delete opens a mode-1 CommonDialog with a directory MusicSet of id
 * -16. Restore runs a TaskRunner of type 28 on the IO executor. The handled flag lets only the
 * first delete or restore click act.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.concurrent.ResourceHelper;
import app.dialog.binding.DialogArgs;
import app.dialog4.ThemedDialogFragment;
import app.dispatch.TaskRunner;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

public class DirectoryRestoreDialog extends ThemedDialogFragment implements View.OnClickListener {
   /**
    * Read from the "Music" parcelable argument in onCreateView.
    */
   public Music music;
   /**
    * Set by the first delete or restore click, so repeat taps before the dismissal finishes start
    * nothing more.
    */
   public boolean handled;

   @Override
   public final boolean apply(BaseThemeStyle style, Object tag, View view) {
      if ("directoryButton".equals(tag)) {
         view.setBackground(AppUtils.createRoundRectRipple(
            AppUtils.dpToPx(view.getContext(), 48.0F),
            style.getColorValue(), 587202559));
         return true;
      } else if ("dialogClose".equals(tag)) {
         ImageViewCompat.setImageTintList((ImageView) view,
            ColorStateList.valueOf(style.isLightPopup() ? Integer.MIN_VALUE : -2130706433));
         // A circular ripple in the theme's pressed colour.
         view.setBackground(AppUtils.createCircleRipple(0, style.getPressedColor()));
         return true;
      }
      return super.apply(style, tag, view);
   }

   @Override
   public final void onClick(View v) {
      if (v.getId() == R.id.dialog_directory_delete) {
         if (!handled) {
            handled = true;
            dismissAllowingStateLoss();
            DialogArgs dialogData = new DialogArgs();
            dialogData.music = music;
            // Id -16 makes CommonDialog build its DeleteBinding with the album flag true.
            dialogData.musicSet = new MusicSet(-16, activity.getString(R.string.music_directory));
            CommonDialog.newInstance(1, dialogData).show(((BaseActivity) activity).getSupportFragmentManager(), null);
         }
      } else if (v.getId() == R.id.dialog_directory_restore) {
         if (!handled) {
            handled = true;
            dismissAllowingStateLoss();
            // Restoring runs off the main thread on the IO executor, after the dialog has been
            // dismissed.
            ResourceHelper.getIoExecutor().execute(new TaskRunner(this, 28));
         }
      } else if (v.getId() == R.id.dialog_close) {
         dismissAllowingStateLoss();
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The fragment needs arguments carrying a Music under "Music".
      music = getArguments().getParcelable("Music");
      View view = inflater.inflate(R.layout.dialog_directory_restore, null);
      ((TextView) view.findViewById(R.id.dialog_title)).setText(new File(music.folderPath).getName());

      TextView messageView = view.findViewById(R.id.dialog_message);
      // When repeatMode is 1, the delete button is hidden and the hidden tip is shown; any other
      // value shows the delete tip and wires up the delete button.
      if (music.repeatMode != 1) {
         messageView.setText(R.string.directory_delete_tip);
         view.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
      } else {
         messageView.setText(R.string.directory_hidden_tip);
         view.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
      }

      view.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
      view.findViewById(R.id.dialog_close).setOnClickListener(this);
      return view;
   }
}
