package app.prompt;

import android.content.DialogInterface;

import app.concurrent.AppHelper;
import app.gift.CallbackAdapter;

/**
 * Moves the startup prompt queue on when a prompt's dialog closes (kind 0 the notification
 * permission, 1 the theme choice).
 */
public final class PromptDismissListener implements DialogInterface.OnDismissListener {
    public final CallbackAdapter callback;
    public final int kind;

    public PromptDismissListener(CallbackAdapter callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((AppHelper) callback.target).processPendingDialogs();
    }
}
