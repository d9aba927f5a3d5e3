/*
 * Runs one of many small jobs on whatever thread or handler it is posted to. The integer kind
 * chosen at construction picks the job, and payload holds the object that job casts and works on.
 * Several kinds repost this same instance to make a repeating tick: the range highlight, the scan
 * spinner, the lock-screen clock and the play-queue retry. The visualizer branch instead reposts
 * the task stored in its holder. Kind and payload must match, because a payload of another type
 * fails with a ClassCastException only when run is called. Any kind outside 0 to 28 falls to the
 * default branch and is treated as an app-wall layout.
 */
package app.dispatch2;

import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.StatusValue;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DispatchRunnable;

import app.action.PendingAction;
import app.adapter.MusicEditAdapter;
import app.adapter.SelectionListener;
import app.adapter.TabFragmentAdapter;
import app.ads2.ExitInterstitialAd;
import app.audio2.AnimationTimer;
import app.classify.AdManager;
import app.compat.StringUtils;
import app.concurrent.ResourceHelper;
import app.dialog3.BaseDialog;
import app.dialog4.BaseMusicFragment;
import app.dialog4.MusicStateListener;
import visualizer.EffectDrawable;
import app.event.progress.DataHelper;
import app.gift.GiftManager;
import app.library.MusicDao;
import app.media.tasks.ActionRequest;
import app.lyric.EffectViewHolder;
import app.lyric.PlayQueueViewHolder;
import app.lyric.TabPagerAdapter;
import app.media.MediaManager;
import app.player3.PlayerManager;
import app.player3.UiTask;
import app.settings.preference.GeneralSettingPresenter;
import app.settings.preference.SettingsBase;
import app.config.RuleGroup;
import app.loader.ListIndexUtil;
import app.equalizer.store.EffectDatabaseAction;
import app.ui.widget.ResourceHolder;
import app.audio.effect.VisualizerListener;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.DialogClickListener;
import app.util2.Preferences;
import app.util4.Utils;
import app.video.files.WebViewFactoryAdapter;
import app.wall.pick.CarouselPicker;
import app.wall.pick.PickResult;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityArtistMusic;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityHiddenFoldersAdd;
import com.prisario.music.activity.ActivityImageEdit;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.ActivityPlaylistMusic2;
import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.BaseLockActivity;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanSettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.scan.MusicScanProgressView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.ViewPager;


import loading.LoadRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;


import sound.effect.equalizer.musicplayer.R;

public final class DelegatingTask implements Runnable
{
	/**
	 * Fixed at construction and read only by the switch in run, so one instance always repeats the
	 * same job when reposted.
	 */
	public final int kind;
	/**
	 * Its required type depends on kind; the cast happens inside run, not in the constructor.
	 */
	public final Object payload;

