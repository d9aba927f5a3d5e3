/*
 * Keeps the desktop-lyrics floating window in step with two stored switches, and refreshWindow
 * either shows the window or tears it down. setShowLyrics and setLocked each update the state,
 * notify the registered RennoVioListener objects, write the preference back and ask a running
 * MusicPlayService to refresh its notification. The static helpers build PendingIntents that send
 * playback, favourite and lock actions to MusicPlayService, and one more opens the player or main
 * screen. The shared instance comes from getInstance.
 */
package app.rennovio;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.progress.DataHelper;
import app.glide.BitmapHolder;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.Registry;
import app.util2.AppUtils;
import app.util2.Preferences;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/**
 * Holds the desktop-lyrics window state. rennoVioView and listeners are typed Object: getInstance()
 * fills them with a RennoVioController and a RennoVioListener list, while the three-argument
 * constructor puts a Music and a BitmapHolder there. Each method casts to one of these, so it only
 * works on an instance built the matching way.
 */
public final class RennoVioManager {
	public Object rennoVioView;
	public boolean showLyrics;
	/**
	 * refreshWindow needs both this and showLyrics to be true before it shows the window;
	 * getInstance leaves this false.
	 */
	public boolean locked;
	public Object listeners;

	public RennoVioManager(Music music, boolean showLyrics, BitmapHolder recordView) {
		// The lock counts only when desktop lyrics are also switched on in preferences; if either
		// key is missing it defaults to false.
		boolean lock = Preferences.getInstance().getBoolean("show_desktop_lyrics", false)
				&& Preferences.getInstance().getBoolean("preference_desk_lrc_lock", false);
		this.rennoVioView = music;
		this.showLyrics = showLyrics;
		locked = lock;
		listeners = recordView;
	}

	public static PendingIntent createLockPendingIntent(Context context) {
		Intent intentLock = new Intent(context, MusicPlayService.class);
		intentLock.setAction("ACTION_DESK_LRC_LOCK");
		intentLock.setPackage(context.getPackageName());
		intentLock.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// The request code is the current time truncated to int, so intents made in different
		// milliseconds get different codes.
		return AppUtils.createServicePendingIntent(context, (int) System.currentTimeMillis(), intentLock,
				Registry.getPendingIntentFlags());
	}

