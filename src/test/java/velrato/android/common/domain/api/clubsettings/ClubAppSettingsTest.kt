package velrato.android.common.domain.api.clubsettings

import com.bluelinelabs.logansquare.LoganSquare
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponse
import velrato.android.stubs.server.ApiServerStandIn

@RunWith(RobolectricTestRunner::class)
class ClubAppSettingsTest {

    @Test
    fun clubSettingsFromTheServerAreParsedAndNullEntriesKept() {
        val server = ApiServerStandIn().start()
        try {
            server.add("club/7/app_settings", JSONObject().put("club_id", 7).put("name", "enable_custom_homescreen").put("value", "1"))
            val body = ApiRequester().executeApiRequest(object : ApiRequestGet() {
                override val endpoint = "club/7/app_settings"
            }).toBlocking().value().responseBody
            val response = LoganSquare.parse(body, ClubAppSettingsApiResponse::class.java)
            assertEquals(200, response.statusCode)
            // Each setting is flattened to "clubId name value" so the whole list compares at once.
            assertEquals(listOf("7 enable_custom_homescreen 1"), response.result.map { "${it!!.clubId} ${it.name} ${it.value}" })
        } finally {
            server.shutdown()
        }
        // On parsing, the null at position 0 of result is kept.
        val withNull = LoganSquare.parse("""{"status_code":200,"result":[null,{"name":"a"}]}""", ClubAppSettingsApiResponse::class.java)
        assertNull(withNull.result[0])
        // After serializing and parsing again, the entry named "a" comes first.
        assertEquals("a", LoganSquare.parse(LoganSquare.serialize(withNull), ClubAppSettingsApiResponse::class.java).result[0]!!.name)
    }
}
