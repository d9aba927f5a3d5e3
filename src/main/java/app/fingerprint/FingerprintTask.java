/*
 * Fingerprints one media file and files it into a shared map of duplicate groups. Each task hashes
 * the file's length and at most its first mebibyte with MD5, then locks the shared map to add the
 * item to the group for that hash, creating the group with the next id from a shared counter if
 * needed. Many tasks can run at once over the same map, counter and latch, and the latch is
 * counted down once per task so a waiter can tell when every file has been handled.
 */
package app.fingerprint;

import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public final class FingerprintTask implements Runnable {
    public final FingerprintSession session;
    public final String path;
    public final MediaItem item;
    public final HashMap groups;
    public final AtomicLong idCounter;
    public final CountDownLatch doneLatch;

    public FingerprintTask(FingerprintSession session, String path, MediaItem item, HashMap groups, AtomicLong idCounter, CountDownLatch latch) {
        this.session = session;
        this.path = path;
        this.item = item;
        this.groups = groups;
        this.idCounter = idCounter;
        this.doneLatch = latch;
    }

    @Override
    public final void run() {
        FingerprintSession session = this.session;
        String path = this.path;
        MediaItem item = this.item;
        HashMap groups = this.groups;
        AtomicLong idCounter = this.idCounter;
        CountDownLatch doneLatch = this.doneLatch;

        // A cancelled session skips hashing entirely but still reaches the countDown below, so the
        // waiter is not left blocked.
        if (!session.cancelled.get()) {
            File file = new File(path);
            String key = null;
            if (!file.isDirectory() && file.exists() && file.canRead()) {
                InputStream in = null;
                try {
                    // MD5 over the file length and at most the first 1 MiB of content
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // Hashing the decimal length first, then a 0xFF separator byte, keeps files
                    // with equal first bytes but different sizes from colliding, e.g. a 2 MiB and
                    // a 3 MiB file sharing the same first mebibyte.
                    digest.update(String.valueOf(file.length()).getBytes());
                    digest.update((byte) 255);
                    InputStream fis = new FileInputStream(file);
                    in = fis;
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    while (true) {
                        int read = fis.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        // With 8192-byte reads, 128 full reads bring total to 1048576, so the next
                        // pass sees remaining 0 and stops; a read that crosses the limit is
                        // trimmed by Math.min.
                        int remaining = 1048576 - total;
                        if (remaining <= 0) break;
                        int toHash = Math.min(read, remaining);
                        digest.update(buffer, 0, toHash);
                        total += toHash;
                    }
                    byte[] hash = digest.digest();
                    // %032x pads with leading zeros so every key is exactly 32 hex digits even
                    // when the digest starts with zero bytes.
                    key = String.format("%032x", new BigInteger(1, hash));
                } catch (Exception e) {
                    // ignore
                } finally {
                    AppUtils.closeStream(in);
                }
            }
            // Any exception while hashing leaves key null, so an unreadable file joins no group.
            if (key != null) {
                // The map is a plain HashMap shared by all tasks, so every lookup and insert must
                // hold its lock to keep check-then-put atomic.
                synchronized (groups) {
                    DuplicateGroup group = (DuplicateGroup) groups.get(key);
                    if (group == null) {
                        group = new DuplicateGroup(idCounter.incrementAndGet());
                        groups.put(key, group);
                    }
                    group.items.add(item);
                    long dateMod = item.dateModified;
                    // Keeps the smallest nonzero value seen: a group created with id 3 drops to 2
                    // if an item has dateModified 2, while dateModified 0 is ignored.
                    if (dateMod != 0 && dateMod < group.firstPosition) {
                        group.firstPosition = dateMod;
                    }
                }
            }
        }
        // Runs on every path, including cancelled, unreadable and failed files.
        doneLatch.countDown();
    }
}
