/*
 * Robolectric tests of the custom home screen's content, seeded with raw rows in the
 * navigation_item and banner tables and with shared preferences. open() builds a fresh activity
 * each time and waits until both the adapter and the attached children reach the expected count,
 * so preferences changed between calls apply to the next one. texts() reads each row's label from
 * the second child of a ViewGroup row, or from the row itself when it is a TextView.
 */
package velrato.android.virtuagym.presentation.screen.home

import android.content.ContentValues
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.screen.coach.client.waitFor
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class CustomHomeScreenTest {

    /**
     * Every value is stored in its string form; a null value stays null.
     */
    private fun insert(table: String, vararg values: Pair<String, Any?>) =
        CommonInjector.get().db().insert(table, null, ContentValues().apply { values.forEach { (k, v) -> put(k, v?.toString()) } })

    /**
     * Tiles default to club 7 with an app link; pro_only is passed as an int for each tile.
     */
    private fun tile(order: Int, label: String, proOnly: Int, club: Long = 7, link: String? = "app://$label") = insert("navigation_item",
        "club_id" to club, "home_screen_label" to label, "app_link" to link, "home_screen_visible" to 1, "home_screen_order" to order, "pro_only" to proOnly)

    /**
     * The id comes from the title's length, distinct for the titles used here: 11, 7 and 10.
     */
    private fun banner(title: String, club: Long, validTill: Long? = null) =
        insert("banner", "id" to title.length, "club_id" to club, "title" to title, "image" to "$title.png", "valid_till" to validTill, "created" to 1)

    private fun prefs(vararg values: Pair<String, Any>) = VelratoAppBase.prefs().sharedPreferences.edit().apply {
        // Booleans and Longs keep their types and all other values become strings; commit() writes
        // before returning.
        values.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else if (v is Long) putLong(k, v) else putString(k, v.toString()) }
    }.commit()

    /** Opens the home screen and gives its list, once the list shows its rows. */
    private fun open(rows: Int): RecyclerView {
        val list = Robolectric.buildActivity(CustomHomeScreenActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.chs_list)
        waitFor { list.adapter!!.itemCount == rows && list.childCount == rows }
        return list
    }

    private fun texts(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .map { ((it as? ViewGroup)?.getChildAt(1) ?: it) as TextView }.map { it.text.toString() }

    @Test
    fun clubHomeScreenShowsTheClubsTilesInOrderForTheProStateAndItsValidBanners() {
        prefs("feature.enable_custom_homescreen" to true, "primary_club.id" to 7L, "primary_club.name" to "Gym Seven",
            "primary_club.homescreen_background_color" to "102030")
        // Elsewhere belongs to club 8 and NoLink has no link, so neither is expected among the
        // rows.
        tile(2, "Classes", 0); tile(1, "Book", 2); tile(3, "Coaching", 1); tile(0, "Elsewhere", 0, club = 8); tile(4, "NoLink", 0, link = null)
        banner("Summer deal", 7); banner("Expired", 7, validTill = 1); banner("Other club", 9)

        val list = open(4)
        // As non-pro: the club name first, then the single valid club-7 banner, then tiles by
        // order; Book (pro_only 2) shows and Coaching (pro_only 1) does not.
        assertEquals(listOf("Gym Seven", "Summer deal", "Book", "Classes"), texts(list))
        // The stored color "102030" is shown as the opaque ARGB value 0xFF102030.
        assertEquals(0xFF102030.toInt(), ((list.parent as ViewGroup).background as ColorDrawable).color)

        prefs("member.pro" to true)
        // As pro, Book drops out and Coaching joins, giving Classes (order 2) then Coaching (order
        // 3).
        assertEquals(listOf("Gym Seven", "Summer deal", "Classes", "Coaching"), texts(open(4)))
    }

    @Test
    fun withoutTheCustomHomeScreenTheDefaultItemsShowInTwoOrThreeColumns() {
        tile(1, "Book", 0)
        prefs("feature.enable_schedule" to false)
        val list = open(3)
        // Without the custom home screen flag the stored tile is ignored; the first default item
        // has empty text and, with schedule off, three items use three columns.
        assertEquals(listOf("", "Diary", "Settings"), texts(list))
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)

        prefs("primary_club.is_freemium_coaching" to true, "feature.enable_schedule" to true)
        val freemium = open(4)
        assertEquals(listOf("", "Diary", "Schedule", "Settings"), texts(freemium))
        // Freemium coaching with schedule enabled gives four items in two columns.
        assertEquals(2, (freemium.layoutManager as GridLayoutManager).spanCount)
    }
}
