package com.base.library.component

import android.app.Activity

/**
 * The app's live activities, keyed by the id each BaseActivity gets in onCreate, in the order they
 * were created.
 */
class ActivityManager private constructor() {
    internal val activities = LinkedHashMap<String, Activity>()

    companion object {
        private val INSTANCE: ActivityManager by lazy { ActivityManager() }

        @JvmStatic
        fun getInstance(): ActivityManager {
            return INSTANCE
        }
    }

    fun pushActivity(id: String, activity: Activity) {
        activities[id] = activity
    }

    fun removeActivity(id: String) {
        activities.remove(id)
    }
}
