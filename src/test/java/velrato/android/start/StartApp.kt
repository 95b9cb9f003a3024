/*
 * Starts ApiServerStandIn, opens one activity under Robolectric with native graphics and reports
 * what that screen shows. The intent comes from a system property or the launcher entry and gets
 * typed extras parsed from a second property. The activity is then built through setup() and
 * visible(), so it is laid out and attached. After the main looper idles, the view tree is walked
 * for text and the decor view is drawn into a bitmap that is written as a PNG.
 */
package velrato.android.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.data.api.ApiConfig
import velrato.android.stubs.server.ApiServerStandIn
import java.io.File

/**
 * The app's start in its host, Robolectric (run by the README's start command, not by the tests):
 * launches the manifest's launcher activity, or the activity named by -Dstart.activity with the
 * extras of -Dstart.extras ("key=text;key:int=1;key:long=2;key:bool=true;key:enum=pkg.Outer$Enum.NAME"), prints the text on the
 * screen and writes a PNG of it to -Dstart.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ApiServerStandIn().start()
        println("API server stand-in: ${ApiConfig.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // An empty property falls back to the package's launch intent.
        val name = System.getProperty("start.activity").orEmpty()
        val intent = if (name.isNotEmpty()) Intent().setClassName(app, name)
            else app.packageManager.getLaunchIntentForPackage(app.packageName)
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity.
        if (intent == null) {
            println("No launcher activity is declared in the manifest.")
            return
        }
        // Entries without '=' are skipped, so an empty property adds no extras.
        System.getProperty("start.extras").orEmpty().split(';').filter { it.contains('=') }.forEach {
            // limit = 2 keeps any further '=' inside the value.
            val (key, value) = it.split('=', limit = 2)
            // The type is the part after ':'; with no ':' it is empty, and the whole key is used
            // with a String extra. For example, "count:int=3" puts the Int 3 under count.
            when (key.substringAfter(':', "")) {
                "int" -> intent.putExtra(key.substringBefore(':'), value.toInt())
                "long" -> intent.putExtra(key.substringBefore(':'), value.toLong())
                "bool" -> intent.putExtra(key.substringBefore(':'), value.toBoolean())
                "enum" -> intent.putExtra(key.substringBefore(':'), Class.forName(value.substringBeforeLast('.')).enumConstants
                    .first { (it as Enum<*>).name == value.substringAfterLast('.') } as java.io.Serializable)
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
        // Runs the tasks the activity posted during start, so the printed text and the picture
        // show the settled screen.
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("Activity: ${type.name}")
        printText(root)
        // createBitmap rejects a zero width or height, so an unmeasured view still gets a 1x1
        // bitmap.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Defaults to target/start.png, resolved against the working directory.
        val png = File(System.getProperty("start.png", "target/start.png")).absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
        server.shutdown()
    }

    private fun printText(view: View) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Blank texts are not printed.
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printText(view.getChildAt(it)) }
    }
}
