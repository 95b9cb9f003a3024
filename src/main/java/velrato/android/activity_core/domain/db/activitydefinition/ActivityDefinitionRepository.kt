package velrato.android.activity_core.domain.db.activitydefinition

/** Reads activity definitions. */
class ActivityDefinitionRepository {
    lateinit var activityDefinitionMapper: ActivityDefinitionDataMapper
}
