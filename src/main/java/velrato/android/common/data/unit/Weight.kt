package velrato.android.common.data.unit

/** A weight in the given unit. */
data class Weight(val value: Float, val unit: WeightUnit) : java.io.Serializable
