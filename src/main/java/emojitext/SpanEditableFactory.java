package emojitext;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * The Editable factory of emoji EditTexts, one for the process.
 */
public final class SpanEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile SpanEditableFactory instance;
    /** The layout's change watcher class, when it could be loaded. */
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        return new SpannableStringBuilder(source);
    }
}
