package com.pribelia.base.chat.util

import android.text.style.ClickableSpan

/**
 * A clickable part of a label; the subclass says what a click does.
 */
abstract class MyClickableSpan : ClickableSpan()
