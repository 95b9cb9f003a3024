package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model

/** A group found by the social search. */
data class SearchGroupsItem(val id: Long, val name: String, val imageUrl: String?, val placeholder: Int, val isMember: Boolean)
