package app.dispatch2;

import androidx.constraintlayout.widget.StatusValue;

/**
 * Told the outcome of a config load (the theme list): StatusValue.d is 1 when it is done, with the result
 * in StatusValue.f.
 */
public interface ConstraintSetListener {
    void onChanged(StatusValue result);
}
