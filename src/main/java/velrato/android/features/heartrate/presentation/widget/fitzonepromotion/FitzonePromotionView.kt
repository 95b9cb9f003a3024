/*
 * Shows a promotion card with the name and avatar taken from the injected user details, filled
 * once at construction. The layout is inflated first, and then the heart-rate view component
 * injects the user details and the image loader. The avatar is then loaded at 140x140 thumbnail
 * quality into the picture view.
 */
package velrato.android.features.heartrate.presentation.widget.fitzonepromotion

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import velrato.android.virtuagym.pro.wenterprisessl.R

import kotlinx.android.synthetic.main.widget_fitzone_promotion.view.*

import javax.inject.Inject

class FitzonePromotionView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    @Inject
    lateinit var userDetails : UserDetails

    @Inject
    lateinit var imageLoader : ImageLoader

    /**
     * Injection must run before the name and avatar are read, or accessing the lateinit fields
     * throws.
     */
    init {
        inflate(context, R.layout.widget_fitzone_promotion, this)
        (CommonInjector.getViewComponentFactory().create(HeartRateViewComponent::class, this) as HeartRateViewComponent).inject(this)
        user_name.text = userDetails.getDisplayName()
        imageLoader.loadImageWithQuality(userDetails.getAvatarUrl(), ImageQualityPath.NOTIFICATION_THUMB_140_140, R.drawable.ic_gender_neutral)
            .into(user_picture)
    }
}
