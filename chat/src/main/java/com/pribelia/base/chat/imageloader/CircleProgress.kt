package com.pribelia.base.chat.imageloader

import android.content.Context
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.pribelia.base.chat.R
import com.blankj.utilcode.util.ThreadUtils
import com.pribelia.base.chat.util.getThemeColor

/**
 * Spinner drawable used as a Glide placeholder; the white variant only changes the colour scheme.
 */
internal class CircleProgress(context: Context, isWhiteTheme: Boolean = false) :
    CircularProgressDrawable(context) {
    init {
        strokeWidth = 5.0f
        centerRadius = 30f
        if (isWhiteTheme)
            setColorSchemeColors(getThemeColor(R.color.colorWhite50))
        // Starting the animation is posted to the UI thread, so the drawable can be built off it.
        ThreadUtils.runOnUiThread {
            start()
        }

    }

    /**
     * A view hides the spinner when it replaces it or leaves the window; the endless animation
     * stops then and starts again when the spinner is shown.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (!visible) stop() else if (!isRunning) start()
        return super.setVisible(visible, restart)
    }
}
