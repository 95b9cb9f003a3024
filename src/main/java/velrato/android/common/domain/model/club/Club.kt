/*
 * Holds one club's profile, contact, address, pricing and app identifiers as given to the
 * constructor, mostly as read-only properties. Null opening periods or services are replaced with
 * empty lists at construction, so readers never get null for those two. Coordinates are parsed
 * from the comma-separated gpsLocation string on each read and are not stored.
 */
package velrato.android.common.domain.model.club

import android.text.TextUtils
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent

@Suppress("UNUSED")
class Club(
        val id: Long,
        var parentClubId: Long?,
        val urlId: String,
        val name: String,
        val phone: String?,
        val email: String?,
        val website: String?,
        val facebookUrl: String?,
        val logo: String?,
        val domain: String,
        val description: String?,
        val maxCapacity: Int,
        val sortIndex: Int,
        val pricingType: Int,
        val imageUrl: String?,
        val androidAppId: String,
        val iosAppId: String,
        openingPeriods: List<ClubOpeningPeriodJsonModel>?,
        val facebookPage: String?,
        val countryCode: String,
        val state: String?,
        val streetName: String,
        val postcode: String?,
        val city: String?,
        val province: String?,
        val district: String?,
        val neighborhood: String?,
        /**
         * Comma separated series of gps coordinates
         */
        val gpsLocation: String,
        val categoryId: Int,
        val formattedAddress: String,
        val lang: String,
        val slogan: String?,
        val status: Int,
        services: List<ClubServiceJsonModel>?,
        val vatNumber: String?,
        val isPublic: Boolean,
        val isHidden: Boolean,
        val coachMembership: CoachMembership?) {
    /**
     * Starts as an empty list although typed nullable; as with subscribedContent and
     * customHomeScreenSettings, only code inside Club can reassign it.
     */
    var features: List<ClubFeature>? = ArrayList()
        private set

    var subscribedContent: List<SubscribedContent> = emptyList()
        private set

    // MUTABLE PROPERTIES
    var customHomeScreenSettings: CustomHomeScreenSettings? = null
        private set

    /**
     * Splits on commas and parses the first two parts as latitude and longitude, so "52.37,4.89"
     * gives Pair(52.37, 4.89). Fewer than two parts or a non-numeric part throws, the exception is
     * caught and the result is null; any parts after the second are ignored.
     */
    val gpsCoordinates: Pair<Double, Double>?
        get() = try {
            val lat = gpsLocation.split(",")[0].toDouble()
            val lng = gpsLocation.split(",")[1].toDouble()
            Pair(lat, lng)
        } catch (e: Exception) {
            null
        }

    val openingPeriods: List<ClubOpeningPeriodJsonModel>
    val services: List<ClubServiceJsonModel> = services ?: ArrayList()

    init {
        this.openingPeriods = openingPeriods ?: ArrayList()
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one counts as having no logo.
     */
    fun hasLogo(): Boolean = !TextUtils.isEmpty(logo)

}
