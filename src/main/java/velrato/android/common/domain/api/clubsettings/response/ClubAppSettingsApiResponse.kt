package velrato.android.common.domain.api.clubsettings.response

import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

/** The API's answer to a club's app settings request. */
class ClubAppSettingsApiResponse : BaseApiResponse<ClubAppSettingsJsonModel>() {
    /**
     * Entries are nullable, so callers must skip null ones.
     */
    var result: List<ClubAppSettingsJsonModel?> = emptyList()
}
