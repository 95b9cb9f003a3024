package velrato.android.common.presentation.image.loader

/** The size variants the image server offers. */
enum class ImageQualityPath {
    CLUB_IMAGE_300_120
}
