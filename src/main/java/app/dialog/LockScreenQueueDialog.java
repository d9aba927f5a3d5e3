/*
 * Shows the current play queue as a list in a grey, immersive dialog, with a count line and the
 * current song's cover. The dialog registers with PlayerManager in onViewCreated and unregisters
 * in onDestroyView. In between, onRefresh reloads the queue into the LyricQueueAdapter, and
 * onCurrentMusicChanged updates the count, the row state and the cover. Row clicks become
 * PlayerManager calls, while the theme, playing, progress, list and event callbacks are left
 * empty.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;

import app.adapter.LyricQueueAdapter;
import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;
import app.gift.ActionClickListener;
import app.image.ImageRequestDefaults;
import app.listener.DataListener;
import app.player3.PlayerManager;
import app.ui.dialog.BaseDialogFragment;
import app.util.AppUtils;
import app.util2.AppDialogHelper;
import app.util3.AppHelper;
import sound.effect.equalizer.musicplayer.R;

public class LockScreenQueueDialog extends BaseDialogFragment<BaseActivity> implements DataListener, MusicStateListener {

    public TextView countView;
    public ImageView coverView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LyricQueueAdapter queueAdapter;

    @Override
    public final Drawable getContentBackground() {
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    public final float getDimAmount() {
        return 0.6F;
    }

    @Override
    public final int getDialogHeight(Configuration newConfig) {
        // Landscape uses 72% of the shorter screen side and portrait 60% of the longer one, so a
        // 1080 by 2340 screen in portrait gives 2340 * 0.6 = 1404 px.
        return (int) (AppUtils.isLandscapeConfig(newConfig) ? AppUtils.getMinScreenSide(activity) * 0.72F : AppUtils.getMaxScreenSide(activity, false) * 0.6F);
    }

    @Override
    public final void applyWindowStyle(Window window) {
        // Hides the navigation bar and lays out full screen in sticky immersive mode; from Android
        // P the window also extends into short-edge display cutouts.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lock_screen_queue, null);
        view.findViewById(R.id.dialog_back).setOnClickListener(new ActionClickListener(this, 4));
        ((ImageView) view.findViewById(R.id.dialog_background)).setImageResource(R.drawable.music_default_blur);
        coverView = view.findViewById(R.id.dialog_image);
        countView = view.findViewById(R.id.dialog_count);
        recyclerView = view.findViewById(R.id.dialog_recycler);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        queueAdapter = new LyricQueueAdapter(activity, inflater);
        recyclerView.setAdapter(queueAdapter);
        queueAdapter.query = this;
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Unregistering here pairs with addListener in onViewCreated, so player callbacks stop
        // before the views they touch are torn down.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerManager.getInstance().addListener(this);
        // Loads the queue, count and cover right away instead of waiting for a player callback.
        onRefresh();
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        int queuePosition = PlayerManager.getInstance().getQueuePosition();
        // Scrolls to the playing entry only when its index lies within the loaded items, so a
        // negative or out-of-range position is ignored.
        if (queuePosition >= 0 && queuePosition < AppUtils.sizeOf(queueAdapter.items))
            layoutManager.scrollToPosition(queuePosition);
    }

    /**
     * Empty: this dialog updates only on refresh and current-song callbacks.
     */
    @Override
    public final void onThemeChanged(BaseThemeStyle themeProvider) {

    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    public final void onProgressChanged(int progress) {

    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        updateCountText();
        // Stores the new song on the adapter, then rebinds every row with the "updateState"
        // payload so RecyclerView can do a partial update instead of a full rebind.
        queueAdapter.activity = music;
        queueAdapter.notifyItemRangeChanged(0, AppUtils.sizeOf(queueAdapter.items), "updateState");
        // Glide.with throws for a destroyed activity, so the 60 dp center-cropped cover load is
        // skipped in that case.
        if (!AppHelper.isActivityDestroyed(activity)) {
            int size = AppUtils.dpToPx(activity, 60.f);
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(activity)
                    .load(AppHelper.getMusicUri(music)).override(size, size).centerCrop().apply(ImageRequestDefaults.COVER);
            request.into(coverView);
        }
    }

    @Override
    public final void onListChanged() {

    }

    @Override
    public final void onRefresh() {
        ArrayList queue = PlayerManager.getInstance().getQueue(false);
        LyricQueueAdapter adapter = queueAdapter;
        adapter.items = queue;
        // The adapter keeps the list returned by getQueue(false), and notifyDataSetChanged redraws
        // all rows.
        adapter.notifyDataSetChanged();
        updateCountText();
    }

    public final void updateCountText() {
        int position = PlayerManager.getInstance().getQueuePosition();
        int size = PlayerManager.getInstance().getQueueSize();
        // Shows a 1-based position, so index 2 of 5 displays "(3/5)"; with an empty queue the raw
        // position is shown against 0.
        countView.setText("(" + (size > 0 ? position + 1 : position) + "/" + size + ")");
    }

    @Override
    public final void onItemClick(View child, int position, Object item) {
        Music music = (Music) item;
        if (child.getId() == R.id.music_item_remove) {
            PlayerManager.getInstance().playAt(position);
        } else if (child.getId() == R.id.music_item_favorite) {
            // The scale animation plays on the tapped favorite icon only when toggleFavorite
            // returns true.
            if (PlayerManager.getInstance().toggleFavorite(music))
                AppDialogHelper.getInstance().applyScaleAnimation(child);
        } else {
            PlayerManager.getInstance().playListAt(null, position, 2);
        }
    }

    @Override
    public final void onEvent(Object data) {

    }
}
