package velrato.android.virtuagym.presentation.screen.diary.overview.model

import java.io.Serializable

/** The activities of a diary day that are in no plan, shown as one training. */
data class DiarySingleActivitiesItem(val title: String?) : Serializable
