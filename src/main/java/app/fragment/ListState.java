/*
 * Plain mutable holder that pairs a music list with a position and a dirty flag.
 */
package app.fragment;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

public final class ListState {
    public boolean dirty;
    public int position;
    public ArrayList<Music> items;
}
