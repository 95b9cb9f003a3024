package velrato.android.activity_core.domain.model.activitydefinition

/** The kind of an activity definition, as the activitydef table's activitytype column names it. */
enum class Type(val id: Int, private val key: String) {
    /**
     * fromString matches key ignoring case, so "Cardio" gives CARDIO; null or other values throw.
     */
    STRENGTH(1, "strength"), CARDIO(2, "cardio");

    class UnknownActivityDefinitionType(value: String?) : Exception("Unknown activity type: $value")

    companion object {
        @JvmStatic
        fun fromString(value: String?): Type =
            values().firstOrNull { it.key.equals(value, ignoreCase = true) } ?: throw UnknownActivityDefinitionType(value)
    }
}
