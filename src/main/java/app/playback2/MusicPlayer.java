/*
 * Turns Music entries into BASS playback streams and drives one current stream through prepare,
 * play, pause, seek and release. startPlayback either reuses the stream that prepareNext built
 * ahead of time or calls createStream, then publishes it as currentStream under lock with state 2
 * and tells the listener. play calls startPlayback first when nothing is prepared. crossfadeTo
 * keeps the old stream as nextStream so that repeated updateCrossfade calls can move volume from
 * savedFader to volumeFader until releaseNext frees it. reset and releaseStream free BASS channels
 * and return the player to emptyMusic.
 */
package app.playback2;

import android.content.ContentUris;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.compat.StringUtils;
import app.equalizer.EqualizerManager;
import app.media.tasks.PlaylistBackup;
import app.player3.MusicUtil;
import app.util.AppUtils;
import app.util.ActivityTracker;
import app.util.Checker;
import app.util.Logger;
import app.volume.Fader;

import com.prisario.music.entity.Music;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSAPE;
import com.un4seen.bass.BASSFLAC;
import com.un4seen.bass.BASSOPUS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.io.IOException;

import replaygain.ReplayGain;

public final class MusicPlayer {
    public int duration;
    public PlayerController listener;

    /**
     * Guards state and currentStream together, so getState and isPlaying never see one updated
     * without the other.
     */
    public final byte[] lock = {};
    public boolean stopRequested;
    public Music currentMusic;
    public AudioEngine currentStream, nextStream;

    public final Music emptyMusic = Music.createDefault();
    /**
     * 0 means nothing is loaded, 1 means startPlayback is building a stream, and 2 means
     * currentStream is ready; seekTo also treats 3 as a reason to defer the seek.
     */
    public int state = 0;
    /**
     * A positive value is reported by getPosition in place of the channel position and is applied
     * by startPlayback once a stream is ready; reset sets it back to 0.
     */
    public int pendingSeek;
    public boolean active;
    /**
     * 0 when nothing is preloaded, 1 while prepareNext runs createStream, and 2 once
     * preparingStream holds a ready stream for preparingMusic.
     */
    public int preparingState = 0;

    public Music preparingMusic;
    public AudioEngine preparingStream;

    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    public final Fader volumeFader = new Fader();
    /**
     * Holds a copy of volumeFader's settings for the outgoing stream during a crossfade, so both
     * streams can be faded separately.
     */
    public final Fader savedFader = new Fader();

