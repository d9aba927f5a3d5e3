/*
 * Handles the miscellaneous settings rows, routing each click by view id to a screen, a dialog, a
 * share chooser, an update check or a stored toggle. refreshState shows the chosen language.
 * onDataChanged, called as a SettingListener, updates a badge with the gift count. onStart
 * unregisters this object from GiftManager.
 */
package app.settings.preference;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.rate.RateDialog;
import app.progress.ProgressConfig;
import app.progress.ProgressDialog2;
import app.event.progress.DataHelper;
import app.event.progress.BaseThemeStyle;
import app.update.AppUpdateController;
import app.update.UpdateDismissListener;
import app.lyric.render.LyricScrollTask;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.AppUtils;
import app.util.PaddingInsetsListener;
import app.util2.Preferences;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivitySelectLanguage;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.view.PreferenceItemView;

import listener.SettingListener;
import app.gift.GiftManager;

import java.util.Locale;

import sound.effect.equalizer.musicplayer.R;

public final class MoreSettingsPreference extends SettingsBase implements View.OnClickListener, SettingListener {
    /**
     * The badge count is set in onDataChanged. This field and the item fields are public and must
     * be assigned before the methods that use them run.
     */
    public TextView versionBadge;
    public PreferenceItemView hotAppItem;
    public PreferenceItemView hideUpdateReminderItem;
    public PreferenceItemView languageItem;

    public MoreSettingsPreference(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void onStart() {
        // ActivitySetting calls this from onDestroy; PreferenceGroups added the listener.
        GiftManager.getInstance().removeListener(this);
    }

    @Override
    public final void refreshState() {
        String language = Preferences.getInstance().getString("preference_local_language", "");
        String country = Preferences.getInstance().getString("preference_local_country", "");
        // An empty stored language falls back to Locale.ROOT. Otherwise the language and country,
        // which may be empty, build the locale whose name is shown.
        if (TextUtils.isEmpty(language)) {
            this.languageItem.setSummeryOn(app.util2.AppUtils.getLanguageName(Locale.ROOT));
        } else {
            this.languageItem.setSummeryOn(app.util2.AppUtils.getLanguageName(new Locale(language, country)));
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        if (view.getId() == R.id.preference_hot_app) {
            GiftManager.getInstance();
            GiftActivity.start(baseActivity);
        } else if (view.getId() == R.id.preference_rate_for_us) {
            PaddingInsetsListener rateConfig = new PaddingInsetsListener(0);
            BaseThemeStyle currentTheme = DataHelper.getInstance().getOrCreateProvider();
            // The rate dialog config flag follows whether the current theme is a DarkTheme.
            rateConfig.paddingAtStart = currentTheme instanceof DarkTheme;
            com.google.android.material.carousel.KindCallback rateCallback = new com.google.android.material.carousel.KindCallback(13);
            // The dialog is created and stored in RateDialog.currentDialog only while the activity
            // is neither finishing nor destroyed, so a click during teardown shows nothing.
            if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                (RateDialog.currentDialog = new RateDialog(baseActivity, rateConfig, false, false, rateCallback)).show();
            }
        } else if (view.getId() == R.id.preference_share) {
            if (AppUtils.allowAction()) {
                int i = sound.effect.equalizer.musicplayer.R.string.common_share_title;
                try {
                    String string = baseActivity.getResources().getString(i);
                    // The message text is the share prefix followed by the Play Store link built
                    // from this package name.
                    String string2 = baseActivity.getResources().getString(sound.effect.equalizer.musicplayer.R.string.common_share_prefix_msg) + "https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName();
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", string);
                    intent.putExtra("android.intent.extra.TEXT", string2);
                    intent.setFlags(268435456);
                    baseActivity.startActivity(Intent.createChooser(intent, string));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view.getId() == R.id.preference_hide_update_reminder) {
            // The new state is the inverse of the checkbox. It is applied to the row and saved in
            // the update controller's own preferences.
            boolean isSelected = !this.hideUpdateReminderItem.selectBox.isSelected();
            this.hideUpdateReminderItem.setSelected(isSelected);
            AppUpdateController.getInstance().preferences.putBoolean2("KEY_HIDE_UPDATE_REMINDER", isSelected);
        } else if (view.getId() == R.id.preference_check_update) {
            AppUpdateController instance = AppUpdateController.getInstance();
            // Only when Logger.inCompany is set, a diagnostic toast names which earlier check has
            // not run; updateShown is tested first.
            if (Logger.inCompany) {
                if (!instance.updateShown) {
                    AppUtils.showToastMessage(baseActivity, "首页没有调用检查更新");
                } else if (!instance.updateChecked) {
                    AppUtils.showToastMessage(baseActivity, "设置界面没有调用News检测");
                }
            }
            // The controller is registered with ActivityTracker and given this activity before the
            // check starts.
            ActivityTracker.getInstance().addListener(instance);
            instance.baseActivity = baseActivity;
            // The same LyricScrollTask goes to both the update check and the progress dialog's
            // dismiss listener, so both work on one task object.
            LyricScrollTask lyricScrollTask = new LyricScrollTask(instance);
            instance.updateListener.checkForUpdate(lyricScrollTask);
            ProgressConfig create2 = ProgressConfig.create(baseActivity);
            create2.message = baseActivity.getString(sound.effect.equalizer.musicplayer.R.string.check_for_update);
            create2.cancelable = true;
            create2.dismissListener = new UpdateDismissListener(lyricScrollTask);
            ProgressDialog2.show(baseActivity, create2);
        } else if (view.getId() == R.id.preference_feedback) {
            AppUtils.startActivitySafely(baseActivity, new Intent(baseActivity, ActivityFeedback.class));
        } else if (view.getId() == R.id.preference_select_language) {
            // Uses request code 0. The result is delivered to the activity's onActivityResult, not
            // here.
            baseActivity.startActivityForResult(new Intent(baseActivity, ActivitySelectLanguage.class), 0);
        }
    }

    @Override
    public final void onDataChanged() {
        int count = GiftManager.getInstance().getCount();
        this.versionBadge.setText(String.valueOf(count));
        // A count of zero hides the badge with View.INVISIBLE, which keeps its layout space. Any
        // other count makes it View.VISIBLE.
        this.versionBadge.setVisibility(count == 0 ? 4 : 0);
    }
}
