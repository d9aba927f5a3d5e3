/*
 * Resume-playback prompt shown over the player on a transparent background. show() attaches it and
 * posts hideTask, which is assigned from outside, to the MultiHolder instance after three seconds.
 * hide() detaches the prompt and removes that callback, so closing it early leaves nothing
 * pending. Every button hides the prompt, and the start-over button first seeks the current item
 * to zero.
 */
package video.overlay;

import app.equalizer.BackgroundTask;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.video.util.VideoUtil;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

public final class ContinuePlayOverlay extends BaseOverlay implements View.OnClickListener {
    public LinearLayout layout;
    public BackgroundTask hideTask;

    public ContinuePlayOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        return false;
    }

    @Override
    public final Drawable createBackground() {
        int corner = AppUtils.dpToPx(activity, 4f);
        GradientDrawable background = new GradientDrawable();
        // Fully transparent fill; the prompt's own layout supplies its look instead of the dark
        // base background.
        background.setColor(0x0);
        background.setCornerRadius(corner);
        return background;
    }

    @Override
    public final View createView() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.video_overlay_continue_play, null);
        TextView tv_start_over = rootView.findViewById(R.id.tv_start_over);
        // The start-over label takes the current theme colour.
        tv_start_over.setTextColor(DataHelper.getInstance().getOrCreateProvider().getColorValue());
        rootView.findViewById(R.id.continue_play_outside).setOnClickListener(this);
        rootView.findViewById(R.id.continue_close).setOnClickListener(this);
        layout = rootView.findViewById(R.id.layout_continue_play);
        adjustBottomMargin(layout);
        tv_start_over.setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void show() {
        super.show();
        // hideTask is posted on every call, including when the prompt was already attached.
        MultiHolder.getInstance().postDelayed(hideTask, 3000L);
    }

    @Override
    public final void hide() {
        super.hide();
        MultiHolder.getInstance().removeCallbacks(hideTask);
    }

    @Override
    public final boolean isTouchable() {
        // Returning true makes BaseOverlay.show() attach its touch listener to this view.
        return true;
    }

    public final void adjustBottomMargin(LinearLayout layout1) {
        AppCompatActivity act = activity;
        boolean isPortrait = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The cast requires the card to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        // Portrait lifts the card by twice the status bar height, for example 2 × 24px = 48px;
        // landscape uses no margin.
        params.bottomMargin = isPortrait ? VideoUtil.getStatusBarHeight(act) * 2 : 0;
        layout1.setLayoutParams(params);
    }

    @Override
    public final void onClick(View v) {
        // Only start-over seeks to the beginning; every click, outside and close included, then
        // hides the prompt and cancels the auto-hide.
        if (v.getId() == R.id.tv_start_over) {
            PlaybackManager.getInstance().seekPlayer(0, true);
        }
        hide();
    }
}
