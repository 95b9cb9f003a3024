package velrato.android.coaching.domain.model.medicalinfo

/** A member's medical information; [link] points at the full document. */
class MedicalInfo(val link: String)
