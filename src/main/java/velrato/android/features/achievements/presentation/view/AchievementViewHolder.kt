/*
 * Shows an achievement's title in a TextView row and keeps that achievement. The row's tap goes to
 * a DispatchingClickListener built from this holder.
 */
package velrato.android.features.achievements.presentation.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.DispatchingClickListener
import velrato.android.features.achievements.domain.model.Achievement
import velrato.android.features.achievements.presentation.AchievementBus

/** One achievement row; a tap publishes its achievement on the bus. */
class AchievementViewHolder(view: TextView, val achievementBus: AchievementBus) : RecyclerView.ViewHolder(view) {
    /**
     * Set only by bind; because it is lateinit, reading it before the first bind throws.
     */
    lateinit var achievement: Achievement

    init {
        view.setOnClickListener(DispatchingClickListener(this, 19))
    }

    fun bind(achievement: Achievement) {
        this.achievement = achievement
        (itemView as TextView).text = achievement.title
    }
}
