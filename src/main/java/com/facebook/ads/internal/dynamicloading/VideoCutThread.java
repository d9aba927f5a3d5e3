/*
 * Runs one cut on its own thread: run() calls cut() only for kind 2 and posts the boolean result
 * as message 1 on the scanner's handler, while cut() posts message 0 with progress fractions along
 * the way. cut() reads scanner.currentItem.path, currentPath, scanStart and scanEnd, so these must
 * be set before start(). Tracks are chosen and added before muxer.start(), then samples are copied
 * in extractor order; on success the clip is scanned and progress 1 posted before the result,
 * otherwise the output file is deleted.
 */
package com.facebook.ads.internal.dynamicloading;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;

import app.scan.MetadataScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import audio.AudioCompat;

/**
 * The app's video cut worker (kind 2), misplaced here by the obfuscated build: copies the scanner's item from
 * scanStart to scanEnd (ms) into currentPath with MediaExtractor and MediaMuxer, without re-encoding, and reports
 * progress (what 0, a Float fraction) and the outcome (what 1, a Boolean) through the scanner's handler; a finished
 * clip goes to the media scanner.
 */
public final class VideoCutThread extends Thread {
    public final MetadataScanner scanner;
    public final Object owner;
    public final int kind;

    public VideoCutThread(MetadataScanner scanner, Object owner, int kind) {
        this.scanner = scanner;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            scanner.handler.obtainMessage(1, cut()).sendToTarget();
        }
    }

    /**
     * Returns true only when at least one sample was written and muxer.stop() finished without an
     * exception; any exception ends in false.
     */
    private boolean cut() {
        File out = new File(scanner.currentPath);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean done = false;
        // the cut folder is made with the first cut
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            extractor.setDataSource(scanner.currentItem.path);
            muxer = AudioCompat.createMuxer(stream.getFD());
            // Maps each extractor track index to its muxer track index; tracks that are neither
            // video nor audio stay unselected, so the extractor never returns their samples.
            int[] tracks = new int[extractor.getTrackCount()];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE of a selected track, so
            // samples up to that size fit the buffer.
            int bufferSize = 1 << 20;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    tracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                }
            }
            // Milliseconds become microseconds, e.g. 2500 ms becomes 2500000 µs.
            long startUs = scanner.scanStart * 1000;
            long endUs = scanner.scanEnd * 1000;
            // Seeking to the previous sync sample keeps the first written frame decodable, so the
            // clip may begin a little before scanStart.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            int percent = 0;
            // readSampleData returns -1 at the end of the data; the loop also stops at the first
            // sample later than endUs.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                long time = extractor.getSampleTime();
                firstUs = firstUs < 0 ? time : firstUs;
                info.offset = 0;
                // Shifts times so the first written sample lands at zero.
                info.presentationTimeUs = time - firstUs;
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                // Percent of the range, with max(1, ...) guarding a zero-length range; e.g. start
                // 0, end 10000000 and time 2500000 give 25, posted as 0.25f. Only rising values
                // below 100 are posted.
                int now = (int) (100 * (time - startUs) / Math.max(1, endUs - startUs));
                if (now > percent && now < 100) {
                    percent = now;
                    scanner.handler.obtainMessage(0, now / 100f).sendToTarget();
                }
                extractor.advance();
            }
            muxer.stop();
            // A range that yields no samples counts as a failure.
            done = firstUs >= 0;
        } catch (Exception e) {
            done = false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                    // a muxer that never started can't stop
                }
            }
        }
        if (done) {
            // the clip joins the video library through the media scanner
            MediaScannerConnection.scanFile((Context) owner, new String[]{out.getPath()}, null, null);
            scanner.handler.obtainMessage(0, 1f).sendToTarget();
        } else {
            // Removes the partial or empty output.
            out.delete();
        }
        return done;
    }
}
