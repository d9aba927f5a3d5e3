package com.prisario.video.entity;

/**
 * A bookmark in a video, at a play position in milliseconds, shown as a mark on the seek bar.
 */
public class VideoBookmark {
    public int id;
    public int mediaId;
    public String title;
    public int position;
    public long date;
}
