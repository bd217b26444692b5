/*
 * Checks with Robolectric that a real activity is held in ActivityManager under its activityId
 * after setup, and that the entry disappears once the activity is destroyed.
 */
package com.base.library.component

import com.lorrotor.teeth.ui.LanguageSetActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityManagerTest {

    @Test
    fun activityIsOnTheStackWhileAliveOnly() {
        val controller = Robolectric.buildActivity(LanguageSetActivity::class.java).setup()
        val activity = controller.get()
        assertSame(activity, ActivityManager.getInstance().activities[activity.activityId])
        // After the destroy lifecycle step, the same id must no longer be a key of the shared map.
        controller.destroy()
        assertFalse(ActivityManager.getInstance().activities.containsKey(activity.activityId))
    }
}
