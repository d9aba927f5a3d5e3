package listener;

/**
 * Listener type that SingleSelectGroup accepts for a change of its selected child; the group
 * keeps none, so it declares nothing.
 */
public interface AlbumArtListener {
}
