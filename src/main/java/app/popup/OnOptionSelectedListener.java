package app.popup;

/**
 * Told which option of a pop-up was chosen.
 */
public interface OnOptionSelectedListener {

    void onOptionSelected(int option);
}
