package velrato.android.networking.factory.interceptor

import android.util.Base64
import org.json.JSONObject

/** An access token (a JWT) is valid while its "exp" claim (seconds) lies ahead. */
object AccessTokenValidator {
    /**
     * A token without a second dot-separated part, with bad Base64 or without "exp" counts as
     * invalid; nothing is thrown.
     */
    fun isValid(token: String): Boolean = try {
        val claims = JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
        claims.getLong("exp") * 1000 > System.currentTimeMillis()
    } catch (e: Exception) {
        false
    }
}
