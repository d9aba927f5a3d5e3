package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a full-screen dialog's content clear of the system bars by padding it with their insets.
 */
public final class ViewInsetsListener implements OnApplyWindowInsetsListener {
    public final Object owner;
    public final int mode;

    public ViewInsetsListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, view.getPaddingTop(), bars.right, bars.bottom);
        return insets;
    }
}
