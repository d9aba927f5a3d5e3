package app.callback;

import android.os.Bundle;

import app.parcel.TypedWrapper;

/**
 * Takes content that a keyboard commits (an image, say) wrapped with its description and link;
 * returns whether it was accepted.
 */
public interface OnCommitContentListener {
    boolean commitContent(TypedWrapper typedWrapper, int flags, Bundle opts);
}
