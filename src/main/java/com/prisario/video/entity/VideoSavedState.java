package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the video player saves with its instance state: the queue's name, length and position,
 * whether it was playing, and the play position, so a recreated player can rebuild its queue.
 */
public class VideoSavedState implements Parcelable {
    public static final Creator<VideoSavedState> CREATOR = new Creator<VideoSavedState>() {
        @Override
        public VideoSavedState createFromParcel(Parcel in) {
            VideoSavedState state = new VideoSavedState();
            state.queueName = in.readString();
            state.queueLength = in.readInt();
            state.queuePosition = in.readInt();
            state.playing = in.readInt() != 0;
            state.playPosition = in.readInt();
            return state;
        }

        @Override
        public VideoSavedState[] newArray(int size) {
            return new VideoSavedState[size];
        }
    };

    public String queueName;
    public int queueLength;
    public int queuePosition;
    public boolean playing;
    public int playPosition;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(queueName);
        dest.writeInt(queueLength);
        dest.writeInt(queuePosition);
        dest.writeInt(playing ? 1 : 0);
        dest.writeInt(playPosition);
    }
}
