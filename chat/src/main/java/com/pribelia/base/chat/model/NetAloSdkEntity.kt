/*
 * Holds a single integer error code and no other data.
 */
package com.pribelia.base.chat.model

data class NetAloSdkEntity(
    val errorCode: Int,
)
