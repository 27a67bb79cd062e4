/*
 * Build-derived flags: production flavor, release build type, and debug-only logging switches.
 */
package com.pribelia.base.chat.app

import com.pribelia.base.chat.BuildConfig

val isProduction: Boolean =
    BuildConfig.FLAVOR_buildEnv == "prod"

val isRelease: Boolean =
    BuildConfig.BUILD_TYPE == "release"

const val isShowLog: Boolean = BuildConfig.DEBUG
const val isShowLogHTTP: Boolean = isShowLog
