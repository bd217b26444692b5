/*
 * Checks the four-picture merge reached from the selection screen. Selecting four photos opens a
 * two-column screen that keeps the same order after being recreated. Saving writes one JPEG whose
 * size is computed from the four inputs' bounds. Selections that are not exactly four photos, and
 * direct launches without a four-item bundle, are refused. Files, screens and taps come from
 * GalleryTest's helpers.
 */
package com.lorrotor.teeth.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.component.Initializer
import com.lorrotor.teeth.R
import com.lorrotor.teeth.model.PictureInfoModel
import com.lorrotor.teeth.ui.GalleryTest.Companion.bottom
import com.lorrotor.teeth.ui.GalleryTest.Companion.idle
import com.lorrotor.teeth.ui.GalleryTest.Companion.items
import com.lorrotor.teeth.ui.GalleryTest.Companion.jpg
import com.lorrotor.teeth.ui.GalleryTest.Companion.mp4
import com.lorrotor.teeth.ui.GalleryTest.Companion.openSelection
import com.lorrotor.teeth.ui.GalleryTest.Companion.tap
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FourPicturesTest {

    /**
     * Decodes only the bounds, so the returned options carry outWidth and outHeight without
     * loading pixels.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(path, this) }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun fourSelectedPhotosAreShownTwoByTwoAndSavedAsOneMergedJpeg() {
        // Each photo has a different size, so a wrong placement changes the merged size.
        val sizes = listOf(40 to 30, 50 to 20, 30 to 40, 20 to 10)
        sizes.forEachIndexed { i, (w, h) -> jpg("$i.jpg", w, h) }
        val s = openSelection()
        for (i in 0..3) tap(s, i)
        // Bottom entry 0 is the four-pictures action. It must start FourPicturesActivity.
        bottom(s, 0)
        val intent = shadowOf(s).nextStartedActivity
        assertEquals(FourPicturesActivity::class.java.name, intent.component!!.className)

        // Restored by the system, as after a rotation, it shows the same four.
        val four = Robolectric.buildActivity(FourPicturesActivity::class.java, intent).setup().recreate().get()
        idle()
        val rv = four.findViewById<RecyclerView>(R.id.rv)
        assertEquals(2, (rv.layoutManager as GridLayoutManager).spanCount)
        val order = items(four).map { it.path }
        assertEquals(items(s).map { it.path }, order)
        // left-top, right-top, left-bottom, right-bottom
        val (lt, rt, lb, rb) = order.map { size(it) }
        // The width is the wider row, and the height is the taller column. If the order were 0 to
        // 3, that gives w = max(40+50, 30+20) = 90 and h = max(30+40, 50+10) = 70.
        val w = maxOf(lt.outWidth + rt.outWidth, lb.outWidth + rb.outWidth)
        val h = maxOf(lt.outHeight + lb.outHeight, rt.outHeight + rb.outHeight)

        val dir = File(Initializer.getInstance().getAppImagePath())
        four.findViewById<View>(R.id.titlebar_tv_msg).performClick()
        // The save finishes after the click returns, so the loop checks for its toast up to 501
        // times, 10 ms apart, idling in between.
        for (n in 0..500) {
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(10); idle()
        }
        assertEquals(string(R.string.app_save_pic_success), ShadowToast.getTextOfLatestToast())
        // The merged file is whichever file in the image folder is not one of the four inputs.
        val merged = dir.listFiles()!!.filter { it.absolutePath !in order }
        assertEquals(1, merged.size)
        assertEquals(w to h, size(merged[0].absolutePath).let { it.outWidth to it.outHeight })
    }

    @Test
    fun mergeNeedsExactlyFourPhotos() {
        // Three photos and one video make a fourth selection possible that is not a photo.
        jpg("1.jpg"); jpg("2.jpg"); jpg("3.jpg"); mp4("4.mp4")
        val s = openSelection()
        for (i in 0..2) tap(s, i)
        bottom(s, 0)
        assertEquals(string(R.string.app_please_select_four_pics), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(s).nextStartedActivity)

        // With the video tapped, four items are selected but not four photos, so the refusal must
        // repeat. reset clears the earlier toast so the repeat is seen.
        tap(s, 3)
        ShadowToast.reset()
        bottom(s, 0)
        assertEquals(string(R.string.app_please_select_four_pics), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(s).nextStartedActivity)

        val three = ArrayList(items(s).take(3).map { PictureInfoModel(it.path) })
        // Launching with no bundle, and with a bundle holding only three pictures, must both
        // finish the activity during setup.
        for (extra in listOf(null, Bundle().apply { putSerializable("four_pic_info", three) })) {
            val intent = Intent(s, FourPicturesActivity::class.java)
            if (extra != null) intent.putExtra("intent_bundle", extra)
            assertTrue(Robolectric.buildActivity(FourPicturesActivity::class.java, intent).setup().get().isFinishing)
        }
    }
}
