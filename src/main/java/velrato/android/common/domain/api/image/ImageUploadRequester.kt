package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/** Uploads images; the server answers with the stored file's name. */
class ImageUploadRequester @Inject constructor() : ApiRequester() {
    /**
     * The answer's body carries the stored file's name, for the caller to read.
     */
    fun uploadImage(image: Bitmap): Single<ApiResponse> = executeApiRequest(ImageUploadApiRequest(image))
}
