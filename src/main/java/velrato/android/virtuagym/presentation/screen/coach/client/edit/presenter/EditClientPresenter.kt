package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import org.json.JSONObject
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestGet
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestPut
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.extensions.applySchedulers
import javax.inject.Inject

/** Edits part of the selected coach client: loads it into the form, saves the form's values. */
abstract class EditClientPresenter {

    @Inject lateinit var requester: ClubMemberRequester

    val subscriptions = CompositeSubscription()

    /**
     * Read from preferences on every request. With no stored client it is 0, and requests then go
     * to member 0.
     */
    private val memberId: Long
        get() = VelratoAppBase.prefs().getInt("selected_coach_client.member_id", 0).toLong()

    fun onScreenVisible() {
        // The response body must hold the member object under "result".
        subscriptions.add(requester.executeApiRequest(ClubMemberApiRequestGet(memberId)).applySchedulers()
            .subscribe({ show(JSONObject(it.responseBody).getJSONObject("result")) }, OnErrorLogException()))
    }

    /** Sends the form's values when they are valid, and closes the screen once they are saved. */
    fun saveValues() {
        // A null from values() means the form shows errors. Nothing is sent and the screen stays
        // open.
        val values = values() ?: return
        // finish() runs only after the PUT succeeds. On failure the error is logged and the screen
        // stays open.
        subscriptions.add(requester.executeApiRequest(ClubMemberApiRequestPut(memberId, values)).applySchedulers()
            .subscribe({ finish() }, OnErrorLogException()))
    }

    protected abstract fun show(member: JSONObject)

    /** The values to save, or null when the form shows errors. */
    protected abstract fun values(): JSONObject?

    protected abstract fun finish()

    /**
     * Missing keys and JSON null both read as "". Other values go through getString, so the number
     * 42 comes back as "42".
     */
    protected fun JSONObject.text(name: String): String = if (isNull(name)) "" else getString(name)
}
