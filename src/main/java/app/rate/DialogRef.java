package app.rate;

import android.view.View;

import app.util.ViewFilter;

/**
 * Points the star row and the view walk of the rate prompt back at their dialog.
 */
public final class DialogRef implements ViewFilter {
    public final RateDialog dialog;

    public DialogRef(RateDialog dialog) {
        this.dialog = dialog;
    }

    /** No part of the dialog's tree is left out of the walk. */
    @Override
    public boolean matches(View view) {
        return false;
    }
}
