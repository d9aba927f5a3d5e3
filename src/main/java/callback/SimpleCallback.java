package callback;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.source.MusicFilter;
import app.toast.ToastAttacher;
import app.toastview.DefaultToastAttacher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Small callbacks chosen by kind. Kind 1 is the text source of a lyric that has no lines (the
 * fallback LyricText of StaticHelpers.emptyLyric): it reads as empty. Kind 2 styles the hidden-folders tip (StaticHelpers.showHiddenFolderTip):
 * the usual toast look, with its link clickable.
 */
public final class SimpleCallback implements MusicFilter, ToastAttacher {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        switch (kind) {
            case 1:
                return new BufferedReader(new StringReader(""));
            default:
                throw new IllegalStateException("No task " + kind);
        }
    }

    @Override
    public void attach(View toastView) {
        switch (kind) {
            case 2:
                new DefaultToastAttacher().attach(toastView);
                ((TextView) toastView).setMovementMethod(LinkMovementMethod.getInstance());
                return;
            default:
                throw new IllegalStateException("No task " + kind);
        }
    }
}
