package velrato.android.features.heartrate.injection

import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.fitzonepromotion.FitzonePromotionView

/** Injects the heart-rate widgets; they get the lifecycle of the screen they are on. */
@Subcomponent(modules = [HeartRateViewModule::class])
interface HeartRateViewComponent {
    fun inject(view: ClubSharingButton)
    fun inject(view: FitzonePromotionView)
}

/**
 * One module per view, so every widget gets the lifecycle of its own context.
 */
@Module
class HeartRateViewModule(private val view: View) {
    /**
     * Walks the context and its base contexts to the first LifecycleOwner; first() throws
     * NoSuchElementException when there is none.
     */
    @Provides
    fun lifecycle(): Lifecycle = // a view in a dialog has the screen under a theme wrapper
        generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<LifecycleOwner>().first().lifecycle
}
