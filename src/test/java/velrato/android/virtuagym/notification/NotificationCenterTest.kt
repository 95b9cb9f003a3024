/*
 * Writes two notifications straight into the notification table, opens the notification center,
 * and checks the row order and styling. Rows are ordered by timestamp, newest first, and styled by
 * read state. An unread row is fully opaque with a filled circle and the primary background. A
 * read row is at half alpha with an empty circle and the secondary background. The list fills from
 * the database after the screen opens, so the test idles the main looper until two rows appear.
 */
package velrato.android.virtuagym.notification

import android.content.ContentValues
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.screen.notificationcenter.model.NotificationTable
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class NotificationCenterTest {

    /**
     * Inserts one row. The read flag is stored as 1 or 0, and the timestamp is used only to set
     * the order.
     */
    private fun store(message: String, read: Boolean, timestamp: Long) = CommonInjector.get().db().insert(NotificationTable.tableName, null, ContentValues().apply {
        put(NotificationTable.messageColumn, message); put(NotificationTable.readColumn, if (read) 1 else 0); put(NotificationTable.timestampColumn, timestamp)
    })

    @Test
    fun storedNotificationsAreListedNewestFirstUnreadFullAndReadDimmed() {
        store("Old follower", true, 1)
        store("New like", false, 2)
        val screen = Robolectric.buildActivity(NotificationCenterActivity::class.java).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // Idles up to 300 times, sleeping 10 ms while fewer than two rows are attached.
        repeat(300) { ShadowLooper.idleMainLooper(); if (list.childCount == 2) return@repeat; Thread.sleep(10) }
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("New like", "Old follower"), rows.map { it.findViewById<TextView>(R.id.message).text.toString() })
        assertEquals(listOf(1f, 0.5f), rows.map { it.findViewById<android.view.View>(R.id.container).alpha })
        // Each circle is compared by the resource id its drawable was created from.
        assertEquals(listOf(R.drawable.circle_filled, R.drawable.circle_empty), rows.map { shadowOf(it.findViewById<ImageView>(R.id.circle).drawable).createdFromResId })
        assertEquals(listOf(R.color.bg_screen_primary, R.color.bg_screen_secondary).map { ContextCompat.getColor(screen, it) }, rows.map { (it.background as ColorDrawable).color })
    }
}
