package com.prisario.adv.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that shows one native ad over the whole screen; its close button ends it.
 */
public class BaseFullNativeAdActivity extends AppCompatActivity {
    public static int sState;

    public void close() {
        finish();
    }
}
