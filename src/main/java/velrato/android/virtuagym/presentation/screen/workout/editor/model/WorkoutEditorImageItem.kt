/*
 * A serializable image choice with a remote thumbnail, a local bitmap and a selection flag.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap
import java.io.Serializable

data class WorkoutEditorImageItem(
        val idNumber: Int,

        val thumbnail: String?,

        var localThumbnail: Bitmap?,

        var isSelected: Boolean
) : Serializable {
    /**
     * Computed once at construction, so later changes to localThumbnail leave hasImage unchanged.
     */
    val hasImage = !thumbnail.isNullOrEmpty() || (localThumbnail != null)
    val hasRemoteThumbnail = !thumbnail.isNullOrEmpty()
}
