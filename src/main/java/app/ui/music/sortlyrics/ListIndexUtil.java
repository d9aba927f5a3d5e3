package app.ui.music.sortlyrics;

import app.indexbar.LetterPosition;
import app.util.Transformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the letters of a sorted list's index bar.
 */
public final class ListIndexUtil {
    private ListIndexUtil() {
    }

    /**
     * One letter for each first item that starts with it, in list order: A to Z, and # for names
     * that start with anything else. keyOf gives the name an item is sorted by.
     */
    public static ArrayList collectLetters(List list, Transformer keyOf) {
        ArrayList<LetterPosition> letters = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            Object key = keyOf.transform(list.get(index));
            String name = key == null ? "" : key.toString().trim();
            char first = name.isEmpty() ? '#' : name.toUpperCase(Locale.ROOT).charAt(0);
            String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            LetterPosition position = new LetterPosition(letter, index);
            if (!letters.contains(position)) {
                letters.add(position);
            }
        }
        return letters;
    }
}
