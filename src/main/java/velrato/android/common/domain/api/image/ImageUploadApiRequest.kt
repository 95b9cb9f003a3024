/*
 * An image POST request to upload/image whose image is the bitmap passed to the constructor.
 */
package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import velrato.android.common.data.api.request.ApiRequestImagePost

class ImageUploadApiRequest(val bitmap: Bitmap) : ApiRequestImagePost() {

    override val endpoint = "upload/image"

    override val image get() = bitmap

}
