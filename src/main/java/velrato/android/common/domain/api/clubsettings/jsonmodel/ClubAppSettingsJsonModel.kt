package velrato.android.common.domain.api.clubsettings.jsonmodel

/** One app setting of a club (a feature switch or a home screen value), as the API sends it. */
class ClubAppSettingsJsonModel {
    /**
     * 0 until parsed. The mapper writes it even when it is unset.
     */
    var clubId: Long = 0
    var name: String? = null
    var value: String? = null
}