	public void refreshWindow() {
		// Both flags must be set to show the window; any other combination takes the teardown
		// branch.
		if (showLyrics && locked) {
			RennoVioController rennoVioView = ((RennoVioController) this.rennoVioView);
			// Nothing happens when the window is already showing, so repeated calls do not set it
			// up twice.
			if (!rennoVioView.isShowing()) {
				Application app = ActivityTracker.getInstance().getApplication();
				try {
					rennoVioView.show(app);
				} catch (Exception e) {
					boolean debug = Logger.inCompany;
				}
				// Setup runs only when rootLayout exists and has no parent yet.
				if (rennoVioView.rootLayout != null && rennoVioView.rootLayout.getParent() == null) {
					rennoVioView.presetColorView.setText(R.string.preset_color);
					rennoVioView.customColorView.setText(R.string.custom_color);
					((TextView) rennoVioView.rootLayout.findViewById(R.id.title1)).setText(R.string.present);
					((TextView) rennoVioView.rootLayout.findViewById(R.id.title2)).setText(R.string.next_sentence);
					((TextView) rennoVioView.rootLayout.findViewById(R.id.title3)).setText(R.string.transparency);
					// The controller registers as a player listener first and then replays theme,
					// list, track, progress and play state, so the new window matches the player
					// without waiting for the next event.
					PlayerManager.getInstance().addListener(rennoVioView);
					rennoVioView.onThemeChanged(DataHelper.getInstance().getOrCreateProvider());
					rennoVioView.onListChanged();
					rennoVioView.onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
					rennoVioView.onProgressChanged(PlayerManager.getInstance().player.getProgress());
					rennoVioView.onPlayingChanged(PlayerManager.getInstance().isPlaying());

					// The stored lock also decides expansion: a locked window opens collapsed and
					// an unlocked one opens expanded.
					rennoVioView.setLocked(Preferences.getInstance().getBoolean("preference_desk_lrc_lock", false), false);
					rennoVioView.setExpanded(!Preferences.getInstance().getBoolean("preference_desk_lrc_lock", false));
					rennoVioView.updateColorMode(
							Preferences.getInstance().getInt("preference_desk_lrc_preset_color_position", 0) != -1, true);
					float alpha = Preferences.getInstance().getFloat("preference_desk_lrc_alpha", 1);
					// The seek bar is offset by 40, so alpha 1.0 gives progress 60 and alpha 0.4
					// gives 0.
					rennoVioView.alphaSeekBar.setProgress((int) (100 * alpha) - 40);
					rennoVioView.lyricView.setAlpha(alpha);
					// Font size defaults to 16 when it was never saved, and the zoom buttons get
					// the same value.
					int fontSize = Preferences.getInstance().getInt("preference_desk_lrc_size", 16);
					rennoVioView.lyricView.setTextSize(fontSize);
					rennoVioView.updateZoomButtons(fontSize);
					try {
						rennoVioView.windowManager.addView(rennoVioView.rootLayout, rennoVioView.layoutParams);
						// The controller itself is posted as a Runnable to run 5000 ms after the
						// window is added.
						rennoVioView.rootLayout.postDelayed(rennoVioView, 5000);
					} catch (Exception e) {
						boolean debug = Logger.inCompany;
					}
				}

			}
		} else {
			RennoVioController rennoVioView = ((RennoVioController) this.rennoVioView);
			if (rennoVioView.isShowing()) {
				// The listener is removed before the view, so player updates stop reaching a
				// removed window.
				PlayerManager.getInstance().removeListener(rennoVioView);
				try {
					// Any delayed runs of the controller that are still pending are cancelled
					// before the view is removed.
					rennoVioView.rootLayout.removeCallbacks(rennoVioView);
					rennoVioView.windowManager.removeViewImmediate(rennoVioView.rootLayout);
				} catch (Exception e) {
					boolean debug = Logger.inCompany;
				} finally {
					// The finally block detaches the root from any parent it still has, even when
					// removal threw.
					if (rennoVioView.rootLayout.getParent() != null) {
						((ViewGroup) rennoVioView.rootLayout.getParent()).removeView(rennoVioView.rootLayout);
					}
				}
			}
		}
	}

