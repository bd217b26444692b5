/*
 * Robolectric tests of the language screen. Tapping a list entry saves the choice through SPUtil
 * and replaces the open language and settings screens with new ones in the chosen locale. In
 * automatic mode the new screen follows the system locale. A separate test checks that screens
 * taken down to destroy leave no observers in the LiveDataBusCore map.
 */
package com.lorrotor.teeth.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.base.library.component.ActivityManager
import com.base.library.livedata.core.LiveDataBusCore
import com.base.library.utils.SPUtil
import com.lorrotor.teeth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageSetActivityTest {

    /** Choice and bus outlive the test: back to automatic and a fresh bus, as after a fresh install. */
    @After
    fun freshInstall() {
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).saveLanguage(R.string.app_language_auto)
        LiveDataBusCore.INSTANCE.mBusMap.clear()
    }

    /**
     * Picks the last activity of type T among those ActivityManager holds; last() throws when none
     * is held, so a test fails here if no such screen is open.
     */
    private inline fun <reified T : Activity> open() = ActivityManager.getInstance().activities.values.filterIsInstance<T>().last()

    /** Taps the list entry at [position] and returns the language screen that is open afterwards. */
    private fun choose(position: Int): LanguageSetActivity {
        // A newly built screen is laid out by setup(), which lets findViewHolderForAdapterPosition
        // find the row; an unlaid-out or missing row makes the !! throw.
        val old = Robolectric.buildActivity(LanguageSetActivity::class.java).setup().get()
        old.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the work the click posted, so the replacement screen exists before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle()
        // The tap must have replaced the screen with a new instance, not kept the one that was
        // clicked.
        assertNotSame(old, open<LanguageSetActivity>())
        return open()
    }

    @Test
    fun chosenLanguageIsSavedAndOpenScreensRecreateInIt() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Position 3 is the entry whose saved id the next line expects to be app_fr.
        val screen = choose(3)
        assertEquals(R.string.app_fr, SPUtil.getInstance(screen).getSelectLanguageResId(0))
        // The settings screen opened before the tap is replaced too, not only the language screen
        // itself.
        assertNotSame(settings, open<SettingActivity>())
        for (activity in listOf(screen, open<SettingActivity>())) {
            // locales[0] is the primary locale each replacement screen now uses.
            assertEquals("fr", activity.resources.configuration.locales[0].language)
        }
    }

    @Test
    fun closedScreensLeaveTheBus() {
        // Cleared first so that observers registered by earlier work in this process do not count.
        LiveDataBusCore.INSTANCE.mBusMap.clear()
        for (type in listOf(SettingActivity::class.java, FullPreviewActivity::class.java, MainPageActivity::class.java)) {
            // Each screen runs its whole lifecycle down to destroy, so any observer still in the
            // map afterwards is one a destroyed screen left behind.
            Robolectric.buildActivity(type).setup().pause().stop().destroy()
        }
        // Expecting an empty list of keys, rather than a count, makes a failure name the keys that
        // kept observers.
        assertEquals(listOf<String>(), LiveDataBusCore.INSTANCE.mBusMap.filterValues { it.hasObservers() }.keys.toList())
    }

    @Test
    fun automaticFollowsTheSystemLocale() {
        // The system switches to German and tells the application.
        RuntimeEnvironment.setQualifiers("de")
        // Hands the new system configuration to the application, as the system does on a locale
        // change.
        RuntimeEnvironment.getApplication().onConfigurationChanged(Resources.getSystem().configuration)
        // Position 0 is the automatic entry, as the next line's expected id shows.
        val screen = choose(0)
        assertEquals(R.string.app_language_auto, SPUtil.getInstance(screen).getSelectLanguageResId(0))
        assertEquals("de", screen.resources.configuration.locales[0].language)
    }
}
