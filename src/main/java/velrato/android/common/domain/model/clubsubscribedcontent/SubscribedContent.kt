package velrato.android.common.domain.model.clubsubscribedcontent

class SubscribedContent
