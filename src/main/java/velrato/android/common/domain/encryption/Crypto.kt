package velrato.android.common.domain.encryption

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts values that leave the app for the API server to read back, such as the user id a Play purchase is
 * tagged with. AES-GCM with the key shared with the server (Base64, a setting: system property
 * "velrato.crypto.key"); there is no built-in key, so nothing is encrypted without one.
 */
object Crypto {
    @JvmStatic
    var key: String? = System.getProperty("velrato.crypto.key")

    /** URL-safe Base64 of the 12-byte nonce followed by the ciphertext and tag; 51 characters for a 10-digit id. */
    @JvmStatic
    fun encrypt(value: String): String {
        // Throws when no key is set. For AES the decoded key must be 16, 24 or 32 bytes, or init
        // throws.
        val secret = SecretKeySpec(Base64.decode(key ?: throw IllegalStateException("No encryption key is set"), Base64.DEFAULT), "AES")
        // A fresh random nonce per call, because GCM must never reuse a nonce under the same key.
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, GCMParameterSpec(128, nonce))
        // The nonce goes first, so the reader splits off 12 bytes before decrypting. The value is
        // encoded as UTF-8.
        return Base64.encodeToString(nonce + cipher.doFinal(value.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
