/*
 * Converts TrainingSessionJsonModel to and from JSON for Moshi. fromJson reads ten known keys into
 * nullable locals, skips others, and records in a bit mask whether timestamp_completed and
 * timestamp_deleted appeared. If both did, it calls the primary constructor directly. Otherwise it
 * calls the Kotlin defaults constructor by reflection, cached in constructorRef, so absent values
 * take the class defaults. Required fields throw when null or absent on either path, and toJson
 * writes all ten keys in a fixed order.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrainingSessionJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrainingSessionJsonModel>() {
  /**
   * Index order here matches the when branches in fromJson: guid is 0 and timestamp_deleted is 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("guid", "user_id", "perform_date",
      "heart_rates", "timestamp_hr_started", "timestamp_updated", "timestamp_created",
      "activity_instances", "timestamp_completed", "timestamp_deleted")

  /**
   * Shared by guid and perform_date, both of which reject JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "guid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "user_id")

  private val listOfHeartRatesAdapter:
      JsonAdapter<List<TrainingSessionHeartRateJsonModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TrainingSessionHeartRateJsonModel::class.java), emptySet(), "heart_rates")

  /**
   * Boxed Long adapter that lets JSON null through, shared by timestamp_hr_started,
   * timestamp_completed and timestamp_deleted.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestamp_hr_started")

  /**
   * Primitive adapter for timestamp_updated and timestamp_created, whose nulls are rejected in
   * fromJson.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp_updated")

  /**
   * Element type is boxed Long because generic lists cannot hold primitives.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Long::class.javaObjectType), emptySet(), "activity_instances")

  /**
   * Volatile so that a constructor stored by one thread is seen by others. If two threads race,
   * each just repeats the reflective lookup and stores an equal result.
   */
  @Volatile
  private var constructorRef: Constructor<TrainingSessionJsonModel>? = null

  /**
   * Returns a new model on each call. A null value for a required key throws as soon as it is
   * read, while a missing required key throws only after endObject.
   */
  override fun fromJson(reader: JsonReader): TrainingSessionJsonModel {
    // Bits cleared here mark parameters that were present; the rest take their default values.
    var mask0 = -1
    var guid: String? = null
    var user_id: Int? = null
    var perform_date: String? = null
    var heart_rates: List<TrainingSessionHeartRateJsonModel>? = null
    var timestamp_hr_started: Long? = null
    var timestamp_updated: Long? = null
    var timestamp_created: Long? = null
    var activity_instances: List<Long>? = null
    var timestamp_completed: Long? = null
    var timestamp_deleted: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> guid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guid", "guid",
            reader)
        1 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)
        2 -> perform_date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "perform_date", "perform_date", reader)
        // heart_rates and timestamp_hr_started accept null and leave mask0 alone, so when absent
        // they are passed as null rather than defaulted.
        3 -> heart_rates = listOfHeartRatesAdapter.fromJson(reader)
        4 -> timestamp_hr_started = nullableLongAdapter.fromJson(reader)
        5 -> timestamp_updated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "timestamp_updated", "timestamp_updated", reader)
        6 -> timestamp_created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "timestamp_created", "timestamp_created", reader)
        // Unlike heart_rates, a null list here is an error.
        7 -> activity_instances = listOfLongAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("activity_instances", "activity_instances", reader)
        8 -> {
          timestamp_completed = nullableLongAdapter.fromJson(reader)
          // Clears bit 8 whenever the key is present, even if its value is null, so an explicit
          // null overrides the default.
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          timestamp_deleted = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: mask0 starts at -1 with all bits set. If both keys appeared, bits 8 and 9 are
    // cleared, giving -769, which equals the inverse of 256 or 512 and selects the direct
    // constructor. If only timestamp_completed appeared, mask0 is -257, not equal, so the else
    // branch runs.
    if (mask0 == ((1 shl 8) or (1 shl 9)).inv()) {
      return TrainingSessionJsonModel(
          guid = guid ?: throw Util.missingProperty("guid", "guid", reader),
          user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          perform_date = perform_date ?: throw Util.missingProperty("perform_date", "perform_date",
              reader),
          heart_rates = heart_rates,
          timestamp_hr_started = timestamp_hr_started,
          timestamp_updated = timestamp_updated ?: throw Util.missingProperty("timestamp_updated",
              "timestamp_updated", reader),
          timestamp_created = timestamp_created ?: throw Util.missingProperty("timestamp_created",
              "timestamp_created", reader),
          activity_instances = activity_instances ?: throw Util.missingProperty("activity_instances",
              "activity_instances", reader),
          timestamp_completed = timestamp_completed,
          timestamp_deleted = timestamp_deleted
      )
    } else {
      // Some defaulted parameters are missing, so the synthetic defaults constructor is used.
      val localConstructor: Constructor<TrainingSessionJsonModel> = this.constructorRef
          ?: TrainingSessionJsonModel::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, String::class.java, List::class.java,
          Long::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          List::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the parameter order given to getDeclaredConstructor. mask0 tells the
      // defaults constructor which parameters to replace with their defaults, a set bit meaning
      // use the default, and the trailing null fills the marker slot.
      return localConstructor.newInstance(
          guid ?: throw Util.missingProperty("guid", "guid", reader),
          user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          perform_date ?: throw Util.missingProperty("perform_date", "perform_date", reader),
          heart_rates,
          timestamp_hr_started,
          timestamp_updated ?: throw Util.missingProperty("timestamp_updated",
              "timestamp_updated", reader),
          timestamp_created ?: throw Util.missingProperty("timestamp_created",
              "timestamp_created", reader),
          activity_instances ?: throw Util.missingProperty("activity_instances",
              "activity_instances", reader),
          timestamp_completed,
          timestamp_deleted,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TrainingSessionJsonModel?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    // Keys are written in the same order as the options list, regardless of the order they were
    // read in.
    writer.name("guid")
    stringAdapter.toJson(writer, value.guid)
    writer.name("user_id")
    intAdapter.toJson(writer, value.user_id)
    writer.name("perform_date")
    stringAdapter.toJson(writer, value.perform_date)
    writer.name("heart_rates")
    listOfHeartRatesAdapter.toJson(writer, value.heart_rates)
    writer.name("timestamp_hr_started")
    nullableLongAdapter.toJson(writer, value.timestamp_hr_started)
    writer.name("timestamp_updated")
    longAdapter.toJson(writer, value.timestamp_updated)
    writer.name("timestamp_created")
    longAdapter.toJson(writer, value.timestamp_created)
    writer.name("activity_instances")
    listOfLongAdapter.toJson(writer, value.activity_instances)
    writer.name("timestamp_completed")
    nullableLongAdapter.toJson(writer, value.timestamp_completed)
    writer.name("timestamp_deleted")
    nullableLongAdapter.toJson(writer, value.timestamp_deleted)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TrainingSessionJsonModel)"
}
