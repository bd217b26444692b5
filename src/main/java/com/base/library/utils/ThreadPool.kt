package com.base.library.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Background threads shared by the app's short tasks.
 */
object ThreadPool {
    @JvmField
    val THREAD_POOL_EXECUTOR: Executor = Executors.newCachedThreadPool()
}
