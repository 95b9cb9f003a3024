package velrato.android.common.presentation.image.loader

/** The size variants the image server offers. */
enum class ImageQualityPath {
    /**
     * Append new variants at the end, so existing ordinals stay unchanged.
     */
    ACTIVITY_THUMB_180_180, SCHEDULE_STILL_600_600, PROFILE_PICTURE_THUMB_220_220, CLUB_IMAGE_300_120, NOTIFICATION_THUMB_140_140, CHALLENGE_THUMB_600_600, WORKOUT_THUMB_800_380
}
