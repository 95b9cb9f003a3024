/*
 * Declares Challenge as an empty class with no members or behaviour.
 */
package velrato.android.virtuagym.domain.model.challenge

class Challenge
