package velrato.android.common.presentation.image.loader

/** The size variants the image server offers. */
enum class ImageQualityPath {
    SCHEDULE_STILL_600_600, PROFILE_PICTURE_THUMB_220_220
}
