/*
 * Checks that Moshi reads and writes the app's JSON models in the shapes they take on the wire.
 * Nested lists parse into typed fields, unknown keys are ignored, and absent optional keys fall
 * back to their Kotlin defaults. An absent or null required key must raise JsonDataException.
 * parse builds an adapter for the reified type on every call and insists on a non-null result;
 * assertMissing wraps parse and passes only when Moshi throws JsonDataException. Each test covers
 * one group of models: training sessions, diets, heart-rate and login, and support access with
 * image search.
 */
package velrato.android.json

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import velrato.android.common.domain.api.fooddiet.DietJsonModel
import velrato.android.common.domain.api.imagesearch.response.ImageSearchGetResponse
import velrato.android.common.domain.api.supportaccess.response.SupportAccessGetResponse
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionActivityInstanceJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.presentation.screen.grantaccess.requestbody.SupportAccessRequestBody
import velrato.android.features.zallafen.domain.api.heartrate.auth.jsonmodel.LoginResult
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.HeartRateMesssage

class MoshiAdaptersTest {

    private val moshi = Moshi.Builder().build()

    /**
     * The !! turns a null result, which Moshi returns for the JSON literal null, into a
     * NullPointerException that assertMissing does not catch.
     */
    private inline fun <reified T> parse(json: String): T = moshi.adapter(T::class.java).fromJson(json)!!

    private inline fun <reified T> assertMissing(json: String) {
        try {
            parse<T>(json)
            // The catch below only takes JsonDataException, so this error escapes and a parse that
            // succeeds fails the test instead of being swallowed.
            throw AssertionError("parsed without a required field")
        } catch (expected: JsonDataException) {
        }
    }

    @Test
    fun trainingSessionReadsNestedHeartRatesAndDefaultsTheOptionalTimestamps() {
        // The input carries an extra "unknown" key and an explicit null for timestamp_hr_started,
        // and both must parse without error; timestamp_completed is left out entirely.
        val session = parse<TrainingSessionJsonModel>("""{"guid":"g1","user_id":7,"perform_date":"2026-01-02",
            "heart_rates":[{"hr":120,"ts":5}],"timestamp_hr_started":null,"timestamp_updated":2,
            "timestamp_created":1,"activity_instances":[3,4],"unknown":true}""")
        assertEquals(120, session.heart_rates!![0].hr)
        // The elements come back as Longs, which is why the expected list uses 3L and 4L; a list
        // of Ints would not be equal.
        assertEquals(listOf(3L, 4L), session.activity_instances)
        assertNull(session.timestamp_completed)
        // Round trip: writing the session and reading it back must give an equal object, so
        // nothing parsed above is lost on output.
        assertEquals(session, parse<TrainingSessionJsonModel>(moshi.adapter(TrainingSessionJsonModel::class.java).toJson(session)))
        // Without heart_rates and activity_instances the session must be rejected.
        assertMissing<TrainingSessionJsonModel>("""{"guid":"g1","user_id":7,"perform_date":"d","timestamp_updated":2,"timestamp_created":1}""")
        assertEquals(9L, parse<TrainingSessionActivityInstanceJsonModel>("""{"activity_instance_id":9}""").activity_instance_id)
    }

    @Test
    fun dietKeepsDefaultsForAbsentTextAndNeedsTheMacros() {
        val diet = parse<DietJsonModel>("""{"carb":50,"protein":30,"fat":20,"name":"Keto"}""")
        // The expected object is built from only the macros and the name, so equality shows that
        // every other field took its default.
        assertEquals(DietJsonModel(50, 30, 20, name = "Keto"), diet)
        // With fat and name absent, parsing must fail.
        assertMissing<DietJsonModel>("""{"carb":50,"protein":30}""")
    }

    @Test
    fun heartRateMessageDefaultsItsActionAndLoginNeedsAToken() {
        val message = parse<HeartRateMesssage>("""{"heart_rate":130,"user_id":1,"club_id":2,"max_heart_rate_percentage":70}""")
        // The message JSON has no action key, so this value is the model's default.
        assertEquals("send_heart_rate", message.action)
        assertEquals("abc", parse<LoginResult>("""{"access_token":"abc"}""").access_token)
        // An empty object has no access_token, and that must be rejected.
        assertMissing<LoginResult>("{}")
    }

    @Test
    fun supportAccessAndImageSearchResponsesUnwrapTheirResult() {
        assertEquals(99L, parse<SupportAccessGetResponse>("""{"result":{"access_until":99}}""").result.access_until)
        // The wrapper is present but its access_until is not, and parsing still fails, so the
        // required check applies to the nested model too.
        assertMissing<SupportAccessGetResponse>("""{"result":{}}""")
        // This is an exact string match: the request body writes only grant_access, as a JSON
        // boolean.
        assertEquals("""{"grant_access":true}""", moshi.adapter(SupportAccessRequestBody::class.java).toJson(SupportAccessRequestBody(true)))
        val images = parse<ImageSearchGetResponse>("""{"value":[{"thumbnailUrl":"http://a/b.png"}]}""")
        assertEquals("http://a/b.png", images.value.single().thumbnailUrl)
        // An explicit null for the list is treated like an absent required field.
        assertMissing<ImageSearchGetResponse>("""{"value":null}""")
    }
}
