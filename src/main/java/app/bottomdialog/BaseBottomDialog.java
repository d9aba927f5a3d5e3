package app.bottomdialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import app.util.PaddingInsetsListener;

/**
 * A dialog along the bottom of the screen, as wide as the screen. The subclass names its layout;
 * updateLayout inflates it again (after a rotation, say) and hands the new views to
 * onViewInflated.
 */
public abstract class BaseBottomDialog extends AppCompatDialog {
    /** The flow's flag that the dialog was opened with (the exit flow's, for its dialogs). */
    public final PaddingInsetsListener flowFlag;
    public View rootView;

    public BaseBottomDialog(Activity activity, PaddingInsetsListener flowFlag) {
        super(activity);
        this.flowFlag = flowFlag;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract int getLayoutId();

    public abstract void onViewInflated(View view);

    public final void updateLayout() {
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        onViewInflated(rootView);
    }
}
