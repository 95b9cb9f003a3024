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
        // The web site's client activation page, which the app shows in a web view.
        if (request.requestUrl!!.encodedPath.startsWith("/signup/invite/")) return MockResponse()
            .setHeader("Content-Type", "text/html").setBody("<html><body>Activate your account (invite ${request.requestUrl!!.pathSegments.last()})</body></html>")
        val path = request.requestUrl!!.encodedPath.removePrefix(API_PATH).trim('/')
        val segments = path.split('/')
        val id = segments.last().toLongOrNull()
        val collection = if (id != null) segments.dropLast(1).joinToString("/") else path
        val items = collection(collection)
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
    }
}
