/*
 * Base fragment that merges setUserVisibleHint, onHiddenChanged, onStart and onStop into one pair
 * of onVisible and onInvisible callbacks. Every path ends in switchVisible, which fires only when
 * the state actually changes, so repeated signals do not fire twice. A hint that arrives before
 * the view exists is only recorded, and onStart replays it.
 */
package com.base.library.component

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.base.library.utils.UUIDFactory

open class BaseFragment : Fragment() {
    //是否执行过setUserVisibleHint()
    private var mIsCallUserVisibleHint: Boolean = false

    //setUserVisibleHint()的调用值
    private var mIsVisibleToUser: Boolean = false

    //是否执行了onVisible的flag
    private var mOnVisibleRunning = false
    var fragmentId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentId = UUIDFactory.createUUID()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        changeUserVisibleHint(!hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        mIsCallUserVisibleHint = true
        //如果isVisibleToUser为true，并且父Fragment不可见，那么设置为不可见
        //如果isVisibleToUser为true，并且父Fragment可见，那么设置为可见
        //如果isVisibleToUser为false，那么设置为不可见
        changeUserVisibleHint(
            (getFragmentManagerParent(
                fragmentManager
            )?.userVisibleHint ?: true)
                    && isVisibleToUser
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
    }

    override fun onStart() {
        super.onStart()

        // Once setUserVisibleHint has been called, its last recorded value decides the state.
        // Otherwise isHidden decides.
        if (mIsCallUserVisibleHint) {
            switchVisible(mIsVisibleToUser)
        } else {
            switchVisible(!isHidden)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping fires onInvisible only if onVisible was the last callback fired. onStart then
        // restores the recorded state.
        switchVisible(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        //需要重置数据，加载数据标识
        mOnVisibleRunning = false
        // Clearing these makes a recreated view start with no recorded hint and not visible. The
        // next onStart then decides from isHidden and fires onVisible again.
        mIsVisibleToUser = false
        mIsCallUserVisibleHint = false
        viewCreated = false
    }


    private var viewCreated: Boolean = false //view初始化完毕标识

    private val isViewCreated: Boolean
        get() = viewCreated


    private fun changeUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isViewCreated) {//如果view没有初始化完成,跳过此次方法调用
            switchVisible(isVisibleToUser)
        }
    }

    private fun switchVisible(isVisibleToUser: Boolean) {
        // Example: two onStart calls that both pass true fire onVisible once; a later false fires
        // onInvisible and clears the flag.
        if (isVisibleToUser != mOnVisibleRunning) {
            mOnVisibleRunning = isVisibleToUser
            if (isVisibleToUser) {
                onVisible()
            } else {
                onInvisible()
            }
        }
    }

    /**
     * @return the fragment that contains this fragment or null.
     */
    private fun getFragmentManagerParent(fragmentManager: FragmentManager?): Fragment? {
        if (fragmentManager == null) {
            return null
        }
        var parentFragment: Fragment? = null
        try {
            // This reads the FragmentManager's private mParent field by reflection. If the field
            // is missing, inaccessible or null, the lookup or the cast throws and null is
            // returned, which setUserVisibleHint treats as a visible parent.
            val parent = fragmentManager.javaClass.getDeclaredField("mParent")
            parent.isAccessible = true
            parentFragment = parent.get(fragmentManager) as Fragment
        } catch (e: Throwable) {
        }
        return parentFragment
    } //end -- getFragmentManagerParent

    /**
     * 隐藏时回调
     */
    open fun onInvisible() {

    }

    /**
     * 显示时回调 ->加载数据
     */
    open fun onVisible() {
    }
}
