// Stand-in for the servers the app talks to (its REST API first): one small server on 127.0.0.1 that
// keeps what the app sends in memory and answers from that store. Tests and the start run it.
package velrato.android.stubs.server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import app.data.util.ScaleVendorConfig
import velrato.android.common.data.api.ApiConfig
import velrato.android.common.domain.api.imagesearch.ImageSearchRequester
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import velrato.android.features.zallafen.domain.api.heartrate.HeartRateServiceConfig
import java.net.InetAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class ApiServerStandIn {

    private val server = MockWebServer()
    private val nextId = AtomicLong(1000)

    /** Collection path (e.g. "activity") to the objects stored under it by id. */
    val store = ConcurrentHashMap<String, MutableMap<Long, JSONObject>>()

    /** Starts the server and points the app's API at it. */
    fun start(): ApiServerStandIn {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ApiConfig.baseUrl = server.url(API_PATH).toString()
        ImageSearchRequester.baseUrl = server.url(IMAGE_SEARCH_PATH).toString()
        ScaleVendorConfig.baseUrl = server.url("/").toString()
        HeartRateServiceConfig.oauthUrl = server.url(HEART_RATE_OAUTH_PATH).toString()
        HeartRateServiceConfig.socketUrl = server.url(HEART_RATE_SOCKET_PATH).toString()
        return this
    }

    fun shutdown() = server.shutdown()

    /** Adds an object under a collection as if another device had sent it; gives its id. */
    fun add(collection: String, item: JSONObject): Long {
        val id = if (item.has("id")) item.getLong("id") else nextId.incrementAndGet()
        collection(collection)[id] = item.put("id", id)
        return id
    }

    fun collection(name: String): MutableMap<Long, JSONObject> = store.getOrPut(name) { ConcurrentHashMap() }

    /** The heart-rate access tokens the token endpoint gave out; the club socket takes only these. */
    val heartRateTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The messages the club's heart-rate socket received, in order. */
    val heartRateSocketMessages = CopyOnWriteArrayList<JSONObject>()

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.requestUrl!!.encodedPath.startsWith(HEART_RATE_OAUTH_PATH)) return heartRateToken(request)
        if (request.requestUrl!!.encodedPath.startsWith(HEART_RATE_SOCKET_PATH)) return heartRateSocket(request)
        if (request.requestUrl!!.encodedPath.startsWith(IMAGE_SEARCH_PATH)) return imageSearch(request.requestUrl!!.queryParameter("q"))
        if (request.requestUrl!!.encodedPath.trimStart('/') == SCALE_REGISTER_PATH) return registerScale(body(request))
        // The web site's client activation page, which the app shows in a web view.
        if (request.requestUrl!!.encodedPath.startsWith("/signup/invite/")) return MockResponse()
            .setHeader("Content-Type", "text/html").setBody("<html><body>Activate your account (invite ${request.requestUrl!!.pathSegments.last()})</body></html>")
        val path = request.requestUrl!!.encodedPath.removePrefix(API_PATH).trim('/')
        val segments = path.split('/')
        if (request.method == "PUT" && segments.size == 3 && segments[1].toLongOrNull() != null) {
            when (segments[2]) {
                "comment" -> return addComment("${segments[0]}/${segments[1]}/comments", body(request))
                "like" -> if (segments[0] == "comment") return like(segments[1].toLong(), body(request).optInt("like"))
            }
        }
        if (segments.size in 4..5 && segments[0] == "club" && segments[2] == "event") scheduleEvent(request, segments)?.let { return it }
        if (request.method == "PUT" && segments[0] == FOOD_DEFINITION && segments.size in 2..3) return putFood(segments, body(request))
        if (request.method == "POST" && path == IMAGE_UPLOAD) return result(JSONObject().put("filename", "image${add(IMAGE_UPLOAD, body(request))}.png"))
        val id = segments.last().toLongOrNull()
        val collection = if (id != null) segments.dropLast(1).joinToString("/") else path
        if (request.method == "POST" && collection == ACTIVITY) return postActivity(body(request))
        if (request.method == "POST" && collection == HEART_RATE_SESSION) return postHeartRateSession(body(request))
        val items = collection(collection)
        if (collection == SUPPORT_ACCESS && id != null) return supportAccess(request, items, id)
        // Each user (ids from 1) has settings: those never changed are the defaults.
        if (collection == USER_SETTINGS && id != null && id > 0) items.getOrPut(id) { JSONObject().put("id", id).put("nutrition_add_calories_burned", 0).put("avatar_type", 0) }
        return when (request.method) {
            "GET" -> if (id == null) result(JSONArray(items.values.toList()))
                else items[id]?.let { result(it) } ?: status(404, "Not found")
            "POST" -> result(items.getValue(add(collection, body(request))))
            "PUT" -> {
                val stored = items.getOrPut(id ?: 0L) { JSONObject().put("id", id ?: 0L) }
                body(request).let { sent -> sent.keys().forEach { stored.put(it, sent.get(it)) } }
                result(stored)
            }
            "DELETE" -> if (id != null && items.remove(id) != null) result(JSONObject().put("id", id))
                else status(404, "Not found")
            else -> status(405, "Method not allowed")
        }
    }

    /**
     * "fooddefinition/<uuid>" creates or updates the food definition with that uuid (giving it a url_id);
     * "fooddefinition/<url_id>/portion" and ".../barcode" add a portion (answered with its portion_id) or a barcode.
     */
    private fun putFood(segments: List<String>, sent: JSONObject): MockResponse {
        if (segments.size == 3) {
            if (collection(FOOD_DEFINITION).values.none { it.optString("url_id") == segments[1] }) return status(404, "Not found")
            val id = add(segments.joinToString("/"), sent)
            return result(sent.put("portion_id", id))
        }
        val stored = collection(FOOD_DEFINITION).values.firstOrNull { it.optString("uuid") == segments[1] }
            ?: collection(FOOD_DEFINITION).getValue(add(FOOD_DEFINITION, JSONObject().put("uuid", segments[1])))
        sent.keys().forEach { stored.put(it, sent.get(it)) }
        return result(stored.put("url_id", "food-" + stored.getLong("id")))
    }

    /**
     * Support access of a user: granting opens it for SUPPORT_ACCESS_MILLIS from now, revoking ends it;
     * a user who never granted it has access_until 0; user ids below 1 are no users.
     */
    private fun supportAccess(request: RecordedRequest, items: MutableMap<Long, JSONObject>, id: Long): MockResponse {
        if (id <= 0) return status(404, "Not found")
        val stored = items.getOrPut(id) { JSONObject().put("id", id).put("access_until", 0L) }
        if (request.method == "PUT") {
            val granted = body(request).optBoolean("grant_access")
            stored.put("grant_access", granted).put("access_until", if (granted) System.currentTimeMillis() + SUPPORT_ACCESS_MILLIS else 0L)
        }
        return result(stored)
    }

    /** "message/5/comment" or "update/7/comment" adds a comment that "message/5/comments" then lists. */
    private fun addComment(comments: String, sent: JSONObject): MockResponse {
        val comment = JSONObject().put("comment", sent.optString("comment")).put("nr_likes", 0).put("user_liked", 0)
            .put("posted_by_employee", false).put("timestamp", System.currentTimeMillis() / 1000)
        val id = add(comments, comment)
        return result(comment.put("comment_id", id))
    }

    /** "comment/9/like" with {"like": 1|0} sets the like of comment 9, wherever it is stored, and counts it. */
    private fun like(commentId: Long, like: Int): MockResponse {
        val comment = store.filterKeys { it.endsWith("/comments") }.values.firstNotNullOfOrNull { it[commentId] }
            ?: return status(404, "Not found")
        comment.put("nr_likes", comment.getInt("nr_likes") + like - comment.getInt("user_liked")).put("user_liked", like)
        return result(comment)
    }

    /** The image search API: the images stored under "image_search" whose name holds the query, in its answer shape. */
    private fun imageSearch(query: String?): MockResponse {
        // No subscription key is checked here, while Bing's image search refuses requests without
        // the Ocp-Apim-Subscription-Key header.
        if (query.isNullOrBlank()) return status(400, "Query is missing")
        val found = collection(IMAGE_SEARCH).values.filter { it.optString("name").contains(query, ignoreCase = true) }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(JSONObject().put("value", JSONArray(found)).toString())
    }

    /** The scale vendor's device registration: kept under [SCALE_REGISTER_PATH], answered with the vendor's code. */
    private fun registerScale(sent: JSONObject): MockResponse {
        val complete = listOf("appid", "mac", "internal_model").all { sent.optString(it).isNotEmpty() }
        if (complete) add(SCALE_REGISTER_PATH, sent)
        return MockResponse().setHeader("Content-Type", "application/json")
            .setBody(JSONObject().put("code", if (complete) "20000" else "50000").toString())
    }

    /**
     * "club/<id>/event/<guid>" gives the club's event with that guid (as added under "club/<id>/event"); a PUT to
     * ".../join", ".../leave" (with the reason), ".../waitinglist_join" or ".../waitinglist_leave" changes the user's
     * booking of it: a full event can't be booked, only booked events cancelled, only full events waited for.
     */
    private fun scheduleEvent(request: RecordedRequest, segments: List<String>): MockResponse? {
        val event = collection(segments.take(3).joinToString("/")).values.firstOrNull { it.optString("guid") == segments[3] }
            ?: return status(404, "Not found")
        if (segments.size == 4) return if (request.method == "GET") result(event) else null
        if (request.method != "PUT") return status(405, "Method not allowed")
        val count = event.optInt("participant_count")
        val full = event.optInt("max_participants") in 1..count
        val waiting = event.optBoolean("on_waiting_list")
        when (segments[4]) {
            "join" -> if (event.optBoolean("joined") || full) return status(409, "Not bookable")
                else event.put("joined", true).put("participant_count", count + 1).put("on_waiting_list", false)
                    .put("waiting_count", event.optInt("waiting_count") - if (waiting) 1 else 0)
            "leave" -> if (!event.optBoolean("joined")) return status(409, "Not booked")
                else event.put("joined", false).put("participant_count", count - 1).put("cancel_reason", body(request).optString("reason"))
            "waitinglist_join" -> if (waiting || !full) return status(409, "No waiting list")
                else event.put("on_waiting_list", true).put("waiting_count", event.optInt("waiting_count") + 1)
            "waitinglist_leave" -> if (!waiting) return status(409, "Not on the waiting list")
                else event.put("on_waiting_list", false).put("waiting_count", event.optInt("waiting_count") - 1)
            else -> return status(404, "Not found")
        }
        return result(event)
    }

    /** A new activity needs its definition's id; it is answered with its act_inst_id. */
    private fun postActivity(sent: JSONObject): MockResponse {
        if (sent.optLong("act_def_id") <= 0) return status(400, "Unknown activity definition")
        return result(sent.put("act_inst_id", add(ACTIVITY, sent)))
    }

    /** An activity's heart rate session is kept under [HEART_RATE_SESSION]; an activity the server doesn't have is a 404. */
    private fun postHeartRateSession(sent: JSONObject): MockResponse =
        if (collection(ACTIVITY).containsKey(sent.optLong("act_inst_id"))) result(collection(HEART_RATE_SESSION).getValue(add(HEART_RATE_SESSION, sent)))
        else status(404, "Unknown activity")
    /** The OAuth password grant: any user with a name and password gets a JWT valid for an hour. */
    private fun heartRateToken(request: RecordedRequest): MockResponse {
        val form = request.body.readUtf8().split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        if (form["grant_type"] != "password" || form["username"].isNullOrEmpty() || form["password"].isNullOrEmpty()) return status(401, "Invalid credentials")
        val claims = JSONObject().put("sub", form["username"]).put("client_id", form["client_id"]).put("jti", nextId.incrementAndGet())
            .put("exp", System.currentTimeMillis() / 1000 + 3600)
        val token = listOf(JSONObject().put("alg", "none"), claims).joinToString(".", postfix = ".") {
            Base64.getUrlEncoder().withoutPadding().encodeToString(it.toString().toByteArray())
        }
        heartRateTokens.add(token)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(JSONObject().put("access_token", token).toString())
    }

    private fun heartRateSocket(request: RecordedRequest): MockResponse {
        if (request.requestUrl!!.queryParameter("access_token") !in heartRateTokens) return status(401, "Invalid access token")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                heartRateSocketMessages.add(JSONObject(text))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }
        })
    }

    private fun body(request: RecordedRequest): JSONObject {
        val text = request.body.readUtf8()
        return if (request.getHeader("Content-Type").orEmpty().startsWith("application/json") && text.isNotBlank()) JSONObject(text)
            else JSONObject().put("size", text.length)
    }

    private fun result(result: Any) =
        MockResponse().setHeader("Content-Type", "application/json")
            .setBody(JSONObject().put("status_code", 200).put("result", result).toString())

    private fun status(code: Int, message: String) =
        MockResponse().setResponseCode(code).setBody(JSONObject().put("status_code", code).put("status_message", message).toString())

    companion object {
        const val API_PATH = "/api/v1/"
        const val SUPPORT_ACCESS = "supportaccess"
        const val USER_SETTINGS = "usersettings"
        const val SUPPORT_ACCESS_MILLIS = 7 * 24 * 3600 * 1000L
        const val IMAGE_SEARCH_PATH = "/bing/v5.0/"
        const val IMAGE_SEARCH = "image_search"
        const val FOOD_DEFINITION = "fooddefinition"
        const val IMAGE_UPLOAD = "upload/image"
        const val ACTIVITY = "activity"
        const val HEART_RATE_SESSION = "activity/heartrate"
        const val HEART_RATE_OAUTH_PATH = "/heartrate/oauth/"
        const val HEART_RATE_SOCKET_PATH = "/heartrate/socket/"
        const val SCALE_REGISTER_PATH = "open_api/sdk/register_device"
    }
}
