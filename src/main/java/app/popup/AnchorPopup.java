/*
 * Places a list popup just below its anchor, in absolute screen coordinates measured from the
 * top-left corner.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import app.util.AppUtils;

import com.prisario.base.activity.BActivity;

public abstract class AnchorPopup extends ListPopup {
    public AnchorPopup(BActivity activity, boolean contentInitially) {
        super(activity, contentInitially);
    }

    @Override
    public final int[] computeLocation(View anchor) {
        PopupWindow popupWindow = this.popupWindow;
        Context context = anchor.getContext();
        int[] retval = new int[2];
        anchor.getLocationOnScreen(retval);
        // popupWindow.getWidth() returns the width that show set from computeWidth before
        // showAtLocation ran. In RTL the x value stays at the anchor's left edge.
        if (!AppUtils.isRtlLayout(context)) {
            // Lines up the popup's right edge with the anchor's right edge, then pushes it 12dp
            // further right. Example: anchor at x 500, width 100, popup width 300 gives 300, plus
            // 12dp.
            retval[0] = (retval[0] + anchor.getWidth()) - popupWindow.getWidth();
            retval[0] = retval[0] + AppUtils.dpToPx(context, 12.0f);
        }
        retval[1] = retval[1] + anchor.getHeight();
        return retval;
    }

    @Override
    public final int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }
}
