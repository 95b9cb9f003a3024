package velrato.android.ui.activity.presentation.screen.activity.browser.view

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * The activity browser: the stored activity definitions by name. A tapped one is given back as an
 * [ActivityBrowserResult] of that single activity.
 */
class ActivityBrowserActivity : BaseActivity() {

    /**
     * One instance, attached to the list in onCreate and filled once the definitions arrive.
     */
    val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_browser)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@ActivityBrowserActivity)
            adapter = this@ActivityBrowserActivity.adapter
        }
        // Reloaded on every create. The list stays empty until the query emits.
        ActivityDefinitionRepository().findAll().applySchedulers().subscribe { definitions ->
            adapter.definitions = definitions
            adapter.notifyDataSetChanged()
        }
    }

    private fun pick(definition: ActivityDefinition) {
        // Only the definition's remoteId travels back, not its name or other fields.
        val result = ActivityBrowserResult(ActivityBrowserResult.Type.SINGLE_ACTIVITY, ActivityEditableData(actDefId = definition.remoteId))
        // The opener reads the result under EXTRA_RESULT. The result must stay Serializable to fit
        // in the Intent.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, result))
        finish()
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var definitions: List<ActivityDefinition> = emptyList()

        override fun getItemCount() = definitions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_row)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val definition = definitions[position]
            holder.itemView.findViewById<TextView>(R.id.title).text = definition.name
            // Set again on every bind, so a recycled row picks the definition it now shows.
            holder.itemView.setOnClickListener { pick(definition) }
        }
    }

    companion object {
        const val EXTRA_RESULT = "extra_activity_browser_result"
    }
}
