package velrato.android.virtuagym.presentation.screen.userlist.model

/** A user in a list of users. */
data class UserListItem(val id: Long, val name: String)
