package velrato.android.common.data

import java.util.Locale

/** The languages the app knows of, and those a user's account can be set to. */
object Language {
    val availableLocales: List<Locale> = listOf("en", "nl", "de", "fr", "es", "it", "pt").map { Locale(it) }

    val allLanguages: List<Locale> = Locale.getISOLanguages().map { Locale(it) }

    /** The locale the app's texts are shown in. */
    fun getLocale(): Locale = Locale.getDefault()
}
