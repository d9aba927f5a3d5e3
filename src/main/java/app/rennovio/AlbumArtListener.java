package app.rennovio;

/**
 * A role of the desktop lyric window that is told of the playing song's art: the
 * RennoVioController.
 */
public interface AlbumArtListener {
}
