package app.dialog.binding;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What a confirm dialog acts on: one song, several songs, or a set (playlist, album, folder...).
 */
public class DialogArgs {
    public Music music;
    public List musics;
    public MusicSet musicSet;
}
