/*
 * Declares a single callback that reports a show-more click along with a boolean open flag.
 */
package com.pribelia.base.chat.callback

interface ShowMoreListener {
    fun clickShowMore(isOpen: Boolean)
}
