package velrato.android.common.domain.model.club.customhomescreensettings

class CustomHomeScreenSettings
