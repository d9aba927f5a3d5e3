package emojitext;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Turns the emoji typed into an EditText into emoji spans once EmojiCompat has loaded.
 */
public final class EmojiTextChangeWatcher implements TextWatcher {
    public final EditText editText;

    public EmojiTextChangeWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {
        // Only added text is processed; deletions leave the spans as they are.
        if (editText.isInEditMode() || before > after || !(s instanceof Spannable) || !EmojiCompat.isConfigured()) {
            return;
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
        if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            emojiCompat.process(s, start, start + after, Integer.MAX_VALUE, 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
