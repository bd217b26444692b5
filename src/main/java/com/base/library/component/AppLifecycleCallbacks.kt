/*
 * Tracks whether the app has any started activity by counting start and stop callbacks. It flips
 * isForeground and notifies the optional listener only when that count moves between zero and one.
 * The other lifecycle callbacks do not touch the count, and subclasses may override them.
 */
package com.base.library.component

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.base.library.logger.Logs

open class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var foregroundListener: AppLifecycleCallbacks.ForegroundListener? = null
    var isForeground: Boolean = false
        private set
    /**
     * Counts activities that are between onActivityStarted and onActivityStopped. Example: A
     * starts (0 to 1, foreground), B starts (2), A stops (1, still foreground), B stops (0,
     * background).
     */
    private var activeCount: Int = 0

    fun setForegroundListener(foregroundListener: AppLifecycleCallbacks.ForegroundListener) {
        this.foregroundListener = foregroundListener
    }

    private fun onAppEnterForeground(activity: Activity) {
        logLifecycle(activity, "onAppEnterForeground")
        foregroundListener?.onAppEnterForeground(activity)
    }

    private fun onAppEnterBackground(activity: Activity) {
        logLifecycle(activity, "onAppEnterBackground")
        foregroundListener?.onAppEnterBackground(activity)
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logs.i("%s : onActivityCreated", activity.javaClass.canonicalName)
    }

    override fun onActivityStarted(activity: Activity) {
        logLifecycle(activity, "onActivityStarted")
        // The check runs before the increment, so only the start that leaves zero reports
        // foreground, and the listener receives that activity.
        if (activeCount == 0) {
            isForeground = true
            onAppEnterForeground(activity)
        }
        activeCount++
    }

    override fun onActivityResumed(activity: Activity) {
        logLifecycle(activity, "onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        logLifecycle(activity, "onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        logLifecycle(activity, "onActivityStopped")
        // The decrement runs before the check, so the activity whose stop empties the count is the
        // one passed to the background callback.
        activeCount--
        if (activeCount == 0) {
            isForeground = false
            onAppEnterBackground(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        logLifecycle(activity, "onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logs.i("%s : onActivityDestroyed", activity.javaClass.canonicalName)
    }

    private fun logLifecycle(activity: Activity, lifecycle: String) {}

    interface ForegroundListener {
        fun onAppEnterForeground(activity: Activity)
        fun onAppEnterBackground(activity: Activity)
    }
}
