/*
 * Click listener that calls BaseDialog.dismissAll, whichever view was clicked.
 */
package app.update;

import android.view.View;

import app.dialog3.BaseDialog;

public final class HelpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        BaseDialog.dismissAll();
    }
}
