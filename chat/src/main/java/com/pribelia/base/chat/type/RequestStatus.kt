package com.pribelia.base.chat.type

/**
 * HTTP codes of the responses the app tells apart, and the client's own codes (negative) for
 * failures that never reached the server.
 */
enum class RequestStatus(val value: Int) {
    SUCCESS(200),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    /**
     * Also used for local timeouts, not only for a 408 from the server.
     */
    CLIENT_TIMEOUT(408),
    INTERNAL_SERVER_ERROR(500),
    BAD_GATEWAY(502),
    SERVICE_UNAVAILABLE(503),
    GATEWAY_TIMEOUT(504),
    NO_PERMISSION(-1),
    NO_INTERNET_CONNECTION(-2),
    ERROR_CLIENT(-3),
    CANCEL_REQUEST(-4)
}
