/*
 * Exercises small helpers in one Robolectric run: hex conversion and id uniqueness, manifest
 * meta-data lookup, the SharePref typed store, dp-to-px conversion on an hdpi screen, and the
 * spacing a DeviderDecoration gives grid items. The spacing is read from a real, measured and
 * laid-out RecyclerView.
 */
package com.base.library.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.utils.HexUtil
import com.lorrotor.teeth.widget.DeviderDecoration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun hexAndIds() {
        // Edge bytes: 0x80 is -128 and 0xff is -1 as signed bytes, so the hex output must treat
        // them as unsigned.
        val bytes = byteArrayOf(0, 0x7f, -128, -1)
        assertEquals("007f80ff", HexUtil.bytesToHex(bytes))
        // Parsing accepts upper and lower case digits alike.
        assertArrayEquals(bytes, HexUtil.hexToBytes("007F80fF"))
        // Each char becomes four hex digits, so 'A' is 0041.
        assertEquals("0041ffff", HexUtil.charsToHex(charArrayOf('A', '\uffff')))
        // An odd length and a non-hex digit are both rejected.
        for (bad in listOf("abc", "0g")) assertThrows(IllegalArgumentException::class.java) { HexUtil.hexToBytes(bad) }
        // More ids than one UUID serves: all distinct.
        assertEquals(2000, List(2000) { UUIDFactory.createUUID() }.toSet().size)
    }

    @Test
    fun metaStringIsNullWhenTheManifestHasNoMetaData() {
        assertNull(AppUtil.getMetaString(RuntimeEnvironment.getApplication(), "channel"))
    }

    @Test
    fun sharePrefKeepsTheFourTypesOnly() {
        val app = RuntimeEnvironment.getApplication()
        listOf("s" to "text", "b" to true, "i" to 1920, "l" to 5_000_000_000L, "f" to 1.5f)
            .forEach { (key, value) -> SharePref.saveSharedPreferences(app, key, value) }
        assertEquals("text", SharePref.getSharedPreferences(app, "s", ""))
        assertEquals(true, SharePref.getSharedPreferences(app, "b", false))
        assertEquals(1920, SharePref.getSharedPreferences(app, "i", 0))
        // 5_000_000_000 is beyond the Int range, so it is read back through the long getter.
        assertEquals(5_000_000_000L, SharePref.getLongSharedPreferences(app, "l", 0))
        // The float was not kept, so the read falls back to the given default.
        assertEquals("none", SharePref.getSharedPreferences(app, "f", "none"))
        SharePref.removeSharaPreferences(app, "i")
        // Once removed, the key yields the default again.
        assertEquals(720, SharePref.getSharedPreferences(app, "i", 720))
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun screenSizesAndGridSpacing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenUtil.initScreenInfo(activity)
        // hdpi is 1.5 px per dp, so 11 dp is 16.5 px, which the helper returns as 17.
        assertEquals(17, ScreenUtil.dpToPx(11f))

        val grid = RecyclerView(activity)
        val layoutManager = GridLayoutManager(activity, 3)
        grid.layoutManager = layoutManager
        grid.addItemDecoration(DeviderDecoration(activity, 4.7f, 3))
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 4
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 10 }) {}
        }
        // A fixed 300 by 300 measure and layout create the four children, so their decorations can
        // be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 300, 300)
        val children = (0 until grid.childCount).map { grid.getChildAt(it) }
        // The first column stays flush left; every item has the gap below.
        assertEquals(listOf(0, 4, 4, 0), children.map { layoutManager.getLeftDecorationWidth(it) })
        assertEquals(listOf(4, 4, 4, 4), children.map { layoutManager.getBottomDecorationHeight(it) })
    }
}
