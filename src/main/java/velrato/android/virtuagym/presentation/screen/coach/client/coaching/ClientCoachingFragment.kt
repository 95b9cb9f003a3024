package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.lanritix.CoachingRefreshAction
import rx.Single
import rx.Subscription
import rx.functions.Action1
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show

/** A client's coaching page; its loader shows while a refresh runs, whether it ends well or not. */
class ClientCoachingFragment : Fragment() {

    /**
     * Set in onCreateView. Calling refresh before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loader: ProgressBar
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context).apply { visibility = View.GONE }.also { loader = it }

    /** Runs [request], showing the loader until it ends. */
    @Suppress("UNCHECKED_CAST")
    fun refresh(request: Single<*>) {
        loader.show()
        // Only the latest subscription is kept, and it is the one onDestroyView cancels.
        subscription = request.subscribe(CoachingRefreshAction(this, 0), CoachingRefreshAction(this, 1) as Action1<Throwable>)
    }

    fun onRequestFinished() = loader.gone()

    override fun onDestroyView() {
        // Unsubscribing here stops a late result from reaching the loader of a destroyed view.
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
