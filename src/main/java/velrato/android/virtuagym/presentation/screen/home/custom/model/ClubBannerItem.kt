package velrato.android.virtuagym.presentation.screen.home.custom.model

/** A banner of the user's club (a `banner` row), shown on the club's home screen. */
class ClubBannerItem(
    val id: Long,
    val title: String?,
    val image: String?,
    val link: String?,
    val appLink: String?,
    val appLinkData: String?
)
