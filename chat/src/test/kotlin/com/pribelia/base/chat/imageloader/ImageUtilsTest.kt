/*
 * Tests the image-loading extensions against a real 80x40 PNG written to the cache directory.
 * Glide finishes loads asynchronously, so loaded() takes the request Glide keeps in the view tag
 * and waits on the main thread until it completes. The tests cover null sources falling back to
 * resource drawables, the spinner placeholder and scaled or rounded output. They also cover a
 * synchronous load on a worker thread and background loads tied to an activity lifecycle.
 */
package com.pribelia.base.chat.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.request.Request
import com.pribelia.base.chat.R
import com.pribelia.base.chat.awaitMain
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageUtilsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The image is wider than tall, so fitted and cropped results have sizes that are easy to tell
     * apart.
     */
    private val file = File(context.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", it) }

    /**
     * Reads the request under Glide's custom view target tag, waits through awaitMain until it
     * reports completion, then returns the bitmap behind the drawable.
     */
    private fun ImageView.loaded(): Bitmap {
        val request = getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request
        awaitMain { request.isComplete }
        return (drawable as BitmapDrawable).bitmap
    }

    @Test
    fun nullSourcesShowDefaults() {
        val view = ImageView(context)
        view.loadAvatar<String>(null)
        assertEquals(R.drawable.ic_avatar_default, shadowOf(view.drawable).createdFromResId)
        view.loadImage<String>(null, 100, 100)
        assertEquals(R.drawable.ic_no_image, shadowOf(view.drawable).createdFromResId)
        val group = FrameLayout(context)
        group.loadImageBackground<String>(null)
        assertEquals(R.drawable.ic_no_image, shadowOf(group.background).createdFromResId)
    }

    @Test
    fun imageShowsSpinnerThenFitsOrRoundsCorners() {
        // In a 40x40 view, the plain load fits 80x40 into 40x20 without alpha. With a corner
        // radius the result fills 40x40 and has alpha, because rounded corners leave transparent
        // pixels.
        val view = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(40, 40) }
        view.loadImage(file)
        val spinner = view.drawable as CircularProgressDrawable
        assertTrue(spinner.isRunning)
        view.loaded().run { assertEquals(Triple(40, 20, false), Triple(width, height, hasAlpha())) }
        view.loadImage(file, corner = 10f)
        view.loaded().run { assertEquals(Triple(40, 40, true), Triple(width, height, hasAlpha())) }
    }

    @Test
    fun bitmapLoadsSynchronouslyOffTheMainThread() {
        var bitmap: Bitmap? = null
        // The synchronous loader runs on its own thread; the test expects the image at its source
        // size of 80x40.
        val worker = Thread { loadBitmapSync(context, file, { bitmap = it }) }.apply { start() }
        awaitMain { !worker.isAlive }
        assertEquals(80 to 40, bitmap!!.width to bitmap!!.height)
    }

    @Test
    fun backgroundLoadsBlurredAndPlainOneIsDroppedWhenCleared() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val blurred = FrameLayout(activity)
        val plain = FrameLayout(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(blurred); addView(plain) })
        plain.loadImageBackground(file, isBlur = false)
        awaitMain { plain.background != null }
        blurred.loadImageBackground(file)
        awaitMain { blurred.background != null }
        val image = (plain.background as BitmapDrawable).bitmap
        val blur = (blurred.background as BitmapDrawable).bitmap
        assertNotSame(image, blur)
        assertEquals(80 to 40, blur.width to blur.height)
        controller.pause().stop().destroy()
        assertNull(plain.background)
        assertSame(blur, (blurred.background as BitmapDrawable).bitmap)
    }
}
