/*
 * Abstract base for activities shown over the lock screen. handleIntent builds the date and time
 * formatters from the subclass's getTimeFormatType, applies the show-when-locked and keyguard
 * window setup, and makes the window background transparent. The subclass may assign lyricSync,
 * which is switched active in onResume and inactive in onPause. minuteTicker is posted on the
 * main-thread handler in onStart and cancelled in onStop. The back key is swallowed.
 */
package com.prisario.music.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.dialog3.BaseDialog;
import app.dispatch2.DelegatingTask;

import sound.effect.equalizer.musicplayer.R;


import lyric.LyricScroller;

public abstract class BaseLockActivity extends BaseActivity {
    /**
     * Null until handleIntent runs; the pattern comes from the R.string.date_format resource and
     * the default locale.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Set in handleIntent to "HH:mm" or "hh:mm". The "hh" form has no AM/PM marker, so 14:05 shows
     * as 02:05.
     */
    public SimpleDateFormat timeFormat;
    /**
     * Optional and assigned by subclasses; onPause and onResume skip it while it is null.
     */
    public LyricScroller lyricSync;
    /**
     * Bound to the main looper, so minuteTicker runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DelegatingTask minuteTicker = new DelegatingTask(this, 20);

    /**
     * Uses setShowWhenLocked from API 27 and the legacy window flag below that. On API 26 and up,
     * a non-secure keyguard is asked to dismiss and a secure one is left alone. Both paths and any
     * exception return early, so the legacy dismiss flag at the end is only added below API 26.
     */
    public static void applyLockScreenFlags(BaseLockActivity activity) {
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
        } else {
            // WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            activity.getWindow().addFlags(524288);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService("keyguard");
                if (!keyguardManager.isKeyguardSecure()) {
                    keyguardManager.requestDismissKeyguard(activity, null);
                    return;
                }
                return;
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
                return;
            }
        }
        // WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        activity.getWindow().addFlags(4194304);
    }

    /**
     * Re-applies the lock-screen window setup when an existing instance is brought back with a new
     * intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyLockScreenFlags(this);
    }

    public abstract void updateDateTime(String date, String time);

    public abstract int getTimeFormatType();

    @Override
    public final boolean handleIntent(Bundle bundle) {
        int timeFormatType = getTimeFormatType();
        // Type 2 follows the system 24-hour setting, 1 forces 24-hour, and any other value gives
        // 12-hour.
        boolean is24HourFormat = timeFormatType == 2 ? DateFormat.is24HourFormat(this) : timeFormatType == 1;
        this.dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
        this.timeFormat = new SimpleDateFormat(is24HourFormat ? "HH:mm" : "hh:mm", Locale.getDefault());
        AppUtils.setNotchAllowed(this);
        applyLockScreenFlags(this);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Runs after the formatters and window setup are ready. This method returns false whatever
        // super returns.
        super.handleIntent(bundle);
        return false;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final void onDestroy() {
        BaseDialog.dismissAll();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        LyricScroller lyricScroller = this.lyricSync;
        if (lyricScroller != null) {
            lyricScroller.setActive(false);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LyricScroller lyricScroller = this.lyricSync;
        if (lyricScroller != null) {
            lyricScroller.setActive(true);
        }
    }

    /**
     * Posts minuteTicker at the next minute boundary and also runs it once right away, so the
     * first run doesn't wait up to a minute.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Delay until the start of the next minute
        long currentTimeMillis = 60000 - (System.currentTimeMillis() % 60000);
        // Clears any earlier post, so repeated onStart calls never leave two pending runs.
        this.handler.removeCallbacks(this.minuteTicker);
        this.handler.postDelayed(this.minuteTicker, currentTimeMillis);
        this.minuteTicker.run();
    }

    /**
     * Cancels the pending post so the ticker doesn't run while the activity is stopped.
     */
    @Override
    public final void onStop() {
        this.handler.removeCallbacks(this.minuteTicker);
        super.onStop();
    }

    /**
     * Does not call super, so the back key does nothing on this screen.
     */
    @Override
    public final void onBackPressed() {
    }
}
