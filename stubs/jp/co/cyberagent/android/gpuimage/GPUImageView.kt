/*
 * Plain stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage): the real one is
 * an OpenGL ES renderer with a native library that no machine here runs. It shows the image given
 * to setImage, keeps the filter given to setFilter, and runs no shader.
 */
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class GPUImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private var filter = GPUImageFilter()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImage(uri: Uri) = setImageBitmap(context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) })

    /**
     * Only stores the filter. GPUImage draws the image through the filter's shaders, but this view
     * keeps showing the image unfiltered.
     */
    fun setFilter(filter: GPUImageFilter) {
        this.filter = filter
        requestRender()
    }

    fun getFilter() = filter

    fun requestRender() = invalidate()

    /** A bitmap of what the view shows, at the view's size. */
    fun capture(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
}
