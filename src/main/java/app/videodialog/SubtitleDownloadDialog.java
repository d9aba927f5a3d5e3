/*
 * Reads the request and optional SubtitleInfo from its arguments and listens on EventBus only
 * while its view exists. A search result either opens SubtitleSearchResultDialog or shows a toast
 * that depends on connectivity. A download result records the file in the media store, renames the
 * media item and shows a toast. Whether the dialog can be cancelled follows from whether a
 * SubtitleInfo was given.
 */
package app.videodialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.event.EventBus;
import app.event.Subscribe;
import app.util.AppUtils;
import app.event.progress.DataHelper;
import app.event.progress.BaseThemeStyle;
import app.dialog3.BaseDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import app.media.tasks.PlaybackManager;
import app.subtitle.holder.SubtitleSelection;
import app.subtitle.holder.SubtitleRequestBatch;
import ui.theme.SimpleThemedFragment;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/**
 * Waiting dialog for a subtitle search (no SubtitleInfo) or a download (with one); it closes when
 * EventBus posts the result for its own request.
 */
public class SubtitleDownloadDialog extends SimpleThemedFragment {
	public SubtitleRequest request;
	public SubtitleInfo subtitleInfo;
	public boolean cancelable;

	/**
	 * The progress drawable is tinted with the theme color, and the view is still passed to the
	 * superclass so base styling also applies.
	 */
	@Override
	public final boolean apply(BaseThemeStyle provider, Object tag, View view) {
		if ("subtitleProgressBar".equals(tag)) {
			ProgressBar progress = (ProgressBar) view;
			Drawable drawable = progress.getProgressDrawable();
			if (drawable != null) {
				DrawableCompat.setTint(drawable, provider.getColorValue());
				progress.setProgressDrawable(drawable);
			}
		}
		return super.apply(provider, tag, view);
	}

	@Override
	public final Drawable getContentBackground() {
		// Color 0 gives a fully transparent background, so only the layout itself is visible.
		return new ColorDrawable(0);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Arguments are required here; getArguments is dereferenced without a null check.
		this.request = bundle.getParcelable("SubtitleRequest");
		this.subtitleInfo = bundle.getParcelable("SubtitleInfo");
		// Only downloads can be cancelled. A search dialog ignores back presses and outside
		// touches.
		this.cancelable = this.subtitleInfo != null;
		View view = inflater.inflate(R.layout.video_dialog_subtitle_progress, null);
		DataHelper.getInstance().traverseWithHandler(view, this);
		// Registration here is paired with the unregister call in onDestroyView, so results stop
		// arriving once the view is gone.
		EventBus.getInstance().register(this);
		return view;
	}


	@Override
	public final void onDestroyView() {
		EventBus.getInstance().unregister(this);
		super.onDestroyView();
	}

	@Override
	public final void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setCancelable(this.cancelable);
			dialog.setCanceledOnTouchOutside(this.cancelable);
			// A non-cancelable dialog gets BackKeyListener to swallow back presses; a cancelable
			// one has the key listener cleared.
			dialog.setOnKeyListener(this.cancelable ? null : new BackKeyListener());
		}

	}

	@Subscribe
	public void onSubtitleDownloadResult(SubtitleSelection selection) {
		// Acts only as a download dialog and only for a result whose request equals its own, so
		// results meant for other dialogs are ignored.
		if (subtitleInfo != null && AppUtils.objectEquals(request, selection.request)) {
			dismissAllowingStateLoss();
			// Besides closing itself, every BaseDialog is closed before the outcome is reported.
			BaseDialog.dismissAll();
			SubtitleInfo info = selection.info;
			String path = selection.path;
			// A null path means the download failed, and only the failure toast is shown.
			if (path != null) {
				try {
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.TITLE, subtitleInfo.title);
					// The media store expects seconds, so milliseconds are divided by 1000: 5000
					// ms becomes 5.
					values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
					values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
					values.put(MediaStore.MediaColumns.DATA, path);
					// The Uri returned by the insert is passed to the scanner broadcast. Any
					// exception is swallowed, so the rename and success toast still happen.
					Uri filePath = activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
					// 更新数据库
					activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, filePath));
				} catch (Exception e) {
					// registering the file in the media store is optional
				}
				app.media.helper.AppUtils.renameMediaItem(selection.request.mediaItem, path);
				// The toast uses the title from the posted selection, while the store entry above
				// uses this dialog's subtitleInfo title.
				AppUtils.showToastMessage(activity, activity.getString(R.string.video_subtitle_download_succeed, info.title));
			} else {
				AppUtils.showToastMessage(activity, activity.getString(R.string.video_subtitle_download_failed, info.title));
			}
		}
	}

	@Subscribe
	public void onSubtitleSearchResult(SubtitleRequestBatch batch) {
		if (subtitleInfo == null && AppUtils.objectEquals(this.request, batch.request)) {
			dismissAllowingStateLoss();
			BaseDialog.dismissAll();
			// Non-empty results open the result dialog with the request under "request" and the
			// items under "list". It is committed with state loss allowed, so it still opens after
			// the activity has saved its state.
			ArrayList items = batch.items;
			if (AppUtils.sizeOf(items) > 0) {
				Fragment fragment = new SubtitleSearchResultDialog();
				Bundle args = new Bundle();
				args.putParcelable("request", batch.request);
				args.putParcelableArrayList("list", items);
				fragment.setArguments(args);
				activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
			} else {
				// Connectivity only selects the message: any CONNECTED network gives
				// search_failed2, and none gives search_failed1.
				boolean connected = false;

				ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService("connectivity");
				if (connectivity != null) {
					NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
					if (networkInfos != null) {
						for (int i = 0; i < networkInfos.length; ++i) {
							if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
								connected = true;
								break;
							}
						}
					}
				}
				if (connected) {
					AppUtils.showLongToast(activity, R.string.video_subtitle_search_failed2);
				} else {
					AppUtils.showLongToast(activity, R.string.video_subtitle_search_failed1);
				}
				// After an empty search, playback resumes only in VideoPlayActivity and only if
				// stopRequested is set.
				if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).stopRequested) {
					PlaybackManager.getInstance().playCurrent();
				}
			}
		}
	}
}
