package velrato.android.networking.api.auth

/**
 * Either field may be null; the class itself checks nothing.
 */
data class UserCredentials(val username: String?, val password: String?)
