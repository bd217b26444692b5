/*
 * Base activity that keeps itself in ActivityManager under a fresh UUID from onCreate until
 * onDestroy. Before attaching, it passes the base context through MultiLanguage.setLocal. After
 * every setContentView it runs the view setup hooks.
 */
package com.base.library.component

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.base.library.utils.MultiLanguage
import com.base.library.utils.UUIDFactory

open class BaseActivity : AppCompatActivity() {
    lateinit var mContext: BaseActivity
    lateinit var activityId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        //生成Activity唯一ID
        activityId = UUIDFactory.createUUID()
        //入栈
        ActivityManager.getInstance().pushActivity(activityId, this)
    }

    /**
     * Each overload installs the layout first and then calls initTitleBarViews before initViews,
     * so subclasses can look up views in both hooks. Calling setContentView again reruns both
     * hooks.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        mContext = this
        initTitleBarViews()
        initViews()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        mContext = this
        initTitleBarViews()
        initViews()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        mContext = this
        initTitleBarViews()
        initViews()
    }

    @CallSuper
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MultiLanguage.setLocal(newBase))
    }

    /**
     * The entry is removed by the same activityId pushed in onCreate, so each instance has its own
     * entry even when one activity class is open more than once.
     */
    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        //出栈
        ActivityManager.getInstance().removeActivity(activityId)
    }

    /**
     * 初始化控件
     */
    open fun initViews() {

    }

    /**
     * standard版标题栏包裹xml，通过此方法初始化包裹的控件，
     */
    open fun initTitleBarViews() {}
}
