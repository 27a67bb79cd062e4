/*
 * Starts BaseApplication under Robolectric and checks what its start-up sets: the utility
 * library's app reference, a CrashUtils uncaught-exception handler, vector support from resources,
 * and the release and production flags.
 */
package com.pribelia.base.chat.app

import androidx.appcompat.app.AppCompatDelegate
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.Utils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AppStartTest {
    /**
     * The crash handler is process-wide, so it is reset after the test to keep it out of other
     * tests.
     */
    @After
    fun resetCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(null)

    @Test
    fun applicationStartInitialisesUtilitiesCrashHandlerAndVectors() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        assertSame(app, Utils.getApp())
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith(CrashUtils::class.java.name))
        assertTrue(AppCompatDelegate.isCompatVectorFromResourcesEnabled())
        assertTrue(isRelease)
        assertTrue(isProduction)
    }
}
