/*
 * Wraps a client list as given; fromList is the static factory for Java callers.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.model

class CoachClientListModel(val clients: List<Any?>) {
    companion object {
        @JvmStatic
        fun fromList(clients: List<Any?>) = CoachClientListModel(clients)
    }
}
