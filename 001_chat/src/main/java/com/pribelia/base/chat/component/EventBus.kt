package com.pribelia.base.chat.component

import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.base.ActionLiveData

object EventBus: ActionLiveData<ActionData> () {

    /**
     * postAction is used so events can be sent from any thread.
     */
    fun sendEvent(event: ActionData) {
        postAction(event)
    }
}
