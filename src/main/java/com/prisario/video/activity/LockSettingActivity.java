/*
 * Sets up the lock for private videos, either as a drawn pattern or as a number code, entered
 * twice to confirm. The step field splits onInput into a first entry, saved in firstPassword, and
 * a confirmation that must equal it; a match saves the code and the lock type to shared
 * preferences, resets SafeLockManager and finishes with RESULT_OK, while a mismatch shows an
 * error, shakes the tip and starts over. operationType from the intent picks the starting mode,
 * the toolbar title and whether the user may switch between pattern and number. refreshLockViews
 * resets the entry state and must run after every mode change.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.safelock.SafeLockManager;
import app.util.AppUtils;
import app.video.files.WebViewFactoryAdapter;
import app.event.progress.DataHelper;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.NumberPwdView;
import com.prisario.video.view.PatternLockView;
import com.lb.library.AndroidUtil;

import lock.LockListener;

import password.PasswordListener;

import sound.effect.equalizer.musicplayer.R;

import video.LockAnimationListener;

public class LockSettingActivity extends VideoBaseActivity implements View.OnClickListener, LockListener, PasswordListener {
    /**
     * Read from the intent in initView: 0 and 3 start in pattern mode, 2 in number mode and 1 in
     * the saved lock type; 2 and 3 also hide the mode switches, and 1 changes the title.
     */
    public int operationType = 0;
    public Toolbar toolbar;
    public TextView tipView;
    public PatternLockView patternLockView;
    public NumberPwdView numberPwdView;
    public NumberLockView numberLockView;
    public boolean patternMode = true;
    /**
     * 0 while waiting for the first entry, 1 while waiting for the confirmation.
     */
    public int step = 0;
    public String firstPassword;
    public View patternStyleLayout;
    public View numberStyleLayout;
    public TranslateAnimation shakeAnimation;

    /**
     * The caller gets the outcome in onActivityResult under requestCode; RESULT_OK is set only
     * after a confirmed entry is saved.
     */
    public static void start(VideoBaseActivity activity, int operationType, int requestCode) {
        Intent intent = new Intent(activity, LockSettingActivity.class);
        intent.putExtra("key_operation_type", operationType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pattern_lock_style_layout) {
            this.patternMode = true;
            // Switching mode also resets step, so a half-finished first entry is dropped.
            refreshLockViews();
        } else if (id == R.id.number_lock_style_layout) {
            this.patternMode = false;
            refreshLockViews();
        }
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.video_private_video);
        this.toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 25));

        this.tipView = findViewById(R.id.password_tip_view);
        this.patternLockView = findViewById(R.id.pattern_lock);
        this.patternLockView.setOnCompleteListener(this);
        this.numberPwdView = findViewById(R.id.number_lock_pwd_view);
        this.numberLockView = findViewById(R.id.number_lock_view);
        this.numberPwdView.setLockView(this.numberLockView);
        this.numberLockView.setOnCompleteListener(this);

        this.patternStyleLayout = findViewById(R.id.pattern_lock_style_layout);
        this.numberStyleLayout = findViewById(R.id.number_lock_style_layout);
        this.patternStyleLayout.setOnClickListener(this);
        this.numberStyleLayout.setOnClickListener(this);

        // Moves the tip sideways between -3 and 3 pixels over 600 ms; the CycleInterpolator makes
        // three back-and-forth swings in that time.
        this.shakeAnimation = new TranslateAnimation(-3.0f, 3.0f, 0.0f, 0.0f);
        this.shakeAnimation.setDuration(600);
        this.shakeAnimation.setRepeatMode(2);
        this.shakeAnimation.setInterpolator(new CycleInterpolator(3.0f));
        this.shakeAnimation.setAnimationListener(new LockAnimationListener(this, 0));

        Intent intent = getIntent();
        if (intent != null) {
            this.operationType = intent.getIntExtra("key_operation_type", 0);
        }
        int i = this.operationType;
        if (i == 0) {
            this.patternMode = true;
        } else if (i == 1) {
            // Reads the saved lock type, defaulting to pattern when none was stored.
            this.patternMode = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getBoolean("key_safe_lock_type", true);
        } else if (i == 3) {
            this.patternMode = true;
        } else if (i == 2) {
            this.patternMode = false;
        }

        refreshLockViews();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_lock_setting;
    }

    /**
     * Called with the number of digits entered so far so the indicator row shows that many as
     * filled.
     */
    @Override
    public final void onDigitEntered(int count) {
        this.numberPwdView.refreshIndicators(count);
    }

    @Override
    public final void onInput(String password) {
        int i = this.step;
        if (i == 0) {
            this.firstPassword = password;
            if (this.patternMode) {
                this.patternLockView.clearPattern();
                this.tipView.setText(R.string.video_lock_confirm_pattern);
            } else {
                this.numberPwdView.reset();
                this.tipView.setText(R.string.video_lock_confirm_password);
            }
            this.step = 1;
        } else if (i == 1) {
            // Only an exact match of both entries is saved; for example 1234 then 1243 fails, step
            // returns to 0 and the next entry becomes the new first code.
            if (password.equals(this.firstPassword)) {
                if (this.patternMode) {
                    this.patternLockView.clearPattern();
                } else {
                    this.numberPwdView.reset();
                }
                // The code is stored under a key for its own mode, and the lock type saved next
                // tells which of the two keys is in use.
                if (this.patternMode) {
                    ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_safe_pattern_password", this.firstPassword).apply();
                } else {
                    ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_safe_number_password", this.firstPassword).apply();
                }
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putBoolean("key_safe_lock_type", this.patternMode).apply();
                SafeLockManager lockManager = SafeLockManager.getInstance();
                // Resets the lock manager to a 30-second timeout, disabled, and cancels any
                // pending relock so it does not fire after the new code is set.
                lockManager.timeoutSeconds = 30L;
                lockManager.enabled = false;
                lockManager.handler.removeCallbacks(lockManager.relockTask);
                setResult(-1);
                AndroidUtil.end(this);
                return;
            }
            // firstPassword is not cleared here; the next step-0 entry replaces it.
            this.step = 0;
            this.tipView.setText(this.patternMode ? R.string.video_pattern_not_match : R.string.video_password_not_match);
            // The error shows in a fixed color until showCheckHint or refreshLockViews sets the
            // theme text color again.
            this.tipView.setTextColor(-65536);
            this.tipView.startAnimation(this.shakeAnimation);
        }
    }

    @Override
    public final void showCheckHint() {
        this.tipView.setText(this.patternMode ? R.string.video_lock_check_pattern : R.string.video_lock_check_password);
        this.tipView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getTextColor());
    }

    /**
     * Clears both inputs, re-enables pattern drawing and restarts at step 0 before showing the
     * views for the current mode.
     */
    public final void refreshLockViews() {
        this.step = 0;
        this.patternLockView.clearPattern();
        this.patternLockView.inputEnabled = true;
        this.numberPwdView.reset();
        this.tipView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getTextColor());
        if (this.patternMode) {
            this.tipView.setText(R.string.video_lock_check_pattern);
            this.patternLockView.setVisibility(View.VISIBLE);
            // Inactive inputs are made INVISIBLE rather than GONE so they keep their space and the
            // layout does not shift when the mode changes.
            this.numberPwdView.setVisibility(View.INVISIBLE);
            this.numberLockView.setVisibility(View.INVISIBLE);
            // Only the switch to the other mode is shown; the one for the current mode is hidden.
            this.patternStyleLayout.setVisibility(View.GONE);
            this.numberStyleLayout.setVisibility(View.VISIBLE);
        } else {
            this.tipView.setText(R.string.video_lock_check_password);
            this.patternLockView.setVisibility(View.INVISIBLE);
            this.numberPwdView.setVisibility(View.VISIBLE);
            this.numberLockView.setVisibility(View.VISIBLE);
            this.patternStyleLayout.setVisibility(View.VISIBLE);
            this.numberStyleLayout.setVisibility(View.GONE);
        }
        int i = this.operationType;
        // For types 2 and 3 both switches are hidden, so the mode set in initView cannot change.
        if (i == 3 || i == 2) {
            this.patternStyleLayout.setVisibility(View.INVISIBLE);
            this.numberStyleLayout.setVisibility(View.INVISIBLE);
        }
        if (this.operationType == 1) {
            this.toolbar.setTitle(R.string.video_update_password);
        } else {
            this.toolbar.setTitle(R.string.video_private_video);
        }
    }

    @Override
    public final void onPatternTooShort(int size) {
        // Patterns of fewer than 4 points show the minimum-points message with the shake; other
        // sizes leave the tip unchanged.
        if (size < 4) {
            this.tipView.setText(R.string.video_least_draw_four_point);
            this.tipView.setTextColor(-65536);
            this.tipView.startAnimation(this.shakeAnimation);
        }
    }


}
