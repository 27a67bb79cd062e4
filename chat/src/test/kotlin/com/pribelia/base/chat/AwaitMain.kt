package com.pribelia.base.chat

import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/**
 * Idles the main looper until done, for work that other threads post to it; fails after 10 s.
 */
fun awaitMain(done: () -> Boolean) {
    repeat(1000) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        // The sleep gives other threads time to post before the next idle.
        Thread.sleep(10)
    }
    fail("timed out")
}
