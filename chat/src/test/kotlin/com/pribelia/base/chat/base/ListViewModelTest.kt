/*
 * Tests the paged list view models through two small subclasses that serve canned responses from
 * queues: one for coroutine page calls and one for socket calls. Each test queues responses, then
 * triggers a fetch, refresh, load more or keyword change. It then calls settle to run the test
 * scheduler and the main looper before checking the screen state, list size and page counter.
 * Every call takes the head of its queue, so the queued order must match the order of calls
 * exactly.
 */
package com.pribelia.base.chat.base

import android.os.Looper
import androidx.lifecycle.LiveData
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.network.ApiResponse
import com.pribelia.base.chat.network.ApiResponseError
import com.pribelia.base.chat.network.ApiResponseSuccess
import com.pribelia.base.chat.network.BasePage
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.type.ScreenState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ListViewModelTest {
    /**
     * One TestScope whose scheduler runs the coroutines of both view models, so advancing its
     * virtual clock decides when search debounce delays expire.
     */
    private val scope = TestScope(StandardTestDispatcher())

    /**
     * Answers each callApi with the next queued page and records the keyword value at that moment,
     * so tests can see which search actually reached the API.
     */
    class Pages : BaseListViewModel<Int>() {
        val responses = ArrayDeque<ApiResponse<BasePage<Int>>>()
        val keywords = mutableListOf<String?>()
        // ArrayDeque.removeFirst throws on an empty queue, so a test that makes one call more than
        // it queued fails here.
        override suspend fun callApi() = responses.removeFirst().also { keywords += keyword.value }
    }

    /**
     * The dispatcher shares the test scheduler, so socket work only runs when the test advances
     * that scheduler.
     */
    class Sockets(scope: TestScope) : BaseListViewSocketModel<String>(StandardTestDispatcher(scope.testScheduler)) {
        val responses = ArrayDeque<ApiResponse<List<String>>>()
        /**
         * Once the queue is empty, the result comes from filtering a fixed name list by the
         * keyword prefix; for example, keyword "b" yields ["bob"]. The `!!` requires a non-null
         * keyword at that point.
         */
        override suspend fun callSocket(groupId: Long, lastMessageId: Long) = responses.removeFirstOrNull()
            ?: ApiResponseSuccess(listOf("ann", "bob", "anna").filter { it.startsWith(keyword.value!!) }, 200)
    }

    /**
     * A successful page whose data is 0 until size, so the size alone tells which queued page was
     * shown.
     */
    private fun page(size: Int) = ApiResponseSuccess(BasePage(data = List(size) { it }), 200)
    private fun <T> error(code: Int?) = ApiResponseError<T>(code, "boom")
    private fun names(size: Int) = ApiResponseSuccess(List(size) { "n$it" }, 200)

    /**
     * Runs every pending coroutine on the virtual clock, including debounce delays, then drains
     * the Robolectric main looper so anything queued there runs before the assertions.
     */
    private fun settle() {
        scope.testScheduler.advanceUntilIdle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertShown(state: ScreenState, size: Int, stateData: LiveData<ScreenStateObj>, list: LiveData<out List<*>>) {
        assertEquals(state, stateData.value!!.state)
        assertEquals(size, list.value!!.size)
    }

    @Test
    fun firstLoadLoadMoreStopsAtLastPageAndRefresh() {
        val vm = Pages()
        vm.responses += listOf(page(20), page(5), page(3))
        vm.fetchData(scope)
        assertEquals(ScreenState.LOADING, vm.state.value!!.state)
        settle()
        assertShown(ScreenState.DATA, 20, vm.state, vm.list)
        vm.loadmore(scope)
        settle()
        assertShown(ScreenState.DATA, 25, vm.state, vm.list)
        assertEquals(1, vm.page)
        vm.loadmore(scope)
        settle()
        assertEquals(1, vm.page)
        vm.refresh(scope)
        assertEquals(ScreenState.REFRESH, vm.state.value!!.state)
        settle()
        assertShown(ScreenState.DATA, 3, vm.state, vm.list)
        assertEquals(0, vm.page)
    }

    @Test
    fun keywordSearchIsDebouncedAndStartsFromFirstPage() {
        val vm = Pages()
        vm.responses += page(2)
        vm.page = 4
        vm.setKeyword(scope, "a")
        scope.testScheduler.advanceTimeBy(300)
        vm.setKeyword(scope, "ab")
        scope.testScheduler.advanceTimeBy(BaseListViewModel.DELAY_SEARCH_MS - 1)
        assertTrue(vm.keywords.isEmpty())
        settle()
        assertEquals(listOf("ab"), vm.keywords)
        assertEquals(0, vm.page)
        assertShown(ScreenState.DATA, 2, vm.state, vm.list)
    }

    @Test
    fun emptyPagesAndErrors() {
        val vm = Pages()
        // Responses in call order: fetch gets 0 (EMPTY), refresh gets 20, load more gets 0
        // (LOAD_MORE_EMPTY keeps 20), refresh gets 0 (REFRESH_EMPTY clears), fetch gets 500
        // (ERROR), retry gets 1 (DATA), fetch gets cancel, refresh gets 500, load more gets 500.
        vm.responses += listOf(page(0), page(20), page(0), page(0), error(500), page(1), error(RequestStatus.CANCEL_REQUEST.value), error(500), error(500))
        vm.fetchData(scope)
        settle()
        assertShown(ScreenState.EMPTY, 0, vm.state, vm.list)
        vm.refresh(scope)
        settle()
        vm.loadmore(scope)
        settle()
        assertShown(ScreenState.LOAD_MORE_EMPTY, 20, vm.state, vm.list)
        vm.refresh(scope)
        settle()
        assertShown(ScreenState.REFRESH_EMPTY, 0, vm.state, vm.list)
        vm.fetchData(scope)
        settle()
        val error = vm.state.value!!
        assertEquals(ScreenState.ERROR, error.state)
        assertEquals("boom", error.message)
        // The retry closure held by the error state restarts the first load, which shows LOADING
        // at once.
        error.func!!()
        assertEquals(ScreenState.LOADING, vm.state.value!!.state)
        settle()
        assertShown(ScreenState.DATA, 1, vm.state, vm.list)
        // The cancel code leaves the existing DATA state in place rather than showing an error.
        vm.fetchData(scope)
        settle()
        assertEquals(ScreenState.DATA, vm.state.value!!.state)
        vm.refresh(scope)
        settle()
        assertEquals(ScreenStateObj(ScreenState.REFRESH_ERROR, "boom"), vm.state.value)
        vm.loadmore(scope)
        settle()
        assertEquals(ScreenStateObj(ScreenState.LOAD_MORE_ERROR, "boom"), vm.state.value)
        // The failed load more has not advanced the page counter.
        assertEquals(0, vm.page)
    }

    @Test
    fun socketLoadsPagesAndSearchesWithTheKeyword() {
        val vm = Sockets(scope)
        vm.responses += listOf(names(20), names(5))
        vm.refresh()
        settle()
        assertShown(ScreenState.DATA, 20, vm.state, vm.list)
        vm.loadMore()
        settle()
        vm.loadMore()
        settle()
        assertShown(ScreenState.DATA, 25, vm.state, vm.list)
        assertEquals(1, vm.page)
        vm.setKeyword("a")
        scope.testScheduler.advanceTimeBy(300)
        vm.setKeyword("b")
        scope.testScheduler.advanceTimeBy(BaseListViewSocketModel.DELAY_SEARCH_MS - 1)
        assertEquals(25, vm.list.value!!.size)
        settle()
        assertEquals(listOf("bob"), vm.list.value)
        assertEquals(0, vm.page)
        assertEquals(ScreenState.DATA, vm.state.value!!.state)
    }

    @Test
    fun socketEmptyPagesAndErrors() {
        val vm = Sockets(scope)
        vm.responses += listOf(names(0), names(20), names(0), error(500), error(500), error(500), error(RequestStatus.CANCEL_REQUEST.value))
        vm.refresh()
        settle()
        assertShown(ScreenState.REFRESH_EMPTY, 0, vm.state, vm.list)
        vm.refresh()
        settle()
        vm.loadMore()
        settle()
        assertShown(ScreenState.LOAD_MORE_EMPTY, 20, vm.state, vm.list)
        vm.refresh()
        settle()
        assertEquals(ScreenStateObj(ScreenState.REFRESH_ERROR, "boom"), vm.state.value)
        vm.loadMore()
        settle()
        assertEquals(ScreenStateObj(ScreenState.LOAD_MORE_ERROR, "boom"), vm.state.value)
        assertEquals(0, vm.page)
        vm.setKeyword("x")
        settle()
        val error = vm.state.value!!
        assertEquals(ScreenState.ERROR, error.state)
        assertEquals("boom", error.message)
        error.func!!()
        settle()
        assertEquals(ScreenState.LOADING, vm.state.value!!.state)
        vm.setKeyword("x")
        settle()
        assertShown(ScreenState.EMPTY, 0, vm.state, vm.list)
    }
}
