/*
 * Gives an activity a shared title bar: initTitleBarViews looks up the bar's views by resource id
 * into lateinit fields and makes the left area act as a back button, and onClick closes the
 * activity when that area is tapped. The fields can be read only after initTitleBarViews has run,
 * and the content view must contain every listed id.
 */
package com.base.library.component

import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.R

open class TitleBarActivity : BaseActivity(), OnClickListener {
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

    /**
     * Each findViewById call infers its view class from the property it is assigned to.
     */
    override fun initTitleBarViews() {
        mTopBarLayout = findViewById(R.id.base_top_bar)
        mTitleTv = findViewById(R.id.titlebar_tv_title)

        mRightLayout = findViewById(R.id.right_ll)
        mRightTv = findViewById(R.id.titlebar_tv_msg)
        mRightIv = findViewById(R.id.title_bar_right_imageView)

        mLeftLayout = findViewById(R.id.titlebar_layout_back)
        mLeftTv = findViewById(R.id.titlebar_tv_back)
        mLeftIv = findViewById(R.id.title_bar_img_back)
        mBottomLine = findViewById(R.id.title_bottom_line)
        mProgressBar = findViewById(R.id.title_progress)

        // Registering this activity as the listener routes left-area taps to onClick below.
        mLeftLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Compares by reference, so only the left layout view finishes the activity; a subclass
        // that overrides onClick must call super to keep this.
        if (v == mLeftLayout) {
            finish()
        }
    }
}
