/*
 * Gives a fragment the same title bar, driven by the fragment lifecycle: onViewCreated first binds
 * the bar's views from the fragment's view, then calls initViews as the hook for subclasses. A
 * left-area tap finishes the hosting activity, not just this fragment. The bound fields are usable
 * only after onViewCreated, and the inflated layout must include every listed id.
 */
package com.base.library.component

import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.R

open class TitleFragment : BaseFragment(), OnClickListener {

    val TAG = "BaseFragment"
    lateinit var rootView: View

    lateinit var mTopBarLayout: RelativeLayout
    lateinit var mLeftLayout: LinearLayout;
    lateinit var mLeftTv: TextView
    lateinit var mLeftIv: ImageView
    lateinit var mTitleTv: TextView
    lateinit var mRightLayout: LinearLayout
    lateinit var mRightTv: TextView
    lateinit var mRightIv: ImageView
    lateinit var mBottomLine: View
    lateinit var mProgressBar: ProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs before initViews so that subclass setup can already use the title bar
        // fields.
        initTitleBarViews()
        initViews()
    }

    /**
     *初始化标题栏操作
     */
    open fun initTitleBarViews() {
        // view is the layout returned from onCreateView; it is non-null from onViewCreated until
        // the view is destroyed, so calling this outside that window throws.
        mTopBarLayout = view!!.findViewById(R.id.base_top_bar)
        mTitleTv = view!!.findViewById(R.id.titlebar_tv_title)

        mRightLayout = view!!.findViewById(R.id.right_ll)
        mRightTv = view!!.findViewById(R.id.titlebar_tv_msg)
        mRightIv = view!!.findViewById(R.id.title_bar_right_imageView)

        mLeftLayout = view!!.findViewById(R.id.titlebar_layout_back)
        mLeftTv = view!!.findViewById(R.id.titlebar_tv_back)
        mLeftIv = view!!.findViewById(R.id.title_bar_img_back)
        mBottomLine = view!!.findViewById(R.id.title_bottom_line)
        mProgressBar = view!!.findViewById(R.id.title_progress)

        mLeftLayout.setOnClickListener(this)
    }

    /**
     * Empty by default; subclasses override it to set up their own views.
     */
    open fun initViews(){}

    override fun onClick(v: View?) {
        if (v == mLeftLayout) {
           // The safe call makes a tap while detached from an activity do nothing.
           activity?.finish()
        }
    }
}
