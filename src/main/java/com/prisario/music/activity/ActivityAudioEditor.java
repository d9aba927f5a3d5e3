/*
 * Hosts the editor that trims a clip out of one track: it loads the track into its own MediaPlayer
 * held by an AudioPlayerController, draws the waveform in a SoundWaveView, and keeps the start,
 * end and length fields in step with the clip edges on that view. Buttons, typed times and
 * playback taps all move the edges through the wave view and then read the edges back to update
 * the text fields and the controller's play bounds. The controller's handler message 0 drives
 * playback updates, so every start, pause or seek removes it first and re-sends it once playback
 * runs again. The shared PlayerManager is paused while the editor plays, and the editor pauses
 * when the shared player starts.
 */
package com.prisario.music.activity;

import app.audio.AudioPlayerController;
import app.audio.ServiceMessageHandler;
import audio.FastForwardCallback;
import app.audio.HoldFastForwardListener;
import app.audio.OnClipChangedListener;
import audio.OnInputTimeChangedListener;
import audio.PlayerListener;

import android.graphics.LightingColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import common.AppConfig;
import app.dialog.DialogActionListener;
import app.dialog.DismissSaveListener;
import app.lyric.AudioEditorSaveTask;
import app.lyric.SaveClipClickListener;
import app.glue.DelegatingCallback;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.player3.PlayerManager;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util4.Utils;
import app.theme.ThemeViewApplier;
import app.util.AppUtils;
import waveform.WaveformLoadTask;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;

