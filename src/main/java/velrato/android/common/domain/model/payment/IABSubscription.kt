package velrato.android.common.domain.model.payment

/** The app's Play subscriptions. */
enum class IABSubscription(val sku: String) {
    /**
     * Each sku must equal a store SKU exactly, or its plan is null.
     */
    MONTHLY("pro_monthly"),
    YEARLY("pro_yearly"),
    TRIAL("pro_trial")
}
