package com.base.library.livedata.core

import androidx.lifecycle.BaseMessageBusLiveData
import java.util.concurrent.ConcurrentHashMap

class LiveDataBusCore private constructor() {

    companion object {

        val INSTANCE = LiveDataBusCore()

        @JvmStatic
        fun getInstance(): LiveDataBusCore {
            return INSTANCE
        }
    }

    internal val mBusMap by lazy { ConcurrentHashMap<String, BaseMessageBusLiveData<*>>() }

    /**
     * One channel per key, created on first request and reused by every later caller, also when
     * several threads ask at once.
     */
    fun <T> getChannel(key: String): BaseMessageBusLiveData<T> {
        var liveData = mBusMap[key]
        if (null == liveData) {
            liveData = BaseMessageBusLiveData<T>(key)
            liveData = mBusMap.putIfAbsent(key, liveData) ?: liveData
        }
        // Unchecked cast: using one key with different types fails only when a value is read.
        return liveData as BaseMessageBusLiveData<T>
    }
}
