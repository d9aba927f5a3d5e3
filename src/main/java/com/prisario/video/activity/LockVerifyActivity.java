/*
 * Verifies the user's saved pattern or number lock, or sends them to set one up first. initView
 * reads the lock type, stored secret and security answer from shared preferences. If either value
 * is missing it chains lock setup (request 1001) and security question setup (1002); otherwise it
 * shows the matching lock view and registers with SafeLockManager, whose enabled flag marks an
 * active lockout. onInput checks each entry: a match clears RequestQueue's paused flag and
 * finishes with RESULT_OK, and a fifth miss starts a 30 second lockout. The reset link runs a
 * security answer check (1003) and then a new lock setup (1004).
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import video.LockAnimationListener;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.NumberPwdView;
import com.prisario.video.view.PatternLockView;
import com.lb.library.AndroidUtil;

import lock.LockListener;

import password.PasswordListener;

import app.video.files.WebViewFactoryAdapter;

import app.safelock.RequestQueue;
import safelock.SafeLockListener;
import app.safelock.SafeLockManager;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.DataHelper;


import app.util.AppUtils;

public class LockVerifyActivity extends VideoBaseActivity implements View.OnClickListener, LockListener, PasswordListener, SafeLockListener {

    public TextView tipView;
    public PatternLockView patternLockView;
    public NumberPwdView numberPwdView;
    public NumberLockView numberLockView;
    /**
     * One shake animation is reused by the tip view for every error.
     */
    public TranslateAnimation shakeAnimation;
    /**
     * True selects the pattern lock and false the number lock.
     */
    public boolean usePatternLock;
    public String correctPassword;
    /**
     * Consecutive wrong entries; only resetLock sets it back to zero.
     */
    public int failCount;

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.vector_menu_back);
        mToolbar.setTitle(R.string.video_private_video);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        app.util2.AppUtils.setupToolbar(mToolbar);
        findViewById(R.id.reset_password_layout).setOnClickListener(this);
        tipView = findViewById(R.id.password_tip_view);

        TextView resetText = findViewById(R.id.reset_text);
        patternLockView = findViewById(R.id.pattern_lock);
        patternLockView.setOnCompleteListener(this);
        numberPwdView = findViewById(R.id.number_lock_pwd_view);
        numberLockView = findViewById(R.id.number_lock_view);
        numberPwdView.setLockView(numberLockView);
        numberLockView.setOnCompleteListener(this);
        // Moves 3 pixels left to right; CycleInterpolator(3) turns the 600 ms run into three
        // back-and-forth swings.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new LockAnimationListener(this, 1));
        // Defaults to true, so the pattern lock is used when no type has been saved.
        usePatternLock = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getBoolean("key_safe_lock_type", true);
        String securityAnswer = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_security_answer", null);
        if (usePatternLock) {
            correctPassword = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_safe_pattern_password", null);
        } else {
            correctPassword = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_safe_number_password", null);
        }
        // The secret for the chosen type and the security answer must both exist; if either is
        // empty, setup runs and its result arrives in onActivityResult with code 1001.
        if (TextUtils.isEmpty(correctPassword) || TextUtils.isEmpty(securityAnswer)) {
            // No password or security answer stored yet: set one up first
            LockSettingActivity.start(this, 0, 1001);
        } else {
            if (usePatternLock) {
                tipView.setText(R.string.video_lock_check_pattern);
                resetText.setText(R.string.video_pattern_reset_pwd);
                patternLockView.setVisibility(View.VISIBLE);
                numberPwdView.setVisibility(View.INVISIBLE);
                numberLockView.setVisibility(View.INVISIBLE);
            } else {
                tipView.setText(R.string.video_lock_check_password);
                resetText.setText(R.string.video_number_reset_pwd);
                patternLockView.setVisibility(View.INVISIBLE);
                numberPwdView.setVisibility(View.VISIBLE);
                numberLockView.setVisibility(View.VISIBLE);
            }
            // Clears the prompt set just above; resetLock writes it again when no lockout is
            // active, and during a lockout it stays empty.
            tipView.setText("");
            // Registration is undone in onDestroy by registering null.
            SafeLockManager.getInstance().register(this);
            // If a lockout is already running, input is disabled instead of reset, so reopening
            // the screen does not skip the wait.
            if (SafeLockManager.getInstance().enabled) {
                if (usePatternLock) {
                    patternLockView.inputEnabled = false;
                } else {
                    numberLockView.setCanClick(false);
                }
            } else {
                resetLock();
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_lock_verify;
    }

    @Override
    public final void onDigitEntered(int num) {
        numberPwdView.refreshIndicators(num);
    }

    @Override
    public final void onPatternTooShort(int size) {
        // Only patterns of fewer than four points get the red hint and shake; for example, three
        // points shows the warning.
        if (size < 4) {
            tipView.setText(R.string.video_least_draw_four_point);
            tipView.setTextColor(Color.RED);
            tipView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lock setup succeeded: go on to set the security question; if setup was cancelled, the
        // screen closes without a result.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                startActivityForResult(new Intent(this, QuestionActivity.class).putExtra(QuestionActivity.KEY_OPERATION_TYPE, QuestionActivity.OPERATION_SET), 1002);
            } else {
                AndroidUtil.end(this);
            }
        } else if (requestCode == 1002) {
            // If question setup is cancelled, both stored passwords are cleared so the empty check
            // in initView sends the user through setup again next time.
            if (resultCode == RESULT_OK) {
                RequestQueue.getInstance().paused = false;
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            } else {
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_safe_pattern_password", null).apply();
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_safe_number_password", null).apply();
                AndroidUtil.end(this);
            }
        } else if (requestCode == 1003) {
            // A correct security answer leads to setting a new lock; a failed check leaves this
            // screen as it is.
            if (resultCode == RESULT_OK) {
                LockSettingActivity.start(this, 1, 1004);
            }
        } else if (requestCode == 1004) {
            // A newly set lock counts as a successful unlock.
            if (resultCode == RESULT_OK) {
                RequestQueue.getInstance().paused = false;
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_password_layout) {
            Intent intent = new Intent(this, QuestionActivity.class);
            intent.putExtra(QuestionActivity.KEY_OPERATION_TYPE, QuestionActivity.OPERATION_CHECK);
            LockVerifyActivity.this.startActivityForResult(intent, 1003);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SafeLockManager.getInstance().register(null);
    }

    @Override
    public final void showCheckHint() {
        // Restores the prompt for the current lock type in the theme's primary text color.
        tipView.setText(usePatternLock ? R.string.video_lock_check_pattern : R.string.video_lock_check_password);
        tipView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getPrimaryTextColor());
    }

    @Override
    public final void onInput(String password) {
        // An exact string match unlocks and returns RESULT_OK to the caller.
        if (password.equals(correctPassword)) {
            RequestQueue.getInstance().paused = false;
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            // Pre-increment counts this miss before the check. The 1st miss leaves 4 tries and the
            // 4th leaves 1 (shown with the _03 string); the 5th makes failCount 5 and starts the
            // lockout.
            boolean pause = ++failCount < 5;
            if (pause) {
                tipView.setTextColor(Color.RED);
                if (failCount == 4) {
                    tipView.setText(getString(R.string.video_pwd_not_match_03, String.valueOf(5 - failCount)));
                } else {
                    tipView.setText(getString(R.string.video_pwd_not_match_02, String.valueOf(5 - failCount)));
                }
            } else {
                // Too many failures: start a 30 second lock countdown
                SafeLockManager lockManager = SafeLockManager.getInstance();
                // Sets a 30 second timeout, marks the lockout active and posts the manager's
                // relockTask on its handler; failCount stays at 5 until resetLock runs.
                lockManager.timeoutSeconds = 30L;
                lockManager.enabled = true;
                lockManager.handler.post(lockManager.relockTask);
            }
            // Runs on every miss, including the one that starts the lockout.
            tipView.startAnimation(shakeAnimation);
        }
    }

    /**
     * Clears the failure count and restores the normal prompt and color; for a pattern lock it
     * also clears the drawing and turns input back on.
     */
    public final void resetLock() {
        failCount = 0;
        tipView.setTextColor(DataHelper.getInstance().getOrCreateProvider().getPrimaryTextColor());
        if (usePatternLock) {
            patternLockView.clearPattern();
            patternLockView.inputEnabled = true;
            tipView.setText(R.string.video_lock_check_pattern);
        } else {
            numberPwdView.reset();
            tipView.setText(R.string.video_lock_check_password);
        }
    }

    /**
     * tipView is assigned only in initView, so calls made before that do nothing.
     */
    public final void showRetryCountdown(long seconds) {
        if (tipView == null) {
            return;
        }
        tipView.setTextColor(Color.RED);
        // Uses the _0 string for more than one second and the _1 string for one or less.
        if (seconds > 1) {
            tipView.setText(getString(R.string.video_retry_second0, String.valueOf(seconds)));
        } else {
            tipView.setText(getString(R.string.video_retry_second1, String.valueOf(seconds)));
        }
    }
}
