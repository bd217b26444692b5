/*
 * Builds empty, failed and loading status views as fresh inflations of library layouts, then fills
 * in text, icon, action and background from resource ids. Every call returns a new view with no
 * parent, so the caller must add it to a container itself and can place it in only one spot.
 */
package com.base.library.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.base.library.R

object UiHelp {

    @JvmStatic
    @JvmOverloads
    fun getNormalEmptyLayout(
        context: Context,
        bgColor: Int = R.color.white,
        desc: Int = R.string.lib_text_no_content,
        descTip: Int? = null,
        actionDesc: Int? = null,
        iconId: Int? = R.drawable.app_no_content,
        action: (View) -> Unit = {}
    ): View {
        // desc is always shown; the tip, action button and icon each appear only when their id is
        // non-null and are set to GONE otherwise. With the defaults, the view shows the no-content
        // text and icon and nothing else.
        val emptyLayout = getEmptyLayout(context)
        // bgColor goes to setBackgroundResource, so it must be a color or drawable resource id,
        // not an ARGB value.
        emptyLayout.setBackgroundResource(bgColor)
        emptyLayout.findViewById<TextView>(R.id.tv_asset_class).setText(desc)
        emptyLayout.findViewById<TextView>(R.id.tv_asset_class_tip).apply {
            if (descTip != null) {
                visibility = View.VISIBLE
                setText(descTip)
            } else {
                visibility = View.GONE
            }
        }
        emptyLayout.findViewById<TextView>(R.id.tv_action).apply {
            if (actionDesc != null) {
                setText(actionDesc)
                visibility = View.VISIBLE
                // The click hands the clicked view to action; the default lambda does nothing, so
                // a button shown without one has no effect.
                setOnClickListener {
                    action(it)
                }
            } else {
                visibility = View.GONE
            }
        }
        if (iconId != null) {
            emptyLayout.findViewById<ImageView>(R.id.iv_icon).apply {
                visibility = View.VISIBLE
                setImageResource(iconId)
            }
        } else {
            emptyLayout.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        }

        return emptyLayout
    }

    @JvmStatic
    @JvmOverloads
    fun getNormalFailedLayout(
        context: Context,
        bgColor: Int = R.color.white,
        errorText: Int = R.string.middleware_retry_after_unavailable
    ): View {
        val failedLayout = getFailedLayout(context)
        failedLayout.findViewById<TextView>(R.id.tv_title).setText(errorText)
        failedLayout.setBackgroundResource(bgColor)
        return failedLayout
    }

    @JvmStatic
    @JvmOverloads
    fun getNormalFailedView(
        context: Context,
        bgColor: Int = R.color.white,
        errorText: Int = R.string.middleware_retry_after_unavailable
    ): View {
        val failedLayout = getFailedLayout(context)
        // Same as getNormalFailedLayout except that the icon is hidden, leaving only the title
        // text.
        failedLayout.findViewById<View>(R.id.iv_icon).visibility = View.GONE
        failedLayout.findViewById<TextView>(R.id.tv_title).setText(errorText)
        failedLayout.setBackgroundResource(bgColor)
        return failedLayout
    }

    @JvmStatic
    @JvmOverloads
    fun getNormalLoadingLayout(
        context: Context,
        bgColor: Int = R.color.white,
        flBgColor: Int = R.color.middleware_color_80_00
    ): View {
        val loadingLayout = getLoadingLayout(context)
        // Only the background is set; the rest of the layout stays as inflated.
        loadingLayout.setBackgroundResource(bgColor)
        return loadingLayout
    }

    private fun getEmptyLayout(context: Context): View {
        // Inflating with a null parent drops the root's XML layout parameters, so the caller
        // supplies layout params when attaching the view.
        return LayoutInflater.from(context)
            .inflate(R.layout.middleware_layout_status_empty, null)
    }

    private fun getFailedLayout(context: Context): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.middleware_layout_status_failed, null)
    }

    private fun getLoadingLayout(context: Context): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.middleware_layout_status_loading, null)
    }

    private fun getLoadingWithTextLayout(context: Context): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.middleware_layout_status_loading_with_text, null)
    }

    @JvmStatic
    fun toastMsg(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, msg, duration).show()
    }

}
