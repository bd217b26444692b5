/*
 * Base fragment holding lateinit title bar views that subclasses bind in initTitleBarViews, which
 * runs from onViewCreated once the view exists.
 */
package com.lorrotor.teeth.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

open class TitleBarFragment : Fragment(),View.OnClickListener {
    /**
     * Each view field stays unset until a subclass assigns it; reading one first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTopBarLayout: RelativeLayout
    lateinit var mBottomLine:View

    //-------------left view-------------//
    lateinit var mLeftTv: TextView
    lateinit var mLeftIv: ImageView

    //-------------title view-------------//
    lateinit var mTitleTv: TextView

    //-------------right view-------------//
    lateinit var mRightLayout: LinearLayout
    lateinit var mRightTv: TextView
    lateinit var mRightIv: ImageView
    lateinit var mProgressBar: ProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBarViews()
    }

    //子类需要设置title的字和各种跳转则直接引用对应id的View
    open fun initTitleBarViews() {}

    /**
     * Does nothing unless a subclass overrides it.
     */
    override fun onClick(v: View?) {}

}
