/*
 * Checks the scale SDK file helpers against the app's real files directory, and the model lookup
 * with its fallback.
 */
package app.data.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScaleSdkFilesTest {

    @Test
    fun sdkDataIsWrittenOverAndReadBack() {
        val context = RuntimeEnvironment.getApplication()
        // The second write replaces the first rather than appending, since reading back returns
        // only the second text.
        assertTrue(FileUtils.writeSdkData(context, "first"))
        assertTrue(FileUtils.writeSdkData(context, "{\"models\":[]}"))
        assertEquals("{\"models\":[]}", FileUtils.readFile(File(FileUtils.getSdkFilePath(context))))
        // A missing file or a missing asset reads as null.
        assertNull(FileUtils.readFile(File(context.filesDir, "missing.txt")))
        assertNull(FileUtils.readAssetFile(context, "missing.json"))
    }

    @Test
    fun modelIsFoundByKeyElseTheDefaultIsBuilt() {
        val known = ModelConfig.createDefaultModel().apply { key = "0F01"; name = "Known" }
        // ModelConfig.models is shared state, so the added model is removed in finally to leave
        // other tests unaffected.
        ModelConfig.models.add(known)
        try {
            assertEquals("Known", ModelConfig.findModel("0F01").name)
            // An unknown key gets a built default model with key 0000 and the default name.
            val fallback = ModelConfig.findModel("FFFF")
            assertEquals("0000", fallback.key)
            assertEquals(ModelConfig.defaultName, fallback.name)
        } finally {
            ModelConfig.models.remove(known)
        }
    }
}
