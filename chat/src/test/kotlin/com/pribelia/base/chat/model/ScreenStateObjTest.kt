/*
 * Tests how ScreenStateObj.ERROR turns an ApiResponseError status into a screen state and message,
 * and which states count as showing data. The error helper also checks that the retry lambda is
 * kept as func. An unauthorized status is reported on the global EventBus, so the bus is cleared
 * before each test and the main looper is idled before it is read.
 */
package com.pribelia.base.chat.model

import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.component.EventBus
import com.pribelia.base.chat.network.ApiResponseError
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.type.ScreenState
import com.pribelia.base.chat.type.ScreenState.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScreenStateObjTest {
    private val retry = {}
    private val unknown = "Something went wrong. Please try again."

    /**
     * Returns state and message as a pair so each case fits in one equality check.
     */
    private fun error(status: Int, message: String? = null): Pair<ScreenState, Any?> {
        val state = ScreenStateObj.ERROR(ApiResponseError<Unit>(status, message), retry)
        assertSame(retry, state.func)
        return state.state to state.message
    }

    @Before
    fun clearBus() {
        EventBus.value = null
    }

    @Test
    fun unauthorizedErrorIsSentOnTheEventBus() {
        assertEquals(ERROR to unknown, error(RequestStatus.UNAUTHORIZED.value))
        ShadowLooper.idleMainLooper()
        assertEquals(ActionData<Any>(requestStatus = RequestStatus.UNAUTHORIZED), EventBus.value)
    }

    @Test
    fun messagePerStatus() {
        // Status mapping: -2 gives no internet; -3 gives the generic text and ignores the given
        // message; -1 and 403 give no permission; -4 gives a null message; 422 keeps the server
        // message; 500 with a null or empty message falls back to the generic text.
        assertEquals(NO_INTERNET to "No internet connection. Please check your connection.", error(-2))
        assertEquals(ERROR to unknown, error(-3, "ignored"))
        val noPermission = NO_PERMISSION to "You do not have permission to do this."
        assertEquals(listOf(noPermission, noPermission), listOf(-1, 403).map { error(it) })
        assertEquals(ERROR to null, error(-4, "ignored"))
        assertEquals(ERROR to "Name taken", error(422, "Name taken"))
        assertEquals(listOf(ERROR to unknown, ERROR to unknown), listOf(null, "").map { error(500, it) })
        ShadowLooper.idleMainLooper()
        // None of these statuses posts anything to the bus.
        assertNull(EventBus.value)
    }

    @Test
    fun isDisplayDataOnlyForStatesThatKeepTheList() {
        // Seven states keep the list visible. filter keeps the order of values(), so the expected
        // list follows declaration order.
        assertEquals(
            listOf(REFRESH, LOAD_MORE, LOAD_MORE_EMPTY, REFRESH_EMPTY, REFRESH_ERROR, LOAD_MORE_ERROR, DATA),
            ScreenState.values().filter { ScreenStateObj(it).isDisplayData() }
        )
    }
}
