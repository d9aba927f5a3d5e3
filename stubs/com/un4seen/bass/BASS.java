/*
 * Every call here works whether BASS_Init ran or not, while BASS fails stream creation and
 * playback with an init error until it has, and no sound device is ever opened.
 */
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.MediaInfo;

/**
 * Stand-in for the BASS audio library (com.un4seen.bass.BASS), a native engine that can't be had here. It decodes
 * nothing and plays no sound: a stream opened on a file takes the file's duration (as 16-bit stereo at 44.1 kHz
 * bytes), its position moves on with the clock while it plays (at the tempo set) and stops at its end, where the
 * END syncs fire on the main looper; SETPOS syncs fire on a seek. Attributes and effect parameters are stored.
 */
public class BASS {
    public static final int BASS_ATTRIB_FREQ = 1;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_ATTRIB_PAN = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    static final int BASS_SYNC_END = 2;
    static final int BASS_SYNC_SETPOS = 11;
    static final int BASS_ERROR_FILEOPEN = 2;
    static final int BASS_ERROR_HANDLE = 5;
    static final int BASS_ERROR_POSITION = 7;
    static final int BASS_ERROR_ALREADY = 14;
    static final int BASS_ERROR_FILEFORM = 41;
    /**
     * BASS takes byte counts from each stream's own rate, channels and sample size; here every
     * file and handle share this one rate.
     */
    static final double BYTES_PER_SECOND = 44100 * 4;

    /** Called by BASS when a sync's event happens on a channel. */
    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    /** Holds a float that BASS reads into. */
    public static class FloatValue {
        public float value;
    }

