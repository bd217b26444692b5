/*
 * Robolectric tests of the splash. The start is covered with permissions granted, below API 23,
 * and after answering the permission request with or without a refusal. In each case the splash
 * opens the full preview one second after start, with "page_splash" under "from_where" in the
 * "intent_bundle" bundle, and finishes. assertMovesOnAfterOneSecond advances the paused main
 * looper to just before and just past that second.
 */
package com.lorrotor.teeth.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import com.lorrotor.teeth.R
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
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)

    /** One second after [start] the splash has opened the full preview, told it where it came from, and finished. */
    private fun assertMovesOnAfterOneSecond(splash: SplashActivity, start: Long) {
        // Idles up to 999 ms after start: with start 100 and now 130 it idles 969 ms, to 1099, and
        // the screen must not have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 999 - SystemClock.uptimeMillis()))
        // peek leaves the intent recorded, so the later nextStartedActivity can still take it.
        assertNull(shadowOf(app).peekNextStartedActivity())
        // 50 ms more passes the 1000 ms mark (to 1049 ms in the example), so the delayed start
        // must have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(FullPreviewActivity::class.java.name, next.component!!.className)
        assertEquals("page_splash", next.getBundleExtra("intent_bundle")!!.getString("from_where"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withPermissionsTheSplashOpensTheFullPreviewAfterOneSecond() {
        shadowOf(app).grantPermissions(*permissions)
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With all three permissions held, no request is made.
        assertNull(shadowOf(splash).lastRequestedPermission)
        assertMovesOnAfterOneSecond(splash, start)
    }

    @Test
    fun belowApi23TheSplashOpensTheFullPreviewAfterOneSecond() {
        val start = SystemClock.uptimeMillis()
        val sdk = Build.VERSION.SDK_INT
        // The lowered level holds only while the splash is created and is restored in finally even
        // if create throws; create() alone runs the start-up code.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
        val splash = try {
            Robolectric.buildActivity(SplashActivity::class.java).create().get()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertMovesOnAfterOneSecond(splash, start)
    }

    @Test
    fun missingPermissionsAreAskedForAndARefusalToastsButGoesOn() {
        // Runs the same flow twice, first with every permission granted and then with one refused.
        for (refuse in listOf(false, true)) {
            ShadowToast.reset()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val request = shadowOf(splash).lastRequestedPermission
            assertEquals(permissions.toList(), request.requestedPermissions.toList())
            // All answers start as granted; a refusal denies only the third permission,
            // RECORD_AUDIO.
            val results = IntArray(3) { PackageManager.PERMISSION_GRANTED }
            if (refuse) results[2] = PackageManager.PERMISSION_DENIED
            // Drops starts recorded earlier, so the timing check sees only this pass's start.
            shadowOf(app).clearNextStartedActivities()
            val start = SystemClock.uptimeMillis()
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
            // A toast appears only on refusal; with all granted there is none.
            assertEquals(if (refuse) app.getString(R.string.app_permissions_failed) else null,
                ShadowToast.getTextOfLatestToast())
            assertMovesOnAfterOneSecond(splash, start)
        }
    }
}
