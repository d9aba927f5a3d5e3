package app.common;

import android.content.Context;

import app.dialog3.ListDialogBuilder;

import java.util.List;

/**
 * Builds the player's list dialogs in the app's list style.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    public static ListDialogBuilder createListBuilder(Context context, String title, List items) {
        ListDialogBuilder builder = app.util2.AppUtils.createListDialogConfig(context);
        builder.title = title;
        builder.items = items;
        return builder;
    }
}
