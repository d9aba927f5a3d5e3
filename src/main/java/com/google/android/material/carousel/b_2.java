package com.google.android.material.carousel;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.util.Comparator;

import app.list.decor.FullSpanChecker;
import app.media.tasks.ItemVisitor;
import app.player3.MusicChangeListener;
import app.rate.RateListener;
import app.util.Checker;
import app.util.Transformer;

/**
 * The project's small callbacks and orders, merged by the build and chosen by {@code c}: 28 lets
 * every row of the floating queue be dragged. The others join here with their owners' files, which
 * add the interface they are used as: list orders (19 to 24), music update callbacks (12, 15, 16),
 * queue and delete sources (2, 8, 27, 29), the lyric offset steps (3 to 5), the lyric overlay
 * styles (6, 7) and others.
 */
public final class b_2 implements Comparator, Checker, FullSpanChecker, Transformer, ItemVisitor, MusicChangeListener, RateListener {
    public final int c;

    public b_2(int c) {
        this.c = c;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.c) {
            default:
                throw new IllegalStateException("No order " + this.c);
        }
    }

    /** A lyric offset step is 0.5 s, kept in the music's bitrate field; undo changes only a shifted lyric. */
    @Override
    public final boolean check(Object a) {
        switch (this.c) {
            case 3:
                ((Music) a).bitrate -= 500;
                return true;
            case 4:
                ((Music) a).bitrate += 500;
                return true;
            case 5:
                if (((Music) a).bitrate == 0) {
                    return false;
                }
                ((Music) a).bitrate = 0;
                return true;
            default:
                throw new IllegalStateException("No check " + this.c);
        }
    }

    /**
     * The name an item is sorted by, for the index bar's letters (19 to 24).
     */
    @Override
    public final Object transform(Object item) {
        switch (this.c) {
            case 18:
                return ((LyricFile) item).name;
            default:
                throw new IllegalStateException("No sort key " + this.c);
        }
    }

    @Override
    public final boolean isFullSpan(int position) {
        switch (this.c) {
            case 28:
                return true;
            default:
                throw new IllegalStateException("No span check " + this.c);
        }
    }

    /** 2 and 27: a video's queued copies take its new subtitle path (album). */
    @Override
    public final void accept(Object target, Object source) {
        switch (this.c) {
            case 2:
            case 27:
                ((MediaItem) target).album = ((MediaItem) source).album;
                return;
            default:
                throw new IllegalStateException("No queue update " + this.c);
        }
    }

    /** 15: queued copies take the new artwork path; 16: queued copies take the edited tags. */
    @Override
    public final void onMusicChanged(Music oldMusic, Music newMusic) {
        switch (this.c) {
            case 15:
                oldMusic.lyricPath = newMusic.lyricPath;
                return;
            case 16:
                newMusic.copyTo(oldMusic);
                return;
            default:
                throw new IllegalStateException("No music update " + this.c);
        }
    }

    /** 13: the settings screen's rate prompt needs nothing after it closes. */
    @Override
    public final void onResult(boolean shown) {
    }
}
