/*
 * Coroutine tests for the module's event buses and state holder, plus the NetAloEvent bus that
 * filters by type. Collectors run in backgroundScope and runCurrent drains them. Events posted
 * before collection starts therefore show which buses keep them and which drop them.
 */
package com.pribelia.base.chat.base

import android.os.Looper
import com.pribelia.base.chat.coroutine.NetAloEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class, ObsoleteCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class EventChannelTest {
    @Test
    fun broadcastSingleShotCachedEventAndState() = runTest {
        val broadcast = BroadcastEventBus<Int>()
        val single = SingleShotEventBus<Int>()
        val cached = SingleLiveEvent<String>()
        val model = StateModel(1)
        val (first, second, third, fourth, states) = List(5) { mutableListOf<Int>() }
        backgroundScope.launch { broadcast.collect { first += it } }
        backgroundScope.launch { broadcast.collect { second += it } }
        // Events 1 and 2 are posted before anyone collects; the single-shot bus keeps them and
        // splits 1, 2 and 3 between its two collectors with no duplicates.
        single.postEvent(1)
        single.postEvent(2)
        backgroundScope.launch { single.collect { third += it } }
        backgroundScope.launch { single.collect { fourth += it } }
        cached.postEvent("x")
        // The cached event is not visible through value() until a collector has started.
        assertNull(cached.value())
        backgroundScope.launch { cached.collect { } }
        backgroundScope.launch { model.collect { states += it } }
        runCurrent()
        broadcast.postEvent(5)
        single.postEvent(3)
        model.update(2)
        runCurrent()
        assertEquals(listOf(5), first)
        assertEquals(listOf(5), second)
        assertEquals(listOf(1, 2, 3), (third + fourth).sorted())
        assertEquals("x", cached.value())
        // The state collector gets the initial 1 and then the update 2.
        assertEquals(listOf(1, 2), states)
        assertEquals(2, model.value())
    }

    @Test
    fun netAloEventDeliversSentEventsOfTheAskedType() {
        val bus = NetAloEvent()
        val received = mutableListOf<String>()
        val job = MainScope().launch { bus.receive<String>().collect { received += it } }
        assertTrue(bus.send(1))
        assertTrue(bus.send("hi"))
        // send returns false for null and true for a non-null value; the collector asked for
        // String ignores the Int.
        assertFalse(bus.send(null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("hi"), received)
        job.cancel()
    }
}
