/*
 * Glide helpers that load a URL or other model into image views and view backgrounds, showing a
 * CircleProgress spinner while loading, falling back to an error drawable, and caching every
 * result on disk. For a null model, most helpers set a default drawable without starting a
 * request. loadBitmapSync waits for the decoded bitmap and hands it, or null on failure, to a
 * callback. drawableToBitmap turns a loaded drawable into a bitmap for the blurred-background
 * path.
 */
package com.pribelia.base.chat.imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jackandphantom.blurimage.BlurImage
import com.pribelia.base.chat.R
import com.blankj.utilcode.util.SizeUtils
import com.pribelia.base.chat.util.getScreenWidth

/**
 * A null model shows the default avatar at once. A failed load shows the same drawable, cropped to
 * a circle.
 */
fun <T> ImageView.loadAvatar(imgUrl: T?) {
    imgUrl?.let {
        GlideApp.with(context)
            .load(it).centerInside()
            .placeholder(CircleProgress(context))
            .error(R.drawable.ic_avatar_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(MultiTransformation<Bitmap>(CircleCrop()))
            .into(this)
    } ?: setImageResource(R.drawable.ic_avatar_default)
}

/**
 * Unlike the other helpers, a null model starts no request and leaves the view's current image in
 * place; thumbnail(0.1f) shows a tenth-size version first.
 */
fun <T> ImageView.loadImage(
    imgUrl: T?,
    drawableError: Int = R.drawable.ic_no_image,
    corner: Float? = 0f,
    transformation: Transformation<Bitmap>? = null,
    allowFitCenter: Boolean = true,
    allowCenterCrop: Boolean = false,
    isWhiteTheme: Boolean = false,
) {
    imgUrl?.let {
        GlideApp.with(context)
            .load(it).placeholder(CircleProgress(context, isWhiteTheme))
            .error(drawableError)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(0.1f).run {
                // A null corner counts as 0. For example, corner 12f centre-crops and then rounds
                // with a 12 px radius.
                if ((corner ?: 0f) > 0)
                    transform(
                        MultiTransformation<Bitmap>(
                            CenterCrop(),
                            RoundedCorners(corner?.toInt() ?: 1)
                        )
                    )
                // The corner transformation already centre-crops, so the scale flags apply only
                // without it. Centre crop wins when both flags are set.
                else if (allowFitCenter && !allowCenterCrop)
                    fitCenter()
                else if (allowCenterCrop)
                    centerCrop()
                // The extra transformation is applied after the scale choice above.
                transformation?.let { transform(it) }
                into(this@loadImage)
            }
    }
}

/**
 * Shrinks the display size by a rate picked from the longest side, then converts from dp to px.
 * For example, 1080x1920 has a longest side of 1920, so the rate is 5, giving dp2px(216) by
 * dp2px(384).
 */
fun <T> ImageView.loadImage(imgUrl: T?, imgWidth: Int, imgHeight: Int) {
    imgUrl?.let {
        val longestSide = if (imgWidth > imgHeight) imgWidth else imgHeight
        val rate = when {
            longestSide >= 1200 -> 5f
            longestSide >= 1000 -> 4f
            longestSide >= 720 -> 3f
            // The 500–719 band divides by 3.5, more than the 720–999 band's 3.
            longestSide >= 500 -> 3.5f
            longestSide >= 300 -> 2f
            else -> 1f
        }
        var widthInt = SizeUtils.dp2px(imgWidth / rate)
        val heightInt = SizeUtils.dp2px(imgHeight / rate)
        // Keep the displayed width below the screen width
        val screenWidth = getScreenWidth(context)
        // Only the width is trimmed. If dp2px(216) gives 648 on a 1080 px screen, the last branch
        // yields 548. The height stays as computed.
        widthInt = when {
            widthInt > screenWidth -> screenWidth - 200
            widthInt < screenWidth && widthInt > screenWidth - 100 -> widthInt - 150
            else -> widthInt - 100
        }
        // centerInside fits the image within the width and height given to override, keeping its
        // aspect ratio.
        GlideApp.with(context).load(it)
            .placeholder(CircleProgress(context))
            .error(R.drawable.ic_no_image)
            .centerInside()
            .override(widthInt, heightInt)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
    } ?: setImageResource(R.drawable.ic_no_image)
}

/**
 * get() blocks until the load ends, so this must run off the main thread; Glide rejects a get()
 * made on it.
 */
@SuppressLint("CheckResult")
@SuppressWarnings("deprecation")
inline fun <T> loadBitmapSync(
    context: Context,
    imgUrl: T?,
    crossinline callback: (Bitmap?) -> Unit,
    drawableError: Int = R.drawable.ic_no_image
) {
    try {
        imgUrl?.let {
            val loader =
                GlideApp.with(context).asBitmap().load(it).centerInside()
                    .error(drawableError)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            val result = loader.get()
            callback(result)
            // clear hands the bitmap back to Glide, so the callback must finish with it, or copy
            // it, before returning.
            GlideApp.with(context).clear(loader)
        } ?: callback(null)
    } catch (ex: Exception) {
        // Any load or decode failure is reported and turns into a null callback.
        FirebaseCrashlytics.getInstance().recordException(ex)
        ex.printStackTrace()
        callback(null)
    }
}

/**
 * With isBlur, the loaded image is blurred at intensity 20 on the view's message queue before it
 * becomes the background. Without it, the drawable is used as is.
 */
fun <T> ViewGroup.loadImageBackground(imgUrl: T?, isBlur: Boolean = true) {
    imgUrl?.let {
        val option = GlideApp.with(context).load(it)
            .placeholder(CircleProgress(context))
            .error(R.drawable.ic_no_image)
        // CustomTarget built without a size loads at the original size.
        option.into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                if (isBlur) {
                    post {
                        val bitmap = BlurImage.with(context).load(drawableToBitmap(resource))
                            .intensity(20f).Async(false)
                            .getImageBlur()
                        background = BitmapDrawable(resources, bitmap)
                    }
                } else {
                    background = resource
                }
            }

            // The resource goes back to Glide, so the view stops drawing it. A blurred background is
            // a bitmap of its own and stays.
            override fun onLoadCleared(placeholder: Drawable?) {
                if (!isBlur) background = null
            }

        })
    } ?: setBackgroundResource(R.drawable.ic_no_image)
}

/**
 * Returns the BitmapDrawable's own bitmap when it has one. Otherwise the drawable is drawn into a
 * new ARGB bitmap of its intrinsic size.
 */
internal fun drawableToBitmap(drawable: Drawable): Bitmap {
    if (drawable is BitmapDrawable && drawable.bitmap != null) {
        return drawable.bitmap
    }
    // Drawables with no intrinsic size, such as a plain colour, report -1 and get a 1x1 bitmap.
    val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
        // Single color bitmap of 1x1 pixel
        Bitmap.createBitmap(
            1, 1, Bitmap.Config.ARGB_8888
        )
    } else {
        Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
    }
    val canvas = Canvas(bitmap)
    // Bounds must match the canvas, or the drawable draws at its old bounds. This also changes the
    // drawable's bounds for its other users.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
