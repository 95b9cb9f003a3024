package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.activity_core.domain.db.activity.ActivityResultMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeWith
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScheduleEventDetailPresenter {
    private var covidConfirmed = false

    private var fitZoneEnabled: Boolean = false

    private var event: ScheduleEvent? = null
    private var trainingSession: TrainingSession? = null

    private fun startTimeBasedViewUpdateJob() {
        scope().launch {
            keepUpdatingTimeBasedViews()
        }
    }

    private suspend fun keepUpdatingTimeBasedViews(){
        // Loops until the coroutine's scope is cancelled; the one-second delay below is the only
        // suspension point, so cancellation takes effect there.
        while (true) {
            // event is force-unwrapped here and in the next branch, so the job must only be
            // started after event has been set, or the loop throws.
            if (this.eventState == ScheduleEventState.ENROLLED && canShowHeartRateSession(event!!)) {
                updateHeartRateTimer()
            } else if (this.event!!.isOngoing()) {
                startLoadingStateTimer()
            } else if (eventState == ScheduleEventState.ONGOING_BOOKED) {
                stopLoadingStateTimer()
            }
            delay(1000L)
        }
    }

    private fun updateHeartRateTimer() {
        scope().launch {
            val heartRateSessionState = getHeartRateSessionState()
            val latestHeartRate: HeartRate? = heartRateSessionState.recordedHeartRate.firstOrNull()
            val duration = if (latestHeartRate == null) "00:00" else {
                val diffInMilli = Timestamp.now().millis - latestHeartRate.timestamp.millis
                // diffInMilli is a millisecond difference but is wrapped as seconds below, so the
                // 5400 cut-off and the formatted value share that same unit.
                if (diffInMilli < 5400L) {
                    durationFormatter.format(Duration(diffInMilli, TimeUnit.SECONDS), DurationFormatter.DurationFormat.TECHNICAL_MINUTES_SECONDS)
                } else {
                    durationFormatter.format(Duration(diffInMilli, TimeUnit.SECONDS), DurationFormatter.DurationFormat.VERY_SHORT_WITH_HOUR_TEXT)
                }
            }

            view.showMessage(duration)

            // Refresh the timer every second.
            delay(1000L)
            // Each pass launches a new coroutine that calls this again after one second, so the
            // timer runs until the scope is cancelled; every extra call from
            // keepUpdatingTimeBasedViews starts one more such chain.
            updateHeartRateTimer()
        }
    }

    private fun loadClubNameAsLocation() {
        // Members already have their club stored locally, so the name is read from the database;
        // other users trigger a club API request instead.
        if (getUserDetails().isClubMember(view.getClubId())) {
            // Try to get the club name from the db (User is a member of this club).
            val builder = SqlQueryBuilder()
            builder.select("name")
            builder.from("club")
            val query = ActivityFunctions.buildQueryByNameAndId(builder, "id", view.getClubId())
            val subscription = SelectDatabaseOperation(query).execute().map(ActivityResultMapper.clubNameMapper)
                    .applySchedulers().subscribeWith { clubs ->
                        if (clubs.isNotEmpty()) {
                            view.setClubName(clubs[0].name)
                        }
                    }
            // Subscriptions are kept so they can be disposed together with the presenter.
            subscriptions.add(subscription)

        } else {
            // Otherwise load the club from the API to get its name.
            val subscription = clubRequester.requestClub(ClubApiRequestGet(view.getClubId()))
                    .map(ParseApiResponseToJsonModels(clubRequester.apiResponseParserSingle))
                    .map(MapJsonModelsToEntities(clubRequester.clubMapper))
                    .map(GetOne())
                    .applySchedulers().subscribeWith { club -> view.setClubName(club.name) }
            subscriptions.add(subscription)
        }
    }

    private suspend fun onScheduleEventLoaded(event: ScheduleEvent) {

        var activity: Activity? = null

        coroutineScope {
            // Both loads run concurrently; activity is written from inside the async block and
            // only read after awaitAll below, so the read sees the loaded value.
            val activityFetcher = async { activity = loadActivityForEvent(this@ScheduleEventDetailPresenter, event) }
            val trainingSessionFetcher = async { loadTrainingSession(this@ScheduleEventDetailPresenter) }
            // Waits for both loads before any view update, so the linked training session lookup
            // and calorie value can rely on them.
            listOf(activityFetcher, trainingSessionFetcher).awaitAll()

            activity?.let {
                val trainingSessions = TrainingSessionRepository.findByActivities(listOf(it))
                // Only the first training session found for the activity is used; with none found
                // trainingSession becomes null and the event is marked as not linked.
                trainingSession = trainingSessions.getOrNull(0)
                event.hasLinkedTrainingSession = trainingSession?.remoteId != null
            }

            view.hideLoader()
            view.showCovidConfirmation()

            showEventInfo(event)

            if (clubFeatures.isNonFitness().not()) {
                view.showLoading()
                if (event.difficulty != null) {
                    view.showDifficulty(event.difficulty!!)
                }
                if (event.activityDefinition != null) {
                    // Uses the profile weight, the event duration in seconds and the activity
                    // definition's MET value to estimate calories.
                    val caloriesEstimate = activityCalorieCalculator.calculate(getUserDetails().getProfile().weight, event.duration().seconds,
                            event.activityDefinition!!.met)
                    // A loaded activity's own calories take precedence over the estimate.
                    view.showEventStatus(activity?.calories ?: caloriesEstimate)
                }
            }

            view.showConnectionError()

            view.showTimeRemaining(event.startTime, event.duration())

            if (event.externalLink != null) {
                // A direct link, or an event flagged to show links, is shown as a link; otherwise
                // the URL is shown as plain status text.
                if (event.externalLink!!.isDirect || event.showAsLink) {
                    view.showExternalLink(event.externalLink!!.url)
                } else {
                    view.showStatusText(event.externalLink!!.url)
                }
            } else {
                view.showEmptyState()
            }

            // When the event carries a cancellation message it replaces the club name location, so
            // the club lookup is skipped.
            if (event.cancelledMessage.isNullOrEmpty().not()) {
                view.showCancelledMessage(event.cancelledMessage!!)
            } else {
                loadClubNameAsLocation()
            }

            if (event.hasCapacity()) {
                // maxCapacity is force-unwrapped, relying on hasCapacity() returning true only
                // when it is set.
                view.showProgress(event.capacity, event.maxCapacity!!)
            }

            if (event.waitingCount != null) {
                // The waiting count is shown only when it is above zero.
                if (event.waitingCount!!.toInt() > 0) {
                    view.showSnackbar(event.waitingCount!!.toInt(),event.waitingMessage)
                }
            }

            if (event.instructors.isNotEmpty()) {
                view.showInstructors(event.instructors)
            }

            if (event.webLink.isNullOrEmpty().not()) {
                view.showWebLink(event.webLink!!)
            }

            updateEventState(event)

            // updateEventState must run first because this branch reads the eventState it sets.
            when (eventState) {
                ScheduleEventState.ON_WAITING_LIST_FULL -> view.showLeaveWaitingList()
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS -> view.showLeaveWaitingList()
                ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> view.showLeaveWaitingList()
                else -> view.showCalendarSync()
            }

            // Configure the heart rate related views.
            updateHeartRateViews(event)

            // Configure the club sharing button.
            val clubSharingState = if (canShowHeartRateSession(event) && fitZoneEnabled) {
                // The sharing button is shown only when a heart rate session can be shown and the
                // fit zone is enabled; its state follows the websocket connection.
                if (getHeartRateSessionState().websocketSessionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                    ClubSharingButton.ClubSharingButtonState.CONNECTED
                } else {
                    ClubSharingButton.ClubSharingButtonState.DISCONNECTED
                }
            } else {
                ClubSharingButton.ClubSharingButtonState.INVISIBLE
            }
            view.setClubSharingState(clubSharingState)

            // Configure the event notes.
            view.showSubtitle(view.getNotes())

            // Send the tracking event.
            if (this@ScheduleEventDetailPresenter.event != null) {
                val eventParameters: AnalyticsParameterBuilder = buildEventParameters()
                getAnalyticsInteractor().logScreenView(AnalyticsScreen.SCHEDULE_EVENT_DETAIL, eventParameters)
            }

            // Continue to book the event if we have confirmed
            if (covidConfirmed) {
                bookEvent()
            }
        }
    }

    suspend fun loadActivityForEvent(presenter: ScheduleEventDetailPresenter, event: ScheduleEvent): Activity? {
        return null
    }

    suspend fun loadTrainingSession(presenter: ScheduleEventDetailPresenter){

    }
}
