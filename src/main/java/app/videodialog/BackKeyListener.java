/*
 * Consumes the back key by returning true for KEYCODE_BACK, so a dialog using this listener cannot
 * be closed with back; other keys pass through.
 */
package app.videodialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_BACK;
   }
}
