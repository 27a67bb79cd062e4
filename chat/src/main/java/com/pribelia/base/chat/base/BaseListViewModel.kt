/*
 * Pages a list of T from a subclass's callApi into LiveData and tracks the screen phase in state.
 * refresh, loadmore and the debounced setKeyword each reset or advance page, set state, then call
 * fetchData, which launches the request in the caller's scope. The state set beforehand decides,
 * once the request completes, which error or empty state is posted and whether results replace
 * list or are appended to it. page, allowLoadMore and the two jobs are shared mutable fields, and
 * each new fetch cancels the one still running.
 */
package com.pribelia.base.chat.base

import androidx.lifecycle.MutableLiveData
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.network.ApiResponse
import com.pribelia.base.chat.network.BasePage
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.type.ScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseListViewModel<T> : BaseViewModel() {
    val state = MutableLiveData<ScreenStateObj>()
    val list = MutableLiveData<List<T>>()
    val keyword = MutableLiveData<String>()
    /**
     * Advanced by loadmore and rolled back when that load fails; refresh and keyword searches
     * reset it to FIRST_PAGE.
     */
    var page = FIRST_PAGE
    /**
     * Cleared once a page comes back with fewer than PAGE_SIZE items; loadmore does nothing while
     * it is false.
     */
    var allowLoadMore = true
    var fetchDataJob: Job? = null
    var delayJob: Job? = null

    abstract suspend fun callApi(): ApiResponse<BasePage<T>>

    init {
        state.value = ScreenStateObj(ScreenState.INIT)
    }

    fun refresh(scope: CoroutineScope) {
        page = FIRST_PAGE
        state.value = ScreenStateObj(ScreenState.REFRESH)
        allowLoadMore = true
        fetchData(scope)
    }

    /**
     * When allowed, asks for the next page index, so page 2 becomes 3.
     */
    fun loadmore(scope: CoroutineScope) {
        if (allowLoadMore) {
            page += 1
            state.value = ScreenStateObj(ScreenState.LOAD_MORE)
            fetchData(scope)
        }
    }

    /**
     * Subclass hook to filter or map each successful page; a null result is treated as an empty
     * list.
     */
    protected open fun handleListDataBeforeDisplay(items: List<T>?): List<T>? {
        return items
    }

    fun setKeyword(scope: CoroutineScope, text: String?) {
        this.keyword.value = text.toString()
        delayJob?.cancel()
        // Debounce the search so only the last keyword triggers a reload
        delayJob = scope.launch {
            delay(DELAY_SEARCH_MS)
            page = FIRST_PAGE
            allowLoadMore = true
            state.value = ScreenStateObj(ScreenState.INIT)
            fetchData(scope)
        }
    }

    /**
     * Posts an error state that carries a retry action, which re-runs fetchData in the same scope.
     */
    open fun handleError(scope: CoroutineScope, response: ApiResponse<BasePage<T>>) {
        state.postValue(
            ScreenStateObj.ERROR(response) {
                fetchData(scope)
            })
    }

    fun fetchData(scope: CoroutineScope) {

        // Only the first-load and recovery states get setDoing; REFRESH and LOAD_MORE keep their
        // state so the result branches below can tell them apart.
        when (state.value?.state) {
            ScreenState.INIT -> {
                setDoing(state)
            }

            ScreenState.ERROR -> {
                setDoing(state)
            }

            ScreenState.NO_INTERNET -> {
                setDoing(state)
            }

            else -> {
                //do nothing
            }
        }

        // Cancelling the running request keeps an older response from overwriting a newer one.
        fetchDataJob?.cancel()
        fetchDataJob = scope.launch {
            val response = callApi()
            if (response.code != RequestStatus.SUCCESS.value) {
                when (state.value?.state) {
                    ScreenState.REFRESH -> {
                        state.postValue(
                            ScreenStateObj(
                                ScreenState.REFRESH_ERROR,
                                response.message
                            )
                        )
                    }

                    ScreenState.LOAD_MORE -> {
                        // Undoes the increment from loadmore, so a failed page 3 returns page to 2
                        // and the next loadmore asks for page 3 again.
                        page -= 1
                        state.postValue(
                            ScreenStateObj(
                                ScreenState.LOAD_MORE_ERROR,
                                response.message
                            )
                        )
                    }

                    else -> {
                        // Responses whose errorCode marks a cancelled request post no error state.
                        if (response.errorCode != RequestStatus.CANCEL_REQUEST.value) {
                            handleError(scope, response)
                        }
                    }
                }
            } else {
                if (response.data?.data.isNullOrEmpty()) {
                    when (state.value?.state) {
                        ScreenState.REFRESH -> {
                            state.postValue(ScreenStateObj(ScreenState.REFRESH_EMPTY))
                            list.postValue(listOf())
                        }

                        ScreenState.LOAD_MORE -> {
                            state.postValue(ScreenStateObj(ScreenState.LOAD_MORE_EMPTY))
                        }

                        else -> {
                            postEmpty(state)
                            list.postValue(listOf())
                        }
                    }
                } else {
                    val param = handleListDataBeforeDisplay(response.data?.data) ?: listOf()
                    if (state.value?.state == ScreenState.LOAD_MORE) {
                        // Appends the new page to the items already shown.
                        list.postValue((list.value ?: listOf()) + param)
                        postData(state)
                    } else {
                        list.postValue(param)
                        if (param.isEmpty()) {
                            postEmpty(state)
                        } else {
                            postData(state)
                        }
                    }
                }

                // A page shorter than PAGE_SIZE means there is nothing more to load
                if ((response.data?.data?.size ?: 0) < PAGE_SIZE) {
                    // Counts the server's items before handleListDataBeforeDisplay, so 20 items
                    // keep paging open even if the hook drops some, while 19 end it.
                    allowLoadMore = false
                }
            }

        }
    }

    companion object {
        const val FIRST_PAGE = 0
        /**
         * Should equal the page size callApi requests, since any shorter page ends paging.
         */
        const val PAGE_SIZE = 20
        /**
         * Quiet period in milliseconds after the last keyword change before the search reloads.
         */
        const val DELAY_SEARCH_MS = 500L
    }
}
