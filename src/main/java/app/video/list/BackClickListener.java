/*
 * Click listener bound to a VideoPlayMoreFragment that forwards every click to the hosting
 * activity's onBackPressed, reading the activity from the fragment at click time; mode 0 and every
 * other mode take the same path.
 */
package app.video.list;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

public final class BackClickListener implements View.OnClickListener {
   public final int mode;
   public final VideoPlayMoreFragment owner;

   public BackClickListener(final VideoPlayMoreFragment owner, final int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         ((BaseActivity) this.owner.activity).onBackPressed();
         break;
      default:
         ((BaseActivity) this.owner.activity).onBackPressed();
      }

   }
}
