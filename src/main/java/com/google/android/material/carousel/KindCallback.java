package com.google.android.material.carousel;

import android.content.Intent;
import android.net.Uri;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Comparator;

import app.list.decor.FullSpanChecker;
import app.media.tasks.ItemVisitor;
import app.player3.MusicChangeListener;
import app.player3.PlayerManager;
import app.popup.OnOptionSelectedListener;
import app.rate.RateListener;
import app.util.Checker;
import app.util.Transformer;
import app.util2.Preferences;
import app.text.sort.ArticleUtils;

import event.LyricUpdateFlags;

/**
 * The project's small callbacks and orders, merged by the build and chosen by {@code kind}: the lyric
 * offset steps (3 back, 4 forward, 5 undo), the lyric alignment and typeface choices (6, 7), a
 * set's songs played, played next or queued from its menu (9 to 11), the index bar's sort keys
 * (18 lyric files, 19 to 21 folders, artists, albums and genres, 22 to 24 songs by title, album,
 * artist), a shared or viewed file's uri (26), the floating queue's drag check (28), music and
 * video update callbacks (2, 15, 16, 27) and the settings' rate prompt (13). 8 and 29 only mark
 * a delete's source (DeleteTask), and 14 is the ad setup's lookup, which nothing reads.
 */
public final class KindCallback implements Comparator, Checker, FullSpanChecker, Transformer, ItemVisitor, MusicChangeListener, RateListener,
        OnOptionSelectedListener {
    public final int kind;

    public KindCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No order " + this.kind);
        }
    }

    /** A lyric offset step is 0.5 s, kept in the music's bitrate field; undo changes only a shifted lyric. */
    @Override
    public final boolean check(Object a) {
        switch (this.kind) {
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
            case 9:
                PlayerManager.getInstance().playSetMusics(null, (ArrayList) a);
                return true;
            case 10:
                PlayerManager.getInstance().addNext((ArrayList) a);
                return true;
            case 11:
                PlayerManager.getInstance().addLast((ArrayList) a);
                return true;
            default:
                throw new IllegalStateException("No check " + this.kind);
        }
    }

    /**
     * The name an item is sorted by, for the index bar's letters (18 to 24); 26 a file's uri.
     */
    @Override
    public final Object transform(Object item) {
        switch (this.kind) {
            case 18:
                return ((LyricFile) item).name;
            case 19:
                return ((MusicSet) item).description;
            case 20:
                return ArticleUtils.stripLeadingArticle(((MusicSet) item).name);
            case 21:
                return ((MusicSet) item).name;
            case 22:
                return ArticleUtils.stripLeadingArticle(((Music) item).title);
            case 23:
                return ((Music) item).album;
            case 24:
                return ArticleUtils.stripLeadingArticle(((Music) item).artist);
            case 26: {
                // A viewed file comes as the data, a shared one as the stream.
                Intent intent = (Intent) item;
                Uri uri = intent.getData();
                return uri != null ? uri : intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            default:
                throw new IllegalStateException("No sort key " + this.kind);
        }
    }

    @Override
    public final boolean isFullSpan(int position) {
        switch (this.kind) {
            case 28:
                return true;
            default:
                throw new IllegalStateException("No span check " + this.kind);
        }
    }

    /** 2 and 27: a video's queued copies take its new subtitle path (album). */
    @Override
    public final void accept(Object target, Object source) {
        switch (this.kind) {
            case 2:
            case 27:
                ((MediaItem) target).album = ((MediaItem) source).album;
                return;
            default:
                throw new IllegalStateException("No queue update " + this.kind);
        }
    }

    /** 15: queued copies take the new artwork path; 16: queued copies take the edited tags. */
    @Override
    public final void onMusicChanged(Music oldMusic, Music newMusic) {
        switch (this.kind) {
            case 15:
                oldMusic.lyricPath = newMusic.lyricPath;
                return;
            case 16:
                newMusic.copyTo(oldMusic);
                return;
            default:
                throw new IllegalStateException("No music update " + this.kind);
        }
    }

    /** 6: the lyric alignment, 7: the lyric typeface, saved and re-read by the lyric views. */
    @Override
    public final void onOptionSelected(int option) {
        switch (this.kind) {
            case 6:
                Preferences.getInstance().putInt(option, "lyric_align");
                PlayerManager.getInstance().notifyListeners(new LyricUpdateFlags(false, false, false, true, false));
                return;
            case 7:
                Preferences.getInstance().putInt(option, "lyric_style");
                PlayerManager.getInstance().notifyListeners(new LyricUpdateFlags(false, false, false, false, true));
                return;
            default:
                throw new IllegalStateException("No option " + this.kind);
        }
    }

    /** 13: the settings screen's rate prompt needs nothing after it closes. */
    @Override
    public final void onResult(boolean shown) {
    }
}
