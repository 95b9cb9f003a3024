/*
 * Builds select queries on the actdef table and turns each cursor row into a value through
 * MapCursorToEntitiesFunction, running both queries as Singles through SharedHelpers.selectCursor.
 * findAll gives definitions that hold only id, name and type: a null name reads as an empty
 * string, and club and user ids are left null. findTypes keeps only the type for each id. A row
 * whose type number matches no Type id is dropped from the map, and so is any requested id that is
 * not stored.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import com.google.android.datatransport.runtime.SharedHelpers
import rx.Single
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

/** Reads activity definitions. */
class ActivityDefinitionRepository @Inject constructor() {
    lateinit var activityDefinitionMapper: ActivityDefinitionDataMapper

    /** Every stored definition, by name. */
    fun findAll(): Single<List<ActivityDefinition>> =
        SharedHelpers.selectCursor(SqlQueryBuilder().selectAllFrom(ActivityDefinitionTable.tableName).orderBy(ActivityDefinitionTable.name).build())
            .map(MapCursorToEntitiesFunction { c ->
                ActivityDefinition(CursorHelper.getLong(c, ActivityDefinitionTable.id), CursorHelper.getString(c, ActivityDefinitionTable.name) ?: "",
                    CursorHelper.getInt(c, ActivityDefinitionTable.type), null, null)
            })

    /** The type of each of these definitions that has a known one, by definition id. */
    fun findTypes(definitionIds: List<Long>): Single<Map<Long, Type>> =
        SharedHelpers.selectCursor(SqlQueryBuilder().selectAllFrom(ActivityDefinitionTable.tableName).where(ActivityDefinitionTable.id).isIn(definitionIds).build())
            .map(MapCursorToEntitiesFunction { c -> CursorHelper.getLong(c, ActivityDefinitionTable.id) to CursorHelper.getInt(c, ActivityDefinitionTable.type) })
            .map { rows -> rows.mapNotNull { (id, type) -> Type.values().firstOrNull { it.id == type }?.let { id to it } }.toMap() }
}
