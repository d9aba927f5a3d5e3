/*
 * Keeps an entry field free of line breaks: when a typed or pasted change contains CR or LF, the
 * text is rewritten without them and focus moves to the next field, or the keyboard is hidden when
 * there is no next field. Only afterTextChanged acts; the other two callbacks are empty.
 */
package app.util2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.AppUtils;

public final class NewlineStripWatcher implements TextWatcher {
    public final EditText firstField;
    public final EditText secondField;

    public NewlineStripWatcher(EditText firstField, EditText secondField) {
        this.firstField = firstField;
        this.secondField = secondField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.toString().contains("\r") || editable.toString().contains("\n")) {
            // For example "abc\r\n" becomes "abc". If this watcher is attached to firstField,
            // setText fires it again, but the new text has no breaks, so the second pass does
            // nothing.
            this.firstField.setText(editable.toString().replace("\r", "").replace("\n", ""));
            this.firstField.clearFocus();
            if (this.secondField != null) {
                this.secondField.requestFocus();
                // Places the cursor at the end of the next field's existing text.
                this.secondField.setSelection(this.secondField.getText().length());
                return;
            }
            AppUtils.hideKeyboard(this.firstField, this.firstField.getContext());
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
