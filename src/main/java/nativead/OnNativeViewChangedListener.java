package nativead;

import android.view.View;

/**
 * Told when a native ad container has put a new ad view in place, so the view can be styled.
 */
public interface OnNativeViewChangedListener {
    void onNativeViewChanged(View view);
}
