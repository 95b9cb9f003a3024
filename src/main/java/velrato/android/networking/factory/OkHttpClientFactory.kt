package velrato.android.networking.factory

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object OkHttpClientFactory {
    @JvmStatic
    fun createOkHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)

    @JvmStatic
    fun createMoshiConverterFactory(): MoshiConverterFactory = MoshiConverterFactory.create()

    /**
     * Every call builds its own OkHttpClient with 30-second timeouts. Retrofit rejects a baseUrl
     * that does not end in "/".
     */
    @JvmStatic
    fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(createOkHttpClientBuilder().build())
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
}
