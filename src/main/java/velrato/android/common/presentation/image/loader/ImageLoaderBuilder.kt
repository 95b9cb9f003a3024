package velrato.android.common.presentation.image.loader

import androidx.annotation.DrawableRes

/** One image request: where from, at what quality, and how it is shown. */
class ImageLoaderBuilder(val url: String, val qualityPath: ImageQualityPath?) {
    var centerCrop = false
        private set
    @DrawableRes
    var placeholderResId = 0
        private set

    fun centerCrop() = apply { centerCrop = true }

    fun placeholder(@DrawableRes resId: Int) = apply { placeholderResId = resId }
}
