package velrato.android.common.data.api

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.http.HttpRequester
import velrato.android.stubs.server.ApiServerStandIn
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ApiRequesterTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    private class Get(override val endpoint: String) : ApiRequestGet()

    private class Post(override val endpoint: String, override val body: JSONObject) : ApiRequestPost()

    @Test
    fun requestReachesTheServerAndTheResponseComesBack() {
        val requester = ApiRequester()
        val posted = requester.executeApiRequest(Post("note", JSONObject().put("text", "hello"))).toBlocking().value()
        // The server's reply wraps the new record in "result", and that record includes its id.
        val id = JSONObject(posted.responseBody).getJSONObject("result").getLong("id")
        assertEquals("hello", server.collection("note")[id]!!.getString("text"))

        val fetched = requester.executeApiRequest(Get("note/$id")).toBlocking().value()
        assertTrue(fetched.isSuccess)
        assertEquals("hello", JSONObject(fetched.responseBody).getJSONObject("result").getString("text"))
    }

    @Test
    fun failedRequestsEndInAnError() {
        try {
            // Nothing is stored under note/1, so the server answers 404, which HttpError classes
            // as a client error.
            ApiRequester().executeApiRequest(Get("note/1")).toBlocking().value()
            throw AssertionError("no error")
        } catch (e: RuntimeException) {
            val error = e.cause as HttpError
            assertTrue(error.isClientError())
            assertEquals(404, error.response.statusCode)
        }
        // Once the server is shut down, the connection itself fails, so the cause is an
        // IOException rather than an HttpError.
        server.shutdown()
        try {
            ApiRequester().executeApiRequest(Get("note")).toBlocking().value()
            throw AssertionError("no error")
        } catch (e: RuntimeException) {
            assertTrue(e.cause is IOException)
        }
    }

    @Test
    fun fetchGivesTheBodyAnErrorStatusOrNothingForAMalformedAddress() {
        server.add("page", JSONObject().put("title", "x"))
        // fetch returns the raw response body as a string, so the check looks for the JSON text.
        assertTrue(HttpRequester().fetch(ApiConfig.baseUrl + "page").toBlocking().value().contains("\"title\":\"x\""))
        try {
            HttpRequester().fetch(ApiConfig.baseUrl + "page/99").toBlocking().value()
            throw AssertionError("no error")
        } catch (e: RuntimeException) {
            assertEquals(404, (e.cause as HttpError).response.statusCode)
        }
        // An address with a space in the host yields an empty string instead of an error.
        assertEquals("", HttpRequester().fetch("http://bad host/").toBlocking().value())
    }
}
