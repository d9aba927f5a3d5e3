/*
 * Asks for a file name for a cut of a video and, on confirm, starts the cut in the
 * VideoCutActivity that the callback targets. onCreateView reads the "video" argument, splits its
 * path into base name and extension, and pre-fills a free name built by generateUniqueName in
 * VideoCutPaths.cutDirectory. onClick rejects an empty name or one that already exists. It then
 * fills a new MetadataScanner on the activity with the item, start and end times and output path,
 * and starts a VideoCutThread unless the static running flag is set. Finally it shows a
 * VideoCutProgressDialog.
 */
package app.videodialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.glue.DelegatingCallback;
import app.scan.MetadataScanner;
import app.settings2.FileNameFilter;
import app.settings2.LengthLimitWatcher;
import app.util.AppUtils;
import app.util.Logger;
import app.video.files.VideoCutPaths;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoCutActivity;

import java.io.File;

import sound.effect.equalizer.musicplayer.R;

import ui.theme.SimpleThemedFragment;

public class CutVideoDialog extends SimpleThemedFragment implements View.OnClickListener {

    public EditText nameEdit;
    public MediaItem mediaItem;
    public String baseName;
    public String extension;
    public DelegatingCallback cutCallback;

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object key, View view) {
        if ("dialogEditText".equals(key)) {
            AppUtils.setTextAndHintColors((EditText) view, themeStyle.getTextColor(), themeStyle.getColorValue());
            return true;
        }
        return super.apply(themeStyle, key, view);
    }

    // Appends "_<iteration>" and counts up until no file with that name exists in the cut directory
    public final String generateUniqueName(int iteration, String name) {
        String targetPath = VideoCutPaths.cutDirectory;
        String separator = File.separator;
        // After the first try the name already ends in "_<previous number>", which is cut off at
        // the last underscore before the next number is added. Example: "Cut_clip" gives
        // "Cut_clip_1"; if that file exists, the recursion strips "_1" and tries "Cut_clip_2".
        if (iteration != 1) {
            int underscoreIndex = name.lastIndexOf("_");
            name = name.substring(0, underscoreIndex);
        }
        String suffix = "_" + iteration;
        String candidatePath = name + suffix;
        // The extension is added only for the existence check; the returned name has none, because
        // it is what the user edits.
        boolean exists = com.google.android.gms.internal.ads.SmallHelpers.fileExists(targetPath + separator + candidatePath + this.extension);
        if (exists) {
            return generateUniqueName(iteration + 1, candidatePath);
        }
        return candidatePath;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_cancel: {
                dismissAllowingStateLoss();
                break;
            }
            case R.id.delete_confirm: {
                // Trimmed first, so input made only of spaces counts as empty and shows the input
                // error.
                String enteredName = this.nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(enteredName)) {
                    AppUtils.showLongToast(this.activity, R.string.input_error);
                    return;
                }
                // The output keeps the file extension of the source video, taken in onCreateView.
                String outputPath = VideoCutPaths.cutDirectory + File.separator + enteredName + this.extension;
                // An existing file is never overwritten here; the dialog stays open so the name
                // can be changed.
                if (com.google.android.gms.internal.ads.SmallHelpers.fileExists(outputPath)) {
                    AppUtils.showLongToast(this.activity, R.string.name_exist);
                    return;
                }
                // Closed before the cut starts; with no callback set, confirming only closes the
                // dialog.
                dismissAllowingStateLoss();
                if (this.cutCallback != null) {
                    // Static flag shared with MetadataScanner. While a scan runs, no new scanner
                    // is set up and the player is not paused, but the progress dialog below is
                    // still added.
                    boolean isScanning = MetadataScanner.running;
                    VideoCutActivity activity = (VideoCutActivity) this.cutCallback.target;
                    if (isScanning) {
                        int idleState = VideoCutActivity.STATE_IDLE;
                    } else {
                        // Start and end are the range view's left and right values multiplied by
                        // the item's albumId field, truncated to long.
                        long startTime = (long) (activity.rangeView.getLeftRange() * activity.mediaItem.albumId);
                        long endTime = (long) (activity.rangeView.getRightRange() * activity.mediaItem.albumId);
                        boolean isDebug = Logger.inCompany;
                        activity.previewController = new MetadataScanner();
                        MediaItem items = activity.mediaItem;
                        boolean isRunning = MetadataScanner.running;
                        // The scanner is filled and the flag set to true before the thread starts;
                        // with the activity as listener, results go back to it.
                        if (!isRunning) {
                            activity.previewController.currentItem = items;
                            activity.previewController.scanStart = startTime;
                            activity.previewController.scanEnd = endTime;
                            activity.previewController.currentPath = outputPath;
                            activity.previewController.listener = activity;
                            MetadataScanner.running = true;
                            new com.facebook.ads.internal.dynamicloading.VideoCutThread(activity.previewController, activity, 2).start();
                        }
                        // Pauses the activity's player while the cut proceeds.
                        activity.mediaProcessor.pauseAsync();
                    }
                    // Stored on the activity as cutDialog and added with commitAllowingStateLoss,
                    // so it is added even after the activity's state has been saved.
                    VideoCutProgressDialog progressDialog = new VideoCutProgressDialog();
                    activity.cutDialog = progressDialog;
                    VideoCutProgressDialog dialog = activity.cutDialog;
                    activity.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
                }
                break;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Expects a parcelable MediaItem under "video". Without it no name is suggested, and
        // baseName and extension stay null.
        this.mediaItem = (MediaItem) getArguments().getParcelable("video");
        View rootView = layoutInflater.inflate(R.layout.video_dialog_cut_video, viewGroup, false);
        this.nameEdit = rootView.findViewById(R.id.edit);
        BActivity activity = this.activity;
        this.nameEdit.addTextChangedListener(new LengthLimitWatcher(activity));
        rootView.findViewById(R.id.delete_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.delete_confirm).setOnClickListener(this);
        if (this.mediaItem != null) {
            this.baseName = AppUtils.getFileNameOnly(this.mediaItem.path, false);
            this.extension = AppUtils.getExtension(this.mediaItem.path, true);
            // The suggestion always starts from "Cut_" plus the base name, at iteration 1.
            String uniqueName = generateUniqueName(1, "Cut_" + this.baseName);
            this.nameEdit.setText(String.valueOf(uniqueName));
            this.nameEdit.setSelectAllOnFocus(true);
            AppUtils.hideKeyboardDelayed(this.nameEdit, this.activity);
        }
        // Caps the name at 120 characters and passes input through FileNameFilter; set after the
        // suggestion, so a video name that holds a dot is still offered.
        this.nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120), new FileNameFilter(activity)});
        // Applies the current theme to the views of the dialog once they all exist.
        DataHelper.getInstance().applyToViews(rootView);
        return rootView;
    }
}
