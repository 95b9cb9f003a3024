package velrato.android.common.domain.model.clubsubscribedcontent

/** Content a club has subscribed to. */
class SubscribedContent
