package app.library;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.List;

import app.player3.ItemFilter;
import app.util.Callback;

/**
 * Works on a list of musics or folders, chosen by kind. Kind 0 collects the musics read from a
 * cursor into the list; kind 1 matches the queue items that are in the list; kind 2 matches the
 * queue items whose folder is in the list.
 */
public final class MusicListCallback implements Callback, ItemFilter {
    public final int kind;
    public final List list;

    public MusicListCallback(int kind, List list) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final void onResult(Object item) {
        list.add(item);
    }

    @Override
    public final boolean matches(int index, Object item) {
        Music music = (Music) item;
        if (kind == 2) {
            return list.contains(new File(music.folderPath).getParent());
        }
        return list.contains(music);
    }
}
