/*
 * A MutableLiveData for one bus key: observe and observeForever wrap each caller observer once,
 * kept in the observers map, so it gets only values set after it subscribed, while the sticky
 * variants register the raw observer and also get the current value. postValue hops to the main
 * looper, and when the last observer goes inactive with none left registered, the entry for mKey
 * is removed from LiveDataBusCore.INSTANCE.mBusMap.
 */
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import com.base.library.livedata.core.LiveDataBusCore

class BaseMessageBusLiveData<T>(private val mKey: String) : MutableLiveData<T>() {
    private val mMainHandler = Handler(Looper.getMainLooper())
    private var observers = mutableMapOf<Observer<in T>, ExternalObserverWrapper>()
    /**
     * Repeat calls with the same observer reuse its wrapper; the wrapper is also added to the
     * owner's lifecycle so it can drop its map entry on destroy.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) =
        observers.getOrPut(observer) {
            LifecycleExternalObserver(observer, owner).also {
                owner.lifecycle.addObserver(it)
            }
        }
            .let { super.observe(owner, it) }

    override fun observeForever(observer: Observer<in T>) =
        observers.getOrPut(observer) { AlwaysExternalObserver(observer) }
            .let { super.observeForever(it) }

    /**
     * Registered without a wrapper, so it gets the latest value on becoming active; removeObserver
     * finds no map entry and removes it directly.
     */
    fun observeSticky(owner: LifecycleOwner, observer: Observer<T>) {
        super.observe(owner, observer)
    }

    fun observeStickyForever(observer: Observer<T>) {
        super.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // A wrapper argument is matched by value to find every caller observer mapped to it.
        observer as? ExternalObserverWrapper ?: return exactRemove(observer)
        observers.entries.mapNotNull { if (it.value == observer) it.key else null }
            .forEach { exactRemove(it) }
    }

    private fun exactRemove(observer: Observer<in T>) {
        super.removeObserver(observers.remove(observer) as? Observer<T> ?: observer as Observer<T>)
    }

    /**
     * Forever wrappers report false from isAttachedTo, so only this owner's lifecycle entries
     * leave the map.
     */
    override fun removeObservers(owner: LifecycleOwner) {
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value.isAttachedTo(owner)) {
                iterator.remove()
            }
        }
        super.removeObservers(owner)
    }

    /**
     * Posts one runnable per call, so every value is set in order, rather than only the last of
     * several pending posts.
     */
    public override fun postValue(value: T) {
        mMainHandler.post(object : Runnable {
            override fun run() {
                this@BaseMessageBusLiveData.value = value
            }
        })
    }

    override fun onInactive() {
        super.onInactive()
        if (!hasObservers()) {
            LiveDataBusCore.INSTANCE.mBusMap.remove(mKey)//移除掉
        }
    }

    private open inner class ExternalObserverWrapper(val observer: Observer<in T>) : Observer<T> {
        /**
         * Captures the version at wrapping, e.g. 3: the replay of the current value at version 3
         * is skipped, and the next set (version 4) is delivered.
         */
        private var lastVersion = version
        override fun onChanged(t: T) {
            if (lastVersion >= version) {
                return
            }
            lastVersion = version
            observer.onChanged(t)
        }

        open fun isAttachedTo(owner: LifecycleOwner) = false
    }

    private inner class AlwaysExternalObserver(observer: Observer<in T>) :
        ExternalObserverWrapper(observer)

    private inner class LifecycleExternalObserver(observer: Observer<in T>, private val owner: LifecycleOwner) :
        ExternalObserverWrapper(observer), LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            observers.remove(observer)
            owner.lifecycle.removeObserver(this)
        }
        override fun isAttachedTo(owner: LifecycleOwner) = owner == this.owner
    }


}
