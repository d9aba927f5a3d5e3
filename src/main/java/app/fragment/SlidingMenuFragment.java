/*
 * Side drawer menu of the main screen. It routes each tap to a screen launch, a page switch, a
 * play-mode change or an ad-gated action, and it keeps several labels current. initViews registers
 * with the sleep timer, the gift manager, the drawer layout and the event bus. It then calls each
 * update method once so the views start in the current state, and onDestroyView removes all four
 * registrations. Separate callbacks keep the sleep status, gift count, hidden-folder entry,
 * equalizer name, shuffle icon and artwork up to date, and the theme hook styles two tagged view
 * groups.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.dialog4.BaseMusicFragment;
import app.equalizer.EqualizerManager;
import app.event.progress.BaseThemeStyle;
import app.media.tasks.ActionRequest;
import app.diff.DiffCounter;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.player3.SleepTimer;
import app.player3.SleepTimerListener;
import app.theme.CustomTheme;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util2.Preferences;
import app.util3.AppHelper;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityDriveRemind;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.Music;
import com.prisario.music.model.theme.PureColorTheme;
import com.prisario.video.activity.VideoMainActivity;
import com.lb.library.AndroidUtil;
import event.EffectGroupChangedEvent;
import event.FlagEvent;
import app.gift.GiftManager;
import listener.SettingListener;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class SlidingMenuFragment extends BaseMusicFragment implements View.OnClickListener, SleepTimerListener, SettingListener, DrawerLayout.DrawerListener {
    public TextView sleepTimeText;
    public ImageView shuffleImage;
    public View libraryItem;
    public View playlistItem;
    public ImageView albumImage;
    public TextView giftCountText;
    public TextView equalizerTipsText;
    /**
     * Drawer of the host MainActivity, kept so onDestroyView can remove this listener from the
     * same instance.
     */
    public DrawerLayout drawerLayout;
    /**
     * Target of the pop animation played each time the drawer opens.
     */
    public AppWallSidebarAnimLayout giftAnimLayout;

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object viewTag, View view) {
        //更多侧边栏背景
        if ("moreBackground".equals(viewTag)) {
            // The cast requires the style to be a CustomTheme; any other style throws
            // ClassCastException.
            CustomTheme customTheme = (CustomTheme) themeStyle;
            // Pure color themes whose getValueX is not 99 get a solid color: the theme color
            // composited over the middle color, or over the start color when the middle is 0.
            // Every other theme uses the theme's image drawable.
            if (customTheme instanceof PureColorTheme && themeStyle.getValueX() != 99) {
                PureColorTheme pureColorTheme = (PureColorTheme) customTheme;
                view.setBackgroundColor(androidx.core.graphics.ColorUtils.compositeColors(customTheme.getColor(), pureColorTheme.middleColor == 0 ? pureColorTheme.startColor : pureColorTheme.middleColor));
            } else {
                view.setBackground(customTheme.createImageDrawable());
            }
            return true;
        }
        //侧边栏文字图标选中色
        if ("moreSelectItem".equals(viewTag)) {
            // Builds a checked-state list from the normal and highlight colors. Text views take it
            // as text color and image views as tint; other view types are left alone but still
            // reported as handled.
            ColorStateList colorStateList = AppUtils.createCheckedColorStates(themeStyle.getSizeA(), themeStyle.getColorValue());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorStateList);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            }
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        sleepTimeText = rootView.findViewById(R.id.menu_sleep_time);
        shuffleImage = rootView.findViewById(R.id.slidingmenu_shuffle_image);
        libraryItem = rootView.findViewById(R.id.slidingmenu_library);
        libraryItem.setOnClickListener(this);
        playlistItem = rootView.findViewById(R.id.slidingmenu_playlist);
        playlistItem.setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_video).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_shuffle).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_theme).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_drive_mode).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_gift).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        albumImage = rootView.findViewById(R.id.slidingmenu_album);
        giftCountText = rootView.findViewById(R.id.slidingmenu_gift_count);
        equalizerTipsText = rootView.findViewById(R.id.sliding_menu_equalizer_tips);
        // The contains check keeps a repeated initViews from adding this fragment to the timer's
        // listener list twice.
        ArrayList listeners = SleepTimer.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        // Seeds the sleep label from the timer's current state. The remaining time is endTime
        // minus SystemClock.elapsedRealtime, so endTime is read on that clock.
        onSleepStateChanged(SleepTimer.getInstance().state, SleepTimer.getInstance().endTime - SystemClock.elapsedRealtime());
        // Pulls the gift count, the shuffle icon and the saved page (preference_menu_index,
        // default 0) before any change callback arrives.
        onDataChanged();
        GiftManager.getInstance().addListener(this);
        onListChanged();
        setMenuIndex(Preferences.getInstance().getInt("preference_menu_index", 0));
        giftAnimLayout = rootView.findViewById(R.id.slidingmenu_gift_anim);
        // Assumes the host activity is a MainActivity. The listener added here is removed from
        // drawerLayout in onDestroyView.
        drawerLayout = ((MainActivity) activity).drawerLayout;
        drawerLayout.addDrawerListener(this);
        // Applies the saved hidden-folder flag through the same path that later FlagEvents use.
        // The entry is shown only when the flag is false.
        onEvent(new FlagEvent(Preferences.getInstance().getBoolean("show_hidden_folders", true)));
        // Flags 32 share bit 0x20 with the 0x2f mask in onEffectGroupChanged, so this synthetic
        // event always passes the filter and fills the equalizer tip at start.
        onEffectGroupChanged(new EffectGroupChangedEvent(32));
        // Registration comes last, after every view used by the subscriber methods has been looked
        // up.
        app.event.EventBus.getDefault().register(this);
    }

    public final void setMenuIndex(int pageIndex) {
        // Marks the library entry for page 0 and the playlist entry for page 1. Any other index
        // clears both.
        AppUtils.setSelectedRecursive(libraryItem, pageIndex == 0);
        AppUtils.setSelectedRecursive(playlistItem, pageIndex == 1);
    }

    @Override
    public final void onSleepStateChanged(int status, long leftTime) {
        // Status 0 shows the countdown; status 1 shows the stop text when
        // preference_after_timer_operation is 0 and the exit text otherwise; status 2 clears the
        // label. Any other status leaves it unchanged.
        switch (status) {
            case 0:
                sleepTimeText.setText(MusicUtil.formatTime(leftTime, false));
                break;
            case 1:
                if (Preferences.getInstance().getInt("preference_after_timer_operation", 1) == 0) {
                    sleepTimeText.setText(R.string.sleep_end_stop);
                } else {
                    sleepTimeText.setText(R.string.sleep_end_exit);
                }
                break;
            case 2:
                sleepTimeText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEvent(Object data) {
        if (data instanceof FlagEvent) {
            // Does nothing while rootView is null. The hidden-folders entry is gone when the flag
            // is true.
            if (rootView != null)
                AppUtils.setVisibleOrGone(rootView.findViewById(R.id.slidingmenu_hidden_folders),
                        !((FlagEvent) data).flag);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.slidingmenu_library) {
            ((MainActivity) activity).drawerLayout.closeDrawers();
            MultiHolder.getInstance().postDelayed(new MenuAction(this, 0), 430);
        } else if (id == R.id.slidingmenu_playlist) {
            // The playlist switch only happens when the saved page is not already 1. It goes
            // through the interstitial helper with the page-1 action as its follow-up.
            if (Preferences.getInstance().getInt("preference_menu_index", 0) != 1) {
                app.util2.AppUtils.showInterstitialAd(activity, new MenuAction(this, 1));
            }
        } else if (id == R.id.slidingmenu_video) {
            // allowAction gates each screen launch; when it returns false the tap does nothing.
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, VideoMainActivity.class);
            }
        } else if (id == R.id.slidingmenu_sleep) {
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, ActivitySleep.class);
            }
        } else if (id == R.id.slidingmenu_equalizer) {
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, ActivityEqualizer.class);
            }
        } else if (id == R.id.slidingmenu_shuffle) {
            // The new mode comes from nextRandomMode and is passed straight to the player.
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextRandomMode());
        } else if (id == R.id.slidingmenu_theme) {
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, ActivityTheme.class);
            }
        } else if (id == R.id.slidingmenu_drive_mode) {
            if (AppUtils.allowAction()) {
                // Show the safety reminder first unless the user turned it off
                if (Preferences.getInstance().getBoolean("preference_drive_warning", true)) {
                    AndroidUtil.start(activity, ActivityDriveRemind.class);
                } else {
                    AndroidUtil.start(activity, ActivityDriveMode.class);
                }
            }
        } else if (id == R.id.slidingmenu_setting) {
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, ActivitySetting.class);
            }
        } else if (id == R.id.slidingmenu_gift) {
            GiftManager.getInstance();
            GiftActivity.open(activity);
        } else if (id == R.id.slidingmenu_widget) {
            if (AppUtils.allowAction()) {
                AndroidUtil.start(activity, ActivityWidget.class);
            }
        } else if (id == R.id.slidingmenu_scan) {
            if (AppUtils.allowAction()) {
                ScanMusicActivity.start(activity, true);
            }
        } else if (id == R.id.slidingmenu_hidden_folders) {
            // The hidden-folders and quit entries also go through ad helpers, with MenuAction 2
            // and ActionRequest 5 as their follow-up actions.
            app.util2.AppUtils.showInterstitialAd(activity, new MenuAction(this, 2));
        } else if (id == R.id.slidingmenu_quit) {
            app.util2.AppUtils.showAdOrGiftDialog(activity, new ActionRequest(5));
        }
    }

    @Override
    public final void onDataChanged() {
        if (giftCountText != null) {
            int count = GiftManager.getInstance().getGiftCount();
            // A count of 0 hides the badge with INVISIBLE, which keeps its layout space. The text
            // is set in both cases.
            giftCountText.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            giftCountText.setText(String.valueOf(count));
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // Reloads the drawer artwork for the new song, with the music drawable as placeholder.
        com.bumptech.glide.StaticHelpers.loadArtwork(albumImage, AppHelper.getMusicUri(music), R.drawable.th_music_middle, true);
    }

    @Override
    public final void onDestroyView() {
        // drawerLayout is dereferenced here, so initViews must have run for this view before
        // teardown.
        app.event.EventBus.getDefault().unregister(this);
        drawerLayout.removeDrawerListener(this);
        SleepTimer.getInstance().listeners.remove(this);
        GiftManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // Plays the gift pop animation on every drawer open once the layout exists.
        if (giftAnimLayout != null) {
            giftAnimLayout.playPopAnimation();
        }
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
    }

    @Override
    public final void onDrawerStateChanged(int newState) {

    }

    @app.event.Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent event) {
        // Refresh only on a group change or when one of the relevant effect flags changed
        if (event.hasGroupChange() || ((event.changeFlags & 0x2f) != 0)) {
            // The tip shows the current equalizer effect name only when isCustomEffect and the
            // current group's equalizerEnable are both true. Otherwise the tip is cleared.
            boolean eqStatus = EqualizerManager.getInstance().isCustomEffect();
            boolean bassStatus = EqualizerManager.getInstance().currentGroup.equalizerEnable;
            if (eqStatus && bassStatus) {
                EqualizerEffect equalizerEffect = EqualizerManager.getInstance().currentGroup.equalizer;
                equalizerTipsText.setText(equalizerEffect.name);
            } else {
                equalizerTipsText.setText("");
            }
        }
    }

    @Override
    public final void onListChanged() {
        // Assumes playQueue.target is the DiffCounter. The icon shows shuffle on only when isStart()
        // is true.
        shuffleImage.setImageResource(((DiffCounter) PlayerManager.getInstance().playQueue.target).isStart() ? R.drawable.vector_shuffle_on : R.drawable.vector_shuffle_off);
    }
}
