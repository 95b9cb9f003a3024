/*
 * Turns one navigation item row into a CustomHomeScreenTileItem. The label, image, background
 * color, app link and web link authentication method come from the row's own columns. The text
 * shadow and horizontal alignment are read from the primary club's stored preferences instead.
 * Every tile mapped under the same preferences therefore gets the same shadow and alignment.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import javax.inject.Inject

class CustomHomeScreenItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun fromCursor(cursor: Cursor): Any {
        val tileLabel = CursorHelper.getString(cursor, "home_screen_label")
        val tileImage = CursorHelper.getString(cursor, "home_screen_picture")
        // The stored picture name is turned into a URL at the CLUB_IMAGE_300_120 quality path.
        val tileImageUrl = imageLoader.getImageUrl(tileImage, ImageQualityPath.CLUB_IMAGE_300_120)
        val tileBackgroundColorString = CursorHelper.getString(cursor, "item_background_color")
                .let { hexBackgroundColor ->
                    // Fully transparent background color when no background color is provided.
                    when {
                        // The stored color has no leading '#', so one is added; for example,
                        // "FF0000" becomes "#FF0000". A null or empty value becomes "#00000000",
                        // which is ARGB with zero alpha.
                        !TextUtils.isEmpty(hexBackgroundColor) -> "#$hexBackgroundColor"
                        else -> "#00000000"
                    }
                }
        val tileApplink = CursorHelper.getString(cursor, "app_link")
        val webLinkAuthenticationMethod = CursorHelper.getString(cursor, "web_link_authentication_method")

        // When no preference is stored, text shadow defaults to on.
        val textShadowEnabled = VelratoAppBase.prefs().getBoolean("primary_club.text_shadow_enabled", true)

        val horizontalTextAlignment = VelratoAppBase.prefs().getString("primary_club.horizontal_text_alignment", "center")

        // An alignment string matching no enum value falls back to CENTER; for example, "justify"
        // maps to CENTER.
        val textAlignment =
                CustomHomeScreenTileItem.TextAlignment.values()
                .find { textAlignment -> textAlignment.alignment == horizontalTextAlignment }
                ?: CustomHomeScreenTileItem.TextAlignment.CENTER

        return CustomHomeScreenTileItem(
                label = tileLabel,
                imageUrl = tileImageUrl,
                backgroundColor = tileBackgroundColorString,
                appLink = tileApplink,
                authenticationMethod = webLinkAuthenticationMethod,
                textShadowEnabled = textShadowEnabled,
                textAlignment = textAlignment)
    }

}
