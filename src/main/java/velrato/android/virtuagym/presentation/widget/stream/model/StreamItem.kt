/*
 * Holds one SocialUpdate as a read-only value and adds no behavior of its own.
 */
package velrato.android.virtuagym.presentation.widget.stream.model

import velrato.android.common.domain.model.socialupdate.SocialUpdate

class StreamItem(val socialUpdate: SocialUpdate)
