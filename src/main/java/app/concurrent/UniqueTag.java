/*
 * Pairs a tag with an id taken from MainHandler.nextId, which it then advances.
 */
package app.concurrent;

public final class UniqueTag {
    public final String tag;
    public final int id;

    public UniqueTag(String tag) {
        this.tag = tag;
        this.id = MainHandler.nextId++;
    }
}
