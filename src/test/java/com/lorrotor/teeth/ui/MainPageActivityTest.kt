/*
 * Robolectric tests of the home screen. They cover the bottom buttons switching pages, and taking
 * a photo from a USB device registered with the shadow UsbManager. They also check that recreation
 * keeps three pages, that a long press on the pictures page only opens selection, the handover to
 * the full preview and back, and the double back press to exit. Every home is started through
 * home(), which records its controller so close() can destroy it and empty the bus map after each
 * test.
 */
package com.lorrotor.teeth.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.base.library.component.Initializer
import com.base.library.livedata.core.LiveDataBusCore
import com.lorrotor.teeth.R
import com.lorrotor.teeth.ui.fragment.HomeVideoFragment
import com.lorrotor.teeth.ui.fragment.PicturesFragment
import com.lorrotor.teeth.ui.fragment.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainPageActivityTest {

    /**
     * press(a, i) clicks menus[i]; in the first test index 0 shows the pictures page, 4 the
     * settings page, 3 the video page and 2 is the camera action.
     */
    private val menus = intArrayOf(R.id.menu1_iv, R.id.menu2_iv, R.id.menu3_iv, R.id.menu4_iv, R.id.menu5_iv)

    /**
     * Controllers of every home started in the current test, kept so close() can take each one
     * down to destroy.
     */
    private val homes = ArrayList<ActivityController<MainPageActivity>>()

    /** The home as a device starts it: from its own entry among the package's launcher entries. */
    private fun home(): MainPageActivity {
        val app = RuntimeEnvironment.getApplication()
        // Restricting the launcher query to this package lists only the app's own entry points.
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entries = app.packageManager.queryIntentActivities(main, 0).map { it.activityInfo.name }
        // The manifest must declare exactly the splash and the home as launcher entries; any other
        // set fails here.
        assertEquals(setOf(SplashActivity::class.java.name, MainPageActivity::class.java.name), entries.toSet())
        // Copies the launcher action, category and package, and targets the home explicitly.
        val intent = Intent(main).setClassName(app, MainPageActivity::class.java.name)
        // The controller is recorded before idle(), so close() destroys this home even if idling
        // throws.
        return Robolectric.buildActivity(MainPageActivity::class.java, intent).setup().also { homes.add(it); idle() }.get()
    }

    private fun idle() = GalleryTest.idle()

    private fun press(a: Activity, button: Int) {
        a.findViewById<View>(menus[button]).performClick()
        idle()
    }

    /**
     * single() throws unless exactly one fragment is visible, so each check also proves no two
     * pages show at once.
     */
    private fun shown(a: FragmentActivity) = a.supportFragmentManager.fragments.single { it.isVisible }

    /** Closed homes, and a fresh bus as in a new process, for the next test. */
    @After
    fun close() {
        // Destroying every home keeps its screens and observers from reaching the next test.
        homes.forEach { it.pause().stop().destroy() }
        LiveDataBusCore.INSTANCE.mBusMap.clear()
    }

    @Test
    fun bottomButtonsSwitchPagesAndCameraActionNeedsItsButtonTwice() {
        // The stand-in camera is attached and the permissions granted.
        val device = ReflectionHelpers.callConstructor(UsbDevice::class.java, from(String::class.java, "/dev/bus/usb/001/002"),
            from(Int::class.java, 0x1234), from(Int::class.java, 1), from(Int::class.java, 239), from(Int::class.java, 2),
            from(Int::class.java, 1), from(String::class.java, "maker"), from(String::class.java, "camera"),
            from(String::class.java, "1.0"), from(Array<UsbConfiguration>::class.java, arrayOf<UsbConfiguration>()),
            from(IUsbSerialReader::class.java, IUsbSerialReader.Default()), *Array(5) { from(Boolean::class.java, it == 4) })
        val app = RuntimeEnvironment.getApplication()
        // The second argument marks the device as permitted, so opening it through UsbManager
        // succeeds.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
        val a = home()
        assertTrue(shown(a) is HomeVideoFragment)
        press(a, 0)
        assertTrue(shown(a) is PicturesFragment)
        press(a, 4)
        assertTrue(shown(a) is SettingFragment)
        press(a, 3)
        assertTrue(shown(a) is HomeVideoFragment)
        // Taken before the camera action so both presses check the same folder.
        val photos = File(Initializer.getInstance().getAppImagePath())
        press(a, 2)
        // After the first press the folder does not exist yet (list() gives null), so one press
        // saves nothing.
        assertNull(photos.list())
        press(a, 2)
        // The second press saves exactly one file.
        assertEquals(1, photos.list()!!.size)
        assertEquals(a.getString(R.string.app_photo_save_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recreatedHomeHoldsItsThreePagesOnce() {
        home()
        // recreate() swaps a new home into the same controller, so homes[0].get() below is the new
        // instance.
        homes[0].recreate()
        idle()
        // Exactly 3 pages in fl_container means the restored pages were not joined by a second
        // set.
        assertEquals(3, homes[0].get().supportFragmentManager.fragments.count { it.id == R.id.fl_container })
    }

    @Test
    fun longPressOnThePicturesPageOpensOnlySelection() {
        GalleryTest.jpg("1.jpg")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
        val a = home()
        press(a, 0)
        GalleryTest.longPressOpensOnlySelection(a)
    }

    @Test
    fun fullButtonOpensFullPreviewWhoseClosingReturnsHomeToPictures() {
        val a = home()
        a.findViewById<View>(R.id.full_button).performClick()
        // The home only records the intent; the test builds the full preview from it itself.
        val intent = shadowOf(a).nextStartedActivity
        val full = Robolectric.buildActivity(FullPreviewActivity::class.java, intent).setup().get()
        idle()
        full.onBackPressed()
        // The first back only shows the exit tip and leaves the full preview open, while the home
        // stays on the video page.
        assertEquals(full.getString(R.string.app_exit_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(full.isFinishing)
        assertTrue(shown(a) is HomeVideoFragment)
        // A second back with no wait falls inside the window and closes the full preview, after
        // which the home shows the pictures page.
        full.onBackPressed()
        idle()
        assertTrue(full.isFinishing)
        assertTrue(shown(a) is PicturesFragment)
    }

    @Test
    fun homeClosesOnlyOnSecondBackWithinOneAndAHalfSeconds() {
        val a = home()
        a.onBackPressed()
        assertEquals(a.getString(R.string.app_exit_tip), ShadowToast.getTextOfLatestToast())
        // The app reads the real clock.
        Thread.sleep(1600)
        // Clearing toasts makes the check below see a toast from the next press, not the one from
        // the first.
        ShadowToast.reset()
        a.onBackPressed()
        // 1600 ms exceeds the 1.5 s window, so this press counts as a new first press and only
        // shows the tip again.
        assertFalse(a.isFinishing)
        assertEquals(a.getString(R.string.app_exit_tip), ShadowToast.getTextOfLatestToast())
        // Pressed right after, this one falls inside the window and closes the home.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