import sound.effect.equalizer.musicplayer.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityAudioEditor extends BaseActivity implements OnClipChangedListener, View.OnClickListener,
		FastForwardCallback, OnInputTimeChangedListener {
	public SoundWaveView waveView;
	public TextView startText;
	public TextView endText;
	public TextView infoText;
	public TextView lengthText;
	public TimeEditText startTimeEdit;
	public TimeEditText endTimeEdit;
	public ImageView previousButton;
	public ImageView nextButton;

	public ImageView zoomInButton;
	public ImageView zoomOutButton;
	public ImageView playButton;
	public ImageView startPlusButton;
	public ImageView startMinusButton;
	public ImageView endPlusButton;
	public ImageView endMinusButton;
	public static final int DEFAULT_VALUE = 0;
	public Toolbar toolbar;
	public ExecutorService executor;
	public Music music;
	public AudioPlayerController player;

	/**
	 * Theme hook keyed by the view's theme name; returns true only for the four names it styles,
	 * and false lets other code handle the view.
	 */
	@Override
	public final boolean apply(BaseThemeStyle baseThemeStyle, Object viewName, View view) {
		if ("soundWaveView".equals(viewName)) {
			// With flag A set the background is fully transparent; otherwise it is black with
			// alpha 0x99.
			view.setBackgroundColor(baseThemeStyle.isFlagA() ? 0 : 0x99000000);
			SoundWaveView waveView = (SoundWaveView) view;
			waveView.setBaseLineColor(baseThemeStyle.getSizeAWidth());
			waveView.setOverlayColor(0x80000000);
			waveView.setOverlaySelectColor(0);
			return true;
		}
		if ("soundInfoView".equals(viewName)) {
			view.setBackgroundColor(baseThemeStyle.isFlagA() ? 0 : 0x99000000);
			((TextView) view).setTextColor(baseThemeStyle.getSizeAWidth());
			return true;
		}
		if ("strokeButton".equals(viewName)) {
			view.setBackground(AppUtils.createStrokedRipple(AppUtils.dpToPx(this, 4.0F), AppUtils.dpToPx(this, 1.0F),
					baseThemeStyle.getSizeA(), 0, baseThemeStyle.getSizeAOffset()));
			((TextView) view).setTextColor(baseThemeStyle.getSizeA());
			return true;
		}
		if ("inputText".equals(viewName)) {
			((TextView) view).setTextColor(baseThemeStyle.getSizeA());
			// The multiply colour tints the input's underline drawable to the theme colour, and
			// the add value of 1 barely changes it.
			view.getBackground().setColorFilter(new LightingColorFilter(baseThemeStyle.getSizeA(), 1));
			return true;
		}
		return false;
	}

	@Override
	public final int getLayoutId() {
		// The landscape flag comes from BaseActivity and picks which of the two layouts is
		// inflated.
		return landscape ? R.layout.activity_audio_editor_land : R.layout.activity_audio_editor;
	}

	@Override
	public final void initView(View rootView, Bundle savedInstanceState) {
		// The global player is paused before the editor sets up its own MediaPlayer, so the two
		// never play over each other. onPlayingChanged handles the opposite case.
		if (PlayerManager.getInstance().isPlaying()) {
			PlayerManager.getInstance().pause();
		}
		// Listens to the shared player so that onPlayingChanged can pause the editor when the
		// shared player starts.
		PlayerManager.getInstance().addListener(new PlayerListener());
		AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.batch_edit);
		toolbar.setNavigationOnClickListener(new ClickAction(this, 6));
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
		toolbar.setOnMenuItemClickListener(new DelegatingCallback(this));
		app.util2.AppUtils.setupToolbar(toolbar);

		waveView = findViewById(R.id.audio_editor_wave);
		lengthText = findViewById(R.id.audio_editor_length);
		startTimeEdit = findViewById(R.id.audio_editor_start_time);
		endTimeEdit = findViewById(R.id.audio_editor_end_time);
		playButton = findViewById(R.id.audio_editor_play);
		startPlusButton = findViewById(R.id.audio_editor_start_plus);
		startMinusButton = findViewById(R.id.audio_editor_start_minus);
		endPlusButton = findViewById(R.id.audio_editor_end_plus);
		endMinusButton = findViewById(R.id.audio_editor_end_minus);
		zoomInButton = findViewById(R.id.audio_editor_zoom_in);
		zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
		startText = findViewById(R.id.audio_editor_start);
		endText = findViewById(R.id.audio_editor_end);
		previousButton = findViewById(R.id.audio_editor_previous);
		nextButton = findViewById(R.id.audio_editor_next);
		infoText = findViewById(R.id.audio_editor_info);
		startPlusButton.setOnClickListener(this);
		startMinusButton.setOnClickListener(this);
		endPlusButton.setOnClickListener(this);
		endMinusButton.setOnClickListener(this);
		// 播放
		playButton.setOnClickListener(this);
		// 缩放+
		zoomInButton.setOnClickListener(this);
		// 缩放-
		zoomOutButton.setOnClickListener(this);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		previousButton.setOnTouchListener(new HoldFastForwardListener(this));
		nextButton.setOnTouchListener(new HoldFastForwardListener(this));

		ImageViewCompat.setImageTintList(zoomInButton, getResources().getColorStateList(R.drawable.selector_image_disable));
		ImageViewCompat.setImageTintList(zoomOutButton, getResources().getColorStateList(R.drawable.selector_image_disable));
		startTimeEdit.setOnInputTimeChangedListener(this);
		endTimeEdit.setOnInputTimeChangedListener(this);
		waveView.setOnClipChangedListener(this);
		playButton.setImageDrawable(AppUtils.createIconStateDrawable(this, new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause}));
		// All editing controls start disabled, and setControlsEnabled must run with true before
		// the user can edit.
		setControlsEnabled(false);

		// onOrientationChanged passes a new empty Bundle, so the interstitial appears only on the
		// first creation and not after a rotation.
		if (savedInstanceState == null) {
			app.util2.AppUtils.showInterstitialAd(this, null);
		}
	}

	@Override
	public final void loadData() {
		// The error toast shows unless every step works: the player is prepared, a non-zero
		// duration is known, and the waveform task has started.
		boolean errorLoading = true;
		super.loadData();
		Bundle bundle = getIntent().getBundleExtra("music_bundle");
		if (bundle != null) {
			music = (Music) bundle.getParcelable("music");
		}
		if (music == null) {
			music = Music.createDefault();
		}
		executor = Executors.newCachedThreadPool();
		if (music != null) {
			toolbar.setTitle(music.title);
			AudioPlayerController controller = new AudioPlayerController();
			Looper mainLooper = Looper.getMainLooper();
			controller.handler = new ServiceMessageHandler(controller, mainLooper, 0);
			// If prepare throws, the controller is released, and hasPlayer below decides whether
			// anything more is attempted.
			try {
				controller.player = new MediaPlayer();
				controller.player.setOnCompletionListener(controller);
				controller.player.setOnErrorListener(controller);
				app.util2.AppUtils.setPlayerSource(controller.player, music);
				controller.player.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				controller.release();
			}
			player = controller;
			controller.activity = this;
			if (controller.hasPlayer()) {
				// A duration of zero means it is unknown, so it is read from the prepared player.
				// If it is still zero, no waveform loads and the error toast shows.
				if (music.duration == 0) {
					music.duration = player.hasPlayer() ? player.player.getDuration() : 0;
				}
				if (music.duration != 0) {
					new WaveformLoadTask(this, 1).executeOnExecutor(executor, music);
					errorLoading = false;
				}
			}
		}
		if (errorLoading) {
			AppUtils.showLongToast(getApplicationContext(), R.string.audio_editor_error);
		}
	}

	public final boolean isStatusBarEnabled() {
		return true;
	}

	@Override
	public final void onOrientationChanged(boolean notify) {
		// The old views are kept before setContentView so their state can be copied into the views
		// that initView binds again.
		SoundWaveView clipEditState[] = {waveView};
		final View playState = playButton;
		View startTimeState = startTimeEdit;
		View endTimeState = endTimeEdit;
		View infoTextState = infoText;
		int layoutId = getLayoutId();
		setContentView(layoutId != 0 ? getLayoutInflater().inflate(layoutId, null) : null);
		initView(rootView, new Bundle());
		// Only the superclass loadData runs, so the MediaPlayer, executor and waveform load from
		// the first start are kept and not created a second time.
		super.loadData();
		if (music != null) {
			toolbar.setTitle(music.title);
		}
		// This is null if the old layout had no wave view bound, and then nothing is restored.
		if (clipEditState[0] != null) {
			// apply state
			startTimeEdit.setMinTime(((TimeEditText) startTimeState).getMinTime());
			startTimeEdit.setMaxTime(((TimeEditText) startTimeState).getMaxTime());
			endTimeEdit.setMinTime(((TimeEditText) endTimeState).getMinTime());
			endTimeEdit.setMaxTime(((TimeEditText) endTimeState).getMaxTime());
			infoText.setText(((TextView) infoTextState).getText());
			setControlsEnabled(playState.isEnabled());
			playButton.setSelected(playState.isSelected());
			// The wave view takes its clip and zoom state from the old view, so the zoom buttons
			// are checked again afterwards.
			waveView.setEditorState(clipEditState[0]);
			updateZoomButtons();
		}
	}

	// 更新缩放按钮状态
	public final void updateZoomButtons() {
		// Zoom out depends on the wave data having room, and zoom in on it having at least one
		// channel.
		zoomOutButton.setEnabled(waveView.waveData.hasSpace());
		zoomInButton.setEnabled(waveView.waveData.channelCount > 0);
	}

	// 更新end时间
	public final void updateEndTime(int msec) {
		int validMsec = msec;
		if (validMsec < 0) {
			validMsec = 0;
		}
		endTimeEdit.setText(TimeEditText.format(validMsec));
		player.duration = validMsec;
		// The length shown never drops below the view's minimum range. For example, an end of 1500
		// with a left edge of 1200 gives 300, and a minimum of 1000 makes the field show 1000.
		int length = validMsec - waveView.getClipLeftMilliseconds();
		lengthText.setText(TimeEditText.format((int) Math.max(waveView.getMinRangeTime(), length)));
	}

	/**
	 * A typed start moves the clip's left edge, a typed end its right edge.
	 */
	public final void onInputTimeChanged(TimeEditText view, int msec) {
		if (view == startTimeEdit) {
			waveView.moveLeftToFrame(msec);
			updateStartTime(waveView.getClipLeftMilliseconds());
		} else {
			waveView.setClipRight(msec);
			updateEndTime(waveView.getClipRightMilliseconds());
		}
	}

	// 更新start时间
	public final void updateStartTime(int msec) {
		int validMsec = msec;
		if (validMsec < 0) {
			validMsec = 0;
		}
		startTimeEdit.setText(TimeEditText.format(validMsec));
		// Moves the controller's playback start to the new left edge, so the next play begins at
		// the clip start.
		player.setPosition(validMsec);
		int length = waveView.getClipRightMilliseconds() - validMsec;
		lengthText.setText(TimeEditText.format((int) Math.max(waveView.getMinRangeTime(), length)));
	}

	/**
	 * Called by the play button after the player starts or pauses. A pause resets the playback
	 * bounds to the current clip edges, so the next play covers exactly the selection.
	 */
	public final void updatePlayState(boolean playing) {
		if (playing) {
			// Starting the editor stops the shared player, so the two players never sound
			// together.
			PlayerManager.getInstance().stopPlayback();
		} else {
			int start = waveView.getClipLeftMilliseconds();
			int end = waveView.getClipRightMilliseconds();
			player.setPosition(start);
			player.duration = end;
		}
		playButton.setSelected(playing);
		waveView.setSeek(true);
	}

	/**
	 * Turns every edit control on or off together. The zoom buttons are left out because
	 * updateZoomButtons handles them separately.
	 */
	public final void setControlsEnabled(boolean enabled) {
		previousButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		startText.setEnabled(enabled);
		endText.setEnabled(enabled);
		waveView.setEnabled(enabled);
		playButton.setEnabled(enabled);
		startPlusButton.setEnabled(enabled);
		startMinusButton.setEnabled(enabled);
		endPlusButton.setEnabled(enabled);
		endMinusButton.setEnabled(enabled);
		startTimeEdit.setEnabled(enabled);
		endTimeEdit.setEnabled(enabled);
	}

	/**
	 * Runs when the shared player changes state; if it started playing, the editor's own playback
	 * pauses.
	 */
	@Override
	public final void onPlayingChanged(boolean isPlaying) {
		if (isPlaying) {
			player.pause();
		}
	}

	/**
	 * Asks for the name of the clip file and hands the save to the task through
	 * SaveClipClickListener, with the file name limited to 120 characters.
	 */
	public final void showSaveDialog(AudioEditorSaveTask task) {
		EditText editText = (EditText) getLayoutInflater()
				.inflate(R.layout.layout_edittext, null);
		AppUtils.setMaxLength(editText, 120);
		AppUtils.hideKeyboardDelayed(editText, this);
		// apply theme
		DataHelper.getInstance().dispatchTagHandler(editText, ThemeViewApplier.TITTLE_BAR, "TAG_DIALOG_EDIT_TEXT");

		String extension = AppUtils.getExtension(music.folderPath, true);
		StringBuilder builder = new StringBuilder();
		// reading the field initializes its class
		int flag = AppConfig.flag;
		// The suggested name is the track title plus its extension, placed in a Clips folder under
		// the public Music directory, made unique and reduced to the bare file name.
		editText.setText(AppUtils.getFileNameOnly(AppUtils.uniqueFileName(
				Utils.buildTwo(builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
								.getAbsolutePath() + "/Clips/"), music.title, extension),
				getString(R.string.audio_editor_extension)), false));
		// The whole name is selected, so typing replaces the suggestion.
		Selection.selectAll(editText.getText());

		MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
		DialogActionListener cancelListener = new DialogActionListener(8, this, config);
		SaveClipClickListener saveClipClickListener =
				new SaveClipClickListener(this, editText, extension, task, config);
		DismissSaveListener dismissSaveListener =
				new DismissSaveListener(this, editText, 3);

		config.title = getString(R.string.save);
		config.customView = editText;
		config.softInputMode = 37;
		config.positiveText = getString(R.string.save).toUpperCase();
		config.positiveListener = saveClipClickListener;
		config.negativeText = getString(R.string.cancel).toUpperCase();
		config.negativeListener = cancelListener;
		config.dismissListener = dismissSaveListener;

		ViewDialog.showMaterial(this, config);
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			AudioPlayerController controller = player;
			Handler handler = controller.handler;
			try {
				// A pending update message is removed before toggling, so at most one update loop
				// is queued after play starts again.
				handler.removeMessages(0);
				if (controller.hasPlayer()) {
					if (controller.isPlaying()) {
						controller.player.pause();
						ActivityAudioEditor activity = controller.activity;
						if (activity != null) {
							activity.updatePlayState(false);
						}
					} else {
						controller.player.start();
						ActivityAudioEditor activity = controller.activity;
						if (activity != null) {
							activity.updatePlayState(true);
						}
						handler.sendEmptyMessage(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				controller.release();
			}
		} else if (v == startPlusButton) {
			// Each plus or minus tap moves an edge by 10 ms, and the edges may not cross. For
			// example, a left edge of 2000 with a right edge of 2005 moves to 2005, not 2010.
			int newStart = Math.min(waveView.getClipRightMilliseconds(),
					waveView.getClipLeftMilliseconds() + 10);
			waveView.moveLeftToFrame(newStart);
			updateStartTime(waveView.getClipLeftMilliseconds());
		} else if (v == startMinusButton) {
			int newStart = Math.max(0, waveView.getClipLeftMilliseconds() - 10);
			waveView.moveLeftToFrame(newStart);
			updateStartTime(waveView.getClipLeftMilliseconds());
		} else if (v == endPlusButton) {
			// The end cannot pass the track length; endMinus below stops at the left edge.
			int newEnd = Math.min(waveView.getDuration(), waveView.getClipRightMilliseconds() + 10);
			waveView.setClipRight(newEnd);
			updateEndTime(waveView.getClipRightMilliseconds());
		} else if (v == endMinusButton) {
			int newEnd = Math.max(waveView.getClipLeftMilliseconds(), waveView.getClipRightMilliseconds() - 10);
			waveView.setClipRight(newEnd);
			updateEndTime(waveView.getClipRightMilliseconds());
		} else if (v == zoomInButton) {
			waveView.zoomWave(true);
			updateZoomButtons();
		} else if (v == zoomOutButton) {
			waveView.zoomWave(false);
			updateZoomButtons();
		} else if (v == startText) {
			if (player.isPlaying()) {
				// A value of -1 means no position could be read, because there is no player or the
				// read failed, and then nothing changes.
				int pos = -1;
				AudioPlayerController controller = player;
				try {
					if (controller.hasPlayer()) {
						pos = controller.player.getCurrentPosition();
					}
				} catch (Exception e) {
					e.printStackTrace();
					controller.release();
				}
				if (pos >= 0) {
					// A start at or past the right edge is refused with a toast.
					if (pos < waveView.getClipRightMilliseconds()) {
						waveView.moveLeftToFrame(pos);
						player.setPosition(pos);
						player.duration = waveView.getClipRightMilliseconds();
						// The fields are set directly here and not through updateStartTime,
						// because pos is already a valid start below the right edge.
						startTimeEdit.setText(TimeEditText.format(pos));
						lengthText.setText(TimeEditText.format(waveView.getClipDuration()));
					} else {
						AppUtils.showLongToast(this, R.string.audio_editor_start_error);
					}
				}
			} else {
				AppUtils.showLongToast(this, R.string.audio_editor_no_playing);
			}
		} else if (v == endText) {
			if (player.isPlaying()) {
				int pos = -1;
				AudioPlayerController controller = player;
				try {
					if (controller.hasPlayer()) {
						pos = controller.player.getCurrentPosition();
					}
				} catch (Exception e) {
					e.printStackTrace();
					controller.release();
				}
				if (pos >= 0) {
					// The end must lie after the left edge; an end at or before it is refused with
					// a toast.
					if (pos > waveView.getClipLeftMilliseconds()) {
						waveView.setClipRight(pos);
						player.duration = pos;
						endTimeEdit.setText(TimeEditText.format(pos));
						lengthText.setText(TimeEditText.format(waveView.getClipDuration()));
					} else {
						AppUtils.showLongToast(this, R.string.audio_editor_end_error);
					}
				}
			} else {
				AppUtils.showLongToast(this, R.string.audio_editor_no_playing);
			}
		}
	}

	@Override
	public final void onDestroy() {
		if (player != null) {
			try {
				// Exceptions are only logged, so super.onDestroy always runs even if the pause or
				// release fails.
				player.pause();
				if (player.hasPlayer()) {
					player.player.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Called by HoldFastForwardListener while the previous or next button is held. Each call jumps
	 * 2000 ms and works only while the editor is playing.
	 */
	@Override
	public void onFastForward(View v) {
		if (v == previousButton) {
			if (player.isPlaying()) {
				AudioPlayerController controller = player;
				try {
					if (controller.hasPlayer()) {
						Handler handler = controller.handler;
						handler.removeMessages(0);
						controller.player.pause();
						MediaPlayer mediaPlayer = controller.player;
						// Rewinds 2 s but not before the controller's position. For example, at
						// 3000 ms with a position of 2000 it seeks to 2000, not 1000.
						mediaPlayer.seekTo(Math.max(controller.position, mediaPlayer.getCurrentPosition() - 2000));
						controller.player.start();
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					controller.release();
				}
			} else {
				AppUtils.showLongToast(this, R.string.audio_editor_no_playing);
			}
		} else if (v == nextButton) {
			if (player.isPlaying()) {
				AudioPlayerController controller = player;
				try {
					if (controller.hasPlayer()) {
						Handler handler = controller.handler;
						handler.removeMessages(0);
						controller.player.pause();
						MediaPlayer mediaPlayer = controller.player;
						// Jumps ahead 2 s but not past the controller's duration, which
						// updateEndTime and updatePlayState set to the clip end.
						mediaPlayer.seekTo(Math.min(controller.duration, mediaPlayer.getCurrentPosition() + 2000));
						controller.player.start();
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					controller.release();
				}
			} else {
				AppUtils.showLongToast(this, R.string.audio_editor_no_playing);
			}
		}
	}

	/**
	 * Playback pauses as soon as the activity leaves the foreground.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		if (player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (player.isPlaying()) {
			player.pause();
		}
	}
}
