package com.prisario.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.ads3.AdTestClickListener;

import sound.effect.equalizer.musicplayer.R;

/**
 * The developer ad-test screen (debug builds): opens the ad inspector, or checks the gift and ad
 * configuration and shows the differences on the result page. Back from the result page returns
 * to the buttons.
 */
public class ActivityAdvTest extends Activity {
    public static int sState;

    public ViewAnimator viewAnimator;
    public TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_test);
        viewAnimator = findViewById(R.id.adv_test_animator);
        resultView = findViewById(R.id.adv_test_result);
        findViewById(R.id.adv_test_back).setOnClickListener(new AdTestClickListener(this, 0));
        findViewById(R.id.adv_test_inspector).setOnClickListener(new AdTestClickListener(this, 1));
        findViewById(R.id.adv_test_check).setOnClickListener(new AdTestClickListener(this, 2));
    }

    @Override
    public void onBackPressed() {
        if (viewAnimator.getDisplayedChild() == 1) {
            viewAnimator.setDisplayedChild(0);
            return;
        }
        super.onBackPressed();
    }
}
