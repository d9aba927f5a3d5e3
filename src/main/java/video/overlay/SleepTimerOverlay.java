/*
 * Shows a black full-screen cover for the sleep timer, built from an inflated layout over a black
 * ColorDrawable, and reports isTouchable as false. Hiding it while it is attached shows a long
 * toast first; hiding it when it is not attached shows nothing.
 */
package video.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.video.activity.VideoPlayActivity;

import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class SleepTimerOverlay extends BaseOverlay implements View.OnClickListener {

    public SleepTimerOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public boolean apply(BaseThemeStyle style, Object object, View view) {
        return false;
    }

    @Override
    public Drawable createBackground() {
        return new ColorDrawable(Color.BLACK);
    }

    @Override
    public View createView() {

        View view = activity.getLayoutInflater().inflate(R.layout.video_overlay_sleep, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTouchable() {
        return false;
    }

    @Override
    public void hide() {
        // The check runs before super.hide, so the toast follows the attached state as it was when
        // hide began.
        if (isAttached()) {
            AppUtils.showLongToast(activity, R.string.sleep_close);
        }
        super.hide();
    }
}
