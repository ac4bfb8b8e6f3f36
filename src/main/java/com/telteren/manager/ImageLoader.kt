package com.telteren.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.callback.BitmapCallback
import app.util.BitmapUtil
import app.util.Logger
import app.util.StringUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telteren.R
import com.telteren.http.HttpManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Loads app icons (AppInfo.getIcons(), the url of the largest icon) with Glide. Each icon that
 * arrives is kept in the app's icon file (AppPathProvider.getIconPath), which is shown when the
 * url is blank or cannot be loaded. Paths without a host are taken from the apps server, like the
 * detail page's screenshots.
 */
object ImageLoader {

    private fun toUrl(icons: String?): String? {
        if (StringUtil.isBlank(icons) || icons!!.startsWith("http")) {
            return icons
        }
        return HttpManager.resolve("https://apps.example$icons")
    }

    private fun iconFile(appId: Int): File = File(AppPathProvider.getIconPath(appId, 0))

    private fun readIconFile(appId: Int): Bitmap? {
        val file = iconFile(appId)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    private fun saveIconFile(appId: Int, bitmap: Bitmap) {
        ThreadManager.getPool().execute {
            val file = iconFile(appId)
            file.parentFile?.mkdirs()
            try {
                FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            } catch (e: IOException) {
                Logger.logVerbose("ImageLoader_saveIcon", "error=>" + e.message)
            }
        }
    }

    /**
     * Same as loadIcon.
     */
    @JvmStatic
    fun load(context: Context, icons: String?, imageView: ImageView, appId: Int) {
        loadIcon(context, icons, imageView, appId)
    }

    /**
     * Shows the app's icon in imageView. The view is tagged with the url, so a recycled row that
     * was given another app meanwhile keeps its own icon.
     */
    @JvmStatic
    fun loadIcon(context: Context, icons: String?, imageView: ImageView, appId: Int) {
        show(context, icons, imageView, appId) { it }
    }

    /**
     * Shows the icon scaled to width x height with rounded corners of the given radius (pixels).
     */
    @JvmStatic
    fun loadRoundedIcon(context: Context, appId: Int, icons: String?, imageView: ImageView,
                        width: Int, height: Int, radius: Int) {
        show(context, icons, imageView, appId) { round(it, width, height, radius) }
    }

    private fun show(context: Context, icons: String?, imageView: ImageView, appId: Int,
                     transform: (Bitmap) -> Bitmap) {
        val url = toUrl(icons)
        imageView.setTag(R.id.image_tag, url)
        if (StringUtil.isBlank(url)) {
            val cached = readIconFile(appId)
            if (cached != null) {
                imageView.setImageBitmap(transform(cached))
            } else {
                imageView.setImageResource(R.drawable.placeholder_shape)
            }
            return
        }
        // The application's context: Glide 3 checks any other context against the support
        // library's FragmentActivity, which the app does not ship.
        Glide.with(context.applicationContext)
            .load(url)
            .asBitmap()
            .placeholder(R.drawable.placeholder_shape)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, animation: GlideAnimation<in Bitmap>?) {
                    if (url == imageView.getTag(R.id.image_tag)) {
                        imageView.setImageBitmap(transform(bitmap))
                    }
                    saveIconFile(appId, bitmap)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    imageView.setImageDrawable(placeholder)
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    Logger.logVerbose("ImageLoader_loadIcon", "failed=>$url")
                    val cached = readIconFile(appId)
                    if (cached != null && url == imageView.getTag(R.id.image_tag)) {
                        imageView.setImageBitmap(transform(cached))
                    }
                }
            })
    }

    /**
     * For callers without a view (widgets): loads the rounded icon on a pool thread and always
     * answers, with null when there is no icon.
     */
    @JvmStatic
    fun loadImage(context: Context, appId: Int, icons: String?, width: Int, height: Int, radius: Int,
                  callback: BitmapCallback) {
        val url = toUrl(icons)
        ThreadManager.getPool().execute {
            var bitmap: Bitmap? = null
            if (!StringUtil.isBlank(url)) {
                try {
                    bitmap = Glide.with(context.applicationContext).load(url).asBitmap()
                        .into(width, height).get()
                    saveIconFile(appId, bitmap!!)
                } catch (e: Exception) {
                    Logger.logVerbose("ImageLoader_loadImage", "failed=>$url")
                }
            }
            if (bitmap == null) {
                bitmap = readIconFile(appId)
            }
            callback.onBitmap(bitmap?.let { round(it, width, height, radius) })
        }
    }

    private fun round(bitmap: Bitmap, width: Int, height: Int, radius: Int): Bitmap =
        BitmapUtil.toRoundedCorners(BitmapUtil.resizeBitmap(bitmap, width, height), radius)
}
