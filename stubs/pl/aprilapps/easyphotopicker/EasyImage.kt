/*
 * Replacement for the EasyImage photo picker (pl.aprilapps.easyphotopicker), which no registry
 * here serves. Written from MainActivity's calls only: it starts the camera or the gallery for a
 * result and hands the picked photo back as a file in the app's cache.
 */
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Starts the camera into a cache file kept on this instance, or starts the gallery;
 * handleActivityResult on that same instance then gives the callback one cache file, a cancel or
 * an error.
 */
enum class ChooserType { CAMERA_AND_GALLERY }

enum class MediaSource { CAMERA_IMAGE, GALLERY }

class MediaFile(val file: File)

abstract class DefaultCallback {
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)
    open fun onImagePickerError(error: Throwable, source: MediaSource) {}
    open fun onCanceled(source: MediaSource) {}
}

class EasyImage private constructor(private val context: Context) {

    private var cameraFile: File? = null

    class Builder(private val context: Context) {
        fun setChooserType(chooserType: ChooserType) = this
        /**
         * Ignored in this stub, so the gallery returns one file, unlike EasyImage, where
         * allowMultiple(true) allows several.
         */
        fun allowMultiple(allowMultiple: Boolean) = this
        fun build() = EasyImage(context)
    }

    fun openCameraForImage(activity: Activity) {
        val file = File.createTempFile("camera", ".jpg", activity.cacheDir)
        cameraFile = file
        val uri = FileProvider.getUriForFile(activity, "${context.packageName}.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_GALLERY)
    }

    fun handleActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callbacks: DefaultCallback
    ) {
        val source = when (requestCode) {
            REQUEST_CAMERA -> MediaSource.CAMERA_IMAGE
            REQUEST_GALLERY -> MediaSource.GALLERY
            else -> return
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source)
            return
        }
        try {
            val file = if (source == MediaSource.CAMERA_IMAGE) {
                cameraFile!!.also { check(it.length() > 0) { "the camera wrote no photo" } }
            } else {
                File.createTempFile("gallery", ".jpg", activity.cacheDir).also { file ->
                    activity.contentResolver.openInputStream(data!!.data!!)!!.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                }
            }
            callbacks.onMediaFilesPicked(arrayOf(MediaFile(file)), source)
        } catch (e: Exception) {
            callbacks.onImagePickerError(e, source)
        }
    }

    private companion object {
        const val REQUEST_CAMERA = 7451
        const val REQUEST_GALLERY = 7452
    }
}
