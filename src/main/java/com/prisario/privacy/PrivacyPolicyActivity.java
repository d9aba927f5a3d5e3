package com.prisario.privacy;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DispatchRunnable;

import app.concurrent.ResourceHelper;

import sound.effect.equalizer.musicplayer.R;

/**
 * Shows the privacy policy text, read from the app's assets on a background thread (DispatchRunnable posts it
 * back through UiTask 27, or the load-failed message when there is none).
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    public TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        contentText = findViewById(R.id.privacy_policy_content);
        DispatchRunnable loader = new DispatchRunnable();
        loader.f = "privacy_policy.html";
        loader.g = this;
        ResourceHelper.getIoExecutor().execute(loader);
    }
}
