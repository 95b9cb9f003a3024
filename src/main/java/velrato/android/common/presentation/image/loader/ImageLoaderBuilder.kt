package velrato.android.common.presentation.image.loader

import androidx.annotation.DrawableRes

/** One image request: where from, at what quality, and how it is shown. */
class ImageLoaderBuilder(val url: String?, val qualityPath: ImageQualityPath?, private val loader: ImageLoader? = null) {
    /**
     * Shows the default image first, then loads the image only when url is not null or blank and a
     * loader was given.
     */
    var centerCrop = false
        private set
    @DrawableRes
    var placeholderResId = 0
        private set

    fun centerCrop() = apply { centerCrop = true }

    fun placeholder(@DrawableRes resId: Int) = apply { placeholderResId = resId }

    @DrawableRes
    var defaultImageResId = 0
        private set
    private var sizeResIds: Pair<Int, Int>? = null

    /** The image shown when there is no image to load. */
    fun defaultImage(@DrawableRes resId: Int) = apply { defaultImageResId = resId }

    /** Sizes the target view to these dimensions. */
    fun fit(@androidx.annotation.DimenRes widthResId: Int, @androidx.annotation.DimenRes heightResId: Int) = apply { sizeResIds = widthResId to heightResId }

    /** Shows the default image, then loads the image (if there is one) into the view. */
    fun into(view: android.widget.ImageView) {
        // Skipped when the view has no layout params yet, so fit() then has no effect.
        sizeResIds?.let { (width, height) ->
            view.layoutParams?.let {
                it.width = view.resources.getDimensionPixelSize(width)
                it.height = view.resources.getDimensionPixelSize(height)
                // Assigning the params back makes the view request a new layout. Changing their
                // fields alone does not.
                view.layoutParams = it
            }
        }
        // The default stays shown when the URL is null or blank, when no loader was given, or
        // while the load runs.
        if (defaultImageResId != 0) view.setImageResource(defaultImageResId)
        if (!url.isNullOrBlank()) loader?.load(url)?.into(view)
    }
}
