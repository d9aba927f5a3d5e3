/*
 * Callback that attach runs once for each newly attached Application.
 */
package app.util;

import android.app.Application;

public interface ApplicationInitializer {

    void init(Application application);
}
