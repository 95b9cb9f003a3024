package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import android.database.DatabaseUtils
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.user.User
import velrato.android.logging.Logger
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.functions.Func1
import java.util.ArrayList

/**
 * Maps the results of database queries and API requests to the values their callers expect.
 */
class ActivityResultMapper(private val index: Int) : Func1<Any?, Any?> {

    override fun call(o: Any?): Any? {
        when (index) {
            0 -> {
                val activities = o as List<Activity>?
                return if (!activities.isNullOrEmpty()) {
                    activities[0]
                } else {
                    null
                }
            }

            1 -> {
                (o as Cursor).run {
                    // The query is expected to return a "count" column and at least one row; the
                    // cursor is closed before returning.
                    moveToFirst()
                    val result = CursorHelper.getInt(this, "count") > 0
                    close()
                    return result
                }
            }

            2 -> {
                val cursor = o as Cursor
                val result = HashMap<Long, Type>()
                while (cursor.moveToNext()) {
                    with (CursorHelper) {
                        val actDefId = getLong(cursor, ActivityDefinitionTable.id)
                        // Unknown type values are logged and skipped, so the map holds only
                        // definitions whose type could be resolved.
                        val activityDefinitionType: Type? = try {
                            Type.fromValue(getInt(cursor, ActivityDefinitionTable.type))
                        } catch (e: Type.UnknownActivityDefinitionType) {
                            e.printStackTrace()
                            null
                        }

                        if (activityDefinitionType != null) {
                            result[actDefId] = activityDefinitionType
                        }
                    }
                }
                // Every cursor branch closes the cursor it was given, so callers must not reuse it
                // afterwards.
                cursor.close()
                return result
            }

            3 -> {
                val activityDefinitions = o as List<ActivityDefinition>
                return if (activityDefinitions.isNotEmpty()) {
                    activityDefinitions[0]
                } else {
                    null
                }
            }

            4 -> return Single.just(o as Int?)

            5 -> {
                val planDefinitions = o as List<PlanDefinition>
                return if (planDefinitions.isNotEmpty()) {
                    planDefinitions[0]
                } else {
                    null
                }
            }

            6 -> {
                val cursor = o as Cursor
                val result = ArrayList<Int>()
                while (cursor.moveToNext()) {
                    result.add(CursorHelper.getInt(cursor, ActivityTable.dayIdColumn))
                }
                cursor.close()
                return result
            }

            7 -> {
                val cursor = o as Cursor
                // The whole cursor is dumped to the log before being read.
                Logger.d(DatabaseUtils.dumpCursorToString(cursor))
                cursor.moveToFirst()
                val localId = CursorHelper.getLong(cursor, "_id")
                // The column read here is "plan_inst_id", not the table's "planinstid", so the
                // query must alias it to that name.
                val instanceId = CursorHelper.getLong(cursor, "plan_inst_id")
                cursor.close()

                return Pair(localId, instanceId)

            }

            8 -> return Single.just(o as Activity)

            9 -> return (o as List<CoachClient>).firstOrNull()

            10 -> return (o as Cursor).count

            11 -> {
                val medicalInfoList = o as List<MedicalInfo>
                return if (medicalInfoList.isNotEmpty()) {
                    medicalInfoList[0]
                } else {
                    null
                }
            }

            // Unlike the other first-item branches, this one throws NoSuchElementException on an
            // empty list instead of returning null.
            12 -> return (o as List<MemberNote>).first()

            13 -> return AccessResponse(null, o as ApiResponse, null)

            14 -> return o as ApiResponse

            // Returns the "message" of the first entry in "result" only for a successful response.
            // Failed responses and malformed JSON give an empty string.
            15 -> {
                val response = o as ApiResponse
                if (response.isSuccess()) {
                    try {
                        val responseJSON = JSONObject(response.responseBody)
                        val result = responseJSON.getJSONArray("result").getJSONObject(0)
                        return result.getString("message")
                    } catch (e: JSONException) {
                        Logger.logException(e)
                    }
                }
                return ""
            }

            16 -> return (o as List<User>).firstOrNull()

            17 -> {
                val clubs = o as List<Club>
                return if (clubs.isNotEmpty()) {
                    clubs[0]
                } else {
                    null
                }
            }
            18 -> {
                val cursor = o as Cursor
                cursor.moveToFirst()
                var clubName = CursorHelper.getString(cursor, "name")
                // A null or empty name is shown as "-", so callers always receive a non-empty
                // string.
                if (clubName == null || clubName.isEmpty()) {
                    clubName = "-"
                }
                cursor.close()
                return clubName
            }

            19 -> return (o as List<ClubMember>).firstOrNull()

            20 -> {
                (o as Cursor).run {
                    var externalId: String? = null
                    // The value is read only when there is a row, so an empty cursor yields null.
                    if (count > 0) {
                        moveToNext()
                        externalId = CursorHelper.getString(this, "external_member_id")
                    }
                    close()
                    return externalId
                }
            }

            21 -> return (o as List<ClubMember>).firstOrNull()

            22 -> {
                (o as Cursor).run {
                    var clubMemberId: String? = null
                    if (count > 0) {
                        moveToNext()
                        clubMemberId = CursorHelper.getString(this, "club_member_id")
                    }
                    close()
                    return clubMemberId
                }
            }

            23 -> return (o as List<CustomHomeScreenSettings>).firstOrNull()

            24 -> return (o as List<FoodDefinition>).firstOrNull()

            25 -> return (o as Number).toInt()

            26 -> return (o as List<FoodInstance>).firstOrNull()

            27 -> return (o as List<FoodPlan>).firstOrNull()

            28 -> return (o as List<SocialUpdate>).firstOrNull()

            else -> {
                // The input is cast to Long? only as a type check, and the result is always 0
                // whatever the value.
                o as Long?
                return 0
            }
        }
    }

