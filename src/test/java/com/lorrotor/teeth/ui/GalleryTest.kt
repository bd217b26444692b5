/*
 * Helpers and tests for the picture gallery, its selection screen, previews and deletion, run
 * under Robolectric against real files in the app's image and video folders. Galleries load their
 * folder away from the main thread, so idle keeps running the main looper until no open
 * PicturesFragment has an active job in its view model. Every step that loads data is followed by
 * a call to idle. FourPicturesTest reuses these helpers through the companion object.
 */
package com.lorrotor.teeth.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.component.ActivityManager
import com.base.library.component.Initializer
import com.base.library.widget.FailedLoadingEmptyLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.lorrotor.teeth.R
import com.lorrotor.teeth.model.PictureInfoModel
import com.lorrotor.teeth.ui.fragment.PicturesFragment
import com.lorrotor.teeth.viewmodel.PicturesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    companion object {
        /** Runs the main thread until the open galleries have loaded: each reads its folder off it, then hands the list back. */
        fun idle() {
            // Each pass first runs the main looper, which can deliver a finished result or start a
            // new load. It then checks the jobs again, and only exits after a pass that finds none
            // active.
            do {
                shadowOf(Looper.getMainLooper()).idle()
                val loading = ActivityManager.getInstance().activities.values.filterIsInstance<FragmentActivity>()
                    .flatMap { it.supportFragmentManager.fragments }.filterIsInstance<PicturesFragment>()
                    .any { f -> ViewModelProvider(f).get(PicturesViewModel::class.java).viewModelScope.coroutineContext.job.children.any { it.isActive } }
                if (loading) Thread.sleep(5)
            } while (loading)
        }

        /**
         * Writes a real JPEG of the given size at quality 90, so bounds-only decoding reads back w
         * and h.
         */
        fun jpg(name: String, w: Int = 40, h: Int = 30) = File(Initializer.getInstance().getAppImagePath(), name).apply {
            parentFile!!.mkdirs()
            outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }

        /**
         * Writes a five-byte file. The tests depend only on its .mp4 name and its presence in the
         * video folder.
         */
        fun mp4(name: String) = File(Initializer.getInstance().getAppVideoPath(), name).apply {
            parentFile!!.mkdirs()
            writeBytes(byteArrayOf(0, 0, 0, 24, 'f'.code.toByte()))
        }

        fun items(a: Activity) = (a.findViewById<RecyclerView>(R.id.rv).adapter as MultiTypeAdapter).items.map { it as PictureInfoModel }

        /**
         * Works only for a position that already has a view holder, which means it is laid out;
         * otherwise the !! throws.
         */
        fun cell(a: Activity, i: Int): View = a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(i)!!.itemView

        fun tap(a: Activity, i: Int) = cell(a, i).findViewById<View>(R.id.pic_iv).performClick().also { idle() }

        /**
         * Tells the selected state apart by the resource the check mark's drawable was created
         * from.
         */
        fun checked(a: Activity, i: Int) =
            shadowOf(cell(a, i).findViewById<ImageView>(R.id.selected).drawable).createdFromResId == R.drawable.app_img_checked

        /**
         * Long-presses the first picture of a gallery as a finger does (down, held past the
         * long-press time, up): it opens the selection screen and nothing else.
         */
        fun longPressOpensOnlySelection(a: Activity): Intent {
            // The touch down is held on the clock past the long-press timeout plus 100 ms so the
            // long-press fires, then released. A second started activity being null shows the
            // release did not also count as a tap.
            val v = cell(a, 0).findViewById<View>(R.id.pic_iv)
            val down = SystemClock.uptimeMillis()
            v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
            idle()
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(SelectPictureActivity::class.java.name, intent.component!!.className)
            assertNull(shadowOf(a).nextStartedActivity)
            return intent
        }

        /** The selection screen as the gallery's long press opens it. */
        fun openSelection(): Activity {
            // Opens the gallery, waits for it to load, and long-presses its first cell. The intent
            // this produces starts the selection screen, which has loaded by the time it is
            // returned.
            val list = Robolectric.buildActivity(PictureListActivity::class.java).setup().get()
            idle()
            val intent = longPressOpensOnlySelection(list)
            return Robolectric.buildActivity(SelectPictureActivity::class.java, intent).setup().get().also { idle() }
        }

        /** Taps the bottom-bar entry: 0 four pictures, 1 delete. */
        fun bottom(a: Activity, i: Int) {
            // Each bottom-bar child holds its own menu_tv, so the index selects the entry.
            a.findViewById<ViewGroup>(R.id.bottom_container).getChildAt(i).findViewById<View>(R.id.menu_tv).performClick()
            idle()
        }
    }

    /**
     * An empty folder shows the empty view and hides the list. After files are added and the
     * screen is shown again, the list appears in three columns, and the video icon shows only for
     * .mp4 items.
     */
    @Test
    fun galleryListsFilesInThreeColumnsAndReloadsWhenShownAgain() {
        val controller = Robolectric.buildActivity(PictureListActivity::class.java).setup()
        idle()
        val a = controller.get()
        val status = a.findViewById<FailedLoadingEmptyLayout>(R.id.failloadingview)
        assertTrue(status.isShowingEmptyView)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rv).visibility)

        jpg("1.jpg"); mp4("2.mp4")
        // Stopping and restarting the activity makes the screen show again, which must trigger a
        // reload.
        controller.pause().stop().restart().start().resume()
        idle()
        assertEquals(View.GONE, status.visibility)
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(2, items(a).size)
        for (i in 0..1) {
            val video = items(a)[i].path.endsWith(".mp4")
            assertEquals(if (video) View.VISIBLE else View.GONE, cell(a, i).findViewById<View>(R.id.video_icon).visibility)
        }

        // The folder is read off the main thread: with every IO thread held, loadData returns and the
        // new file is listed only once a thread is free and the result comes back to the main one.
        jpg("3.jpg")
        // Dispatchers.IO by default allows max(64, processor count) threads at once, so this many
        // blocked tasks occupy every IO thread.
        val io = maxOf(64, Runtime.getRuntime().availableProcessors())
        val started = CountDownLatch(io)
        val free = CountDownLatch(1)
        repeat(io) { Dispatchers.IO.dispatch(EmptyCoroutineContext, Runnable { started.countDown(); free.await() }) }
        // Waits until every task is running, so the IO pool is known to be full before loadData is
        // called.
        started.await()
        try {
            a.supportFragmentManager.fragments.filterIsInstance<PicturesFragment>().single().loadData()
            // loadData has returned, yet the list still holds two items, because the folder read
            // is still waiting for a free thread.
            assertEquals(2, items(a).size)
        } finally {
            // Released in finally so the blocked IO threads are freed even if the assertion fails.
            free.countDown()
        }
        idle()
        assertEquals(3, items(a).size)
    }

    /**
     * Tapping a photo opens a preview with the video view hidden and an image that loads within
     * about 2 s. Tapping a video hides the image view and plays the file's path.
     */
    @Test
    fun tapPreviewsPhotoInZoomViewAndPlaysVideo() {
        val photo = jpg("1.jpg").absolutePath
        val video = mp4("2.mp4").absolutePath
        val list = Robolectric.buildActivity(PictureListActivity::class.java).setup().get()
        idle()
        for (i in 0..1) {
            tap(list, i)
            val intent = shadowOf(list).nextStartedActivity
            val preview = Robolectric.buildActivity(PicPreviewActivity::class.java, intent).setup().get()
            val iv = preview.findViewById<ImageView>(R.id.iv_photo)
            val vv = preview.findViewById<VideoView>(R.id.video_view)
            if (items(list)[i].path == photo) {
                assertEquals(View.GONE, vv.visibility)
                for (n in 0..200) { if (iv.drawable != null) break; Thread.sleep(10); idle() }
                assertNotNull(iv.drawable)
            } else {
                assertEquals(View.GONE, iv.visibility)
                assertEquals(View.VISIBLE, vv.visibility)
                assertEquals(video, shadowOf(vv).videoPath)
            }
        }
    }

    /**
     * A tap toggles one check mark without changing the others. The title's right control selects
     * every item, then deselects every item.
     */
    @Test
    fun longPressOpensSelectionWhereTapsToggleAndTitleSelectsAllOrNone() {
        jpg("1.jpg"); jpg("2.jpg"); mp4("3.mp4")
        val s = openSelection()
        tap(s, 1)
        assertTrue(checked(s, 1))
        assertFalse(checked(s, 0))
        tap(s, 1)
        assertFalse(checked(s, 1))

        s.findViewById<View>(R.id.right_ll).performClick(); idle()
        assertTrue((0..2).all { checked(s, it) })
        s.findViewById<View>(R.id.right_ll).performClick(); idle()
        assertTrue((0..2).none { checked(s, it) })
    }

    @Test
    fun deleteRemovesTheSelectedFilesAfterConfirm() {
        val files = listOf(jpg("1.jpg"), jpg("2.jpg"), mp4("3.mp4"))
        val s = openSelection()
        val gone = items(s)[0].path
        tap(s, 0)
        bottom(s, 1)
        // Cancelling the confirmation dialog must leave every file in place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.phone_cancel).performClick()
        assertTrue(files.all { it.exists() })

        bottom(s, 1)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.phone_call).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(s.getString(R.string.app_delete_success), ShadowToast.getTextOfLatestToast())
        // Only the tapped file is gone, and the list has shrunk to two items.
        assertEquals(listOf(gone), files.filter { !it.exists() }.map { it.absolutePath })
        assertEquals(2, items(s).size)
    }

    /**
     * Confirming with nothing selected shows a toast and deletes no file. showedToast matches any
     * toast shown, not only the latest one.
     */
    @Test
    fun deleteWithNothingSelectedToastsAndKeepsFiles() {
        val files = listOf(jpg("1.jpg"), mp4("2.mp4"))
        val s = openSelection()
        bottom(s, 1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.phone_call).performClick()
        idle()
        assertTrue(ShadowToast.showedToast(s.getString(R.string.app_no_selected_pic_)))
        assertTrue(files.all { it.exists() })
    }

    @Test
    fun reloadKeepsListAndSelectionUntilTheCountChanges() {
        jpg("1.jpg"); jpg("2.jpg")
        val list = Robolectric.buildActivity(PictureListActivity::class.java).setup().get()
        idle()
        // A direct long click reaches the selection screen the same way the simulated finger does.
        cell(list, 0).findViewById<View>(R.id.pic_iv).performLongClick()
        val controller = Robolectric.buildActivity(SelectPictureActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        idle()
        val s = controller.get()
        tap(s, 0)
        val old = items(s)[1].path
        // One file is swapped for another, so the count stays at two. The reload must then keep
        // the old list, including the deleted path, and the selection.
        File(old).delete(); jpg("3.jpg")
        controller.pause().stop().restart().start().resume(); idle()
        assertTrue(checked(s, 0))
        assertEquals(old, items(s)[1].path)

        // A third file changes the count, so the reload rebuilds the list and clears every check
        // mark.
        jpg("4.jpg")
        controller.pause().stop().restart().start().resume(); idle()
        assertEquals(3, items(s).size)
        assertTrue((0..2).none { checked(s, it) })
    }
}
