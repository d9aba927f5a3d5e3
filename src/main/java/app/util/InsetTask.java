/*
 * A Runnable that does one of two jobs, chosen by mode, which each constructor fixes: the View
 * constructor sets mode 0 and the CenterToast constructor sets mode 1. Mode 0 reads the view's
 * root window insets and takes the top system inset, or else the top safe cutout inset. It caches
 * that value in AppUtils as the portrait or landscape status bar height and applies it as the
 * layout height. Mode 1 passes its fields on to CenterToast.deliverBitmap. The four Object fields
 * are cast back according to mode.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;

import app.indexbar.CenterToast;

import com.prisario.mediaplayer.entity.MediaItem;

public final class InsetTask implements Runnable {
    public final Object holder;
    public final int offset;
    public final Object target;
    public final Object extra;
    // 0: size a status bar view to the top inset, 1: hand a bitmap to the toast
    public final int mode;

    public InsetTask(CenterToast CenterToast, int i, MediaItem mediaitem, Bitmap bitmap) {
        mode = 1;
        holder = CenterToast;
        offset = i;
        target = mediaitem;
        extra = bitmap;
    }


    @Override
	public void run() {
        switch(mode){
          case 0: {
	        View view = (View) target;
	        android.view.WindowInsets windowinsets = view.getRootWindowInsets();
	        // This local shadows the field: it is the extra margin that the inset must exceed
	        // before it is used.
	        int offset = InsetTask.this.offset;
	        // When the view is not attached, getRootWindowInsets gives null and nothing changes.
	        if (windowinsets != null) {  
	        	int i = 0;
                // Below API 29, i stays 0 at this point, so only the cutout is tried.
                if (Build.VERSION.SDK_INT >= 29) {
                    android.graphics.Insets insets = windowinsets.getSystemWindowInsets();
                    if (insets != null)
                        i = insets.top;
                }
                if (i <= 0) {
                    DisplayCutout displaycutout = windowinsets.getDisplayCutout();
                    if (displaycutout != null)
                        i = displaycutout.getSafeInsetTop();
                }
                // Only an inset larger than 3dp plus offset is applied. For example, if dpToPx
                // returns 6 and offset is 0, an inset of 6 is ignored and an inset of 48 is
                // applied.
                if (i > AppUtils.dpToPx((Context)extra, 3.0F) + offset) {
                    if (AppUtils.isLandscapeConfig(((Context) extra).getResources().getConfiguration())) {
                        if (AppUtils.statusBarHeightLandscape != i)
                            AppUtils.statusBarHeightLandscape = i;
                    } else if (AppUtils.statusBarHeightPortrait != i) {
                        AppUtils.statusBarHeightPortrait = i;
                    } 
                    // The cached height is updated even when the layout params are null; only the
                    // resize step is skipped.
                    ViewGroup.LayoutParams layoutparams = (ViewGroup.LayoutParams) holder;
                    if (layoutparams != null) {
                        layoutparams.height = i;
                        view.setLayoutParams(layoutparams);
                    } 
                } 
            } 
        	break;
          }
          case 1:
        	  CenterToast.deliverBitmap((CenterToast) holder, offset, (MediaItem) target, (Bitmap) extra);
        	break;
        }
    }

	public InsetTask(View view, int i, Context context, ViewGroup.LayoutParams layoutparams) {
        mode = 0;
        target = view;
        offset = i;
        extra = context;
        holder = layoutparams;
    }
}
