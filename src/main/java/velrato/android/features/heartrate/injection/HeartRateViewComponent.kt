package velrato.android.features.heartrate.injection

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton

/** Injects the heart-rate widgets; they get the lifecycle of the screen they are on. */
@Subcomponent(modules = [HeartRateViewModule::class])
interface HeartRateViewComponent {
    fun inject(view: ClubSharingButton)
}

@Module
class HeartRateViewModule(private val view: View) {
    @Provides
    fun lifecycle(): Lifecycle = (view.context as LifecycleOwner).lifecycle
}
