/*
 * Sets up process-wide services when the app starts: the logger, the Utils application context
 * with a crash listener, Stetho outside release builds, and AppCompat vector support. initLogger
 * runs before utilApp, so the crash listener's Logger call already has an adapter, and Utils.init
 * must run before any StringUtils resource lookup.
 */
package com.pribelia.base.chat.app

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.facebook.stetho.Stetho
import com.pribelia.base.chat.BuildConfig
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

open class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        initLogger()
        utilApp()

        // Enable support draw for vector image
        setUpVectorResourceForAndroidKitkat()
    }

    private fun utilApp() {
        Utils.init(this)
        CrashUtils.init(object : CrashUtils.OnCrashListener {
            override fun onCrash(crashInfo: CrashUtils.CrashInfo) {
                Logger.d("CrashUtils=$crashInfo")
                // Only production-flavor builds relaunch the app after a crash; other flavors just
                // log the crash info.
                if (isProduction) {
                    AppUtils.relaunchApp()
                }
            }
        })
    }

    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .tag("Pribelia").build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Every priority and tag is gated on the debug build flag alone, so release builds
                // print nothing through this adapter.
                return BuildConfig.DEBUG
            }
        })
        //Debug log http with stetho
        if (!isRelease) {
            Stetho.initializeWithDefaults(this)
        }
    }

    /**
     * Enables drawing vector resources through AppCompat on older Android versions
     */
    private fun setUpVectorResourceForAndroidKitkat() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

}
