/*
 * A warning screen shown before drive mode, with cancel and confirm buttons. Cancel just goes
 * back. Confirm stores false under "preference_drive_warning", closes this screen and opens
 * ActivityDriveMode. Both status and navigation bars are kept non-light for every theme.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import app.util4.Utils;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.util2.Preferences;

import app.event.progress.BaseThemeStyle;

import sound.effect.equalizer.musicplayer.R;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

  @Override
  public final boolean isLightStatusBar(BaseThemeStyle currentTheme) {
    return false;
  }

  @Override
  public final boolean isLightNavigation(BaseThemeStyle currentTheme) {
    return false;
  }

  @Override
  public final boolean apply(
      BaseThemeStyle currentTheme, Object tag, View view) {
    // Themes views tagged as dialog buttons, giving confirm the theme colour and cancel a fixed
    // background; any other tag returns false.
    if ("dialogConfirm".equals(tag)) {
      if(view instanceof TextView) {
        ((TextView)view).setTextColor(0xFFFFFFFF);
        view.setBackground(AppUtils.createRoundRectRipple(1000.0F,
            currentTheme.getColorValue(), 0x26FFFFFF));
      }
      return true;
    }
    if ("dialogCancel".equals(tag)) {
      if(view instanceof TextView) {
        ((TextView)view).setTextColor(0xCCFFFFFF);
        view.setBackground(AppUtils.createRoundRectRipple(1000.0F,
            0x0DFFFFFF, 0x26FFFFFF));
      }
      return true;
    }
    return false;
  }

  @Override
  public final void initView(View rootView, Bundle savedInstanceState) {
    View cancelView = rootView.findViewById(R.id.drive_warning_cancel);
    View okView = rootView.findViewById(R.id.drive_warning_confirm);
    // The confirm button uses the configured colour; cancel gets a fixed grey. Both use a 2 dp
    // corner radius.
    final int themeColor = Utils.getConfigValue();
    final float radius = AppUtils.dpToPx(this, 2.0F);
    cancelView.setBackground(AppUtils
        .createRoundRectRipple(radius, 0xFF8D8A8A, 0x33FFFFFF));
    okView.setBackground(AppUtils.createRoundRectRipple(radius, themeColor, 0x33FFFFFF));
    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_drive_remind;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.drive_warning_cancel) {
      onBackPressed();
    } else if (id == R.id.drive_warning_confirm) {
      // The flag is written before leaving, so it is stored even though the screen closes at once.
      Preferences.getInstance().putBoolean("preference_drive_warning", false);
      // Finishing before starting drive mode keeps this screen out of the back stack behind it.
      finish();
      AndroidUtil.start(this, ActivityDriveMode.class);
    }
  }

}
