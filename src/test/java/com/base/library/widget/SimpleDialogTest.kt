/*
 * Opens the library's dialogs in a Robolectric activity, clicks their buttons and views, and
 * checks the labels, the callback codes and whether each dialog is still showing. The first test
 * collects codes from three dialogs in one shared list, then checks where a custom view ends up.
 * The second test checks that the remind dialog's callbacks fire without closing it.
 */
package com.base.library.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SimpleDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each callback appends here in click order, so the expected list further down follows the
     * order of the clicks.
     */
    private val codes = mutableListOf<Int>()

    /**
     * Runs the main looper after the click so that a posted dismissal has happened before the
     * check; the returned label shows which text the clicked button carried.
     */
    private fun click(dialog: AlertDialog, which: Int): String {
        val button = dialog.getButton(which)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return button.text.toString()
    }

    @Test
    fun okCancelDialogsReportTheTappedButton() {
        // No button texts are given, so the negative button keeps its default label, and clicking
        // it adds CANCEL.
        val system = SimpleDialog.oKCancelDialog(activity, "Title", "Body") { codes += it } as AlertDialog
        assertTrue(system.isShowing)
        assertEquals("取消", click(system, BUTTON_NEGATIVE))
        val okOnly = SimpleDialog.oKCancelDialog(activity, "Title", "Body", "Save", null) { codes += it } as AlertDialog
        // A null second text hides the negative button instead of leaving it blank.
        assertEquals(View.GONE, okOnly.getButton(BUTTON_NEGATIVE).visibility)
        assertEquals("Save", click(okOnly, BUTTON_POSITIVE))
        // The view dialog puts the left text on the positive button.
        val withView = SimpleDialog.oKCancelDialog(activity, TextView(activity), "Title", "Body", "Right", "Left", { codes += it }, true)
        assertEquals("Right", click(withView, BUTTON_NEGATIVE))
        // CANCEL comes from the first dialog, OK from okOnly's positive button, and OK from
        // withView's negative button, which carries the right text.
        assertEquals(listOf(SimpleDialog.DialogSimpleInterface.CANCEL, SimpleDialog.DialogSimpleInterface.OK,
            SimpleDialog.DialogSimpleInterface.OK), codes)

        val view = TextView(activity)
        SimpleDialog.showCustomViewDialog(activity, view)
        val viewDialog = ShadowDialog.getLatestDialog()
        assertTrue(viewDialog.isShowing)
        // The view's root is the newest dialog's decor view, so the view was placed inside that
        // dialog's window.
        assertSame(viewDialog.window!!.decorView, view.rootView)
    }

    @Test
    fun remindDialogButtonsCallBackAndLeaveClosingToTheCaller() {
        val events = mutableListOf<String>()
        val dialog = SimpleRemindDialog(activity)
        dialog.setButtonOnClick(object : SimpleRemindDialog.ButtonOnClick {
            override fun leftOnClick() { events += "left" }
            override fun rightOnClick() { events += "right" }
        })
        dialog.setMessage("Delete?")
        dialog.show()
        // This click comes before any message listener is set, so it adds nothing to events.
        dialog.contentTv.performClick()
        dialog.setMsgOnClick { events += "message" }
        dialog.setTips("tip")
        dialog.setTipsOnClick { events += "tip" }
        for (view in listOf(dialog.leftBtn, dialog.rightBtn, dialog.contentTv, dialog.textViewTip)) view.performClick()
        assertEquals(listOf("left", "right", "message", "tip"), events)
        assertEquals(View.VISIBLE, dialog.textViewTip.visibility)
        // All four clicks have run and the dialog still shows, so closing it is left to whoever
        // handles the callbacks.
        assertTrue(dialog.isShowing)
    }
}
