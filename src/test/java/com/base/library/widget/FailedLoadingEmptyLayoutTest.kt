/*
 * Tests FailedLoadingEmptyLayout by advancing the paused main looper by hand to pass its delays.
 * Loading and empty views swap at once, while the failed view appears or disappears only after a
 * delay. A reload click runs only with an active network and not twice within a second. The last
 * test checks which parts UiHelp's ready-made views show.
 */
package com.base.library.widget

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.base.library.R
import com.base.library.utils.UiHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FailedLoadingEmptyLayoutTest {
    private val context = RuntimeEnvironment.getApplication()
    private val layout = FailedLoadingEmptyLayout(context)

    /**
     * Runs main-looper tasks due within ms milliseconds, in place of real waiting.
     */
    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The layout's children, that is, what it shows right now.
     */
    private fun shown() = (0 until layout.childCount).map { layout.getChildAt(it) }

    @Test
    fun statesSwitchTheShownViewAndTheFailedViewAfterADelay() {
        val empty = UiHelp.getNormalEmptyLayout(context)
        val loading = UiHelp.getNormalLoadingLayout(context)
        layout.setEmptyView(empty)
        layout.setLoadingView(loading)
        layout.showLoadingView()
        assertEquals(listOf(loading), shown())
        layout.showEmptyView()
        assertEquals(listOf(empty), shown())

        layout.showFailedView()
        // The failed view comes after a delay, so just after the call the empty view still shows.
        assertEquals(listOf(empty), shown())
        after(200)
        assertEquals(listOf(layout.failedView), shown())

        // A hide followed by a show within the delay leaves it shown.
        layout.hideFailedView()
        layout.showFailedView()
        after(200)
        assertEquals(listOf(layout.failedView), shown())
        layout.hideFailedView()
        after(200)
        // After the hide's delay nothing is shown at all, not even the empty view.
        assertEquals(listOf<View>(), shown())
    }

    @Test
    fun reloadRunsOnlyWithANetworkAndNotTwiceWithinASecond() {
        var reloads = 0
        val offline = mutableListOf<Context>()
        FailedLoadingEmptyLayout.setOnUnConnectedListener { offline += it }
        layout.setOnFailedReloadListener { reloads++ }
        // showFailedViewNow skips the delay, so the reload view can be found at once.
        layout.showFailedViewNow()
        val reload = layout.failedView.findViewById<View>(R.id.failed_or_empty_layout_failed_reload_view)

        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        // With no active network, the click must reach the static unconnected listener instead of
        // the reload listener.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Advancing a second first keeps this click out of the one-second guard.
        after(1000)
        reload.performClick()
        assertEquals(listOf(context), offline)
        assertEquals(0, reloads)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // This click comes within a second of the offline one, so it is ignored even though a
        // network is back.
        reload.performClick()
        assertEquals(0, reloads)
        after(1000)
        reload.performClick()
        assertEquals(1, reloads)
        // A reload that runs also hides the failed view once the delay has passed.
        after(200)
        assertFalse(layout.isShowingFailedView)
        // The listener is static, so it is cleared to keep it out of other tests.
        FailedLoadingEmptyLayout.setOnUnConnectedListener(null)
    }

    @Test
    fun uiHelpViewsShowOnlyWhatIsGiven() {
        val clicked = mutableListOf<View>()
        val parts = listOf(R.id.tv_asset_class_tip, R.id.tv_action, R.id.iv_icon)
        val plain = UiHelp.getNormalEmptyLayout(context)
        assertEquals(context.getString(R.string.lib_text_no_content), plain.findViewById<TextView>(R.id.tv_asset_class).text)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), parts.map { plain.findViewById<View>(it).visibility })
        // With the extra arguments the tip and action appear and the icon is hidden, and a click
        // on the action reaches the lambda.
        val full = UiHelp.getNormalEmptyLayout(context, R.color.white, R.string.app_name, R.string.app_ok, R.string.app_delete, null) { clicked += it }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), parts.map { full.findViewById<View>(it).visibility })
        full.findViewById<View>(R.id.tv_action).performClick()
        assertEquals(listOf(full.findViewById<View>(R.id.tv_action)), clicked)

        assertEquals(View.VISIBLE, UiHelp.getNormalFailedLayout(context).findViewById<View>(R.id.iv_icon).visibility)
        // The failed layout shows its icon, while the plain failed view hides it.
        assertEquals(View.GONE, UiHelp.getNormalFailedView(context).findViewById<View>(R.id.iv_icon).visibility)
    }
}