	public PendingIntent createContentPendingIntent(Context context) {
		Intent intentContent = new Intent(Intent.ACTION_MAIN);
		intentContent.putExtra("hideEnterAd", true);
		intentContent.addCategory(Intent.CATEGORY_LAUNCHER);
		// A valid current Music opens the player screen; otherwise the main screen is launched.
		// The hideEnterAd extra is sent in both cases.
		intentContent.setClass(context, MusicUtil.isValid((Music) rennoVioView) ? MusicPlayActivity.class : MainActivity.class);
		intentContent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intentContent,
				Registry.getPendingIntentFlags());
	}

	public static RennoVioManager getInstance() {
		if (instance == null) {
			// This is double-checked locking: the second null test inside the lock keeps two
			// threads from each building an instance.
			synchronized (RennoVioManager.class) {
				if (instance == null) {
					RennoVioManager rennoVioManager = new RennoVioManager();
					ArrayList<RennoVioListener> listeners = new ArrayList<>();
					rennoVioManager.listeners = listeners;
					RennoVioController rennoVioView = new RennoVioController();
					rennoVioManager.rennoVioView = rennoVioView;
					// Only showLyrics is loaded here; locked keeps its default of false.
					rennoVioManager.showLyrics = Preferences.getInstance().getBoolean("show_desktop_lyrics", false);
					instance = rennoVioManager;
				}
			}
		}
		return instance;
	}

	public static PendingIntent createFavouritePendingIntent(Context context) {
		Intent intentFavourite = new Intent(context, MusicPlayService.class);
		intentFavourite.setAction("opraton_action_change_favourite");
		intentFavourite.setPackage(context.getPackageName());
		intentFavourite.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pendingIntentFavourite = AppUtils.createServicePendingIntent(context,
				(int) System.currentTimeMillis(), intentFavourite, Registry.getPendingIntentFlags());
		return pendingIntentFavourite;
	}

	/** 创建下一首的PendingIntent */
	public static PendingIntent createNextPendingIntent(Context context) {
		Intent intentNext = new Intent(context, MusicPlayService.class);
		intentNext.setAction("music_action_next");
		intentNext.setPackage(context.getPackageName());
		intentNext.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pendingIntentNext = AppUtils.createServicePendingIntent(context,
				(int) System.currentTimeMillis(), intentNext, Registry.getPendingIntentFlags());
		return pendingIntentNext;
	}

	/** 创建播放或暂停的PendingIntent */
	public static PendingIntent createPlayPausePendingIntent(Context context) {
		Intent intentPlay = new Intent(context, MusicPlayService.class);
		intentPlay.setAction("music_action_play_pause");
		intentPlay.setPackage(context.getPackageName());
		intentPlay.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pendingIntentPlay = AppUtils.createServicePendingIntent(context,
				(int) System.currentTimeMillis(), intentPlay, Registry.getPendingIntentFlags());
		return pendingIntentPlay;
	}

	/** 创建上一首的PendingIntent */
	public static PendingIntent createPreviousPendingIntent(Context context) {
		Intent intentPrevious = new Intent(context, MusicPlayService.class);
		intentPrevious.setAction("music_action_previous");
		intentPrevious.setPackage(context.getPackageName());
		intentPrevious.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pendingIntentPrevious = AppUtils.createServicePendingIntent(context,
				(int) System.currentTimeMillis(), intentPrevious, Registry.getPendingIntentFlags());
		return pendingIntentPrevious;
	}

	/** 创建停止播放的PendingIntent */
	public static PendingIntent createStopPendingIntent(Context context) {
		Intent intentStop = new Intent(context, MusicPlayService.class);
		intentStop.setAction("music_action_stop");
		intentStop.setPackage(context.getPackageName());
		intentStop.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pendingIntentStop = AppUtils.createServicePendingIntent(context,
				(int) System.currentTimeMillis(), intentStop, Registry.getPendingIntentFlags());
		return pendingIntentStop;
	}

	/** @param showLyrics 是否显示歌词 */
	public void setShowLyrics(boolean showLyrics) {
		this.showLyrics = showLyrics;
		// refreshWindow runs before the listeners hear of the change, so they see the window
		// already shown or removed.
		refreshWindow();
		ArrayList<RennoVioListener> listeners = (ArrayList<RennoVioListener>) this.listeners;
		for (final RennoVioListener listener : listeners) {
			// Null entries in the listener list are skipped.
			if (listener != null) {
				listener.onVisibilityChanged(showLyrics);
			}
		}
		Preferences.getInstance().putBoolean("show_desktop_lyrics", showLyrics);
		// The notification refresh is sent only while the service reports itself running.
		if (MusicPlayService.isRunning) {
			MusicPlayService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_UPDATE_NOTIFICATION");
		}
	}

	/** @param locked 是否锁定 */
	public void setLocked(boolean locked) {
		RennoVioController rennoVioView = ((RennoVioController) this.rennoVioView);
		// The window is touched only while it is showing; locking also collapses it, and unlocking
		// leaves expansion as it was.
		if (rennoVioView.isShowing()) {
			rennoVioView.setLocked(locked, true);
			if (locked) {
				rennoVioView.setExpanded(false);
			}
		}
		ArrayList<RennoVioListener> listeners = (ArrayList<RennoVioListener>) this.listeners;
		for (final RennoVioListener listener : listeners) {
			if (listener != null) {
				listener.onLockChanged(locked);
			}
		}
		// This stored value is what refreshWindow reads for lock and expansion the next time it
		// sets the window up.
		Preferences.getInstance().putBoolean("preference_desk_lrc_lock", locked);
		if (MusicPlayService.isRunning) {
			MusicPlayService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_UPDATE_NOTIFICATION");
		}
	}

	public RennoVioManager() {
	}

	public static RennoVioManager instance;
}
