/*
 * Tests LiveDataBus channels reached through an interface proxy or by name, plain versus sticky
 * observation, and delivery of background posts on the main looper. It also checks that concurrent
 * lookups of one key share a single channel. The owner is held at RESUMED, so observers receive
 * values without an activity.
 */
package com.base.library.livedata

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.base.library.livedata.core.LiveDataBusCore
import com.base.library.livedata.core.LiveDataWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CyclicBarrier

@RunWith(RobolectricTestRunner::class)
class LiveDataBusTest {

    interface Counter {
        fun count(): LiveDataWrapper<Int>
    }

    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    @Test
    fun observeGetsLaterValuesStickyAlsoTheCurrentAndBackgroundPostsArriveOnMainInOrder() {
        val main = Looper.getMainLooper().thread
        val plain = mutableListOf<Int>()
        val sticky = mutableListOf<Int>()
        // Posted before anyone observes, so only the sticky observer should see the 1.
        LiveDataBus.of(Counter::class.java).count().post(1)
        // The interface channel is the one named after it.
        LiveDataBus.of<Int>(Counter::class.java.canonicalName + "_count_0").observe(owner) {
            assertEquals(main, Thread.currentThread())
            plain += it
        }
        LiveDataBus.of(Counter::class.java).count().observeSticky(owner) { sticky += it }
        assertEquals(listOf<Int>(), plain)
        assertEquals(listOf(1), sticky)

        // Posts from a worker thread are queued to the main looper. Nothing arrives until that
        // looper is idled, and then 2 and 3 arrive in posting order.
        Thread { LiveDataBus.of(Counter::class.java).count().post(2); LiveDataBus.of(Counter::class.java).count().post(3) }
            .apply { start(); join() }
        assertEquals(listOf<Int>(), plain)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 3), plain)
        assertEquals(listOf(1, 2, 3), sticky)

        // Passing String, a class rather than an interface, must throw.
        assertThrows(IllegalArgumentException::class.java) { LiveDataBus.of(String::class.java) }
    }

    @Test
    fun threadsAskingForTheSameKeysAtOnceShareOneChannelPerKey() {
        val keys = List(20000) { "key$it" }
        // The barrier releases both threads together, so their lookups race key by key.
        val gate = CyclicBarrier(2)
        val seen = List(2) { arrayOfNulls<Any>(keys.size) }
        seen.map { channels ->
            Thread { gate.await(); keys.forEachIndexed { i, key -> channels[i] = LiveDataBusCore.getInstance().getChannel<Int>(key) } }
                .apply { start() }
        }.forEach { it.join() }
        // Counts the keys for which the two threads got different channel objects; any such key
        // means a duplicated channel.
        assertEquals(0, keys.indices.count { seen[0][it] !== seen[1][it] })
        // Empties the singleton's map so the 20000 channels do not carry over into later tests.
        LiveDataBusCore.INSTANCE.mBusMap.clear()
    }
}
