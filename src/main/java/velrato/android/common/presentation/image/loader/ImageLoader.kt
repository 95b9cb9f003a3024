package velrato.android.common.presentation.image.loader

import android.graphics.BitmapFactory
import android.widget.ImageView
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import velrato.android.common.data.rxjava.OnErrorLogException
import javax.inject.Inject

/** Loads images from the web into image views. */
class ImageLoader @Inject constructor(private val client: OkHttpClient) {

    inner class ImageRequest(private val url: String) {
        /** Downloads and decodes the image off the main thread, then shows it; a failure is logged. */
        fun into(view: ImageView) {
            // execute blocks, hence the io scheduler. use closes the response, and decodeStream
            // gives null for data it cannot decode.
            Single.fromCallable { client.newCall(Request.Builder().url(url).build()).execute().use { BitmapFactory.decodeStream(it.body!!.byteStream()) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.setImageBitmap(it) }, OnErrorLogException())
        }
    }

    fun load(url: String) = ImageRequest(url)

    /** Shows the fallback at once, then the image at the url when there is one. */
    fun loadImageWithQuality(url: String?, qualityPath: ImageQualityPath, fallbackImageRes: Int) = FallbackImageRequest(url, fallbackImageRes)

    inner class FallbackImageRequest(private val url: String?, private val fallbackImageRes: Int) {
        fun into(view: ImageView) {
            // The fallback is set first, so a reused view does not keep its previous image while
            // loading.
            view.setImageResource(fallbackImageRes)
            if (!url.isNullOrEmpty()) load(url).into(view)
        }
    }

    fun load(url: String?, qualityPath: ImageQualityPath): ImageLoaderBuilder = ImageLoaderBuilder(url, qualityPath, this)

    /** The address of a stored image in the given size (a full address stays as it is); null without an image. */
    fun getImageUrl(image: String?, qualityPath: ImageQualityPath): String? = when {
        image.isNullOrEmpty() -> null
        // Any string starting with "http", https included, is taken as a complete address.
        image.startsWith("http") -> image
        else -> velrato.android.common.data.api.ApiConfig.baseUrl + "images/" + qualityPath.name.lowercase() + "/" + image
    }
}
