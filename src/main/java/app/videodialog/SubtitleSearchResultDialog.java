package app.videodialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;
import ui.theme.SimpleThemedFragment;
import app.util.AppUtils;
import app.util.ActivityTracker;
import app.util2.FileStorage;
import app.settings2.StoragePaths;
import app.concurrent.ResourceHelper;
import app.progress.ProgressConfig;
import app.progress.ProgressDialog2;
import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;
import app.video.list.DeferredTask;
import app.rennovio.ListItemAdapter;

/**
 * Lists subtitle search results from the "list" argument and lets the user pick one, then starts
 * the download. ListItemAdapter builds its rows as SubtitleResultViewHolder instances, which write
 * selectedSubtitle back here. Confirming with a selection closes this dialog, adds
 * SubtitleDownloadDialog with the original request and the chosen result, queues the download on
 * the network executor, and shows a progress dialog. Dismissal resumes playback when the video
 * activity had flagged a stop.
 */
public class SubtitleSearchResultDialog extends SimpleThemedFragment implements View.OnClickListener {
    /**
     * Raw list of SubtitleInfo read from the arguments.
     */
    public ArrayList subtitleInfos;
    public ListItemAdapter adapter;
    /**
     * Written by the row holders on tap; null means nothing is chosen yet.
     */
    public SubtitleInfo selectedSubtitle;
    public SubtitleRequest request;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subtitleInfos = getArguments().getParcelableArrayList("list");
        request = getArguments().getParcelable("request");
        View view = inflater.inflate(R.layout.video_dialog_subtitle_search_result, null);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.subtitle_search_recycler);
        // Orientation 1 is vertical and false means not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        adapter = new ListItemAdapter(this, inflater, 1);
        recycler.setAdapter(adapter);
        view.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        view.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        // Theme colors are applied to the inflated tree here instead of view by view.
        DataHelper.getInstance().applyToViews(view);
        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.subtitle_confirm: {
                if (selectedSubtitle != null) {
                    // This dismisses before the next dialog is added. Playback may therefore
                    // resume through onDismiss while the download is queued.
                    dismissAllowingStateLoss();
                    Fragment fragment = new SubtitleDownloadDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SubtitleRequest", request);
                    bundle.putParcelable("SubtitleInfo", selectedSubtitle);
                    fragment.setArguments(bundle);
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state.
                    activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
                    // Resolves the subtitle download directory, with "Subtitles" passed as the
                    // folder name.
                    String dir = FileStorage.resolveDir(StoragePaths.subtitleDir, "Subtitles");
                    ResourceHelper.getNetExecutor().execute(new DeferredTask(selectedSubtitle, dir, request, 10, false));
                    // The progress dialog is attached to the current top activity, which need not
                    // be the activity that hosted this dialog.
                    Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                    String message = getString(R.string.video_subtitle_downloading);
                    ProgressConfig config = ProgressConfig.create(topActivity);
                    config.message = message;
                    ProgressDialog2.show(topActivity, config);
                } else {
                    // Confirming with nothing selected only shows a toast, and the dialog stays
                    // open.
                    AppUtils.showLongToast(activity, R.string.video_select_videos_is_blank);
                }
                break;
            }
            case R.id.subtitle_cancel: {
                dismissAllowingStateLoss();
                break;
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity instanceof VideoPlayActivity) {
            if (((VideoPlayActivity) activity).stopRequested) {
                PlaybackManager.getInstance().playCurrent();
            }
        }
    }

    @Override
    public final int getDialogHeight(Configuration newConfig) {
        // Fewer than 5 results gives -2, which equals ViewGroup.LayoutParams.WRAP_CONTENT.
        // Otherwise the height is 80% of the screen, so a 2000 px screen gives 1600.
        return adapter.getItemCount() < 5 ? -2 : (int) (AppUtils.getScreenHeight(activity) * 0.8f);
    }

}