    /**
     * Shared stateless instances; the number passed to each one selects its branch in call.
     */
    companion object {
        @JvmField
        val firstActivityMapper = ActivityResultMapper(0)

        @JvmField
        val cursorHasRowMapper = ActivityResultMapper(1)

        @JvmField
        val activityDefinitionTypeMapper = ActivityResultMapper(2)

        @JvmField
        val firstActivityDefinitionMapper = ActivityResultMapper(3)

        @JvmField
        val scalarSingleMapper = ActivityResultMapper(4)

        @JvmField
        val firstPlanDefinitionMapper = ActivityResultMapper(5)

        @JvmField
        val activityDayIdListMapper = ActivityResultMapper(6)

        @JvmField
        val planInstancePairMapper = ActivityResultMapper(7)

        @JvmField
        val activitySingleMapper = ActivityResultMapper(8)

        @JvmField
        val firstCoachClientMapper = ActivityResultMapper(9)

        @JvmField
        val cursorRowCountMapper = ActivityResultMapper(10)

        @JvmField
        val firstMedicalInfoMapper = ActivityResultMapper(11)

        @JvmField
        val memberNoteMapper = ActivityResultMapper(12)

        @JvmField
        val accessResponseMapper = ActivityResultMapper(13)

        @JvmField
        val apiResponseIdentityMapper = ActivityResultMapper(14)

        @JvmField
        val errorMessageMapper = ActivityResultMapper(15)

        @JvmField
        val firstUserMapper = ActivityResultMapper(16)

        @JvmField
        val firstClubMapper = ActivityResultMapper(17)

        @JvmField
        val clubNameMapper = ActivityResultMapper(18)

        @JvmField
        val firstClubMemberMapper = ActivityResultMapper(19)

        @JvmField
        val externalMemberIdMapper = ActivityResultMapper(20)

        @JvmField
        val clubMemberFirstMapper = ActivityResultMapper(21)

        @JvmField
        val clubMemberIdMapper = ActivityResultMapper(22)

        @JvmField
        val customHomeScreenSettingsMapper = ActivityResultMapper(23)

        @JvmField
        val foodDefinitionMapper = ActivityResultMapper(24)

        @JvmField
        val intValueMapper = ActivityResultMapper(25)

        @JvmField
        val foodInstanceMapper = ActivityResultMapper(26)

        @JvmField
        val foodPlanMapper = ActivityResultMapper(27)

        @JvmField
        val socialUpdateMapper = ActivityResultMapper(28)

        @JvmField
        val defaultLongMapper = ActivityResultMapper(29)
    }
}
