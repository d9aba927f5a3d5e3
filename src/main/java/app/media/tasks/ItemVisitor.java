package app.media.tasks;

/** Brings a queued item up to date from the changed one (source) that equals it. */
public interface ItemVisitor {
    void accept(Object target, Object source);
}
