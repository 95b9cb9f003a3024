package velrato.android.activity_core.domain.db.activitydefinition

object ActivityDefinitionTable {
    const val id = "actdefid"
}
