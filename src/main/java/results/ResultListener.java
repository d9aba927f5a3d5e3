package results;

import android.content.Intent;

/**
 * Told the result of an activity started for a result.
 */
public interface ResultListener {
    void onResult(int requestCode, Intent data);
}
