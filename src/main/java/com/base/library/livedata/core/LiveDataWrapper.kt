/*
 * Wraps the one channel registered for a key in LiveDataBusCore, forwarding observe,
 * sticky-observe and remove calls to it, and picks how to publish a value by the calling thread.
 */
package com.base.library.livedata.core

import android.os.Looper

import androidx.lifecycle.BaseMessageBusLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class LiveDataWrapper<T>(key: String) {

    private val liveData: BaseMessageBusLiveData<T>

    init {
        // Every wrapper built with the same key receives the same channel object, so observers and
        // posts made through different wrappers reach each other.
        this.liveData = LiveDataBusCore.getInstance().getChannel<T>(key)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        liveData.observe(owner, observer)
    }

    fun observeForever(observer: Observer<in T>) {
        liveData.observeForever(observer)
    }

    fun removeObserver(observer: Observer<in T>) {
        liveData.removeObserver(observer)
    }

    fun observeSticky(owner: LifecycleOwner, observer: Observer<T>) {
        liveData.observeSticky(owner, observer)
    }

    fun observeStickyForever(observer: Observer<T>) {
        liveData.observeStickyForever(observer)
    }

    /**
     * On the main thread the value is set directly; on any other thread it goes through postValue.
     */
    fun post(value: T) {
        if (isMainThread()) {
            liveData.setValue(value)
        } else {
            liveData.postValue(value)
        }
    }

    private fun isMainThread() = Looper.getMainLooper().thread == Thread.currentThread()
}
