/*
 * Kinds of medical info, matched in queries by constant name.
 */
package velrato.android.coaching.domain.model.medicalinfo

enum class MedicalInfoType
