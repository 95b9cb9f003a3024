package velrato.android.activity_core.domain.db.plandefinition

import javax.inject.Inject

/** Writes workout plans. */
class PlanDefinitionDataMapper @Inject constructor()
