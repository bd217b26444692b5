/*
 * Robolectric tests of the settings reached from the full preview. They check the version label,
 * and the toast shown instead of the resolution screen when no camera sizes are known. Picking a
 * resolution saves its width and height through SharePref and marks it when the list is opened
 * again. A resolution posted on the LiveDataBus after the home was recreated is still saved. Each
 * next screen is built by the test from the intent the previous one recorded, through startNext().
 */
package com.lorrotor.teeth.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.library.livedata.LiveDataBus
import com.base.library.livedata.core.LiveDataBusCore
import com.base.library.utils.SharePref
import com.lorrotor.teeth.R
import com.lorrotor.teeth.event.ResolutionStatus
import com.lorrotor.teeth.model.ResolutionModel
import com.lorrotor.teeth.ui.fragment.VideoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The screens left open observe the bus: a fresh bus, as in a new process, keeps them out of later tests. */
    @After
    fun freshBus() = LiveDataBusCore.INSTANCE.mBusMap.clear()

    /** Starts the screen the last one asked for, its extras copied through a Parcel as between real screens. */
    private fun <T : Activity> startNext(type: Class<T>): T {
        // nextStartedActivity consumes the recorded intent, so each start is taken once, and the
        // check fails on a start of any other screen.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Writing and reading back fails for any extra that cannot be parcelled, and the new
        // screen gets unmarshalled values rather than the sender's objects.
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the first written byte.
        parcel.setDataPosition(0)
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get()
    }

    private fun openSettings(preview: FullPreviewActivity): SettingActivity {
        shadowOf(app).clearNextStartedActivities() // the permission request
        preview.findViewById<View>(R.id.setting_ivb).performClick()
        return startNext(SettingActivity::class.java)
    }

    /** The rows of the resolution screen: label and checked state. */
    private fun rows(screen: SetResolutionRatioActivity): List<Pair<String, Boolean>> {
        // Runs pending main-looper work so the rows show the effect of the latest click.
        shadowOf(Looper.getMainLooper()).idle()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        return (0 until rv.adapter!!.itemCount).map {
            // The !! requires every row to be laid out; the three-row lists here all are.
            val row = rv.findViewHolderForAdapterPosition(it)!!.itemView
            row.findViewById<TextView>(R.id.text).text.toString() to row.findViewById<View>(R.id.icon).isSelected
        }
    }

    @Test
    fun settingsShowTheVersionAndWithoutSizesAskToConnectTheCamera() {
        val preview = Robolectric.buildActivity(FullPreviewActivity::class.java).setup().get()
        val settings = openSettings(preview)
        assertEquals("1.0", settings.findViewById<TextView>(R.id.version_tv).text.toString())
        settings.findViewById<View>(R.id.resolution).performClick()
        assertEquals(app.getString(R.string.app_connect_camera_to_set_resolution), ShadowToast.getTextOfLatestToast())
        // Refusing with a toast starts no screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun chosenResolutionIsSavedAndMarkedInTheSettings() {
        val preview = Robolectric.buildActivity(FullPreviewActivity::class.java).setup().get()
        // The sizes the connected camera reports, the current one marked.
        preview.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single().resolutionList
            .addAll(listOf(ResolutionModel(640, 480, false), ResolutionModel(1280, 720, true), ResolutionModel(1920, 1080, false)))
        // Settings are opened only after the sizes are in the fragment's list, so the resolution
        // screen below gets them.
        val settings = openSettings(preview)
        settings.findViewById<View>(R.id.resolution).performClick()
        val choose = startNext(SetResolutionRatioActivity::class.java)
        // Labels are width x height, and only the model marked current comes checked.
        assertEquals(listOf("640x480" to false, "1280x720" to true, "1920x1080" to false), rows(choose))

        // Tapping the third row moves the mark to 1920x1080 before anything is confirmed.
        choose.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf(false, false, true), rows(choose).map { it.second })
        // Confirming through the right title text saves the choice and closes the screen.
        choose.mRightTv.performClick()
        assertTrue(choose.isFinishing)
        // SharePref returns the default 0 when nothing was saved, so 1920 and 1080 prove the
        // choice was stored.
        assertEquals(1920, SharePref.getSharedPreferences(app, "resolution_width", 0))
        assertEquals(1080, SharePref.getSharedPreferences(app, "resolution_height", 0))

        // Opened again from the settings, the list has the choice marked.
        settings.findViewById<View>(R.id.resolution).performClick()
        // Opened again from the same settings screen, the list shows the saved choice, not the
        // camera's current one.
        assertEquals(listOf(false, false, true), rows(startNext(SetResolutionRatioActivity::class.java)).map { it.second })
    }

    @Test
    fun choiceAfterTheHomePageWasRecreatedIsSaved() {
        // The home page recreates itself on a language change; the new instance takes the choice.
        Robolectric.buildActivity(MainPageActivity::class.java).setup().recreate()
        // The post goes through the shared bus map, so it reaches whichever home observes it now.
        LiveDataBus.of(ResolutionStatus::class.java).resolutionChange().post(ResolutionModel(640, 480, true))
        // The default 0 means nothing was saved, so 640 shows that an observer took the posted
        // model and stored it.
        assertEquals(640, SharePref.getSharedPreferences(app, "resolution_width", 0))
    }
}
