/*
 * Listens for primary clipboard changes and, when the first clip item holds non-empty text, offers
 * to save it through a LrcNetSaveDialog shown on the activity held in the activity field. The text
 * does not travel in the dialog's arguments. It is registered in Registry under
 * "DialogLyricNetSave_lyricContent" before the dialog is shown.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.Registry;

import com.prisario.music.activity.ActivityLrcNetSearch;

import app.dialog.LrcNetSaveDialog;

public final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
   public ActivityLrcNetSearch activity;
   public final ClipboardManager clipboard;
   /**
    * The clipboard service is looked up from the given activity by its "clipboard" name. The
    * lookup can return null, which onPrimaryClipChanged checks before use.
    */
   public ClipboardListener(ActivityLrcNetSearch activity) {
      this.clipboard = (ClipboardManager) activity.getSystemService("clipboard");
   }
   @Override
   public final void onPrimaryClipChanged() {
      // 如果没有任何剪贴板数据，就不要处理
      ClipboardManager manager = this.clipboard;
      String clipboardText = null;
      // Every level is null-checked, and only the first item's text is used. Empty text leaves
      // clipboardText null, so nothing is shown.
      if (manager != null && manager.hasPrimaryClip()) {
         ClipData clip = manager.getPrimaryClip();
         if (clip != null && clip.getItemCount() > 0) {
            CharSequence cs = clip.getItemAt(0).getText();
            if (cs != null) {
               String s = cs.toString();
               if (!TextUtils.isEmpty(s)) {
                  clipboardText = s;
               }
            }
         }
      }
      if (clipboardText != null && activity != null) {
         // Even with text and an activity, the dialog is shown only when AppUtils.isActionAllowed
         // returns true.
         if (AppUtils.isActionAllowed()) {
            LrcNetSaveDialog dialog = new LrcNetSaveDialog();
            Bundle args = new Bundle();
            // the lyric text is handed over through the registry, not the arguments
            Registry.register(clipboardText, "DialogLyricNetSave_lyricContent");
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), null);
         }
      }
   }
}
