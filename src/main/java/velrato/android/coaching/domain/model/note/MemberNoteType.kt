package velrato.android.coaching.domain.model.note

/** The kind of notes a coach keeps about a member. */
enum class MemberNoteType { GENERAL, MEDICAL }
