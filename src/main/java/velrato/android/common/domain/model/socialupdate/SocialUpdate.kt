/*
 * Declares SocialUpdate, a class with no properties or methods.
 */
package velrato.android.common.domain.model.socialupdate

class SocialUpdate
