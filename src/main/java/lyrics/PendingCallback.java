/*
 * Queue entry pairing a request flag with its callback. Equality uses only a key built from the
 * flag and the callback's hash code: flag 6 and hash 12345 give 6-12345. Two entries with the same
 * flag and the same callback hash therefore count as duplicates.
 */
package lyrics;

import lyric.LyricCallback;

public final class PendingCallback {

    public final int type;
    public final LyricCallback callback;
    public final String key;

    public PendingCallback(int type, LyricCallback callback) {
        this.type = type;
        this.callback = callback;
        this.key = type + "-" + (callback == null ? "null" : callback.hashCode());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PendingCallback that = (PendingCallback) o;
        return key.equals(that.key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
