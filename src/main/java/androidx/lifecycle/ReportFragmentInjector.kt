package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

/**
 * Only onActivityCreated is overridden; other callbacks come from EmptyActivityLifecycleCallbacks.
 */
private class ReportFragmentInjector : EmptyActivityLifecycleCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ReportFragment.injectIfNeededIn(activity)
    }

}
