/*
 * Lets callers ask for the default, main, IO or unconfined coroutine dispatcher by role.
 */
package com.pribelia.base.chat.coroutine

import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineDispatcher

@Keep
interface CoroutineDispatcherProvider {
    fun default(): CoroutineDispatcher
    fun main(): CoroutineDispatcher
    fun io(): CoroutineDispatcher
    fun unconfined(): CoroutineDispatcher
}
