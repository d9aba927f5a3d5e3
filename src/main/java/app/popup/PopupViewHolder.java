/*
 * Holds the views of one popup row so PopupItemAdapter can rebind a recycled row without looking
 * them up again.
 */
package app.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PopupViewHolder {
    public ImageView arrowIcon;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public View rootView;
    public TextView titleView;
}
