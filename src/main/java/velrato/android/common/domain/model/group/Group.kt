package velrato.android.common.domain.model.group

class Group
