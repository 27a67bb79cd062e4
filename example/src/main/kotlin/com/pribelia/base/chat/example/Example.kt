/*
 * Runs Example through JUnit from main and prints what the screen-state layout shows for each
 * state, plus one screenshot, instead of asserting. Each state is pushed into the data binding and
 * flushed, and the main looper is drained before the views are read, so the printout shows the
 * settled layout.
 */
package com.pribelia.base.chat.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.pribelia.base.chat.databinding.LayoutScreenStateBinding
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.network.ApiResponseError
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.type.ScreenState
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Does the host's part: Robolectric creates BaseApplication from the manifest and runs its onCreate,
 * then one activity shows the screen-state view for LOADING, EMPTY and a failed response.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Example {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Prints whether the Utils singleton points at the same Application instance that
        // Robolectric created.
        println("application: ${app.javaClass.simpleName}, Utils.getApp() is it: ${Utils.getApp() === app}")

        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before it is created, so setup, which runs onCreate,
        // already uses it.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_DarkActionBar)
        val activity = controller.setup().get()
        val binding = LayoutScreenStateBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)

        show(binding, ScreenStateObj(ScreenState.LOADING))
        show(binding, ScreenStateObj(ScreenState.EMPTY))
        // Taken between EMPTY and the error state, so the image shows the empty view.
        screenshot(activity)
        show(binding, ScreenStateObj.ERROR(ApiResponseError<Unit>(RequestStatus.BAD_GATEWAY.value, "The server is down")))
    }

    private fun screenshot(activity: FragmentActivity) {
        val decor = activity.window.decorView
        // ARGB_8888 keeps alpha, and the quality of 100 is ignored for PNG because PNG is
        // lossless.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/example.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun show(binding: LayoutScreenStateBinding, state: ScreenStateObj) {
        binding.stateObj = state
        // executePendingBindings applies the new stateObj at once instead of on the next frame,
        // and draining the looper runs anything the binding posted.
        binding.executePendingBindings()
        ShadowLooper.idleMainLooper()
        // Any visibility other than VISIBLE, including INVISIBLE, is printed as gone.
        fun View.shown() = if (visibility == View.VISIBLE) "visible" else "gone"
        println(
            "${state.state}: block ${binding.layoutRoot.shown()}, progress ${binding.progressBar.shown()}, " +
                "empty view ${(binding.tvEmpty.parent as View).shown()} (text \"${binding.tvEmpty.text}\"), " +
                "message \"${state.message ?: ""}\""
        )
    }
}

fun main() {
    val result = JUnitCore.runClasses(Example::class.java)
    result.failures.forEach { println(it.trace) }
    // The exit code is 0 only when every test passed, so a script can check the run.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
