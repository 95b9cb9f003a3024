/*
 * Describes REST calls as subclasses that give an endpoint and, if any, a body, and turns each
 * into an OkHttp Request. The address is ApiConfig.baseUrl as it stands when the request is built.
 * The JSON subclasses send their body as application/json; the image post sends a PNG in a
 * multipart form.
 */
package velrato.android.common.data.api.request

import android.graphics.Bitmap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import velrato.android.common.data.api.ApiConfig
import java.io.ByteArrayOutputStream

/** A call of the app's REST API: an endpoint under the API's base address, a method and a body. */
abstract class ApiRequest(val method: String) {
    /**
     * Appended to baseUrl with no separator added: "coach/3" after ".../v1/" gives
     * ".../v1/coach/3".
     */
    abstract val endpoint: String

    /**
     * Null means no body; OkHttp rejects null for POST and PUT, which the body subclasses
     * override.
     */
    open fun createRequestBody(): RequestBody? = null

    fun toOkHttpRequest(): Request = Request.Builder()
        .url(ApiConfig.baseUrl + endpoint)
        .method(method, createRequestBody())
        .build()
}

abstract class ApiRequestGet : ApiRequest("GET")

abstract class ApiRequestDelete : ApiRequest("DELETE")

abstract class ApiRequestJsonBody(method: String) : ApiRequest(method) {
    abstract val body: JSONObject

    override fun createRequestBody(): RequestBody = body.toString().toRequestBody("application/json".toMediaType())
}

abstract class ApiRequestPut : ApiRequestJsonBody("PUT")

abstract class ApiRequestPost : ApiRequestJsonBody("POST")

/** Posts an image as a PNG file in a multipart form. */
abstract class ApiRequestImagePost : ApiRequest("POST") {
    abstract val image: Bitmap

    override fun createRequestBody(): RequestBody {
        // The quality 100 is ignored for PNG, which is lossless.
        val png = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", "image.png", png.toRequestBody("image/png".toMediaType()))
            .build()
    }
}
