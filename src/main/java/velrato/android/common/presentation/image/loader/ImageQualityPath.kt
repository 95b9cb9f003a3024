package velrato.android.common.presentation.image.loader

/** The size variants the image server offers. */
enum class ImageQualityPath {
    ACTIVITY_THUMB_180_180
}
