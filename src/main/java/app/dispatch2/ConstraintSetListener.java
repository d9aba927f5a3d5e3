package app.dispatch2;

import androidx.constraintlayout.widget.u_2;

/**
 * Told the outcome of a config load (the theme list): u_2.d is 1 when it is done, with the result
 * in u_2.f.
 */
public interface ConstraintSetListener {
    void onChanged(u_2 result);
}
