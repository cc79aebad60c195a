/*
 * Watches one activity through the application's lifecycle callbacks and passes its events to
 * overridable no-op hooks. Registration happens in the constructor, and events from other
 * activities are dropped by comparing them with the held activity. Any exception thrown by a hook
 * is swallowed. On destroy the callback unregisters itself, so no hook runs after that.
 */
package android.ad.adapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

@Suppress("unused")
open class ActivityLifeCallback(val activity: Activity) : Application.ActivityLifecycleCallbacks {
    /**
     * Constructing an instance is enough to start receiving events; there is no separate start
     * call.
     */
    init {
        logw("ActLife", "registed " + activity.javaClass.simpleName)
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    private fun unregist() {
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    open fun onCreated() {}
    open fun onDestroyed() {}
    open fun onPaused() {}
    open fun onResumed() {}
    open fun onStarted() {}
    open fun onStopped() {}

    final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity == this.activity) {
            try {
                onCreated()
            } catch (ignore: Throwable) {
            }
        }
    }

    final override fun onActivityDestroyed(activity: Activity) {
        if (activity == this.activity) {
            // Unregistering before onDestroyed removes the callback even if the hook throws, and
            // the application stops holding this object.
            unregist()
            try {
                onDestroyed()
            } catch (ignore: Throwable) {
            }
        }
    }

    final override fun onActivityPaused(activity: Activity) {
        if (activity == this.activity) {
            try {
                onPaused()
            } catch (ignore: Throwable) {
            }
        }
    }

    final override fun onActivityResumed(activity: Activity) {
        if (activity == this.activity) {
            try {
                onResumed()
            } catch (ignore: Throwable) {
            }
        }
    }

    final override fun onActivityStarted(activity: Activity) {
        if (activity == this.activity) {
            try {
                onStarted()
            } catch (ignore: Throwable) {
            }
        }
    }

    final override fun onActivityStopped(activity: Activity) {
        if (activity == this.activity) {
            try {
                onStopped()
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Saving instance state is a final no-op with no matching hook.
     */
    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
