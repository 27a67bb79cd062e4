package com.pribelia.base.chat.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.network.ApiResponse
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.type.ScreenState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Paged list screen state: refresh, load more and debounced keyword search share one fetch path,
 * with at most one fetch job in flight.
 */
abstract class BaseListViewSocketModel<T>(private val dispatcher: CoroutineDispatcher) : BaseViewModel(),
    CoroutineScope {

    val state: MutableLiveData<ScreenStateObj> = MutableLiveData()
    val list: MutableLiveData<List<T>> = MutableLiveData()
    val keyword: MutableLiveData<String> = MutableLiveData<String>()

    var page: Int = FIRST_PAGE
    var allowLoadMore: Boolean = true
    var fetchDataJob: Job? = null
    var delayJob: Job? = null

    init {
        state.value = ScreenStateObj(ScreenState.INIT)
    }

    // The view model's job is the parent, so fetch and debounce jobs end when it is cleared.
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + dispatcher

    fun refresh() {
        page = FIRST_PAGE
        state.value = ScreenStateObj(ScreenState.REFRESH)
        allowLoadMore = true
        fetchData()
    }

    fun loadMore() {
        if (allowLoadMore) {
            page++
            state.value = ScreenStateObj(ScreenState.LOAD_MORE)
            fetchData()
        }
    }

    abstract suspend fun callSocket(groupId: Long, lastMessageId: Long): ApiResponse<List<T>>

    protected open fun handleListDataBeforeDisplay(items: List<T>?): List<T>? {
        return items
    }

    fun setKeyword(text: String?) {
        keyword.value = text.toString()
        delayJob?.cancel()
        // Debounce: restart the search only after the user stops typing
        delayJob = launch {
            delay(DELAY_SEARCH_MS)
            page = FIRST_PAGE
            allowLoadMore = true
            // The state goes back to INIT so that the new search replaces the list and shows the
            // loading UI.
            state.value = ScreenStateObj(ScreenState.INIT)
            fetchData()
        }
    }


    open fun handleError(response: ApiResponse<List<T>>) {
        //Handle error default
        state.postValue(ScreenStateObj.ERROR(response) {
            fetchData()
        })
    }

    private fun fetchData() {

        /**
         * PREPARE: show loading UI (when has no data, and Network state is ready)
         */
        when (state.value?.state) {
            // The loading UI is shown only from these states; refresh and load more already set
            // their own indicators.
            ScreenState.INIT -> setDoing(state)
            ScreenState.ERROR -> setDoing(state)
            ScreenState.NO_INTERNET -> setDoing(state)
            else -> {}
        }

        /**
         * PREPARE: cancel previous Request and think it like a single Request at a time UI
         */
        fetchDataJob?.cancel()

        fetchDataJob = launch {

            val response = callSocket(0L, 0L)

            /**
             *  REQUEST SUCCESSFULLY
             */
            if (response.code == RequestStatus.SUCCESS.value) {

                if (response.data.isNullOrEmpty()) {

                    // The state set before launch decides the outcome: LOAD_MORE keeps the current
                    // list, REFRESH and the rest replace it.
                    when (state.value?.state) {
                        ScreenState.LOAD_MORE -> {
                            state.postValue(ScreenStateObj(ScreenState.LOAD_MORE_EMPTY))
                        }
                        ScreenState.REFRESH -> {
                            state.postValue(ScreenStateObj(ScreenState.REFRESH_EMPTY))
                            list.postValue(emptyList())

                        }
                        else -> {
                            // When has NO data to provide
                            postEmpty(state)
                            list.postValue(emptyList())

                        }
                    }
                } else {
                    /*
                    * When has data,hide loading UI,showing data to UI
                    * */
                    val listBeforeDisplay = handleListDataBeforeDisplay(response.data) ?: emptyList()

                    //Get source data, and apply with updated response (if any)
                    if (state.value?.state == ScreenState.LOAD_MORE) {
                        // Load more appends to the current list. If the list was never set, it
                        // starts from empty.
                        val newList: List<T> = (list.value ?: emptyList()) + listBeforeDisplay
                        list.postValue(newList)
                        postData(state)
                    } else {
                        list.postValue(listBeforeDisplay)

                        // The display hook may filter out every item, so emptiness is checked
                        // again after it runs.
                        if (listBeforeDisplay.isEmpty()) {
                            postEmpty(state)
                        } else {
                            postData(state)
                        }
                    }
                }
                // A page shorter than PAGE_SIZE is taken as the last one, so 13 items (or null
                // data, counted as 0) stop further loadMore calls until refresh or a new keyword
                // resets the flag.
                if ((response.data?.size ?: 0) < PAGE_SIZE) {
                    allowLoadMore = false
                }
            } else {


                /**
                 *  When THERE ARE some Problems (All types), showing problem types to UI
                 */
                //Something wrong: No Internet, Timeout...
                when (state.value?.state) {
                    ScreenState.LOAD_MORE -> {
                        //Load more got Error
                        state.postValue(ScreenStateObj(ScreenState.LOAD_MORE_ERROR, response.message))
                        //Reset page
                        page--
                    }
                    ScreenState.REFRESH -> {
                        //Refresh got Error
                        state.postValue(ScreenStateObj(ScreenState.REFRESH_ERROR, response.message))
                    }
                    else -> {
                        // A cancelled request is not shown as an error, because cancellation
                        // happens when a newer fetch replaces this one.
                        if (response.errorCode != RequestStatus.CANCEL_REQUEST.value) {
                            //Maybe initial list got Error (empty list)
                            handleError(response)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val FIRST_PAGE = 0
        const val PAGE_SIZE = 20
        const val DELAY_SEARCH_MS = 500L
    }
}