    /**
     * Opens the file with BASS, wraps it in a tempo stream, registers the end and next sync
     * callbacks and returns the engine with channel and duration set. Failure throws
     * PlayerException with code 3 when BASS cannot initialise and code 2 when no usable stream was
     * opened. With updateEQ false the equalizer preset is applied at once; prepareNext passes true
     * and startPlayback applies it later.
     */
    public final AudioEngine createStream(Music music, boolean updateEQ) throws PlayerException {
        int flag = 0;
        AudioEngine stream = new AudioEngine();
        // The fade factor is forced back to 1.0 before the combined volume is read, so a new
        // stream does not inherit a crossfade level; the stream volume is set only when that
        // result differs from 1.0.
        float vol = volumeFader.fade;
        if (!AppUtils.floatEquals(vol, 1.0f)) {
            volumeFader.fade = 1.0f;
        }
        float vol2 = volumeFader.getVolume();
        if (!AppUtils.floatEquals(vol2, 1.0f)) {
            stream.setVolume(vol2);
        }
        stream.currentMusic = music;
        boolean isQuiet = Logger.inCompany;
        // BASS is initialised once on the default device (-1) at 44100 Hz, and the static flag
        // lets later calls skip this step; if it stays false, flag 3 aborts the prepare.
        if (!AudioEngine.initialized) {
            AudioEngine.initialized = BASS.BASS_Init(-1, 44100, 131080);
            BassUtils.logBassError("init");
        }
        if (!AudioEngine.initialized) {
            flag = 3;
        } else {
            int type;
            int streamHandle = 0;
            boolean decoderMissing = false;
            String lowerPath = music.folderPath.toLowerCase();
            // type is the index into BassUtils.effectTypes to try first: 1 for .ape, 2 for .flac,
            // 3 for .opus, and 0 for .wma or any other extension.
            boolean isWma = lowerPath.endsWith(".wma");
            if (isWma) {
                type = 0;
                android.media.MediaCodec codec = null;
                try {
                    // A WMA file first checks that the platform has a decoder for that MIME type;
                    // an IOException sets decoderMissing, which skips every stream attempt so flag
                    // ends as 2. The probe codec is released at once.
                    codec = android.media.MediaCodec.createDecoderByType("audio/x-ms-wma");
                } catch (IOException e) {
                    boolean noDecoderQuiet = Logger.inCompany;
                    decoderMissing = true;
                } catch (Throwable th) {
                    throw th;
                }
                if (codec != null) {
                    codec.release();
                }
            } else {
                boolean isApe = lowerPath.endsWith(".ape");
                if (isApe) {
                    type = 1;
                } else {
                    boolean isFlac = lowerPath.endsWith(".flac");
                    if (isFlac) {
                        type = 2;
                    } else {
                        boolean isOpus = lowerPath.endsWith(".opus");
                        type = isOpus ? 3 : 0;
                    }
                }
            }
            if (!decoderMissing) {
                // The decoder matching the file extension is tried first, the others follow in order
                PlaylistBackup[] ordered;
                int i = 0;
                if (type != 0) {
                    // For type 2 the order becomes effectTypes[2], [0], [1], [3].
                    ordered = new PlaylistBackup[4];
                    ordered[0] = BassUtils.effectTypes[type];
                    for (int j = 0, k = 1; j < 4; j++) {
                        if (j != type) {
                            ordered[k] = BassUtils.effectTypes[j];
                            k++;
                        }
                    }
                } else {
                    ordered = BassUtils.effectTypes;
                }
                PlaylistBackup[] kinds = ordered;
                int length = kinds.length;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    // Kind 13 uses the APE loader, 14 the core BASS loader, 15 the FLAC loader,
                    // and any other kind the Opus loader. On SDK 30 and above, a track with a
                    // media id whose path cannot be read gets handle 0 from the path-only loaders,
                    // while kind 14 opens it through a file descriptor instead.
                    switch (kinds[i].kind) {
                        case 13:
                            if (AppUtils.isSdkAtLeast(30) && music.hasId() && !new File(music.folderPath).canRead()) {
                                streamHandle = 0;
                                break;
                            }
                            streamHandle = BASSAPE.BASS_APE_StreamCreateFile(music.folderPath, 0L, 0L, 2097152);
                            break;
                        case 14:
                            // A content URI is opened through the ContentResolver; on success the
                            // break leaves the switch with the handle. On an exception, control
                            // falls through to the path-based attempts below.
                            if (MusicUtil.isContentUri(music)) {
                                Uri uri = Uri.parse(music.folderPath);
                                try (ParcelFileDescriptor fd = ActivityTracker.getInstance().getApplication()
                                        .getContentResolver().openFileDescriptor(uri, "r")) {
                                    streamHandle = BASS.BASS_StreamCreateFile(fd, 0L, 0L, 2097152);
                                    break;
                                } catch (Exception e) {
                                    boolean uriQuiet = Logger.inCompany;
                                }
                            }
                            if (AppUtils.isSdkAtLeast(30) && music.hasId() && !new File(music.folderPath).canRead()) {
                                // The file itself is not readable, open it through the media store instead
                                Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        music.id);
                                try (ParcelFileDescriptor fd = ActivityTracker.getInstance().getApplication()
                                        .getContentResolver().openFileDescriptor(contentUri, "r")) {
                                    streamHandle = BASS.BASS_StreamCreateFile(fd, 0L, 0L, 2097152);
                                } catch (Exception e) {
                                    boolean storeQuiet = Logger.inCompany;
                                    streamHandle = 0;
                                }
                                break;
                            }
                            streamHandle = BASS.BASS_StreamCreateFile(music.folderPath, 0L, 0L, 2097152);
                            break;
                        case 15:
                            if (AppUtils.isSdkAtLeast(30) && music.hasId() && !new File(music.folderPath).canRead()) {
                                streamHandle = 0;
                                break;
                            }
                            streamHandle = BASSFLAC.BASS_FLAC_StreamCreateFile(music.folderPath, 0L, 0L, 2097152);
                            break;
                        default:
                            if (AppUtils.isSdkAtLeast(30) && music.hasId() && !new File(music.folderPath).canRead()) {
                                streamHandle = 0;
                                break;
                            }
                            streamHandle = BASSOPUS.BASS_OPUS_StreamCreateFile(music.folderPath, 0L, 0L, 2097152);
                            break;
                    }
                    // The first decoder that yields a non-zero handle wins.
                    if (streamHandle != 0) {
                        break;
                    }
                    int errorCode = BASS.BASS_ErrorGetCode();
                    // Only these error codes move on to the next decoder; any other error ends the
                    // search with handle 0.
                    if (errorCode != 41 && errorCode != 44 && errorCode != 25 && errorCode != 6 && errorCode != -1 && errorCode != 5) {
                        break;
                    }
                    i++;
                }
            }
            int retryHandle = streamHandle;
            if (retryHandle == 0) {
                boolean failQuiet = Logger.inCompany;
                flag = 2;
            } else {
                // On failure the source stream is freed here, because no engine will own it.
                int streamHandle2 = BASS_FX.BASS_FX_TempoCreate(retryHandle, 65536);
                if (streamHandle2 == 0) {
                    BASS.BASS_StreamFree(retryHandle);
                    SystemClock.sleep(100L);
                    boolean tempoQuiet = Logger.inCompany;
                    flag = 2;
                } else {
                    long bytes = BASS.BASS_ChannelGetLength(streamHandle2, 0);
                    // Length in milliseconds: 2.5 s gives 2500. Lengths from 1 to 99 ms are
                    // rejected, while 0 passes this check.
                    int duration = (int) (BASS.BASS_ChannelBytes2Seconds(streamHandle2, bytes) * 1000.0d);
                    if (duration > 0 && duration < 100) {
                        BASS.BASS_StreamFree(streamHandle2);
                        SystemClock.sleep(100L);
                        boolean shortQuiet = Logger.inCompany;
                        flag = 2;
                    } else if (BASS.BASS_ChannelSetSync(streamHandle2, 2, 0L, stream.endSyncListener, 0) == 0) {
                        BASS.BASS_StreamFree(streamHandle2);
                        SystemClock.sleep(100L);
                        boolean syncQuiet = Logger.inCompany;
                        flag = 2;
                    } else {
                        BASS.BASS_ChannelSetSync(streamHandle2, 11, 0L, stream.nextSyncListener, 0);
                        BASS.BASS_ChannelFlags(streamHandle2, 128, 128);
                        stream.channel = streamHandle2;
                        stream.duration = duration;
                    }
                }
            }
        }
        if (flag != 0) {
            throw new PlayerException(flag, StringUtils.concatStringInt(flag, "prepare failed: "));
        }
        // prepareNext passes true here, so a preloaded stream gets its preset only when
        // startPlayback takes it over.
        if (!updateEQ) {
            EqualizerManager.getInstance().applyPreset(stream.channel);
        }
        return stream;
    }

    /**
     * Starts music while the old stream keeps playing as nextStream, with savedFader holding a
     * copy of its volume settings. The new stream starts at fade 0, and updateCrossfade raises it.
     * Nothing happens beyond releaseNext when there is no current stream.
     */
    public final void crossfadeTo(Music music) {
        boolean isQuiet = Logger.inCompany;

        releaseNext();
        if (currentStream != null) {
            savedFader.baseVolume = volumeFader.baseVolume;
            savedFader.fade = volumeFader.fade;
            savedFader.replayGain = volumeFader.replayGain;
            nextStream = currentStream;
            // The outgoing engine's player references are cleared so that it no longer points back
            // to this player.
            currentStream.fadingPlayer = null;
            currentStream.currentPlayer = null;
            currentStream.nextPlayer = null;
            currentMusic = music;
            volumeFader.setFade(0f);
            startPlayback();
            play();
        }
    }

    /**
     * A pending seek is reported as is. Otherwise the BASS byte position is converted to
     * milliseconds, rounded and clamped to 0..duration; 12.3456 s gives 12346. The result is 0
     * when not prepared.
     */
    public final int getPosition() {
        if (pendingSeek > 0) return pendingSeek;
        int position;
        if (isPrepared()) {
            AudioEngine engine = currentStream;
            long bt = BASS.BASS_ChannelGetPosition(engine.channel, 0);
            position = (int) Math.round(BASS.BASS_ChannelBytes2Seconds(engine.channel, bt) * 1000.0d);
            position = Math.min(position, engine.duration);
            position = Math.max(0, position);
        } else {
            position = 0;
        }
        return position;
    }

    public final int getState() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * True only when prepared and BASS reports the channel active (1); any exception while
     * checking yields false.
     */
    public final boolean isPlaying() {
        boolean bl = false;
        synchronized (lock) {
            boolean playing;
            try {
                if (!isPrepared()) {
                    playing = false;
                } else {
                    int activeState = BASS.BASS_ChannelIsActive(currentStream.channel);
                    playing = activeState == 1;
                }
            } catch (Exception e) {
                boolean isQuiet = Logger.inCompany;
                return false;
            }
            if (playing) {
                bl = true;
            }
        }
        return bl;
    }

    public final boolean isPrepared() {
        return state == 2;
    }

    /**
     * Pauses only an active channel and returns whether it did. An engine whose channel is 0 gets
     * setRepeatMode(1) instead of a BASS call.
     */
    public final boolean pause() {
        boolean paused = false;
        if (isPrepared()) {
            int activeState = BASS.BASS_ChannelIsActive(currentStream.channel);
            if (activeState == 1) {
                AudioEngine engine = currentStream;
                int channel = engine.channel;
                if (channel == 0) {
                    engine.setRepeatMode(1);
                } else {
                    BASS.BASS_ChannelPause(channel);
                }
                paused = true;
            }
        }
        return paused;
    }

    /**
     * When no stream is prepared, state is reset to 0 and startPlayback runs first. Returns true
     * when a prepared but inactive channel was started, and false when preparation failed or it
     * was already playing.
     */
    public final boolean play() {
        boolean bl = state != 2;
        if (bl) {
            state = 0;
            startPlayback();
        }

        boolean prepared = isPrepared();
        if (prepared) {
            int activeState = BASS.BASS_ChannelIsActive(currentStream.channel);
            if (activeState != 1) {
                AudioEngine engine = currentStream;
                boolean isQuiet = Logger.inCompany;
                int channel = engine.channel;
                if (channel == 0) {
                    engine.setRepeatMode(1);
                    return true;
                }
                BASS.BASS_ChannelPlay(channel, false);
                // The error code read right after BASS_ChannelPlay reflects that call, and its
                // group (0 for success, else 1, 2 or 3) is passed to engine.setRepeatMode.
                int errorCode = BASS.BASS_ErrorGetCode();
                // Map the BASS error code to the result passed on to the stream
                int result;
                if (errorCode == 0) {
                    result = 0;
                } else if (errorCode == 1 || errorCode == 14 || errorCode == 46 || errorCode == 8
                        || errorCode == 9 || errorCode == 18) {
                    result = 1;
                } else if (errorCode == 6 || errorCode == 41 || errorCode == 44 || errorCode == 17) {
                    result = 2;
                } else {
                    result = 3;
                }
                engine.setRepeatMode(result);
                return true;
            }
        }
        return false;
    }

    /**
     * Preloads the stream for an upcoming track so that startPlayback can reuse it. A call for the
     * music already in the slot does nothing, and a failed prepare leaves the slot empty.
     */
    public final void prepareNext(Music music) {
        boolean isQuiet = Logger.inCompany;
        boolean equals = AppUtils.objectEquals(preparingMusic, music);
        if (!equals) {
            clearPrepared(true);
            try {
                preparingMusic = music;
                preparingState = 1;
                preparingStream = createStream(music, true);
                preparingState = 2;
            } catch (PlayerException e) {
                boolean failQuiet = Logger.inCompany;
                clearPrepared(true);
            }
        }
    }

    /**
     * emptyMusic is the marker for nothing to play. The path must be a content URI or pass
     * AppUtils.isValidUri. Failures reset the player and report a code to the listener: 1 for an
     * invalid path, the PlayerException code, or 4 for any other exception.
     */
    public final void startPlayback() {
        if (currentMusic == emptyMusic) return;

        Music music = currentMusic;
        boolean notFound = false;
        try {
            boolean isContentUri = MusicUtil.isContentUri(music);

            if (isContentUri || AppUtils.isValidUri(music.folderPath)) {
                state = 1;
                // With a non-zero replay gain mode, the gain for the path is read and applied to
                // volumeFader before the stream is built, so createStream picks up that volume.
                boolean useReplayGain = volumeFader.replayGainMode != 0;
                if (useReplayGain) {
                    String path = music.folderPath;
                    ReplayGain rp = com.bumptech.glide.StaticHelpers.readReplayGain(path);
                    boolean gainQuiet = Logger.inCompany;
                    volumeFader.replayGain = rp;
                    volumeFader.applyReplayGain();
                }

                AudioEngine stream;
                boolean prepared = this.preparingState == 2 && AppUtils.objectEquals(music, preparingMusic);
                if (prepared) {
                    stream = preparingStream;
                    // false keeps the preloaded stream alive, because it becomes the current
                    // stream.
                    clearPrepared(false);
                    EqualizerManager.getInstance().applyPreset(stream.channel);
                } else {
                    // Any stream preloaded for a different track is freed before a new one is
                    // created.
                    clearPrepared(true);

                    stream = createStream(music, false);
                }

                stream.currentPlayer = this;
                stream.fadingPlayer = this;
                stream.nextPlayer = this;
                duration = stream.duration;

                boolean readyQuiet = Logger.inCompany;

                // currentStream and state 2 are published together under lock, matching what
                // getState and isPlaying read.
                synchronized (lock) {
                    currentStream = stream;
                    state = 2;
                }
                listener.notifyMusicChanged(music);
            } else {
                notFound = true;
            }
        } catch (PlayerException e) {
            boolean isQuiet = Logger.inCompany;
            int code = e.errorCode;
            if (code != 0) {
                reset();
                listener.notifyComplete(code, music);
            }
        } catch (Exception e) {
            boolean isQuiet = Logger.inCompany;
            reset();
            listener.notifyComplete(4, music);
        } catch (Throwable throwable) {
            throw throwable;
        }
        if (notFound) {
            reset();
            listener.notifyComplete(1, music);
        }

        boolean quiet = Logger.inCompany;
        // reset sets pendingSeek to 0, so after a failure no deferred seek remains to apply.
        if (pendingSeek > 0) {
            seekTo(pendingSeek);
        }
    }

    /**
     * duration is the crossfade length in ms, and ratio is the position of the new stream within
     * it. For 4000 and position 1000, ratio is 0.25, so the outgoing fade is about 0.854 and the
     * incoming fade about 0.146. Returns false when no crossfade is running; when the ratio
     * reaches 1 it releases the outgoing stream and returns false.
     */
    public final boolean updateCrossfade(int duration) {
        Fader faderA = volumeFader;
        Fader faderB = savedFader;
        if (nextStream == null) {
            return false;
        }
        try {
            int position = getPosition();
            float ratio = (float) position / duration;
            if (ratio >= 1f) {
                releaseNext();
                return false;
            }
            float fadeFactor = interpolator.getInterpolation(1f - ratio);
            // A stream volume is set only when setFade reports true for its fader.
            if (faderB.setFade(fadeFactor)) {
                nextStream.setVolume(faderB.getVolume());
            }
            if (faderA.setFade(1f - fadeFactor)) {
                currentStream.setVolume(faderA.getVolume());
            }
        } finally {
            boolean isQuiet = Logger.inCompany;
        }
        return true;
    }

    /**
     * Returns to emptyMusic and frees the current stream. currentStream is cleared before
     * releaseStream runs, so that call also resets the equalizer preset.
     */
    public final void reset() {
        duration = 0;
        pendingSeek = 0;
        currentMusic = emptyMusic;
        AudioEngine stream = currentStream;
        synchronized (this.lock) {
            this.currentStream = null;
            this.state = 0;
        }
        // Drops nextStream when it is the same engine, so it is not freed a second time.
        if (nextStream == stream) {
            nextStream = null;
        }
        releaseStream(stream);
    }

    /**
     * Frees the outgoing crossfade stream and puts the current stream's fade back to 1.0.
     */
    public final void releaseNext() {
        boolean isQuiet = Logger.inCompany;
        if (nextStream != null) {
            releaseStream(nextStream);
            nextStream = null;
            Fader fader = volumeFader;
            if (fader.setFade(1.0f)) {
                currentStream.setVolume(fader.getVolume());
            }
        }
    }

    /**
     * Clears the engine's player references and frees its BASS channel, then waits 100 ms. Setting
     * channel to 0 makes a later call skip the free. When no current stream remains, the equalizer
     * preset is applied to channel 0.
     */
    public final void releaseStream(AudioEngine engine) {
        if (engine == null) return;
        try {
            try {
                engine.nextPlayer = null;
                engine.currentPlayer = null;
                engine.fadingPlayer = null;
            } catch (Exception e) {
                boolean isQuiet = Logger.inCompany;
            }
        } finally {
            try {
                if (engine.channel != 0) {
                    BASS.BASS_StreamFree(engine.channel);
                    SystemClock.sleep(100L);
                    engine.channel = 0;
                }
            } catch (Exception e_2) {
                boolean isQuiet2 = Logger.inCompany;
            }
            boolean isPlaying = currentStream != null;
            if (!isPlaying)
                EqualizerManager.getInstance().applyPreset(0);
        }
    }

    /**
     * Empties the preload slot only when a prepare is running or done. With releaseCurrent false
     * the stream is forgotten without being freed, for the handoff in startPlayback.
     */
    public final void clearPrepared(boolean releaseCurrent) {
        int state = preparingState;
        if (state == 2 || state == 1) {
            if (releaseCurrent) {
                AudioEngine stream = preparingStream;
                releaseStream(stream);
            }
            preparingMusic = null;
            preparingStream = null;
            preparingState = 0;
        }
    }

    /**
     * Any seek ends a running crossfade first. State 3 stores the target in pendingSeek, and an
     * unprepared player ignores the call.
     */
    public final void seekTo(int seekTo) {
        releaseNext();
        if (state == 3) {
            pendingSeek = seekTo;
            return;
        }
        boolean isPlaying = isPrepared();
        if (isPlaying) {
            currentStream.setVolume(0f);
            AudioEngine engine = currentStream;
            boolean isQuiet = Logger.inCompany;
            // Seeking into the last second ends the track
            if (seekTo >= engine.duration - 1000) {
                int channel = engine.channel;
                if (channel != 0) {
                    BASS.BASS_StreamFree(channel);
                    SystemClock.sleep(100L);
                    engine.channel = 0;
                }
                engine.endSyncListener.SYNCPROC(0, 0, 0, null);
                return;
            }
            // Milliseconds are converted to seconds and then to a byte offset; one specific error
            // code from the seek invokes the next sync callback in its place.
            long bytes = BASS.BASS_ChannelSeconds2Bytes(engine.channel, seekTo / 1000.0f);
            BASS.BASS_ChannelSetPosition(engine.channel, bytes, 0);
            if (BASS.BASS_ErrorGetCode() == 7) {
                engine.nextSyncListener.SYNCPROC(0, 0, 0, null);
            }
        }
    }

    /**
     * Acts only when the checker accepts volumeFader and a stream is prepared. Replay gain is read
     * once if the mode is on and no gain is loaded, then the combined volume is pushed to the
     * current stream.
     */
    public final void updateVolume(Checker checker) {
        Fader faderA = volumeFader;
        if (checker.check(faderA) && isPrepared()) {
            if (faderA.replayGainMode != 0 && faderA.replayGain == null) {
                String path = currentMusic.folderPath;
                ReplayGain rp = com.bumptech.glide.StaticHelpers.readReplayGain(path);
                boolean isQuiet = Logger.inCompany;
                faderA.replayGain = rp;
                faderA.applyReplayGain();
            }
            currentStream.setVolume(faderA.getVolume());
        }
    }
}
