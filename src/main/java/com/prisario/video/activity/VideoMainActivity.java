/*
 * Main video screen. It swaps main_container between a folder fragment and a flat list fragment,
 * using a stored preference at start and ViewTypeEvent posts afterwards. It hosts an audio-control
 * fragment whose container is hidden when the display mode is 3. It handles launch extras that
 * open a path or start VideoPlayActivity. When media permission is missing it requests it under
 * code 12300, and once it is granted, the permission callbacks refresh the tip view and start a
 * media scan. The static activeCount goes up in initView and down in onDestroy. onDestroy also
 * stops the queue and the sleep timer unless the display mode is 2 or 3.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.concurrent.ResourceHelper;
import app.request.AdSlot;
import app.ui.dialog.BaseFragment;
import app.holder.ViewTypeEvent;
import app.event.Subscribe;
import ui.theme.BaseThemedFragment;
import app.gift.ActionClickListener;
import app.helper.ListIndexUtil;
import scanner.ScanManager;
import app.permission.PermissionSettingsDialog;
import app.permission.PermissionRequest;
import app.video.files.WebViewFactoryAdapter;
import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.state.LayoutHolder;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;
import app.video.list.VideoFolderFragment;
import app.video.list.VideoListFragment;
import app.video.list.VideoToAudioControlFragment;
import app.video.util.VideoUtil;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.VideoVisualPermissionTipView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sound.effect.equalizer.musicplayer.R;

public class VideoMainActivity extends VideoBaseActivity implements View.OnClickListener {

    public View controllerContainer;
    public Toolbar toolbar;

    /**
     * 是否允许权限的时候，启动可视化显示
     */
    public VideoVisualPermissionTipView permissionTipView;

    @Override
    public final void initView(View view, Bundle bundle) {
        // Counts live instances across the process; decremented at the end of onDestroy.
        activeCount.incrementAndGet();

        // 顶部StatusBar高度
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        permissionTipView = (VideoVisualPermissionTipView) view.findViewById(R.id.video_visual_permission_tip_view);
        // 工具栏
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_videos);
        // The navigation icon's clicks go to ActionClickListener with action 27.
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 27));
        // 准备工具栏
        toolbar.inflateMenu(R.menu.video_menu_activity_main);
        // Search and more are custom action views, so their clicks reach onClick, not a menu
        // listener.
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);

        BannerAdsContainer adsContainer = (BannerAdsContainer) findViewById(R.id.main_adv_banner_layout);
        if (adsContainer != null) {
            // The banner container is disabled on this screen when present.
            adsContainer.setAdEnable(false);
        }
        // 视频View类型
        switchVideoView(((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_video_view_type", 7), true);
        // 声音音乐控制器容器（音频模式控制器）
        controllerContainer = findViewById(R.id.video_controller_container);
        // Only on a fresh start; after recreation the fragment manager restores the controller
        // fragment itself.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commitAllowingStateLoss();
        }

        // Intent唤起
        Intent intent = getIntent();
        if (intent != null) {
            String videoPath = intent.getStringExtra("videoPath");
            // An explicit path wins. Otherwise VideoPlayActivity is started only when both
            // VideoStartFlag and enterFullScreen are true.
            if (videoPath != null) {
                VideoUtil.openVideoByPath(this, videoPath);
            } else if (intent.getBooleanExtra("VideoStartFlag", false)) {
                if (intent.getBooleanExtra("enterFullScreen", false)) {
                    Intent playIntent = new Intent("android.intent.action.MAIN");
                    playIntent.addCategory("android.intent.category.LAUNCHER");
                    playIntent.setClass(this, VideoPlayActivity.class);
                    playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    startActivity(playIntent);
                }
            }
            // Clearing the extras means later reads of this intent no longer trigger the open or
            // start above.
            intent.removeExtra("videoPath");
            intent.removeExtra("VideoStartFlag");
            intent.removeExtra("enterFullScreen");
        }

        // Applies the current display mode at once instead of waiting for the next LayoutHolder
        // event.
        LayoutHolder layoutHolder = new LayoutHolder(PlaybackManager.getInstance().getEffectConfig());
        onMediaDisplayChanged(layoutHolder);
        // Results for code 12300 come back through onPermissionsResult, onPermissionDenied or
        // onActivityResult.
        if (!ResourceHelper.hasMediaPermission(this)) {
            String[] permissions = ResourceHelper.requiredMediaPermissions();
            AdSlot host = AdSlot.from(this);
            androidx.work.IntValue options = new androidx.work.IntValue(1);
            ListIndexUtil.request(new PermissionRequest(host, permissions, 12300, options));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_main;
    }

    @Override
    public final void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public final void applyTheme(BaseThemeStyle themeStyle) {
        super.applyTheme(themeStyle);
        VideoVisualPermissionTipView tipView = permissionTipView;
        boolean lightTheme = themeStyle.isLightTheme();
        View contentLayout = tipView.contentView;
        // The tip's background colour depends on whether the theme is light or dark.
        if (lightTheme) {
            contentLayout.setBackgroundColor(218103808);
        } else {
            contentLayout.setBackgroundColor(452984831);
        }
        int textColor = themeStyle.getTextColorPrimary();
        TextView tipText = tipView.msgView;
        tipText.setTextColor(textColor);
        RippleDrawable drawable = AppUtils.createRoundRectRipple(1000.0F, themeStyle.getThemeColor(), 872415231);
        tipView.allowButton.setBackground(drawable);
        // 高亮提示文本中的关键字
        String highlightText = tipView.keyText;
        // tipText is a format string filled with keyText, and only the first occurrence of keyText
        // gets the theme-colour span. For example keyText "Allow" found at index 10 spans 10 to
        // 15; if it is not found, the text is set without a span.
        String text = String.format(tipView.tipText, highlightText);
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(highlightText);
        if (start >= 0) {
            int end = highlightText.length() + start;
            spannable.setSpan(new ForegroundColorSpan(themeStyle.getThemeColor()), start, end, 33);
            tipText.setText(spannable);
            return;
        }
        tipText.setText(text);
    }

    public final void switchVideoView(int style, boolean force) {
        // When not forced, the shown fragment is mapped to a style code (folder 7, list 4,
        // anything else 3). If that code equals the requested style, nothing is replaced.
        if (!force) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment != null) {
                int type = 3;
                if (fragment instanceof VideoFolderFragment) {
                    type = 7;
                } else if (fragment instanceof VideoListFragment) {
                    type = 4;
                }
                if (type == style) {
                    return;
                }
            }
        }
        // Only 4 selects the list; every other value shows the folder view.
        if (style == 4) {
            showFragment(VideoListFragment.newInstance(-1, null, false), false);
        } else {
            showFragment(new VideoFolderFragment(), false);
        }
    }

    public final void showFragment(BaseFragment baseFragment, boolean force) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in main_container, tagging the fragment with its simple class name.
        transaction.replace(R.id.main_container, baseFragment, baseFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_search) {
            AndroidUtil.start(this, SearchVideoActivity.class);
        } else if (id == R.id.menu_more) {
            // The more button is handled by the current fragment, which receives the clicked view,
            // if it is a BaseThemedFragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment != null && fragment instanceof BaseThemedFragment) {
                ((BaseThemedFragment) fragment).onPrepareView(view);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen: with permission, the tip is refreshed and a scan
        // starts; without it, the activity closes.
        if (requestCode == 12300) {
            if (ResourceHelper.hasMediaPermission(this)) {
                permissionTipView.updateVisibility();
                ScanManager.getInstance().scan(getApplication());
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onPermissionDenied(int requestCode, List notGrantedPermissions) {
        super.onPermissionDenied(requestCode, notGrantedPermissions);
        if (requestCode == 12300) {
            // The permission is checked again, since media access may already be present. Only
            // when it is absent does the settings dialog ask again under 12300.
            if (ResourceHelper.hasMediaPermission(this)) {
                permissionTipView.updateVisibility();
                ScanManager.getInstance().scan(getApplication());
            } else {
                androidx.work.IntValue options = new androidx.work.IntValue(1);
                new PermissionSettingsDialog(this, options, 12300).show();
            }
        }
    }

    @Override
    public final void onPermissionsResult(int requestCode, ArrayList notGrantedPermissions) {
        super.onPermissionsResult(requestCode, notGrantedPermissions);
        if (requestCode == 12300) {
            if (ResourceHelper.hasMediaPermission(this)) {
                permissionTipView.updateVisibility();
                ScanManager.getInstance().scan(getApplication());
            } else {
                // Routes to onPermissionDenied, which checks the permission again before showing
                // the settings dialog.
                onPermissionDenied(requestCode, notGrantedPermissions);
            }
        }
    }

    public static final AtomicInteger activeCount = new AtomicInteger(0);

    @Override
    public final void onDestroy() {
        // Unless the video plays on in a floating window (2) or as audio (3), closing this screen
        // stops the queue and cancels the sleep timer.
        int displayMode = PlaybackManager.getInstance().getEffectConfig().d;
        // The mode is read before super.onDestroy, and the count is lowered after it.
        if (displayMode != 2 && displayMode != 3) {
            PlaybackManager.getInstance().clearQueueAndStop();
            SleepTimer.getInstance().cancel();
        }
        super.onDestroy();
        activeCount.decrementAndGet();
    }

    @Subscribe
    public void onMediaDisplayChanged(LayoutHolder layoutHolder) {
        // The audio controller container is shown for every display mode except 3.
        AppUtils.setVisibleOrGone(controllerContainer, layoutHolder.view.d != 3);
    }

    /**
     * 接收视频样式改变的通知
     */
    @Subscribe
    public void onVideoStyleChanged(ViewTypeEvent event) {
        // force is false, so an event naming the style already shown changes nothing.
        switchVideoView(event.value, false);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For 12301 the tip is refreshed and a scan starts whatever grantResults hold.
        if (requestCode == 12301) {
            permissionTipView.updateVisibility();
            ScanManager.getInstance().scan(getApplication());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The tip's visibility is checked again on every resume.
        if (permissionTipView != null) {
            permissionTipView.updateVisibility();
        }
    }

}
