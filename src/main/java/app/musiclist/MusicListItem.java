/*
 * A song or music-set search row that can match a keyword.
 */
package app.musiclist;

public interface MusicListItem {
    boolean matchesKeyword( String keyword);

    boolean isSong();

    public String getDescription();

    String getName();
}
