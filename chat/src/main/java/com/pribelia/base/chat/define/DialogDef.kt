/*
 * Integer codes for dialog layout sizes, from small to full and wrap-content.
 */
package com.pribelia.base.chat.define

object DialogDef {
    const val LAYOUT_SMALL = 1
    const val LAYOUT_NORMAL = 2
    const val LAYOUT_NEARLY_FULL = 3
    const val LAYOUT_FULL = 4
    const val LAYOUT_WRAP_CONTENT = 5
}
