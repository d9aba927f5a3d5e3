/*
 * Declares a predicate that says whether a given view matches.
 */
package app.util;

import android.view.View;

public interface ViewFilter {
	boolean matches(View view);
}
