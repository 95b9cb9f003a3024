package velrato.android.common.domain.sync.task

import android.content.ContentValues
import android.graphics.Bitmap
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.task.fooddefinition.FoodDefinitionSyncTask
import velrato.android.common.domain.sync.task.foodinstance.FoodInstanceSyncTask
import velrato.android.common.injection.CommonInjector
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class FoodSyncTest {

    private val server = ApiServerStandIn().start()
    private val db = CommonInjector.get().db()

    @After
    fun stop() = server.shutdown()

    /**
     * single fails unless exactly one registered task has the type T.
     */
    private inline fun <reified T : SyncTask> run() = CommonInjector.get().syncTasks().filterIsInstance<T>().single().createSyncSingle().toBlocking().value()

    private fun insert(table: String, vararg values: Pair<String, Any?>) = db.insert(table, null, ContentValues().apply {
        // Any Number is stored as a long, so every numeric value passed here is a whole number.
        values.forEach { (k, v) -> when (v) { null -> putNull(k); is ByteArray -> put(k, v); is Number -> put(k, v.toLong()); else -> put(k, v.toString()) } }
    })

    private fun row(sql: String, vararg args: Any) = db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c ->
        if (!c.moveToFirst()) null else (0 until c.columnCount).associate { c.getColumnName(it) to c.getString(it) }
    }

    @Test
    fun newDefinitionWithImageIsSentWithItsPortionAndBarcodeAndADeletedOneIsRemoved() {
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.FOOD_DEFINITION, Timestamp.now())
        // The PNG bytes of a 4×4 bitmap serve as the local image blob.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // A new dirty definition with an image and no food_id yet, together with one portion and
        // one dirty barcode.
        val local = insert("food_definition", "uuid" to "u-1", "name" to "Oat bar", "brand" to "Oaty", "group_code" to "12", "type" to 2,
            "nutrition_values" to """{"kcal":380.0}""", "image" to png, "dirty" to 1, "timestamp_edit" to 1)
        insert("food_portion", "local_food_id" to local, "name" to "bar", "amount" to 40)
        insert("food_barcode", "food_definition_id" to local, "barcode" to "8711", "dirty" to 1)
        // u-2 exists on the server and is flagged deleted and dirty locally.
        val gone = server.add("fooddefinition", JSONObject().put("uuid", "u-2").put("url_id", "food-x"))
        insert("food_definition", "uuid" to "u-2", "food_id" to gone, "url_id" to "food-x", "deleted" to 1, "dirty" to 1)
        // u-4 points at food 99, which the server does not have, so its portion is refused.
        val unknown = insert("food_definition", "uuid" to "u-4", "food_id" to 99, "url_id" to "food-missing")
        insert("food_portion", "local_food_id" to unknown, "name" to "cup", "amount" to 200)
        // u-3 exists only on the server and is expected to be downloaded.
        val onServer = server.add("fooddefinition", JSONObject().put("uuid", "u-3").put("name", "Apple").put("url_id", "food-a").put("timestamp_edit", 5))

        run<FoodDefinitionSyncTask>()

        val sent = row("SELECT * FROM food_definition WHERE _id = ?", local)!!
        val remote = server.collection("fooddefinition").values.single { it.optString("uuid") == "u-1" }
        // food_id becomes the server id, and url_id becomes "food-" plus that id, for example
        // "food-5" for id 5.
        assertEquals(remote.getLong("id").toString(), sent["food_id"])
        assertEquals("food-${remote.getLong("id")}", sent["url_id"])
        assertEquals("0", sent["dirty"])
        // The image blob is cleared after one upload, and image_id takes a name such as
        // image12.png.
        assertNull(sent["image"])
        assertTrue(sent["image_id"]!!.matches(Regex("image\\d+\\.png")))
        assertEquals(1, server.collection("upload/image").size)
        // group_code, stored locally as the text "12", arrives as the number 12, and kcal comes
        // from the nutrition_values JSON.
        assertEquals(listOf("Oat bar", "Oaty", 12, 2, 380.0), listOf(remote["name"], remote["brand"], remote["group_code"], remote["type"], remote.getJSONObject("nutrition_values").getDouble("kcal")))
        assertTrue(remote.has("language"))
        // The portion is posted under the definition's url_id, and the server's portion_id is
        // written back to the local row.
        val portion = server.collection("fooddefinition/${sent["url_id"]}/portion").values.single()
        assertEquals("bar", portion.getString("name"))
        assertEquals(portion.getLong("portion_id").toString(), row("SELECT portion_id FROM food_portion WHERE local_food_id = ?", local)!!["portion_id"])
        assertNull(row("SELECT * FROM food_portion WHERE local_food_id = ?", unknown)) // the server refused it (404): dropped
        // The barcode is posted under the same path, and its row stops being dirty.
        assertEquals("8711", server.collection("fooddefinition/${sent["url_id"]}/barcode").values.single().getString("barcode"))
        assertEquals("0", row("SELECT dirty FROM food_barcode")!!["dirty"])
        // The deleted definition is removed on both sides.
        assertFalse(server.collection("fooddefinition").containsKey(gone))
        assertNull(row("SELECT * FROM food_definition WHERE uuid = 'u-2'"))
        // The downloaded u-3 gets its server id as food_id.
        assertEquals(onServer.toString(), row("SELECT food_id FROM food_definition WHERE uuid = 'u-3'")!!["food_id"])
    }

    @Test
    fun oneSyncOfANewDefinitionWithAnInstanceOfItLinksTheInstance() {
        VelratoAppBase.prefs().put("profile.user_id", 7)
        listOf(Options.FOOD_DEFINITION, Options.FOOD_INSTANCE).forEach { CommonSyncTimestampTracker.setLastSyncTimestamp(it, Timestamp.now()) }
        val definition = server.add("fooddefinition", JSONObject().put("uuid", "u-6").put("name", "Rice").put("url_id", "food-r").put("timestamp_edit", 5))
        // Instance 8 refers to the server definition by its id, given as a string.
        server.add("foodinstance", JSONObject().put("id", 8).put("food_id", definition.toString()).put("amount", 1.0).put("timestamp", 100).put("last_modified", 1000))

        // A full sync runs both tasks, and the test blocks until it completes.
        CommonInjector.get().syncWorkerManager().enqueueWork(FitnessSyncWorkerType.FULL_SYNC.type).toBlocking().value()

        val local = row("SELECT _id FROM food_definition WHERE uuid = 'u-6'")!!["_id"]
        // After that one sync, the instance points at the definition's local _id.
        assertEquals(local, row("SELECT local_food_id FROM food_instance WHERE inst_id = 8")!!["local_food_id"])
    }

    @Test
    fun foodInstancesMergeByAgeAndDeletedOnesAreSent() {
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.FOOD_INSTANCE, Timestamp.now())
        fun remote(id: Long, modified: Long, amount: Double, deleted: Int = 0) = server.add("foodinstance",
            JSONObject().put("id", id).put("food_id", "7").put("amount", amount).put("timestamp", 100).put("last_modified", modified).put("deleted", deleted))
        // Server records 1 to 5 differ in last_modified, amount and the deleted flag; the local
        // rows below cover 1, 2, 3 and 5.
        remote(1, 2000, 2.0); remote(2, 1000, 9.0); remote(3, 1000, 1.0, deleted = 1); remote(4, 1000, 4.0); remote(5, 1000, 5.0)
        insert("food_instance", "inst_id" to 1, "amount" to 1, "last_modified" to 1_500_000)
        insert("food_instance", "inst_id" to 2, "amount" to 5, "last_modified" to 1_500_000)
        insert("food_instance", "inst_id" to 3, "amount" to 1, "last_modified" to 1_500_000)
        insert("food_instance", "inst_id" to 5, "amount" to 5, "last_modified" to 1_500_000, "deleted" to 1)

        run<FoodInstanceSyncTask>()

        fun amount(id: Int) = row("SELECT amount FROM food_instance WHERE inst_id = ?", id)?.get("amount")?.toDouble()
        // For 1, the server amount 2.0 replaces the local 1.0, while for 2 the local 5.0 stays
        // over the server's 9.0. So a server last_modified of 2000 counts as newer than the local
        // 1_500_000, and 1000 as older. Then 3 is deleted on the server and removed here, and 4 is
        // downloaded.
        assertEquals(listOf(2.0, 5.0, null, 4.0, null), (1..5).map(::amount))
        // The local deletion of 5 is sent, and the row is gone on both sides.
        assertFalse(server.collection("foodinstance").containsKey(5L))
    }

    @Test
    fun firstFoodInstanceSyncStoresAllButDeletedAndANetworkErrorEndsTheSync() {
        server.add("foodinstance", JSONObject().put("id", 1).put("amount", 1.5).put("last_modified", 10))
        server.add("foodinstance", JSONObject().put("id", 2).put("amount", 1.0).put("last_modified", 10).put("deleted", 1))
        // On a first sync, record 2, flagged deleted, is not stored, leaving a single row.
        run<FoodInstanceSyncTask>()
        assertEquals("1", row("SELECT count(*) AS n FROM food_instance")!!["n"])
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(Options.FOOD_INSTANCE).millis > 0)

        // With the server down, the definition sync fails, and u-9 stays dirty for the next run.
        server.shutdown()
        insert("food_definition", "uuid" to "u-9", "name" to "Pear", "dirty" to 1)
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.FOOD_DEFINITION, Timestamp.now())
        assertTrue(runCatching { run<FoodDefinitionSyncTask>() }.isFailure)
        assertEquals("1", row("SELECT dirty FROM food_definition WHERE uuid = 'u-9'")!!["dirty"])
    }
}
