package velrato.android.features.zallafen.injection.component

import velrato.android.features.zallafen.domain.heartrate.ZallaFenHeartRateSessionService

/** The ZallaFen feature's injections; the application component carries them. */
interface ZallaFenApplicationComponent {
    /**
     * The service must call this itself, because Dagger does not inject Android services on its
     * own.
     */
    fun inject(service: ZallaFenHeartRateSessionService)
}
