package velrato.android.common.domain.model.club.customhomescreensettings

/** A club's custom home screen settings. */
class CustomHomeScreenSettings
