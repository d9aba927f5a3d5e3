package com.prisario.video.activity;

import com.prisario.music.activity.ActivityEqualizer;

/**
 * The equalizer opened from the video player's "more" menu: the music equalizer screen, whose
 * effects apply to the video's sound as well.
 */
public class VideoActivityEqualizer extends ActivityEqualizer {
}
