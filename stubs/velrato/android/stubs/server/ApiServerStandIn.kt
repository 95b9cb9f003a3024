// Stand-in for the servers the app talks to (its REST API first): one small server on 127.0.0.1 that
// keeps what the app sends in memory and answers from that store. Tests and the start run it.
package velrato.android.stubs.server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.ApiConfig
import java.net.InetAddress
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

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix(API_PATH).trim('/')
        val segments = path.split('/')
        val id = segments.last().toLongOrNull()
        val collection = if (id != null) segments.dropLast(1).joinToString("/") else path
        val items = collection(collection)
        if (collection == SUPPORT_ACCESS && id != null) return supportAccess(request, items, id)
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
        const val SUPPORT_ACCESS_MILLIS = 7 * 24 * 3600 * 1000L
    }
}
