/*
 * Hands out bus channels by string key, or through a proxy of a plain interface where each method
 * call returns the LiveDataWrapper for a key built from that method.
 */
package com.base.library.livedata

import com.base.library.livedata.core.LiveDataWrapper

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object LiveDataBus {
    @JvmStatic
    fun <T> of(key: String): LiveDataWrapper<T> {
        return LiveDataWrapper(key)
    }

    @JvmStatic
    fun <E> of(clz: Class<E>): E {
        require(clz.isInterface) { "API declarations must be interfaces." }
        val interfaces = clz.interfaces
        require(interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
        return Proxy.newProxyInstance(clz.classLoader, arrayOf<Class<*>>(clz), object : InvocationHandler {
                override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
                    // The key is the canonical name, method name and argument count, e.g.
                    // com.x.Events.login() gives "com.x.Events_login_0"; argument values are
                    // ignored, so overloads with equal arity share one channel.
                    return of<Any>(clz.canonicalName + '_' + method.name + '_' + (args?.size ?: 0))
                }
            }) as E
    }
}
