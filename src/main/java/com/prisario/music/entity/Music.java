/*
 * Carries one song's metadata, file details and play statistics. Helpers build a placeholder song,
 * copy fields into another instance and write the song into a parcel. Identity is the id together
 * with the exact class, so a subclass instance never equals a plain Music.
 */
package com.prisario.music.entity;

import app.parcel.ParcelCreator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.ActivityTracker;

public class Music implements Parcelable {

	public static int nextId = 0;
	public static int invalidId = -1;
	public int id;
	public String title;
	public String artist;
	public String folderPath;
	public long albumId;
	public int artistId;
	public String album;
	public long addedTime;
	public long modifiedTime;
	public long duration;
	public String genre;
	public long fileSize;
	public int trackNumber;
	public boolean favorite;
	public String lyricPath;
	public String fileName;
	public int bitrate;
	public int playState;
	public int channels;
	public int sampleRate;
	public int depth;
	public int position;
	public int order;
	public boolean hidden;
	public int playCount;
	public int skipCount;
	public int repeatMode;
	public int flags;
	public long lastPlayed;
	public int fadeIn;
	public int fadeOut;

	/**
	 * Strings start empty rather than null, and repeatMode starts at 1.
	 */
	public Music() {
		this.title = "";
		this.artist = "";
		this.folderPath = "";
		this.album = "";
		this.repeatMode = 1;
	}

	public Music(int id) {
		this.id = id;
		this.title = "";
		this.artist = "";
		this.folderPath = "";
		this.album = "";
		this.repeatMode = 1;
	}

	/**
	 * Leaves every field at its default: strings null and repeatMode 0.
	 */
	public Music(int marker, int unused) {
	}

	public static Music createDefault() {
		// The id -1 makes hasId return false for this placeholder.
		Music music = new Music(-1);
		Context context = ActivityTracker.getInstance().getApplication();
		// Without an application from ActivityTracker, fixed English strings are used in place of
		// the string resources.
		if (context != null) {
			music.title = context.getString(sound.effect.equalizer.musicplayer.R.string.music);
			music.artist = context.getString(sound.effect.equalizer.musicplayer.R.string.artist);
		} else {
			music.title = "Music";
			music.artist = "artist";
		}
		music.genre = "genres";
		music.album = "album";
		music.albumId = 1L;
		music.artistId = 1;
		return music;
	}

	/**
	 * Copies every field except order into the target, so the target keeps its own order; strings
	 * are shared by reference.
	 */
	public final void copyTo(Music music) {
		music.id = id;
		music.title = title;
		music.artist = artist;
		music.folderPath = folderPath;
		music.albumId = albumId;
		music.artistId = artistId;
		music.album = album;
		music.addedTime = addedTime;
		music.modifiedTime = modifiedTime;
		music.genre = genre;
		music.fileSize = fileSize;
		music.trackNumber = trackNumber;
		music.favorite = favorite;
		music.lyricPath = lyricPath;
		music.fileName = fileName;
		music.bitrate = bitrate;
		music.playState = playState;
		music.position = position;
		music.channels = channels;
		music.sampleRate = sampleRate;
		music.depth = depth;
		music.repeatMode = repeatMode;
		music.lastPlayed = lastPlayed;
		music.hidden = hidden;
		music.flags = flags;
		music.duration = duration;
		music.playCount = playCount;
		music.skipCount = skipCount;
		music.fadeIn = fadeIn;
		music.fadeOut = fadeOut;
	}

	/**
	 * playState 1 means the song is in Favourites (playlist 1).
	 */
	public final boolean isPlaying() {
		return playState == 1;
	}

	public final boolean hasId() {
		// -1 is the id that createDefault assigns.
		return id != -1;
	}

	// Values above 2 fall back to 0.
	public final void setPlayState(int playState) {
		// Only the upper bound is checked, so -1 is stored as it is.
		if (playState > 2)
			playState = 0;
		this.playState = playState;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Music music = (Music) o;
		// A Music with id 5 equals any other Music with id 5 whatever its title, but never a
		// DuplicateMusic with id 5, because the classes differ.
		return this.id == music.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public final String toString() {
		final StringBuilder stringBuilder = new StringBuilder("Music [title=");
		stringBuilder.append(this.title);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// This order differs from declaration order (favorite and hidden sit together, and order
		// comes before position); a reader must match this exact sequence.
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.artist);
		dest.writeString(this.folderPath);
		dest.writeLong(this.albumId);
		dest.writeInt(this.artistId);
		dest.writeString(this.album);
		dest.writeLong(this.addedTime);
		dest.writeLong(this.modifiedTime);
		dest.writeString(this.genre);
		dest.writeLong(this.fileSize);
		dest.writeInt(this.trackNumber);
		dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
		dest.writeString(this.lyricPath);
		dest.writeString(this.fileName);
		dest.writeInt(this.bitrate);
		dest.writeInt(this.channels);
		dest.writeInt(this.sampleRate);
		dest.writeInt(this.depth);
		dest.writeInt(this.playState);
		dest.writeInt(this.order);
		dest.writeInt(this.position);
		dest.writeInt(this.repeatMode);
		dest.writeInt(this.flags);
		dest.writeLong(this.lastPlayed);
		dest.writeLong(this.duration);
		dest.writeInt(this.playCount);
		dest.writeInt(this.skipCount);
		dest.writeInt(this.fadeIn);
		dest.writeInt(this.fadeOut);
	}

	public static final Creator<Music> CREATOR = new ParcelCreator(21);
}
