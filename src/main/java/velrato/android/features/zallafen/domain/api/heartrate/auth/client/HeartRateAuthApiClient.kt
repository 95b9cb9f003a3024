package velrato.android.features.zallafen.domain.api.heartrate.auth.client

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import velrato.android.features.zallafen.domain.api.heartrate.auth.jsonmodel.LoginResult

/** The heart-rate service's OAuth token endpoint. */
interface HeartRateAuthApiClient {
    /**
     * The fields are form-encoded into the POST body, and each caller passes the Content-Type
     * header.
     */
    @FormUrlEncoded
    @POST("token")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Header("Content-Type") contentType: String
    ): Call<LoginResult>
}
