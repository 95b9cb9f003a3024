/*
 * Each resume loads the user's non-deleted activities into days, one DiaryDayItem per day with
 * done and total counts. showDays merges that list with the day rows the adapter already holds,
 * and showOlderDays pages back through it without a new query. Every list change is queued through
 * post as a DiaryItemsUpdater with a kind number.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import diary.DiaryItemsUpdater
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryOlderDaysItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * The diary: the days with stored activities, newest first, a page at a time. The first load
 * replaces the list; on return, days whose counts changed are replaced and newer days prepended;
 * the last row loads the next older page before itself.
 */
class DiaryActivity : BaseActivity() {

    lateinit var adapter: DiaryAdapter
    private lateinit var list: RecyclerView
    /**
     * Result of the last loadDays, newest day first; empty until the first load finishes.
     */
    private var days: List<DiaryDayItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diary)
        displayBackArrow(findViewById<Toolbar>(R.id.toolbar))
        // The first callback serves the older-days row and the second a tapped day row.
        adapter = DiaryAdapter({ showOlderDays() }) { openDay(it) }
        list = findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from a day's details picks up changed counts.
        lifecycleScope.launch {
            days = loadDays()
            showDays()
        }
    }

    /** Opens the training details of the day's activities. */
    private fun openDay(day: DiaryDayItem) {
        startActivity(Intent(this, TrainingDetailsActivity::class.java)
            .putExtra(TrainingDetailsActivity.EXTRA_DISPLAY_STATE, TrainingDetailsPresenter.DisplayState.DAY)
            .putExtra(TrainingDetailsActivity.EXTRA_TIMESTAMP, Timestamp.fromMillis(day.dayMillis)))
    }

    /**
     * The day rows in adapter order, newest first, without the older-days row.
     */
    private fun shownDays() = adapter.items.filterIsInstance<DiaryDayItem>()

    private fun showDays() {
        val shown = shownDays()
        // Nothing is shown yet, so the first page of up to PAGE_SIZE days plus the older-days row
        // goes as kind 1; with no stored days nothing is posted.
        if (shown.isEmpty()) {
            if (days.isNotEmpty()) post(days.take(PAGE_SIZE) + DiaryOlderDaysItem, 1)
            return
        }
        val newest = shown.first().dayMillis
        val oldest = shown.last().dayMillis
        // If any day inside the shown span now has other counts, or was added or removed there,
        // the range differs by the items' equals and is posted again as kind 1.
        val range = days.filter { it.dayMillis in oldest..newest }
        if (range != shown) post(range + DiaryOlderDaysItem, 1)
        // Days newer than the newest shown row, posted as kind 0.
        val newer = days.filter { it.dayMillis > newest }
        if (newer.isNotEmpty()) post(newer, 0)
    }

    private fun showOlderDays() {
        // With no rows shown, Long.MAX_VALUE lets every loaded day count as older. Example: with
        // 20 loaded days and 7 shown, this takes days 8 to 14; once all are shown, nothing is
        // posted.
        val oldest = shownDays().lastOrNull()?.dayMillis ?: Long.MAX_VALUE
        val older = days.filter { it.dayMillis < oldest }.take(PAGE_SIZE)
        if (older.isNotEmpty()) post(older, 2)
    }

    private fun post(items: List<Any>, kind: Int) {
        // The updater runs later from the view's message queue, not inside this call.
        list.post(DiaryItemsUpdater(this, items, kind))
    }

    /** The user's stored (not deleted) activities grouped by day, newest day first. */
    private suspend fun loadDays(): List<DiaryDayItem> {
        // Only the time and the done flag are read, newest first, and that order carries into the
        // grouped result.
        val query = SqlQueryBuilder()
            .select(ActivityTable.timestampColumn, ActivityTable.doneColumn)
            .from(ActivityTable.tableName)
            .where(ActivityTable.userIdColumn).equalTo(VelratoAppBase.prefs().getUserId())
            .and(ActivityTable.deletedColumn).equalTo(0)
            .orderBy(ActivityTable.timestampColumn + " DESC")
            .build()
        val rows = ArrayList<Pair<Long, Boolean>>()
        SelectDatabaseOperation(query).execute().use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                // Each timestamp is cut to the start of its day, which becomes the grouping key;
                // done is true only for the value 1.
                rows.add(Timestamp.fromMillis(cursor.getLong(0)).startOfDay().toMillis() to (cursor.getInt(1) == 1))
            }
        }
        // groupBy keeps keys in first-seen order, so days stay newest first. Example: three
        // activities on one day, two of them done, give DiaryDayItem(day, 2, 3).
        return rows.groupBy({ it.first }, { it.second })
            .map { (day, done) -> DiaryDayItem(day, done.count { it }, done.size) }
    }

    companion object {
        const val PAGE_SIZE = 7
    }
}
