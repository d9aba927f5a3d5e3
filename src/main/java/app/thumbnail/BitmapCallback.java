/*
 * Callback that receives a bitmap together with the position it belongs to.
 */
package app.thumbnail;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(int position, Bitmap bitmap);
}
