/*
 * Robolectric tests for BaseViewModel's LiveData helpers, its one-time error stream and its
 * coroutine launcher. The helpers are called inside with(vm) because they are members of the view
 * model. Posted values land only after the main looper is idled, so each post is followed by
 * idle(). A fake lifecycle owner that is already resumed lets observers receive values at once.
 */
package com.pribelia.base.chat.base

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.pribelia.base.chat.livedata.EventLiveData
import com.pribelia.base.chat.livedata.EventObserver
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.network.ApiResponseError
import com.pribelia.base.chat.network.ApiResponseSuccess
import com.pribelia.base.chat.type.ScreenState
import java.net.UnknownHostException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    private val vm = BaseViewModel()

    private class Owner : LifecycleOwner {
        // Starting at RESUMED makes each observer attached with this owner active immediately.
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun actionStatesFromDoingToResult() = with(vm) {
        val action = ActionLiveData<ActionData<String?>>()
        action.setDoing()
        assertEquals(ActionData<String?>(isDoing = true), action.value)
        action.postSuccess("done")
        idle()
        assertEquals(ActionData(false, true, data = "done"), action.value)
        // A success response with null data becomes a failure with no message.
        action.postResult(ApiResponseSuccess(null))
        idle()
        assertEquals(ActionData<String?>(false, false), action.value)
        action.postResult(ApiResponseSuccess("data"))
        idle()
        assertEquals("data", action.value!!.data)
        action.postErrorMsg("bad")
        idle()
        assertEquals(ActionData<String?>(false, false, "bad"), action.value)
        action.postError(ApiResponseError(500, "down"))
        idle()
        assertEquals(ActionData<String?>(false, false, "down"), action.value)
        action.postFinish()
        idle()
        // postFinish leaves only isDoing set, to false.
        assertEquals(ActionData<String?>(false), action.value)
        val number = MutableLiveData<Int>()
        number.set(1)
        number.post(2)
        // set applies at once while post waits for the looper, so the value stays 1 until idle().
        assertEquals(1, number.value)
        idle()
        assertEquals(2, number.value)
    }

    @Test
    fun actionIsHandedOnlyToTheObserverThatHandlesIt() = with(vm) {
        val action = ActionLiveData<String>()
        val first = mutableListOf<String>()
        val later = mutableListOf<String>()
        action.setAction("a")
        // The value set before observing is still pending, so the first observer gets a and then
        // b, while the later observer gets nothing.
        action.observe(Owner()) { first += it }
        action.sendAction("b")
        idle()
        action.observe(Owner()) { later += it }
        assertEquals(listOf("a", "b"), first)
        assertTrue(later.isEmpty())
    }

    @Test
    fun oneTimeErrorsAndNoInternetFromTheLaunchHandler() = with(vm) {
        val first = mutableListOf<ScreenStateObj>()
        val later = mutableListOf<ScreenStateObj>()
        screenStateError.postErrorOnce("oops")
        idle()
        screenStateError.observe(Owner(), EventObserver { first += it })
        // Both observers watch the same event, and only the first to read it gets the content.
        screenStateError.observe(Owner(), EventObserver { later += it })
        assertEquals(listOf(ScreenStateObj(ScreenState.ERROR, "oops")), first)
        assertTrue(later.isEmpty())
        val dispatcher = StandardTestDispatcher()
        // A generic exception in the launched block delivers no error: first still holds one
        // entry.
        launchOnViewModelScope(dispatcher) { throw IllegalStateException() }
        dispatcher.scheduler.advanceUntilIdle()
        idle()
        assertEquals(1, first.size)
        // An UnknownHostException is reported as a NO_INTERNET screen state.
        launchOnViewModelScope(dispatcher) { throw UnknownHostException() }
        dispatcher.scheduler.advanceUntilIdle()
        idle()
        assertEquals(ScreenState.NO_INTERNET, first[1].state)
        val event = EventLiveData("x")
        assertEquals("x", event.contentIfNotHandled)
        assertNull(event.contentIfNotHandled)
    }
}