    /** DX8 chorus parameters. */
    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform, lPhase;
    }

    /** DX8 flanger parameters. */
    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform, lPhase;
    }

    /** One open stream: its file's length, play state and what was set on it. */
    static final class Channel {
        final int handle;
        final long length;
        int state;
        int flags;
        long base;
        long startedAt;
        final Map<Integer, Float> attributes = new HashMap<>();
        final List<Object[]> syncs = new ArrayList<>();
        final Runnable end = this::checkEnd;

        Channel(int handle, long length) {
            this.handle = handle;
            this.length = length;
        }

        double speed() {
            float tempo = attribute(0x10000, 0f);
            return (1 + tempo / 100.0) * attribute(0x10002, 44100f) / 44100.0;
        }

        float attribute(int attrib, float standard) {
            Float value = attributes.get(attrib);
            return value == null ? standard : value;
        }

        long position() {
            if (state != 1) {
                return base;
            }
            long moved = (long) ((SystemClock.uptimeMillis() - startedAt) * BYTES_PER_SECOND / 1000 * speed());
            return Math.min(length, base + (moved & ~3L));
        }

        void move(long position, int newState) {
            HANDLER.removeCallbacks(end);
            base = position;
            startedAt = SystemClock.uptimeMillis();
            state = newState;
            if (state == 1) {
                HANDLER.postDelayed(end, (long) Math.ceil((length - base) * 1000 / BYTES_PER_SECOND / speed()));
            }
        }

        void checkEnd() {
            boolean ended;
            synchronized (BASS.class) {
                ended = state == 1 && position() >= length;
                if (state == 1) {
                    move(ended ? length : position(), ended ? 0 : 1);
                }
            }
            if (ended) {
                fire(BASS_SYNC_END);
            }
        }

        /** Calls the syncs of the type, outside the lock, as long as the channel is not freed. */
        void fire(int type) {
            List<Object[]> due = new ArrayList<>();
            synchronized (BASS.class) {
                for (Object[] sync : syncs) {
                    if ((Integer) sync[0] == type && CHANNELS.get(handle) == this) {
                        due.add(sync);
                    }
                }
            }
            for (Object[] sync : due) {
                ((SYNCPROC) sync[1]).SYNCPROC((Integer) sync[2], handle, 0, sync[3]);
            }
        }
    }

    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    static final Map<Integer, Channel> CHANNELS = new HashMap<>();
    static final Map<Integer, Object> EFFECTS = new HashMap<>();
    static final ThreadLocal<Integer> ERROR = ThreadLocal.withInitial(() -> 0);
    static int nextHandle = 1;
    static boolean initialized;

    static synchronized int error(int code) {
        ERROR.set(code);
        return 0;
    }

    static synchronized Channel channel(int handle) {
        Channel channel = CHANNELS.get(handle);
        error(channel == null ? BASS_ERROR_HANDLE : 0);
        return channel;
    }

    /** Opens a stream on the file when MediaInfo reads its duration; 0 and an error code otherwise. */
    static synchronized int open(File file) {
        if (!file.canRead()) {
            return error(BASS_ERROR_FILEOPEN);
        }
        MediaInfo info = MediaInfo.read(file);
        if (info == null || info.durationMs < 0) {
            return error(BASS_ERROR_FILEFORM);
        }
        return add((long) (info.durationMs * BYTES_PER_SECOND / 1000) & ~3L);
    }

    /** Opens the file only when it holds the magic text at the offset, as a format plug-in does. */
    static int openIf(File file, int offset, String magic) {
        byte[] head = new byte[offset + magic.length()];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            if (in.read(head) != head.length || !new String(head, offset, magic.length(), "ISO-8859-1").equals(magic)) {
                return error(BASS_ERROR_FILEFORM);
            }
        } catch (java.io.IOException e) {
            return error(BASS_ERROR_FILEOPEN);
        }
        return open(file);
    }

    static synchronized int add(long length) {
        Channel channel = new Channel(nextHandle++, length);
        CHANNELS.put(channel.handle, channel);
        error(0);
        return channel.handle;
    }

    /**
     * The device, rate and flags are ignored; BASS opens the chosen output device here.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) {
            error(BASS_ERROR_ALREADY);
            return false;
        }
        initialized = true;
        error(0);
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return ERROR.get();
    }

    /**
     * Offset, length and flags are ignored and the whole file is measured, where BASS reads from
     * the offset for the length given.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        return open(new File(file));
    }

    public static int BASS_StreamCreateFile(ParcelFileDescriptor fd, long offset, long length, int flags) {
        try {
            // The descriptor is turned back into a path and reopened, so one with no readable path
            // fails with a file-open error; BASS reads the descriptor itself.
            return open(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getFd())).toFile());
        } catch (Exception e) {
            return error(BASS_ERROR_FILEOPEN);
        }
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel channel = channel(handle);
        if (channel == null) {
            return false;
        }
        HANDLER.removeCallbacks(channel.end);
        CHANNELS.remove(handle);
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = channel(handle);
        if (channel != null) {
            channel.move(restart || channel.position() >= channel.length ? 0 : channel.position(), 1);
        }
        return channel != null;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel channel = channel(handle);
        if (channel != null) {
            channel.move(channel.position(), 3);
        }
        return channel != null;
    }

    /** 0 stopped, 1 playing, 3 paused; a stream that reached its end is stopped. */
    public static synchronized int BASS_ChannelIsActive(int handle) {
        Channel channel = channel(handle);
        if (channel == null) {
            return 0;
        }
        // BASS can also report 2 (stalled) and 4 (paused by the device); this stub never does.
        return channel.state == 1 && channel.position() >= channel.length ? 0 : channel.state;
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel channel = channel(handle);
        // The mode is ignored and the answer is always in bytes, unlike BASS, which also counts in
        // other units such as music orders.
        return channel == null ? -1 : channel.length;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Channel channel = channel(handle);
        return channel == null ? -1 : channel.position();
    }

    public static boolean BASS_ChannelSetPosition(int handle, long position, int mode) {
        Channel channel;
        synchronized (BASS.class) {
            channel = channel(handle);
            if (channel == null) {
                return false;
            }
            if (position < 0 || position >= channel.length) {
                error(BASS_ERROR_POSITION);
                return false;
            }
            channel.move(position & ~3L, channel.state);
        }
        channel.fire(BASS_SYNC_SETPOS);
        return true;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long bytes) {
        return bytes / BYTES_PER_SECOND;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double seconds) {
        return (long) (seconds * BYTES_PER_SECOND) & ~3L;
    }

    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel channel = channel(handle);
        if (channel == null) {
            return 0;
        }
        // Only syncs whose type is exactly END or SETPOS ever fire, so a type with BASS's mixtime
        // or onetime bits added never fires; param is ignored, and END runs on the main looper
        // rather than on BASS's own threads.
        int sync = nextHandle++;
        channel.syncs.add(new Object[]{type, proc, sync, user});
        return sync;
    }

    public static synchronized int BASS_ChannelFlags(int handle, int flags, int mask) {
        Channel channel = channel(handle);
        if (channel == null) {
            return -1;
        }
        // Flags are only stored: a loop flag does not make the stream start over at its end as it
        // does in BASS.
        channel.flags = (channel.flags & ~mask) | (flags & mask);
        return channel.flags;
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = channel(handle);
        if (channel == null) {
            return false;
        }
        long position = channel.position();
        // Any attribute is stored as given, where BASS rejects attributes the channel does not
        // have.
        channel.attributes.put(attrib, value);
        channel.move(position, channel.state);
        return true;
    }

    public static synchronized boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Channel channel = channel(handle);
        if (channel == null) {
            return false;
        }
        value.value = channel.attribute(attrib, attrib == BASS_ATTRIB_VOL ? 1f
                : attrib == BASS_ATTRIB_FREQ || attrib == 0x10002 ? 44100f : 0f);
        return true;
    }

    /** FFT requests (flag 0x80000000) give 128 << size floats of silence, since nothing is decoded. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel channel = channel(handle);
        if (channel == null) {
            return -1;
        }
        int bytes = (length & 0x80000000) != 0 ? (128 << (length & 7)) * 4 : Math.max(0, length & 0xfffffff);
        for (int i = 0; i < bytes && buffer.position() + i < buffer.limit(); i++) {
            buffer.put(buffer.position() + i, (byte) 0);
        }
        return bytes;
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        if (channel(handle) == null) {
            return 0;
        }
        int fx = nextHandle++;
        EFFECTS.put(fx, null);
        return fx;
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        error(EFFECTS.containsKey(fx) ? 0 : BASS_ERROR_HANDLE);
        return EFFECTS.remove(fx) != null || ERROR.get() == 0;
    }

    /** Stores a copy of the parameters' public fields. */
    public static synchronized boolean BASS_FXSetParameters(int fx, Object params) {
        if (!EFFECTS.containsKey(fx)) {
            error(BASS_ERROR_HANDLE);
            return false;
        }
        try {
            Object copy = params.getClass().getDeclaredConstructor().newInstance();
            copyFields(params, copy);
            EFFECTS.put(fx, copy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        error(0);
        return true;
    }

    /** Copies the stored parameters into params (left as they are until some are set). */
    public static synchronized boolean BASS_FXGetParameters(int fx, Object params) {
        if (!EFFECTS.containsKey(fx)) {
            error(BASS_ERROR_HANDLE);
            return false;
        }
        // Before any set, params are left untouched, where BASS fills them with the effect's
        // defaults.
        Object stored = EFFECTS.get(fx);
        if (stored != null && stored.getClass() == params.getClass()) {
            copyFields(stored, params);
        }
        error(0);
        return true;
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field field : from.getClass().getFields()) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
