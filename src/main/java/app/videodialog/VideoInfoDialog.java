/*
 * Builds a read-only info panel for one media item passed as the "video" argument. The name,
 * duration, size, resolution, modification time and path come from the item and its file. Up to
 * two stream lines are read from the file with MediaMetadataRetriever and MediaExtractor,
 * formatted by formatVideoInfo or formatAudioInfo, with codec names mapped from MIME types. A row
 * whose line could not be built is hidden, and the confirm button only dismisses the dialog.
 */
package app.videodialog;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.lb.library.AESUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.compat.ListIndexUtil;
import app.player3.MusicUtil;
import app.event.progress.DataHelper;
import sound.effect.equalizer.musicplayer.R;
import ui.theme.SimpleThemedFragment;
import app.util.Logger;

public class VideoInfoDialog extends SimpleThemedFragment implements View.OnClickListener {
    public MediaItem mediaItem;
    public boolean isHideVideo;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mediaItem is read unconditionally below, so the arguments must carry "video";
        // isHideVideo defaults to false when its key is absent.
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("video");
            isHideVideo = getArguments().getBoolean("isHideVideo");
        }
        View view = inflater.inflate(R.layout.video_dialog_video_info, container, false);
        TextView tvName = view.findViewById(R.id.tv_video_info_name);
        TextView tvDuration = view.findViewById(R.id.tv_video_info_duration);
        TextView tvSize = view.findViewById(R.id.tv_video_info_size);
        TextView tvResolution = view.findViewById(R.id.tv_video_info_resolution);
        TextView tvModifyTime = view.findViewById(R.id.tv_video_info_modify);
        TextView tvPath = view.findViewById(R.id.tv_video_info_path);
        TextView tvCommitBtn = view.findViewById(R.id.confirm);
        LinearLayout stream1Layout = view.findViewById(R.id.ll_stream1);
        LinearLayout stream2Layout = view.findViewById(R.id.ll_stream2);
        TextView stream1Text = view.findViewById(R.id.tv_video_info_stream1);
        TextView stream2Text = view.findViewById(R.id.tv_video_info_stream2);
        tvCommitBtn.setBackground(activity.getResources().getDrawable(R.drawable.video_selector_item_bg));
        tvCommitBtn.setOnClickListener(this);

        if (TextUtils.isEmpty(mediaItem.title)) tvName.setText(R.string.video_unknown);
        else tvName.setText(this.mediaItem.title);
        // albumId is what this dialog shows as the duration, passed to formatDuration; a value of
        // 0 shows the unknown text.
        if (this.mediaItem.albumId == 0)
            tvDuration.setText(R.string.video_unknown);
        else
            tvDuration.setText(MusicUtil.formatDuration(mediaItem.albumId, false));
        // A stored size of 0 falls back to the file's length on disk, which File.length reports as
        // 0 if the file is missing.
        if (this.mediaItem.size == 0)
            tvSize.setText(MusicUtil.formatSize(activity, new File(this.mediaItem.path).length()));
        else
            tvSize.setText(MusicUtil.formatSize(activity, this.mediaItem.size));
        // playCount and orderIndex are shown as width x height, so 1920 and 1080 give "1920 x
        // 1080"; the unknown text appears only when both are 0.
        if (this.mediaItem.playCount == 0 && this.mediaItem.orderIndex == 0)
            tvResolution.setText(R.string.video_unknown);
        else
            tvResolution.setText(this.mediaItem.playCount + " x " + this.mediaItem.orderIndex);
        // File.lastModified returns 0 for a missing file, so the time shown is then the epoch
        // start in the device's time zone.
        long lastModified = new File(this.mediaItem.path).lastModified();
        tvModifyTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastModified)));
        // For a hidden video, only the file name goes through AESUtil.a and is joined back to the
        // parent folder; all other paths are shown as stored.
        if (this.isHideVideo) {
            File file = new File(this.mediaItem.path);
            String name = AESUtil.a(file.getName());
            tvPath.setText(file.getParent() + File.separator + name);
        } else {
            tvPath.setText(this.mediaItem.path);
        }


        // Both lines stay null unless set below; an exception inside the try keeps any line
        // already set and skips the rest.
        String stream1 = null;
        String stream2 = null;
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            ListIndexUtil.setDataSource(retriever, this.mediaItem);
            // The container bit rate comes back as a string; if it is absent, Integer.parseInt
            // throws and the catch takes over, so no video line is built.
            String bitrate = retriever.extractMetadata

                    (MediaMetadataRetriever.METADATA_KEY_BITRATE);
            ListIndexUtil.setDataSource(extractor, this.mediaItem);
            // With two or more tracks, only tracks 0 and 1 are read; KEY_BIT_RATE of track 1 is
            // read before the MIME checks, so a track 1 without that key ends the whole block.
            if (extractor.getTrackCount() > 1) {
                // track 0 is taken as the video stream, track 1 as the audio stream
                android.media.MediaFormat audioFormat = extractor.getTrackFormat(0);
                android.media.MediaFormat videoFormat = extractor.getTrackFormat(1);
                String audioMime = audioFormat.getString(android.media.MediaFormat.KEY_MIME);
                String videoMIme = videoFormat.getString(android.media.MediaFormat.KEY_MIME);
                int videoBitRate = videoFormat.getInteger(android.media.MediaFormat.KEY_BIT_RATE);
                if (audioMime != null && audioMime.contains("video")) {
                    String videoCodec = null;
                    // Any video MIME type not listed here is reported as h264.
                    switch (audioMime) {
                        case "video/hevc" -> videoCodec = "h265";
                        case "video/av01" -> videoCodec = "av1";
                        case "video/x-vnd.on2.vp8" -> videoCodec = "vp8";
                        case "video/x-vnd.on2.vp9" -> videoCodec = "vp9";
                        case "video/3gpp" -> videoCodec = "h263";
                        case "video/mp4v-es" -> videoCodec = "mpeg4";
                        case "video/mpeg2" -> videoCodec = "mpeg2";
                        default -> videoCodec = "h264";
                    }
                    int videoFrameRate = audioFormat.getInteger(android.media.MediaFormat.KEY_FRAME_RATE);
                    int videoWidth = audioFormat.getInteger(android.media.MediaFormat.KEY_WIDTH);
                    int videoHeight = audioFormat.getInteger(android.media.MediaFormat.KEY_HEIGHT);
                    // The video bit rate is the container rate minus track 1's rate, in kb/s:
                    // "2128000" and 128000 give (2128000 - 128000) / 1000 = 2000.
                    stream1 = formatVideoInfo(

                            (Integer.parseInt(bitrate) - videoBitRate) / 1000,
                            videoFrameRate, videoCodec, videoWidth + "x" + videoHeight);
                }
                // Track 1's bit rate is reused here and divided by 1000 inside formatAudioInfo.
                if (videoMIme != null && videoMIme.contains("audio")) {
                    videoMIme = getAudioCodecName(videoMIme);
                    stream2 = formatAudioInfo(videoBitRate,
                            videoFormat.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE), videoMIme);
                }
            } else {
                // With one track, that track is either the video stream, whose bit rate is then
                // the whole container rate, or the audio stream; with no tracks, getTrackFormat(0)
                // throws into the catch.
                android.media.MediaFormat videoFormat = extractor.getTrackFormat(0);
                String audioMime = videoFormat.getString(android.media.MediaFormat.KEY_MIME);
                if (audioMime != null && audioMime.contains("video")) {
                    String videoCodec = null;
                    switch (audioMime) {
                        case "video/hevc" -> videoCodec = "h265";
                        case "video/av01" -> videoCodec = "av1";
                        case "video/x-vnd.on2.vp8" -> videoCodec = "vp8";
                        case "video/x-vnd.on2.vp9" -> videoCodec = "vp9";
                        case "video/3gpp" -> videoCodec = "h263";
                        case "video/mp4v-es" -> videoCodec = "mpeg4";
                        case "video/mpeg2" -> videoCodec = "mpeg2";
                        default -> videoCodec = "h264";
                    }
                    int videoFrameRate = videoFormat.getInteger(android.media.MediaFormat.KEY_FRAME_RATE);
                    int videoWidth = videoFormat.getInteger(android.media.MediaFormat.KEY_WIDTH);
                    int videoHeight = videoFormat.getInteger(android.media.MediaFormat.KEY_HEIGHT);
                    stream1 = formatVideoInfo(

                            (Integer.parseInt(bitrate)) / 1000,
                            videoFrameRate, videoCodec, videoWidth + "x" + videoHeight);
                } else if (audioMime != null && audioMime.contains("audio")) {
                    audioMime = getAudioCodecName(audioMime);
                    stream2 = formatAudioInfo(videoFormat.getInteger(android.media.MediaFormat.KEY_BIT_RATE),
                            videoFormat.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE), audioMime);
                }
            }
        } catch (Exception ignore) {
            // The exception is swallowed, so the dialog still shows, with the rows for lines not
            // built hidden.
            boolean inCompany = Logger.inCompany;
        } finally {
            extractor.release();
            // The extractor is released first and unconditionally; release on the retriever is
            // declared to throw IOException, so it needs its own try.
            try {
                retriever.release();
            } catch (IOException e) {
                boolean inCompany = Logger.inCompany;
            }
        }

        if (stream1 == null) stream1Layout.setVisibility(View.GONE);
        else
            stream1Text.setText(stream1);
        if (stream2 == null) stream2Layout.setVisibility(View.GONE);
        else
            stream2Text.setText(stream2);

        DataHelper.getInstance().applyToViews(view);
        return view;
    }


    /**
     * Builds the audio line, dividing the bit rate by 1000 with truncation: (128000, 44100, "aac")
     * gives "AUDIO,aac,128kb/s,44100Hz", and 127999 would show as 127kb/s.
     */
    public static String formatAudioInfo(int audioBitRate, int sampleRate, String audioMime) {
        return "AUDIO,"
                + audioMime + ","
                + (audioBitRate / 1000) + "kb/s,"
                + sampleRate + "Hz";
    }

    /**
     * Takes a bit rate already in kb/s and does no conversion: (2000, 30, "h264", "1920x1080")
     * gives "VIDEO,h264,2000kb/s,1920x1080,30fps".
     */
    public static String formatVideoInfo(int videoBitRate, int videoFrameRate, String videoMIme, String widthXHeight) {
        return "VIDEO,"
                + videoMIme + ","
                + (videoBitRate) + "kb/s,"
                + widthXHeight + ","
                + videoFrameRate + "fps";
    }

    /**
     * Maps an audio MIME type to a short codec name: eac3 and eac3-joc share "eac3", both G.711
     * laws share "g711", "video/3gpp" gives "h263", and any type not listed returns "aac".
     */
    public static String getAudioCodecName(String audioMime) {
        switch (audioMime) {
            case "audio/amr-wb": {
                return "amr";
            }
            case "audio/mpeg": {
                return "mpeg";
            }
            case "audio/ac3": {
                return "ac3";
            }
            case "audio/eac3":
            case "audio/eac3-joc": {
                return "eac3";
            }
            case "audio/vorbis": {
                return "vorbis";
            }
            case "audio/opus": {
                return "opus";
            }
            case "audio/g711-alaw":
            case "audio/g711-mlaw": {
                return "g711";
            }
            case "audio/flac": {
                return "flac";
            }
            case "audio/scrambled": {
                return "scrambled";
            }
            case "audio/raw": {
                return "raw";
            }
            case "audio/qcelp": {
                return "qcelp";
            }
            case "audio/ac4": {
                return "ac4";
            }
            case "audio/gsm": {
                return "gsm";
            }
            case "audio/3gpp": {
                return "3gp";
            }
            case "video/3gpp": {
                return "h263";
            }
            default:
                return "aac";
        }
    }

    @Override
    public final void onClick(View v) {
        // The confirm button only closes the dialog.
        dismissAllowingStateLoss();
    }
}
