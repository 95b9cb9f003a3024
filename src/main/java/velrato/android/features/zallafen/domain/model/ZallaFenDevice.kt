package velrato.android.features.zallafen.domain.model

import java.io.Serializable

/** A heart-rate monitor of the ZallaFen range. */
class ZallaFenDevice {
    enum class Model : Serializable { ONYX, ONYX_SE, GO, PULSE }
}
