package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.handler.DispatchHandler;
import app.util2.AppUtils;

import com.prisario.music.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

import sound.effect.equalizer.musicplayer.R;

/**
 * The launcher's splash screen. It sets up the app, offers the enter ad (DispatchHandler mode 3
 * shows a loading view after 2 s and calls startMainPage once the ad closes or times out), then
 * opens MainActivity. An internal relaunch (extra hideEnterAd) goes straight on.
 */
public class WelcomeActivity extends BaseActivity {
    public final Handler handler = new DispatchHandler(3);
    public View delayedView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        delayedView = view.findViewById(R.id.welcome_loading);
        AppUtils.initApp(this);
        if (getIntent().getBooleanExtra("hideEnterAd", false)) {
            startMainPage();
            return;
        }
        handler.sendMessage(handler.obtainMessage(0, new WeakReference<>(this)));
    }

    /**
     * Opens the main screen once; the ad's close and its timeout may both call this.
     */
    public void startMainPage() {
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
