package com.pribelia.base.chat.android_utils

import androidx.core.os.ConfigurationCompat
import com.blankj.utilcode.util.Utils
import java.util.Locale

/**
 * Falls back to the default Locale when the configuration has no first locale. Only language codes
 * are compared, not countries.
 */
object LanguageUtils {
    /**
     * The code ("en", "vi") of the language the app shows, read from its configuration.
     */
    val language: String
        get() = ConfigurationCompat.getLocales(Utils.getApp().resources.configuration)[0]?.language
            ?: Locale.getDefault().language

    /**
     * Whether the app shows the language of locale.
     */
    fun isAppliedLanguage(locale: Locale): Boolean = language == locale.language
}
