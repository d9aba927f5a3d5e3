/*
 * Parses a RIFF/WAVE file's chunk list into format fields, then reads the data chunk one frame at
 * a time and reduces each frame to a single RMS gain for the waveform. Everything happens inside
 * create, so callers get a fully read instance. The dataOffset, dataSize, blockAlign and format
 * fields set by read are what encode later relies on to cut a byte range and write it behind a
 * fresh 44-byte PCM header. encode reads from a stream the caller supplies, such as one from
 * openInputStream, and leaves both streams open.
 */
package app.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * The audio editor's decoder: reads a PCM WAV file's format and gives one gain (0..255) per frame of
 * samplesPerFrame samples for the waveform, and writes a range of frames as a new WAV file for the
 * trim. supportedFormats holds the extensions it decodes; the music menu offers the editor only for
 * those.
 */
public final class SoundFile {
    public static final HashMap<String, String> supportedFormats = new HashMap<>();

    static {
        supportedFormats.put("wav", "audio/x-wav");
    }

    public final String path;
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
    public int blockAlign;
    public long dataOffset;
    public long dataSize;
    public int samplesPerFrame = 1024;
    public int frameCount;
    public int[] frameGains = new int[0];

    public SoundFile(String path) {
        this.path = path;
    }

    /**
     * Reads the file's header and its samples. Throws for a file that isn't 8 or 16-bit PCM WAV.
     */
    public static SoundFile create(String path) throws IOException {
        SoundFile soundFile = new SoundFile(path);
        soundFile.read();
        return soundFile;
    }

    private void read() throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            file.readFully(head);
            // The first 12 bytes are the RIFF id, the overall size and the form type; only the two
            // ids are checked.
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                throw new IOException("Not a WAV file: " + path);
            }
            byte[] chunk = new byte[8];
            // Chunks are walked until the data chunk sets dataOffset. If data comes before fmt,
            // blockAlign stays 0 and the check below throws. Without a data chunk, readFully
            // throws at end of file.
            while (dataOffset == 0) {
                file.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                // Chunk sizes are unsigned 32-bit values, so the mask keeps sizes above 2^31 from
                // turning negative.
                long size = littleEndian(chunk, 4, 4) & 0xFFFFFFFFL;
                if ("fmt ".equals(id)) {
                    // The fmt body holds the format tag at 0, channels at 2, sample rate at 4,
                    // byte rate at 8, block align at 12 and bits per sample at 14; tag 1 is PCM.
                    byte[] fmt = new byte[(int) size];
                    file.readFully(fmt);
                    channels = (int) littleEndian(fmt, 2, 2);
                    sampleRate = (int) littleEndian(fmt, 4, 4);
                    blockAlign = (int) littleEndian(fmt, 12, 2);
                    bitsPerSample = (int) littleEndian(fmt, 14, 2);
                    if (littleEndian(fmt, 0, 2) != 1 || (bitsPerSample != 8 && bitsPerSample != 16)) {
                        throw new IOException("Unsupported WAV encoding: " + path);
                    }
                } else if ("data".equals(id)) {
                    dataOffset = file.getFilePointer();
                    // Clamped to the bytes actually in the file, so a truncated file's declared
                    // size can't make the frame loop read past the end.
                    dataSize = Math.min(size, file.length() - dataOffset);
                } else {
                    // RIFF pads odd-sized chunks to an even length, so a chunk of size 5 skips 6
                    // bytes.
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
            if (blockAlign <= 0 || sampleRate <= 0) {
                throw new IOException("No WAV format: " + path);
            }
            // One sample here is one block holding all channels. For example, dataSize 10000 with
            // blockAlign 4 gives 2500 samples and frameCount ceil(2500/1024) = 3.
            long samples = dataSize / blockAlign;
            frameCount = (int) ((samples + samplesPerFrame - 1) / samplesPerFrame);
            frameGains = new int[frameCount];
            byte[] buffer = new byte[samplesPerFrame * blockAlign];
            for (int frame = 0; frame < frameCount; frame++) {
                // Only the last frame is short: with a 4096-byte buffer and dataSize 10000, frame
                // 2 reads 10000 - 8192 = 1808 bytes.
                int length = (int) Math.min(buffer.length, dataSize - (long) frame * buffer.length);
                file.readFully(buffer, 0, length);
                frameGains[frame] = gain(buffer, length);
            }
        }
    }

    /** The root mean square of the frame's samples, scaled to 0..255. */
    private int gain(byte[] buffer, int length) {
        int bytes = bitsPerSample / 8;
        // Counts single-channel samples, so stereo channels are pooled into one RMS.
        int count = length / bytes;
        if (count == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i + bytes <= length; i += bytes) {
            // 16-bit samples are signed and divided by 32768, while 8-bit samples are unsigned
            // with 128 as silence. Both map to roughly -1..1; for example, the 8-bit byte 0
            // becomes -1.0.
            double value = bytes == 2 ? (short) littleEndian(buffer, i, 2) / 32768.0 : ((buffer[i] & 0xFF) - 128) / 128.0;
            sum += value * value;
        }
        // A full-scale square wave has RMS 1 and gives 255; the min guards the cap.
        return (int) Math.min(255, Math.sqrt(sum / count) * 255.0);
    }

    /**
     * Builds the value from the last byte down, so the bytes 0x44 0xAC give 0xAC44 = 44100.
     */
    private static long littleEndian(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    public String getPath() {
        return path;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(new File(path));
    }

    /**
     * Writes frames startFrame to startFrame + frames of the source (read from in, which starts at
     * the file's beginning) to out as a WAV file.
     */
    public void encode(InputStream in, OutputStream out, int startFrame, int frames) throws IOException {
        // Frame indices become byte offsets into the data. With blockAlign 4, startFrame 2 starts
        // at 8192. A start past the end yields an empty data chunk.
        long start = Math.min(dataSize, (long) startFrame * samplesPerFrame * blockAlign);
        long size = Math.min(dataSize - start, (long) frames * samplesPerFrame * blockAlign);
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes("US-ASCII"), 0, header, 0, 4);
        // The RIFF size counts the 36 header bytes after this field plus the data.
        putLittleEndian(header, 4, 36 + size, 4);
        System.arraycopy("WAVEfmt ".getBytes("US-ASCII"), 0, header, 8, 8);
        putLittleEndian(header, 16, 16, 4);
        putLittleEndian(header, 20, 1, 2);
        putLittleEndian(header, 22, channels, 2);
        putLittleEndian(header, 24, sampleRate, 4);
        // The byte rate is sampleRate times blockAlign, so 44100 Hz with blockAlign 4 gives
        // 176400.
        putLittleEndian(header, 28, (long) sampleRate * blockAlign, 4);
        putLittleEndian(header, 32, blockAlign, 2);
        putLittleEndian(header, 34, bitsPerSample, 2);
        System.arraycopy("data".getBytes("US-ASCII"), 0, header, 36, 4);
        putLittleEndian(header, 40, size, 4);
        out.write(header);
        long skip = dataOffset + start;
        // InputStream.skip may skip fewer bytes than asked, so this loops; a non-positive return
        // is taken as the source ending.
        while (skip > 0) {
            long skipped = in.skip(skip);
            if (skipped <= 0) {
                throw new IOException("Source ended early: " + path);
            }
            skip -= skipped;
        }
        byte[] buffer = new byte[8192];
        while (size > 0) {
            // Never asks for more than remains of the range, so no bytes past the cut are copied.
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            size -= read;
        }
        out.flush();
    }

    private static void putLittleEndian(byte[] bytes, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
