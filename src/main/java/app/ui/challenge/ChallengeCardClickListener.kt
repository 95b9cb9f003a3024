/*
 * Handles a click on a ChallengeCard by asking the card presenter's navigator to open challenges,
 * with case choosing the branch.
 */
package app.ui.challenge

import android.view.View

import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard

/**
 * Challenge card click listener
 */
class ChallengeCardClickListener(@JvmField val card: ChallengeCard, @JvmField val case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every case value, including unlisted ones, makes the same call with null.
        when (case) {
            0 -> card.presenter.getNavigator().navigateToChallenges(null)
            1 -> card.presenter.getNavigator().navigateToChallenges(null)
            else -> card.presenter.getNavigator().navigateToChallenges(null)
        }
    }
}
