package velrato.android.common.domain.api

import com.bluelinelabs.logansquare.LoganSquare
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.comment.request.CommentLikeApiRequestPut
import velrato.android.common.domain.api.comment.request.MessageCommentsApiRequestGet
import velrato.android.common.domain.api.comment.request.MessageCommentsApiRequestPut
import velrato.android.common.domain.api.comment.request.SocialUpdateCommentsApiRequestGet
import velrato.android.common.domain.api.comment.request.SocialUpdateCommentsApiRequestPut
import velrato.android.common.domain.api.comment.response.CommentApiResponse
import velrato.android.common.domain.api.iabpayment.request.IABPaymentApiRequestPut
import velrato.android.common.domain.api.iabpayment.requestbody.IABPaymentJsonRequestBody
import velrato.android.common.domain.api.imagesearch.ImageSearchRequester
import velrato.android.stubs.server.ApiServerStandIn

@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {

    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    private fun send(request: ApiRequest) = ApiRequester().executeApiRequest(request).toBlocking().value().responseBody

    private fun comments(request: ApiRequest) = LoganSquare.parse(send(request), CommentApiResponse::class.java)

    @Test
    fun commentsComeBackInTheirListAndLikesAreCounted() {
        // Comments attach to message 5 and to social update 7, and each GET lists only the
        // comments of its own target.
        send(MessageCommentsApiRequestPut(5, "Nice"))
        send(SocialUpdateCommentsApiRequestPut(7L, "Great"))
        val onMessage = comments(MessageCommentsApiRequestGet(5))
        assertEquals(listOf("Nice"), onMessage.result.map { it!!.comment })
        assertEquals(listOf("Great"), comments(SocialUpdateCommentsApiRequestGet(7L)).result.map { it!!.comment })

        // The id of the first comment on message 5 is the one that is liked and unliked.
        val id = onMessage.result[0]!!.commentId
        send(CommentLikeApiRequestPut(id, true))
        val liked = comments(MessageCommentsApiRequestGet(5))
        // After a like, both the like count and the user's own like flag read 1.
        assertEquals(1, liked.result[0]!!.nrLikes)
        assertEquals(1, liked.result[0]!!.userLiked)
        // Serializing and parsing again keeps the status code and the comment id, so the
        // LoganSquare mapping works in both directions.
        val again = LoganSquare.parse(LoganSquare.serialize(liked), CommentApiResponse::class.java)
        assertEquals(200, again.statusCode)
        assertEquals(id, again.result[0]!!.commentId)

        // Removing the like brings the count back to 0.
        send(CommentLikeApiRequestPut(id, false))
        assertEquals(0, comments(MessageCommentsApiRequestGet(5)).result[0]!!.nrLikes)
    }

    @Test
    fun imageSearchGivesTheThumbnailsForTheQueryOrNothingOnFailure() {
        // Of the two stored results, only the one matching "apple" comes back, as its thumbnail
        // URL.
        server.add(ApiServerStandIn.IMAGE_SEARCH, JSONObject().put("name", "Red apple").put("thumbnailUrl", "http://t/apple.png"))
        server.add(ApiServerStandIn.IMAGE_SEARCH, JSONObject().put("name", "Pear").put("thumbnailUrl", "http://t/pear.png"))
        val requester = ImageSearchRequester()
        assertEquals(listOf("http://t/apple.png"), runBlocking { requester.getImagesForQuery("apple") })
        // With the server down, getImagesForQuery returns an empty list instead of throwing.
        server.shutdown()
        assertEquals(emptyList<String>(), runBlocking { requester.getImagesForQuery("pear") })
    }

    @Test
    fun paymentReportReachesTheServer() {
        // The body's fields arrive on the server as sku and purchase_token.
        send(IABPaymentApiRequestPut(IABPaymentJsonRequestBody("pro_monthly", "token-1")))
        val report = server.collection("google_iab_payment").values.single()
        assertEquals("pro_monthly", report.getString("sku"))
        assertEquals("token-1", report.getString("purchase_token"))
    }
}
