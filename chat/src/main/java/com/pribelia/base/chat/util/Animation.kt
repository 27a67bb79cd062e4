package com.pribelia.base.chat.util

import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation

/**
 * Kotlin extension function to add fade in animation to a view
 *
 * @param haltTime - time to stop before doing fade in animation
 * @param fadeDuration - duration of the fade in animation
 */
class Animation {
    fun View.fadeIn(haltTime: Long = 0, fadeDuration: Long = 500) {

        // The view is hidden first so it stays invisible during haltTime.
        this.visibility = View.INVISIBLE

        // Handler() binds to the calling thread's looper, so this must run on a thread with one.
        Handler().postDelayed({
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.duration = fadeDuration
            // fillAfter keeps the final alpha of 1 once the animation ends.
            fadeIn.fillAfter = true
            this.startAnimation(fadeIn)
            this.visibility = View.VISIBLE
        }, haltTime)

    }
}
