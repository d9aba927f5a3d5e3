/*
 * Manages the safe-lock settings: the lock style (pattern or number) and when locking happens
 * (immediately or later). Both are stored in the SharedPreferences held by WebViewFactoryAdapter,
 * and refreshLockOptions mirrors them onto the selected state of four icons. Switching to a style
 * with no saved password, or changing the password, opens LockSettingActivity under request 2002,
 * and a successful result refreshes the icons. Each onStart while RequestQueue is paused asks for
 * verification under request 2001, and a failed check ends the screen with result 12305.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.event.progress.BaseThemeStyle;
import app.safelock.RequestQueue;
import app.util.AppUtils;
import app.video.files.WebViewFactoryAdapter;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import sound.effect.equalizer.musicplayer.R;


public class VideoActivitySetting extends VideoBaseActivity implements View.OnClickListener {
   public static final int DEFAULT_VALUE = 0;
   public ImageView patternLockStyleIcon, numberLockStyleIcon, lockImmediatelyIcon, lockLaterIcon;
   @Override
   public final boolean applySkin(BaseThemeStyle baseThemeStyle, Object key, View target) {
      // Divider lines and arrows are hidden on this screen, not themed.
      if ("dividerLine".equals(key)) {
         target.setVisibility(View.GONE);
         return true;
      }
      if ("settingArrow".equals(key)) {
         target.setVisibility(View.GONE);
         return true;
      }
      return super.applySkin(baseThemeStyle, key, target);
   }
   @Override
   public final int getLayoutId() {
      return R.layout.video_activity_settings;
   }
   @Override
   public final void initView(View rootView, Bundle savedInstanceState) {
      AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      toolbar.setNavigationIcon(R.drawable.vector_menu_back);
      toolbar.setTitle(R.string.video_security_settings);
      toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 0));
      app.util2.AppUtils.setupToolbar(toolbar);
      findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
      patternLockStyleIcon = findViewById(R.id.pattern_lock_style_icon);
      findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
      numberLockStyleIcon = findViewById(R.id.number_lock_style_icon);
      findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
      lockImmediatelyIcon = findViewById(R.id.lock_immediately_icon);
      findViewById(R.id.lock_later_layout).setOnClickListener(this);
      lockLaterIcon = findViewById(R.id.lock_later_icon);
      findViewById(R.id.change_security_layout).setOnClickListener(this);
      findViewById(R.id.change_password_layout).setOnClickListener(this);
      refreshLockOptions();
   }
   public final void refreshLockOptions() {
      // A true key_safe_lock_type, the default, means pattern lock; false means number lock.
      if (((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getBoolean("key_safe_lock_type", true)) {
         numberLockStyleIcon.setSelected(false);
         patternLockStyleIcon.setSelected(true);
      } else {
         numberLockStyleIcon.setSelected(true);
         patternLockStyleIcon.setSelected(false);
      }
      // A mode of 1 means lock later; any other value, including the default 0, means lock
      // immediately.
      if (((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_safe_lock_mode", 0) == 1) {
         lockLaterIcon.setSelected(true);
         lockImmediatelyIcon.setSelected(false);
      } else {
         lockLaterIcon.setSelected(false);
         lockImmediatelyIcon.setSelected(true);
      }
   }
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is Activity.RESULT_OK. A successful lock setup may have changed the stored style, so
      // the icons are read again.
      if (requestCode == 2002) {
         if (resultCode == -1) refreshLockOptions();
      } else if (requestCode == 2001 && resultCode != -1) {
         setResult(12305);
         AndroidUtil.end(this);
      }
   }
   @Override
   public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == R.id.pattern_lock_style_layout) {
         // This acts only when number lock is current. With a saved pattern it switches at once;
         // without one it opens lock setup in mode 3 and waits on request 2002.
         if (!((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getBoolean("key_safe_lock_type", true)) {
            if (!TextUtils.isEmpty(((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_safe_pattern_password", null))) {
               ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putBoolean("key_safe_lock_type", true).apply();
               refreshLockOptions();
            } else {
               LockSettingActivity.start(this, 3, 2002);
            }
         }
      } else if (viewId == R.id.number_lock_style_layout) {
         // The mirror case: this acts only when pattern lock is current, switches at once if a
         // number password exists, and otherwise opens lock setup in mode 2.
         if (((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getBoolean("key_safe_lock_type", true)) {
            if (!TextUtils.isEmpty(((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_safe_number_password", null))) {
               ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putBoolean("key_safe_lock_type", false).apply();
               refreshLockOptions();
            } else {
               LockSettingActivity.start(this, 2, 2002);
            }
         }
      } else if (viewId == R.id.lock_immediately_layout) {
         ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putInt("key_safe_lock_mode", 0).apply();
         refreshLockOptions();
      } else if (viewId == R.id.lock_later_layout) {
         ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putInt("key_safe_lock_mode", 1).apply();
         refreshLockOptions();
      } else if (viewId == R.id.change_security_layout) {
         // Request code 0 matches neither branch of onActivityResult, so its result changes
         // nothing here.
         Intent intent = new Intent(this, QuestionActivity.class);
         intent.putExtra("key_operation_type", 0);
         startActivityForResult(intent, 0);
      } else if (viewId == R.id.change_password_layout) {
         // Mode 1 of lock setup, under the same request 2002 that refreshes the icons on success.
         LockSettingActivity.start(this, 1, 2002);
      }
   }
   @Override
   public final void onStart() {
      super.onStart();
      // Runs on every start, so the check is shown again each time the screen comes back while the
      // queue is paused.
      if (RequestQueue.getInstance().paused) startActivityForResult(new Intent(this, LockVerifyActivity.class), 2001);
   }
}
