/*
 * Answers feature-flag questions by reading values from VelratoAppBase.Companion.prefs(), mostly
 * under "feature." or "primary_club." keys. Nothing is cached, so each getter reads preferences
 * again and reflects the last stored value. When a key is absent, the fallback is a hard-coded
 * false, a bool resource read through the injected Context, or a value derived from the injected
 * UserDetails. Many flags are also forced on when hasAllFeaturesEnabled() is true.
 */
package velrato.android.common.domain.model.club

import android.content.Context
import android.text.TextUtils
import androidx.annotation.BoolRes
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * Provides simple access to club features.
 */
class ClubFeatures @Inject constructor() {

    /**
     * Both are field-injected after construction; any getter that reaches getBool or userDetails
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var userDetails: UserDetails

    val isVideoWorkoutsEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_video_workouts", false)

    /**
     * True if any one of the club plans, platform plans or plan creation flags is true, and each
     * of those can be forced on by hasAllFeaturesEnabled.
     */
    val isAnyClubFeatureEnabled: Boolean
        get() = isClubPlansEnabled || isPlatformPlansEnabled || isPlanCreationEnabled

    /**
     * Because || short-circuits, preferences are not read at all when hasAllFeaturesEnabled() is
     * true. Otherwise the stored value wins, and the resource default applies only when the key is
     * absent.
     */
    val isChallengesEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_challenges", getBool(R.bool.feature_enable_challenges_default))

    val isClubPlansEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_club_plans", getBool(R.bool.feature_enable_club_plans_default))

    val isHabitsEnabled: Boolean
        get() {
            // Habits is not forced on by hasAllFeaturesEnabled. The default is true only for an
            // unrestricted user whose resource default is true, and isHabitsDisabled() vetoes the
            // result, so a stored true with habits disabled gives false.
            val enabledDefault = !userDetails.isRestrictedUser() && getBool(R.bool.feature_enable_habits_default)
            return VelratoAppBase.Companion.prefs().getBoolean("feature.enable_habits", enabledDefault)
                    && !userDetails.isHabitsDisabled()
        }

    val isPlatformPlansEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() ||
                VelratoAppBase.Companion.prefs().getBoolean("feature.enable_platform_plans", getBool(R.bool.feature_enable_platform_plans_default))


    val isQrCodesEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_qrcodes", getBool(R.bool.feature_enable_qrcodes_default))

    /**
     * Whenever its getter reaches the preference read, this is evaluated as the default argument,
     * even if the key is stored.
     */
    private fun getBool(@BoolRes resId: Int): Boolean = context.resources.getBoolean(resId)

    val isCustomHomeScreenEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_custom_homescreen", false)

    val isScheduleEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_schedule", getBool(R.bool.feature_enable_schedule_default))

    val isActivityCalendarEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_activity_calendar", getBool(R.bool.feature_enable_activity_calendar_default))

    val isClubPickerEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_club_picker", getBool(R.bool.feature_enable_club_finder_default))

    val isCommunityEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_community", getBool(R.bool.feature_enable_community_default))

    /**
     * The key is built from the option's key, so an option with key "enable_x" is read from
     * "feature.enable_x"; fallback is returned only when that key is absent.
     */
    fun isFeatureEnabled(feature: ClubFeatureOption, fallback: Boolean): Boolean {
        return VelratoAppBase.Companion.prefs().getBoolean("feature.${feature.key}", fallback)
    }

    /**
     * Unlike isFeatureEnabled, this matches the enum constant's name, not its key, against the
     * stored set; an absent set counts as empty and gives false.
     */
    fun isFeatureEnabledByAnyClub(featureOption: ClubFeatureOption): Boolean {
        return VelratoAppBase.Companion.prefs().getStringSet(
                "club_features_enabled_by_any_club",
                setOf()).contains(featureOption.name)
    }

    /**
     * With no stored value, restricted users default to off and all others to on;
     * isMindvibeEnabled follows the same rule.
     */
    val isFitnessOnDemandEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_fitness_on_demand", !userDetails.isRestrictedUser())

    val isFitnessOnDemandForNonProEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_fitness_on_demand_for_non_pro_users", false)

    val isFitzoneEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_fitzone", false)

    /**
     * Inverted flag: true means heart rate is disabled, and an absent key leaves it enabled.
     */
    fun isHeartRateDisabled(): Boolean = VelratoAppBase.Companion.prefs().getBoolean("feature.disable_heart_rate", false)

    val isFreemiumCoaching: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("primary_club.is_freemium_coaching", false)

    val isGenderOptionsHidden: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.hide_all_gender_options", false)

    val isMindvibeEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_mindvibe", !userDetails.isRestrictedUser())

    val isNonFitness: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("primary_club.is_nonfitness", false)

    val isNutritionEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_nutrition", getBool(R.bool.feature_enable_nutrition_default))

    /**
     * True only when a non-empty link is stored; a missing key falls back to an empty string,
     * which gives false.
     */
    fun hasZallaFenAffiliateShopLink(): Boolean {
        return !TextUtils.isEmpty(
                VelratoAppBase.Companion.prefs().getString("primary_club.neo_health_affiliate_club_shop_link", "")
        )
    }

    /**
     * Decides whether the plan creation related views should be shown.
     */
    val isPlanCreationEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_plan_creation", getBool(R.bool.feature_enable_plan_creation_default))

    /**
     * Forced on by hasAllFeaturesEnabled; otherwise the stored value, then the resource default.
     */
    val isProgressTrackerEnabled: Boolean
        get() = userDetails.hasAllFeaturesEnabled() || VelratoAppBase.Companion.prefs().getBoolean("feature.enable_progress_tracker", getBool(R.bool.feature_enable_progress_tracker_default))

    /**
     * If true, it enables day only view in schedule
     */
    val isScheduleDayViewEnabled: Boolean
        get() = VelratoAppBase.Companion.prefs().getBoolean("feature.enable_schedule_day_view", false)
}
