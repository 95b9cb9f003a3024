package velrato.android.common.presentation.image.loader

import javax.inject.Inject

/** Starts image requests. */
class ImageLoader @Inject constructor() {
    fun load(url: String, qualityPath: ImageQualityPath): ImageLoaderBuilder = ImageLoaderBuilder(url, qualityPath)
}
