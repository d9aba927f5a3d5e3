/*
 * Holds one list, groups, whose content depends on the constructor used. The int constructor
 * starts it empty, and addGroupName appends names that toTestInfo reports. The ActivitySetting
 * constructor fills it with settings presenters and preference handlers, wiring each to its views
 * in the activity first. findLoader casts each element to ModelDataEntry, so it needs a list
 * holding only those entries. Only findLoader is synchronized.
 */
package app.loader;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;

import app.backup.CallbackAdapter;
import app.gift.GiftManager;
import library.PlaylistLimitChangedEvent;
import app.settings.preference.GeneralSettingPresenter;
import app.settings.preference.LockScreenPreference;
import app.settings.preference.MoreSettingsPreference;
import app.settings.preference.NotificationPreference;
import app.settings.preference.PlaybackPreference;
import app.settings.preference.PlayerPreference;
import app.settings.preference.SettingPresenter;
import app.settings.preference.ShowFolderPreference;
import app.update.AppUpdateController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util2.Preferences;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.test.info.ITestConfig;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class PreferenceGroups implements ITestConfig {
    public final ArrayList groups;

    /**
     * Both branches create an empty list, so the value of i has no effect.
     */
    public PreferenceGroups(int i) {
        switch (i) {
            case 1:
                groups = new ArrayList<>();
                return;
            default:
                groups = new ArrayList<>();
                return;
        }
    }

    public void addGroupName(String name) {
        groups.add(name);
    }

    /**
     * Returns the loader of the first entry whose modelClass is cls or a supertype of it, so order
     * decides between overlapping entries. With entries for Object then String, a String lookup
     * gets Object's loader. The result is null when nothing matches or the list is empty.
     */
    public synchronized ModelLoaderFactory findLoader(Class cls) {
        int size = groups.size();

        for (int i = 0; i < size; i++) {
            ModelDataEntry modelDataEntry = (ModelDataEntry) groups.get(i);
            if (modelDataEntry.modelClass.isAssignableFrom(cls)) {
                return modelDataEntry.loader;
            }
        }

        return null;
    }

    @Override
    public List toTestInfo() {
        List testInfo = new ArrayList();
        // The count entry is the fixed text count:2 whatever the list size; each element is then
        // cast to String, so the list must hold only names.
        testInfo.add("count:2");
        for (Object name : groups) {
            testInfo.add("groupName:" + (String) name);
        }
        return testInfo;
    }

    public PreferenceGroups(ActivitySetting activity) {
        // Handlers go into groups in construction order: settings, player, playback 0 and 1,
        // folders, lock screen, notification, more settings, a second PlaybackPreference, then
        // general settings.
        groups = new ArrayList<>();
        groups.add(new SettingPresenter(activity));
        groups.add(new PlayerPreference(activity));
        groups.add(new PlaybackPreference(activity, 0));
        groups.add(new PlaybackPreference(activity, 1));
        // One ShowFolderPreference listens to both the hidden-folders item and the show-directory
        // item.
        ShowFolderPreference showFolderPreference = new ShowFolderPreference(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(showFolderPreference);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_directory)).setOnPreferenceChangedListener(showFolderPreference);
        groups.add(showFolderPreference);
        groups.add(new LockScreenPreference(activity));
        groups.add(new NotificationPreference(activity));
        MoreSettingsPreference moreSettingsPreference = new MoreSettingsPreference(activity);
        moreSettingsPreference.languageItem = activity.findViewById(R.id.preference_select_language);
        moreSettingsPreference.languageItem.setOnClickListener(moreSettingsPreference);
        activity.findViewById(R.id.preference_share).setOnClickListener(moreSettingsPreference);
        activity.findViewById(R.id.preference_rate_for_us).setOnClickListener(moreSettingsPreference);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(moreSettingsPreference);
        GradientDrawable drawable = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, so the hot-app count badge gets a round background in
        // a fixed ARGB color.
        drawable.setShape(1);
        drawable.setColor(-121306);
        moreSettingsPreference.versionBadge = activity.findViewById(R.id.preference_hot_app_count);
        moreSettingsPreference.versionBadge.setBackground(drawable);
        activity.findViewById(R.id.preference_hot_app).setOnClickListener(moreSettingsPreference);
        // After registering with GiftManager, onDataChanged is called once right away instead of
        // waiting for the first notification.
        GiftManager.getInstance().addListener(moreSettingsPreference);
        moreSettingsPreference.onDataChanged();
        moreSettingsPreference.hideUpdateReminderItem = activity.findViewById(R.id.preference_hide_update_reminder);
        // The item starts selected only when KEY_HIDE_UPDATE_REMINDER is stored as true; the
        // default is false.
        moreSettingsPreference.hideUpdateReminderItem.setSelected(AppUpdateController.getInstance().preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));
        moreSettingsPreference.hideUpdateReminderItem.setOnClickListener(moreSettingsPreference);
        moreSettingsPreference.hotAppItem = activity.findViewById(R.id.preference_check_update);
        moreSettingsPreference.hotAppItem.setOnClickListener(moreSettingsPreference);
        moreSettingsPreference.hotAppItem.getSelectBox().setTag(null);
        AppUtils.setVisibleOrGone(moreSettingsPreference.hotAppItem.getSelectBox(), true);
        // The controller is marked checked and given this activity and moreSettingsPreference as
        // its dialog target before checkForUpdate is called, so these are in place whenever the
        // CallbackAdapter result arrives.
        AppUpdateController updateChecker = AppUpdateController.getInstance();
        updateChecker.updateChecked = true;
        ActivityTracker.getInstance().addListener(updateChecker);
        updateChecker.baseActivity = activity;
        updateChecker.updateDialog = moreSettingsPreference;
        CallbackAdapter callback = new CallbackAdapter(updateChecker);
        updateChecker.updateListener.checkForUpdate(callback);
        groups.add(moreSettingsPreference);
        // This single-argument PlaybackPreference is wired to the playlist add-position and
        // track-limit items.
        PlaybackPreference playbackPreference = new PlaybackPreference(activity);
        playbackPreference.secondaryView = activity.findViewById(R.id.preference_playlist_add_position);
        playbackPreference.secondaryView.setOnClickListener(playbackPreference);
        int position = Preferences.getInstance().getInt("preference_playlist_add_position", 0);
        PreferenceItemView itemView = (PreferenceItemView) playbackPreference.secondaryView;
        // A stored 0 shows the top tip and 1 the end tip; any other value leaves the item's tip
        // unchanged.
        switch (position) {
            case 0:
                itemView.setTips(R.string.add_music_position_top);
                break;
            case 1:
                itemView.setTips(R.string.add_music_position_end);
                break;
        }
        playbackPreference.primaryItem = activity.findViewById(R.id.preference_playlist_track_limit);
        playbackPreference.primaryItem.setOnClickListener(playbackPreference);
        // Delivers one PlaylistLimitChangedEvent directly instead of waiting for a library change.
        playbackPreference.onEvent(new PlaylistLimitChangedEvent());
        groups.add(playbackPreference);
        GeneralSettingPresenter generalSettingPresenter = new GeneralSettingPresenter(activity);
        activity.findViewById(R.id.preference_shuffle_button).setOnClickListener(generalSettingPresenter);
        generalSettingPresenter.darkModeItem = activity.findViewById(R.id.preference_dark_mode);
        generalSettingPresenter.darkModeItem.setOnClickListener(generalSettingPresenter);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(generalSettingPresenter);
        activity.findViewById(R.id.preference_page_effect).setOnClickListener(generalSettingPresenter);
        activity.findViewById(R.id.preference_view_as).setOnClickListener(generalSettingPresenter);
        activity.findViewById(R.id.preference_play_list_settings).setOnClickListener(generalSettingPresenter);
        // setOnClickListener replaces the listener that MoreSettingsPreference set on this view,
        // so feedback clicks go to generalSettingPresenter.
        activity.findViewById(R.id.preference_feedback).setOnClickListener(generalSettingPresenter);
        activity.findViewById(R.id.preference_faq).setOnClickListener(generalSettingPresenter);
        PreferenceItemView preferenceItemView3 = activity.findViewById(R.id.preference_library_order);
        Application library = ActivityTracker.getInstance().getApplication();
        StringBuilder orderString = new StringBuilder();
        // Joins the titles of tabs 0 to 4 with a comma and space, skipping the separator after the
        // last, so titles A to E give "A, B, C, D, E".
        for (int i = 0; i < 5; i++) {
            orderString.append(com.bumptech.glide.AppFunctions.getTabTitle(library, i));
            if (i != 4) {
                orderString.append(", ");
            }
        }
        // The joined titles fill the library_order_custom_tip format string, resolved through the
        // presenter's activity.
        preferenceItemView3.setSummeryOn(generalSettingPresenter.activity.getString(R.string.library_order_custom_tip, orderString.toString()));
        preferenceItemView3.setOnClickListener(generalSettingPresenter);
        groups.add(generalSettingPresenter);
    }
}
