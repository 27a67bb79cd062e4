/*
 * Shared paging constants: the first page index, page sizes per request for contacts, groups,
 * media, messages and local files, plus a threshold and a pin-message count.
 */
package com.pribelia.base.chat.define

object ConfigDef {
    const val PAGE = 0
    const val THRESHOLD = 15
    const val PAGE_SIZE_CONTACT_REGISTERED = 50
    const val PAGE_SIZE_CONTACT_ADDRESS_BOOK = 1000
    const val PAGE_SIZE_GROUP_GET = 50
    const val PAGE_SIZE_MEDIA_GET = 50
    const val PAGE_SIZE_CONTACT_GET = 50
    const val PAGE_SIZE_MESSAGE_GET = 50
    const val PAGE_SIZE_CONTACT_UPLOAD = 100
    const val PAGE_SIZE_LOCAL_FILE_GET = 50
    const val PIN_MESSAGE_SIZE = 5
}
