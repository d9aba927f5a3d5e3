package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

/**
 * Only onActivityCreated is overridden; other callbacks come from g_2.
 */
class p_2 : g_2() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        i0_2.d
        g0_2.b(activity)
    }

}
