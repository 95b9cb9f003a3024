package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The notes of one [noteType] about a client. */
class NoteOverviewPresenter(val navigator: Navigator, val noteType: MemberNoteType)
