/*
 * Builds a queue of eight songs with ids 1 to 8 and makes the sixth one current. Shuffle on must
 * move the current song to the front, and shuffle off must restore the added order with index 5
 * and the same song current.
 */
package jobs.merged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.player3.PlayQueue;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Shuffle off puts the queue back in the order it was played in, on the song that is playing. */
public class QueueOrderTest {
    @Test
    public void shuffleOffRestoresTheNormalOrder() {
        List<Music> songs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Music music = new Music();
            music.id = i + 1;
            music.title = "song " + i;
            songs.add(music);
        }
        PlayQueue queue = new PlayQueue();
        queue.addAll(songs);
        queue.setCurrentIndex(5);

        queue.setShuffle(true);
        // assertSame checks identity, so the queue must hold the very Music objects it was given.
        assertSame(songs.get(5), queue.get(0));
        queue.setShuffle(false);

        assertEquals(songs, new ArrayList<>(queue));
        assertEquals(5, queue.currentIndex);
        assertSame(songs.get(5), queue.currentMusic);
    }
}
