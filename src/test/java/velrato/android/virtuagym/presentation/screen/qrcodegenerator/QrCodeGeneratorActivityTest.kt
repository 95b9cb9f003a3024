/*
 * Robolectric tests for the QR code screen. An intent extra picks whether the stored user id or
 * the stored club member id is drawn as a QR code, and decode reads the drawn image back to text.
 * Ids are put in shared preferences before or between lifecycle steps. With no id, the screen
 * shows an empty image and an error text until a pause and resume refresh finds one.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.checkinbarcode.decode
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Native graphics let the drawn QR bitmap hold real pixels for decode to read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeGeneratorActivityTest {

    private fun open(useClubMemberId: Boolean) = Robolectric.buildActivity(QrCodeGeneratorActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), QrCodeGeneratorActivity::class.java)
            .putExtra(QrCodeGeneratorActivity.KEY_USE_CLUB_MEMBER_ID, useClubMemberId)).setup().get()

    @Test
    fun showsTheUsersIdOrClubMemberIdAsAQrCode() {
        // commit writes at once, so the activities opened below already see both ids.
        VelratoAppBase.prefs().sharedPreferences.edit().putInt("profile.user_id", 4711).putString("member.club_member_id", "CM-0815").commit()
        assertEquals("4711", decode(open(false).findViewById(R.id.qr_code)))
        assertEquals("CM-0815", decode(open(true).findViewById(R.id.qr_code)))
    }

    @Test
    fun withoutAnIdTheErrorIsShownUntilTheNextRefreshFindsTheId() {
        // Unlike open, this keeps the controller, so the same activity can be paused and resumed
        // below; no club member id is stored yet.
        val controller = Robolectric.buildActivity(QrCodeGeneratorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), QrCodeGeneratorActivity::class.java).putExtra(QrCodeGeneratorActivity.KEY_USE_CLUB_MEMBER_ID, true)).setup()
        val activity = controller.get()
        assertNull(activity.findViewById<ImageView>(R.id.qr_code).drawable)
        assertEquals("Unable to create your QR code", activity.findViewById<TextView>(R.id.qr_code_text).text.toString())

        VelratoAppBase.prefs().sharedPreferences.edit().putString("member.club_member_id", "CM-0815").commit()
        controller.pause().resume()
        assertEquals("CM-0815", decode(activity.findViewById(R.id.qr_code)))
        assertEquals("", activity.findViewById<TextView>(R.id.qr_code_text).text.toString())
    }
}
