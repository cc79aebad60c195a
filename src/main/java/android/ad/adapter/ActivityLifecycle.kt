/*
 * Forwards lifecycle events of a single activity to overridable hooks, after first passing each
 * event to ActivityLifecycleBase. With a null activity nothing is registered and no hook is ever
 * called. The callback unregisters itself when its activity is destroyed, before onDestroy runs.
 */
package android.ad.adapter

import android.app.Activity
import android.os.Bundle
import app.base.ActivityLifecycleBase

open class ActivityLifecycle(private val activity: Activity?) : ActivityLifecycleBase() {
    init {
        activity?.application?.registerActivityLifecycleCallbacks(this)
    }

    open fun onDestroy() {
    }

    open fun onPause() {
    }

    open fun onResume() {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    /**
     * Creation has no hook here; the event only reaches the base class.
     */
    final override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(act, savedInstanceState)
    }

    final override fun onActivityDestroyed(act: Activity) {
        super.onActivityDestroyed(act)
        // The equality test fails for a null activity, so the !! below runs only with a non-null
        // one.
        if (activity == act) {
            activity!!.application.unregisterActivityLifecycleCallbacks(this)
            onDestroy()
        }
    }

    final override fun onActivityPaused(act: Activity) {
        super.onActivityPaused(act)
        if (activity == act) {
            onPause()
        }
    }

    final override fun onActivityResumed(act: Activity) {
        super.onActivityResumed(act)
        if (activity == act) {
            onResume()
        }
    }

    final override fun onActivityStarted(act: Activity) {
        super.onActivityStarted(act)
        if (activity == act) {
            onStart()
        }

    }

    final override fun onActivityStopped(act: Activity) {
        super.onActivityStopped(act)
        if (activity == act) {
            onStop()
        }
    }
}
