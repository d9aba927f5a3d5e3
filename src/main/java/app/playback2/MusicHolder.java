/*
 * Keeps the current Music with a loaded flag and a position of -1 for unset, guarding reads and
 * writes with the shared lock array. setMusic resets the position and marks the holder loaded.
 */
package app.playback2;

import com.prisario.music.entity.Music;

public final class MusicHolder {
    public Music music;
    public boolean loaded;
    public int position = -1;
    public final byte[] lock = {};

    public final Music getMusic() {
        synchronized (lock) {
            return this.music;
        }
    }

    public final boolean isLoaded() {
        synchronized (lock) {
            return this.loaded;
        }
    }

    public final void clearPosition() {
        if (position != -1) {
            synchronized (lock) {
                position = -1;
            }
        }
    }

    public final void setMusic(Music music) {
        synchronized (lock) {
            this.music = music;
            this.position = -1;
            this.loaded = true;
            Math.max(1, music != null ? music.artistId : 0);
        }
    }

    public final void clearLoaded() {
        synchronized (lock) {
            this.loaded = false;
        }
    }

    /**
     * The position changes only while the held music has an id other than -1, and is capped at its
     * artistId; for example 5000 with artistId 3000 stores 3000.
     */
    public final void setPosition(int newPosition) {
        synchronized (lock) {
            Music current = this.music;
            if (current != null && current.id != -1) {
                int min = Math.min(newPosition, current.artistId);
                this.position = min;
            }
        }
    }
}
