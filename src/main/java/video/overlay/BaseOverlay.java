/*
 * Shared lifecycle for overlays drawn over the video player. show() builds the view once through
 * the subclass's createView() and gives it a background, plus a touch listener for touchable
 * overlays; attachView() then adds it to the activity's player parent. hide() detaches the view
 * but keeps it, so the next show() reattaches the same view instead of inflating a new one.
 * Subclasses change size, background and touchability by overriding the small getters.
 */
package video.overlay;

import compat.SubtitleInfoDialog;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.video.activity.VideoPlayActivity;

public abstract class BaseOverlay implements ViewActionListener {
    public final VideoPlayActivity activity;
    public View view;

    public BaseOverlay(VideoPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * CaptureOverlay does not override this, so it is the one class that gets true here; the other
     * subclasses that need touches override it.
     */
    public boolean isTouchable() {
        return this instanceof CaptureOverlay;
    }

    public abstract View createView();

    public Drawable createBackground() {
        int corner = AppUtils.dpToPx(activity, 4f);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(corner);
        return background;
    }

    public void onClick(View v) {
        hide();
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void show() {
        // A SleepTimerPopup builds a new view on every show(); every other overlay reuses the view
        // from its first call.
        if (view == null || this instanceof SleepTimerPopup) {
            view = createView();
            if (isTouchable()) {
                view.setOnTouchListener(new SubtitleInfoDialog(1));
            }
            view.setBackground(createBackground());
        }
        // Checking the parent keeps a repeated show() from adding the same view twice, which
        // ViewGroup.addView rejects with an exception.
        if (view.getParent() == null) {
            attachView();
        }
    }

    public void attachView() {
        ViewGroup rootView = activity.playerParent;
        // 布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(), getHeight());
        params.gravity = Gravity.CENTER;
        // Index childCount puts the overlay above every view already in the player parent.
        rootView.addView(view, rootView.getChildCount(), params);
    }

    public final boolean isAttached() {
        return view != null && view.getParent() != null;
    }

    /**
     * The view field is kept after removal, so the overlay can be shown again without inflating it
     * again.
     */
    public void hide() {
        if (isAttached()) {
            ViewGroup group = (ViewGroup) view.getParent();
            group.removeView(view);
        }
    }
}
