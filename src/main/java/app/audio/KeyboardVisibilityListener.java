/*
 * Watches global layouts of a view tree to judge whether the soft keyboard is showing. When the
 * keyboard goes from shown to hidden, each watched time field that is still editing is made to
 * finish. The listener registers itself in its constructor. keyboardShown makes it act only on
 * transitions, not on every layout.
 */
package app.audio;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.model.soundclip.TimeEditText;

import java.util.LinkedList;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LinkedList<LogUtils> watchedItems = new LinkedList<>();
    public final View anchorView;
    public boolean keyboardShown;

    public KeyboardVisibilityListener(View anchorView) {
        this.anchorView = anchorView;
        this.keyboardShown = false;
        this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        Rect visibleFrameRect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(visibleFrameRect);
        // Height the window loses to the keyboard. For example, a 2000 px root with a 1200 px
        // visible frame gives 800, above a 100 dp threshold of 300 px at density 3.
        int visibleFrameHeight = anchorView.getRootView().getHeight() - (visibleFrameRect.bottom - visibleFrameRect.top);
        int heightThresholdDp = AppUtils.dpToPx(anchorView.getContext(), 100.0F);
        boolean inCompany = Logger.inCompany;
        if (!this.keyboardShown && visibleFrameHeight > heightThresholdDp) {
            this.keyboardShown = true;
            for (LogUtils item : this.watchedItems) {
            }
        } else {
            if (!this.keyboardShown || visibleFrameHeight >= heightThresholdDp) {
                return;
            }
            this.keyboardShown = false;
            for (LogUtils item : this.watchedItems) {
                if (item != null) {
                    TimeEditText timeEditText = (TimeEditText) item;
                    if (timeEditText.editing) {
                        timeEditText.finishEditing();
                    }
                }
            }
        }
    }
}
