/*
 * Process-wide singleton that forwards any ActionData event through the inherited postAction.
 */
package com.pribelia.base.chat.component

import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.base.ActionLiveData

object EventBus: ActionLiveData<ActionData<Any>> () {

    fun sendEvent(event: ActionData<Any>) {
        postAction(event)
    }
}
