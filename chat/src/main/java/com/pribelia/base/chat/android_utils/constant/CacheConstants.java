/*
 * Durations of common time units, all measured in seconds.
 */
package com.pribelia.base.chat.android_utils.constant;

import androidx.annotation.Keep;

@Keep
public interface CacheConstants {
    int SEC = 1;
    int MIN = 60;
    int HOUR = 3600;
    int DAY = 86400;
}
