package com.pribelia.base.chat.util

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

object ScreenUtil {
    /**
     * While locked the activity's window takes no touches; false gives them back.
     */
    fun lockScreen(activity: Activity?, lock: Boolean) {
        // A null activity makes this a no-op.
        val window = activity?.window ?: return
        if (lock) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            // Clearing works whether or not the flag was set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
}

/**
 * The dimension in pixels.
 */
fun Fragment.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * The screen width in pixels.
 */
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
