package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.SqlQueryBuilder

/** The stored medical info of the coach's clients. */
class MedicalInfoRepository {
    /**
     * Matches on the enum's name, so renaming a constant no longer matches stored rows.
     */
    fun queryByType(type: MedicalInfoType): SqlQueryBuilder =
        SqlQueryBuilder().selectAllFrom("medical_info").where("type").equalTo(type.name)
}