	/**
	 * The payload comes first and the kind second, the reverse of the field order.
	 */
	public DelegatingTask(Object delegate, int kind) {
		this.kind = kind;
		this.payload = delegate;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 4:
			case 5:
			case 27:
				// These kinds were the libraries' own runnables (Room's invalidation tracker
				// refresh, WorkManager's ConstraintTrackingWorker start, ConstraintLayout's
				// Carousel). They run on members private to the libraries, and nothing in the app
				// posts these kinds.
				break;
			// The result's d field ends as 1 when data was loaded and 0 on failure, and f carries
			// the data itself.
			case 0: {
				// Loads the bundled or downloaded data, then schedules an update check when it is due
				ActionDispatcher dispatcher = (ActionDispatcher) payload;
				// Stays true on every early exit; it changes only once an update check is actually
				// about to be scheduled.
				boolean foundLocal = true;
				final StatusValue result = new StatusValue(6, false);
				final LoadRequest loader = dispatcher.host;
				// Each path through the body ends in break, so the loop runs once; break serves to
				// skip the remaining steps while the finally block still posts the result.
				while (true) {
					try {
						Object version = ((ListIndexUtil) loader.parser).readAsset();
						if (version == null) {
							result.d = 0;
							new LoadError("No version found from assets!");
							break;
						}
						// A limit code of 0 means the asset version may be checked remotely; any
						// other code turns the remote check off below.
						final int remoteAvail = ((WebViewFactoryAdapter) loader.config).checkVersionLimit(false, loader.name, version);
						final boolean inCompany = Logger.inCompany;
						boolean remoteOk = remoteAvail == 0;
						final Object downloadedVersion = ((ListIndexUtil) loader.parser).readDownloaded();
						// The downloaded copy is considered only when its version compares
						// strictly newer than the asset version; equal versions keep the asset
						// data.
						if (downloadedVersion != null && WebViewFactoryAdapter.compareVersions(downloadedVersion, version) > 0) {
							final int serverAvail = ((WebViewFactoryAdapter) loader.config).checkVersionLimit(true, loader.name, downloadedVersion);
							if (serverAvail != 0) {
								remoteOk = false;
							}
							// A code of 2 still allows the downloaded data to be used, but because
							// it is nonzero it has already disabled the update check.
							if (serverAvail == 2 || serverAvail == 0) {
								Object serverXmlData = ((ListIndexUtil) loader.loader).readDownloaded();
								if (serverXmlData != null) {
									result.d = 1;
									result.f = serverXmlData;
									version = downloadedVersion;
								}
							}
						}
						// Falls back to the asset data whenever the downloaded data was not taken,
						// including when it read as null.
						if (result.d != 1) {
							final Object assetData = ((ListIndexUtil) loader.loader).readAsset();
							if (assetData == null) {
								result.d = 0;
								new LoadError("No data found from assets!");
								break;
							}
							result.d = 1;
							result.f = assetData;
						}
						// Loaded data is kept either way; these breaks only skip scheduling a
						// network check.
						if (!remoteOk || loader.updateDisabled) {
							break;
						}
						if (downloadedVersion != null) {
							WebViewFactoryAdapter checker = (WebViewFactoryAdapter) loader.config;
							String lastTimeKey = checker.buildKey(loader.name, "last_time");
							long lastTime = ((PreferenceHelper) checker.delegate).getLong(lastTimeKey, 0L);
							// The interval is priority hours. For example, a priority of 24 gives
							// 86,400,000 ms, so a last check made 10 hours ago breaks here and no
							// check is scheduled.
							if (!(System.currentTimeMillis() - lastTime > ((RuleGroup) downloadedVersion).priority * 3600 * 1000L)) {
								break;
							}
						}
						// Records whether the version in use is the downloaded one, so the network
						// job knows its source.
						foundLocal = version == downloadedVersion;
						try {
							ResourceHelper.getNetExecutor().execute(new DispatchRunnable(dispatcher, foundLocal, version, 2));
						} finally {
							// Cleared in a finally block, so the posted flag is false once
							// scheduling has been attempted, even if execute threw.
							foundLocal = false;
						}
						break;
					} catch (final Exception e) {
						result.d = 0;
						new LoadError(AppUtils.getStackTraceString(e));
						break;
					}
					finally {
						// Posts on every exit, including after an exception, so the dispatcher
						// always receives exactly one result from this run.
						ActionDispatcher.post(dispatcher, result, foundLocal);
					}

				}
				break;
			}
			case 1: {
				// Removes the gift view from its parent. The shown flag is cleared only if removal
				// did not throw.
				GiftManager giftManager = (GiftManager) payload;
				try {
					((ViewGroup) giftManager.parent).removeView((View) giftManager.target);
					giftManager.shown = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 2: {
				LoopViewPager loopViewPager = (LoopViewPager) payload;
				// The scroll state is set to 0 before populate, so the pages are rebuilt with the
				// pager treated as idle.
				loopViewPager.setScrollState(0);
				loopViewPager.populate();
				break;
			}
			case 3: {
				ViewPager viewPager = (ViewPager) payload;
				// This does the same for the non-looping pager.
				viewPager.setScrollState(0);
				viewPager.populate();
				break;
			}
			case 6: {
				VideoCutRangeView rangeView = (VideoCutRangeView) payload;
				// The tick is incremented before the check, so a start value of -1 shows tick 0 on
				// the first run.
				++rangeView.highlightedTick;
				if (rangeView.highlightedTick == 2) {
					rangeView.highlightedTick = -1;
				}
				rangeView.postInvalidate();
				// Reposts itself every 200 ms and never stops on its own. highlightedTick cycles 0, 1,
				// -1, so one cycle lasts 600 ms.
				rangeView.postDelayed(this, 200L);
				break;
			}
			case 7: {
				Effect effect = (Effect) ((AnimationTimer) payload).effect;
				// A missing effect or a preset index of 0 saves nothing.
				if (effect == null ||
						effect.presetIndex == 0) {
					return;
				}
				// Saving goes through the media manager's queue as an EffectDatabaseAction of kind
				// 7, not on this thread.
				MediaManager.getInstance().submit(new EffectDatabaseAction(effect, 7));
				break;
			}
			case 8: {
				MusicScanProgressView progressView = (MusicScanProgressView) payload;
				// The angle advances 2 degrees every 15 ms. Starting from 0 it reaches 270 after
				// 135 ticks, about 2 seconds; the % keeps it below 360.
				progressView.angle = (progressView.angle + 2.0f) % 360.0f;
				progressView.invalidate();
				if (progressView.spinning) {
					// A pending stop takes effect only when the angle lands exactly on 270, so the
					// spinner always halts at the same position. Until then it keeps reposting.
					if (progressView.stopPending && progressView.angle == 270.0f) {
						progressView.spinning = false;
						progressView.stopPending = false;
					} else {
						progressView.postDelayed(this, 15L);
					}
				}
				break;
			}
			case 9: {
				// The started flag is cleared before the pending action runs, so that action sees
				// no ad in progress.
				AdManager.started = false;
				PendingAction action = ((ExitInterstitialAd) payload).adLoader;
				if (action != null) {
					action.run();
				}
				break;
			}
			case 10: {
				ActivityAlbumMusic albumActivity = (ActivityAlbumMusic) payload;
				// If the container holds a fragment, that fragment configures the shuffle button.
				// Otherwise the button is detached and the location view is kept hidden.
				BaseMusicFragment meta = (BaseMusicFragment) albumActivity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (meta != null) {
					meta.setupShuffleButton(albumActivity.floatButton, albumActivity.locationView);
					return;
				}
				albumActivity.floatButton.attach(null, null);
				albumActivity.locationView.setAllowShown(false);
				break;
			}
			case 11: {
				ActivityArtistMusic artistActivity = (ActivityArtistMusic) payload;

				try {
					final FragmentManager supportFragmentManager = artistActivity.getSupportFragmentManager();
					// The current tab's fragment is found by the tag the tab adapter gives its
					// position, not by container id.
					TabPagerAdapter adapter = artistActivity.pagerAdapter;
					artistActivity.viewPager.getId();
					int currentItem = artistActivity.viewPager.getCurrentItem();
					adapter.getClass();
					BaseMusicFragment meta = (BaseMusicFragment) supportFragmentManager.findFragmentByTag(TabFragmentAdapter.fragmentTag(currentItem));
					if (meta != null) {
						meta.setupShuffleButton(artistActivity.floatButton, artistActivity.locationView);
						return;
					}
					artistActivity.floatButton.attach(null, null);
					artistActivity.locationView.setAllowShown(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 12: {
				UiTask task = (UiTask) payload;
				// This runs after the deletion has finished: open dialogs are dismissed, a success
				// toast is shown and the play queue is saved.
				BaseDialog.dismissAll();
				ActivityDeletedMusic owner = (ActivityDeletedMusic) task.owner;
				AppUtils.showLongToast(owner, R.string.succeed);
				PlayerManager.getInstance().saveQueue();
				owner.selectAllView.setSelected(false);
				MusicEditAdapter adapter = owner.musicAdapter;
				Set selected = adapter.selected;
				selected.clear();
				adapter.notifyDataSetChanged();
				BaseActivity activity = adapter.activity;
				if (activity != null) {
					((SelectionListener) activity).onSelectedCountChanged(selected.size());
				}
				break;
			}
			case 13: {
				((ActivityHiddenFoldersAdd) payload).finish();
				break;
			}
			case 14: {
				UiTask task = (UiTask) payload;
				DataHelper dataHelper = DataHelper.getInstance();
				ActivityImageEdit owner = (ActivityImageEdit) task.owner;
				dataHelper.runOnMainThread(owner.editParams);
				// The flag is written before the toast appears, so the tip shows only once per
				// install. Gravity 80 is Gravity.BOTTOM, lifted 106 dp.
				if (!Preferences.getInstance().getBoolean("preference_first_show_add_custom_theme_tip", false)) {
					Preferences.getInstance().putBoolean("preference_first_show_add_custom_theme_tip", true);
					Toast makeText = Toast.makeText(owner.getApplicationContext(), R.string.long_press_delete_picture, Toast.LENGTH_SHORT);
					makeText.setGravity(80, 0, AppUtils.dpToPx(owner.getApplicationContext(), 106.0f));
					makeText.show();
				}
				// Only the first theme screen found among the player listeners reloads its themes.
				for (MusicStateListener musicStateListener : (LinkedList<MusicStateListener>) PlayerManager.getInstance().listeners) {
					if (musicStateListener instanceof ActivityTheme) {
						((ActivityTheme) musicStateListener).loadThemes();
						break;
					}
				}
				break;
			}
			case 15: {
				PlayQueueViewHolder holder = (PlayQueueViewHolder) payload;
				// RecyclerView rejects a data-set change during layout, so the refresh retries in
				// 100 ms instead.
				if (!holder.queue.recyclerView.isComputingLayout()) {
					holder.queue.queueAdapter.notifyDataSetChanged();
				} else {
					// Removing any earlier post first keeps at most one retry queued.
					holder.queue.recyclerView.removeCallbacks(this);
					holder.queue.recyclerView.postDelayed(this, 100L);
				}
				break;
			}
			case 16: {
				ActionRequest taskRequest = (ActionRequest) payload;
				BaseDialog.dismissAll();
				DialogClickListener clickListener = (DialogClickListener) taskRequest.owner;
				((ActivityPlaylistEdit) clickListener.activity).selectedSets.clear();
				((ActivityPlaylistEdit) clickListener.activity).musicSets.removeAll((ArrayList) taskRequest.items);
				((ActivityPlaylistEdit) clickListener.activity).adapter.notifyDataSetChanged();
				((ActivityPlaylistEdit) clickListener.activity).updateToolbarTitle();
				ActivityPlaylistEdit activityPlaylistEdit = (ActivityPlaylistEdit) clickListener.activity;
				// The bottom menu stays enabled only while the adapter still reports a selection.
				if (AppUtils.sizeOf(activityPlaylistEdit.adapter.selectedSets) == 0) {
					activityPlaylistEdit.bottomMenu.disable();
				} else {
					activityPlaylistEdit.bottomMenu.enable();
				}
				// Other screens are told the playlist contents changed.
				PlayerManager.getInstance().notifyListeners(new event.ListChangedEvent());
				break;
			}
			case 17: {
				ActivityPlaylistMusic activityPlaylistMusic = (ActivityPlaylistMusic) payload;
				BaseMusicFragment meta = (BaseMusicFragment) activityPlaylistMusic.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (meta != null) {
					meta.setupShuffleButton(activityPlaylistMusic.floatButton, activityPlaylistMusic.locationView);
				} else {
					activityPlaylistMusic.floatButton.attach(null, null);
					activityPlaylistMusic.locationView.setAllowShown(false);
				}
				break;
			}
			case 18: {
				ActivityPlaylistMusic2 activityPlaylistMusic2 = (ActivityPlaylistMusic2) payload;
				BaseMusicFragment meta = (BaseMusicFragment) activityPlaylistMusic2.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (meta != null) {
					meta.setupShuffleButton(activityPlaylistMusic2.floatButton, activityPlaylistMusic2.locationView);
				} else {
					activityPlaylistMusic2.floatButton.attach(null, null);
					activityPlaylistMusic2.locationView.setAllowShown(false);
				}
				break;
			}
			case 19: {
				ActivityShortcutLauncher activityShortcutLauncher = (ActivityShortcutLauncher) payload;
				BaseMusicFragment meta = (BaseMusicFragment) activityShortcutLauncher.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (meta != null) {
					meta.setupShuffleButton(activityShortcutLauncher.floatButton, activityShortcutLauncher.locationView);
					return;
				}
				CustomFloatingActionButton floatingActionButton = activityShortcutLauncher.floatButton;
				floatingActionButton.attach(null, null);
				// Unlike the similar branches, this one also drops the button's click listener
				// when no fragment is present.
				floatingActionButton.setOnClickListener(null);
				activityShortcutLauncher.locationView.setAllowShown(false);
				break;
			}
			case 20: {
				BaseLockActivity lockActivity = (BaseLockActivity) payload;
				// The next tick is scheduled before formatting, so the clock keeps updating once a
				// minute even if this update throws.
				lockActivity.handler.postDelayed(this, 60000L);
				Date date = new Date(System.currentTimeMillis());
				lockActivity.updateDateTime(lockActivity.dateFormat.format(date), lockActivity.timeFormat.format(date));
				break;
			}
			case 21: {
				MainActivity mainActivity = (MainActivity) payload;
				BaseMusicFragment meta = (BaseMusicFragment) mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (meta != null) {
					meta.setupShuffleButton(mainActivity.floatButton, mainActivity.locationView);
					return;
				}
				mainActivity.floatButton.attach(null, null);
				mainActivity.locationView.setAllowShown(false);
				break;
			}
			case 22: {
				ArrayList<MusicSet> customPaths = MusicDao.getInstance().getMusicSets(-6, false);
				Iterator<MusicSet> it = customPaths.iterator();
				while (it.hasNext()) {
					MusicSet musicSet = it.next();
					// Appends a trailing slash to every non-null folder name that lacks one, so
					// "Music" becomes "Music/".
					if (!(musicSet.name == null || musicSet.name.endsWith("/"))) {
						musicSet.name = Utils.buildTwo(new StringBuilder(), musicSet.name, "/");
					}
				}
				// The normalized list is handed to the settings screen through an ActionRequest of
				// kind 5 run on its UI thread.
				ActionRequest actionRequest = new ActionRequest(5, this, customPaths);
				((ScanSettingActivity) payload).runOnUiThread(actionRequest);
				break;
			}
			case 23: {
				AppUtils.disconnectQuietly((HttpURLConnection) payload);
				break;
			}
			case 24: {
				// Fills the buffer with random levels and shows them on the visible effect view
				ResourceHolder holderData = (ResourceHolder) payload;
				// The buffer is filled in runs of random length 0 to 19. A length of 0 still
				// covers one byte, because the count only reaches the reset after one decrement.
				int runLength = ((Random) holderData.quaternary).nextInt(20);
				int runCount = 0;
				for (int i = 0; i < ((byte[]) holderData.tertiary).length; i++) {
					// Even-numbered runs get random values and odd-numbered runs get silence.
					// nextInt(255) gives 0 to 254, minus 128 gives -128 to 126, and halving gives
					// -64 to 63.
					if (runCount % 2 == 0) {
						((byte[]) holderData.tertiary)[i] = (byte) ((((Random) holderData.quaternary).nextInt(255) - 128) / 2);
					} else {
						((byte[]) holderData.tertiary)[i] = 0;
					}
					runLength--;
					if (runLength <= 0) {
						runLength = ((Random) holderData.quaternary).nextInt(20);
						runCount++;
					}
				}
				ArrayList arrayList = (ArrayList) holderData.primary;
				int size = arrayList.size();
				for (int i = 0; i < size; i++) {
					VisualizerListener listener = (VisualizerListener) arrayList.get(i);
					if (listener != null) {
						JYEffectActivity activity = (JYEffectActivity) listener;
						Iterator holders = activity.effectAdapter.activeItems.iterator();
						while (holders.hasNext()) {
							EffectViewHolder holder = (EffectViewHolder) holders.next();
							// Only the holder on the pager's current page is set playing and fed
							// levels; every other active holder is set not playing.
							if (holder.position == activity.effectPager.getCurrentItem()) {
								EffectView effectView = holder.effectView;
								effectView.setPlayState(true);
								if (effectView.effect != null && ((byte[]) holderData.tertiary).length > 0) {
									EffectDrawable drawable = effectView.effect;
									int index = 0;
									while (true) {
										// Copies at most the smaller of the drawable's sample
										// count and the buffer length.
										if (index >= drawable.sampleCount || index >= ((byte[]) holderData.tertiary).length) {
											break;
										}
										byte level = (byte) Math.abs(((byte[]) holderData.tertiary)[index]);
										// Math.abs returns a negative value only for -128; such a
										// value is drawn as the maximum level.
										if (level < 0) {
											level = Byte.MAX_VALUE;
										}
										drawable.levels[index] = level;
										index++;
									}
									effectView.postInvalidate();
								}
							} else {
								holder.effectView.setPlayState(false);
							}
						}
					}
				}
				((Handler) holderData.secondary).postDelayed((DelegatingTask) holderData.extra, 100L);
				break;
			}
			case 25: {
				boolean deleted = false;
				ArrayList<MusicSet> playlists = MusicDao.getInstance().getPlaylists(false);
				for (MusicSet musicSet : playlists) {
					// Playlists with id 0 or 1 are never deleted; any other playlist with no songs
					// is.
					if (musicSet.id > 1 && musicSet.musicCount == 0) {
						MusicDao.getInstance().deletePlaylist(musicSet);
						deleted = true;
					}
				}
				SettingsBase setting = (GeneralSettingPresenter) payload;
				// The queue is saved only when something was deleted. Otherwise the user is told
				// there were no empty lists to remove.
				if (deleted) {
					AppUtils.showLongToast(setting.activity, R.string.delete_success);
					PlayerManager.getInstance().saveQueue();
					return;
				} else {
					AppUtils.showLongToast(setting.activity, R.string.list_delete_empty_failed);
				}
				break;
			}
			case 26: {
				com.bumptech.glide.CommonHelpers.showToast((app.toast.ToastRequest) payload);
				break;
			}
			case 28: {
				AppWallAnimLayout appWallAnimLayout = (AppWallAnimLayout) payload;
				// Nothing happens unless the layout's state is active; the picker is paused before
				// a gift is selected.
				if (appWallAnimLayout.state.active) {
					CarouselPicker picker = appWallAnimLayout.giftPicker;
					picker.paused = true;
					PickResult result = (PickResult) ((GiftManager) GiftManager.getInstance().target).select(picker);
					// An unchanged result refreshes the layout in this branch. The default branch
					// below skips that refresh.
					if (result.changed) {
						AppWallAnimLayout.showGift(appWallAnimLayout, result.entity);
					} else {
						appWallAnimLayout.refresh();
					}
				}
				break;
			}
			default: {
				AppWallAnimLayout appWallLayout = (AppWallAnimLayout) payload;
				if (appWallLayout.state.active) {
					appWallLayout.giftPicker.paused = true;
					PickResult result = (PickResult) ((GiftManager) GiftManager.getInstance().target).select(appWallLayout.giftPicker);
					if (result.changed) {
						AppWallAnimLayout.showGift(appWallLayout, result.entity);
					}
				}
				break;
			}
		}
	}
}
