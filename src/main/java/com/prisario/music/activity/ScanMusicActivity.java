/*
 * Runs a music scan from a toolbar screen. The folder row opens ScanSettingActivity with the
 * current choice, and its result replaces selectPaths. Start, or the autoStart extra, sets the
 * scanning guard. Chosen folders are first passed to the media scanner, and the last one to finish
 * starts the loader. prepareData then runs the scan handler, and onDataLoaded clears the guard and
 * shows success.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import music.scan.MediaScanManager;

import sound.effect.equalizer.musicplayer.R;

/**
 * Scans the device for music: optionally limited to folders chosen in ScanSettingActivity, which
 * are handed to the media scanner first, then the library is read again from MediaStore on a
 * background thread (MediaScanHandler's pass).
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    public View contentLayout;
    public TextView statusText;
    public TextView startButton;
    /**
     * An empty list means no folders were chosen, so the media scanner step is skipped.
     */
    public ArrayList<String> selectPaths = new ArrayList<>();
    /**
     * Set in startScan and cleared only in onDataLoaded. While set, it blocks a second scan and
     * the folder picker.
     */
    public boolean scanning;

    /**
     * autoStart begins the scan as soon as the screen opens.
     */
    public static void start(Activity activity, boolean autoStart) {
        Intent intent = new Intent(activity, ScanMusicActivity.class);
        intent.putExtra("autoStart", autoStart);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        contentLayout = view.findViewById(R.id.scan_music_content);
        statusText = view.findViewById(R.id.scan_music_status);
        startButton = view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        view.findViewById(R.id.scan_music_folders).setOnClickListener(this);
        // Only first creation auto-starts, so recreating the screen does not start a second scan.
        if (savedInstanceState == null && getIntent().getBooleanExtra("autoStart", false)) {
            startScan();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            startScan();
        } else if (!scanning && AppUtils.allowAction()) {
            Intent intent = new Intent(this, ScanSettingActivity.class);
            intent.putExtra("selectPaths", selectPaths);
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(intent, 1);
        }
    }

    public void startScan() {
        // Repeated taps do nothing until the running scan reports it has loaded.
        if (scanning) {
            return;
        }
        scanning = true;
        startButton.setEnabled(false);
        statusText.setText(R.string.common_waiting);
        if (!selectPaths.isEmpty()) {
            // The scanner works in the background: the library is read again once it has taken
            // in the last chosen folder.
            AtomicInteger left = new AtomicInteger(selectPaths.size());
            MediaScannerConnection.scanFile(getApplicationContext(), selectPaths.toArray(new String[0]), null, (path, uri) -> {
                if (left.decrementAndGet() == 0) {
                    startLoad(null);
                }
            });
            return;
        }
        startLoad(null);
    }

    @Override
    public Object prepareData(Object param) {
        // The scan pass runs synchronously inside the load. It returns null because onDataLoaded
        // needs no data.
        MediaScanManager.getInstance().scanHandler.run();
        return null;
    }

    @Override
    public void onDataLoaded(Object param, Object data) {
        // Re-enables Start so another scan can run.
        scanning = false;
        startButton.setEnabled(true);
        statusText.setText(R.string.succeed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result without a list, keeps the previous selection.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            if (paths != null) {
                selectPaths = paths;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back during a scan only warns; the screen still closes.
        if (scanning) {
            AppUtils.showLongToast(this, R.string.scan_interrupt);
        }
        super.onBackPressed();
    }
}
