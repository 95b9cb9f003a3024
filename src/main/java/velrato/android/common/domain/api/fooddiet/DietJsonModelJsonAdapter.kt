/*
 * Moshi adapter that reads and writes DietJsonModel under seven fixed keys. fromJson collects each
 * known key into a local and uses a bit mask to track which of the four string fields were seen.
 * When all four were read, it calls the primary constructor. Otherwise it calls the synthetic
 * default-arguments constructor and passes the mask, so the missing strings take their defaults.
 * carb, protein and fat are required and never enter the mask.
 */
package velrato.android.common.domain.api.fooddiet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DietJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<DietJsonModel>() {
  /**
   * The position of each key here is the index that selectName returns in fromJson, so this order
   * must match the when branches.
   */
  val options: JsonReader.Options = JsonReader.Options.of("carb", "protein", "fat", "name",
      "description", "type", "select")

  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "carb")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Caches the reflective constructor lookup. It is volatile so a value stored by one thread is
   * seen by others, though two threads may both look it up before either one stores it.
   */
  @Volatile
  var constructorRef: Constructor<DietJsonModel>? = null

  override fun fromJson(reader: JsonReader): DietJsonModel? {
    reader.beginObject()
    // All bits set means every defaulted parameter is still missing. Bits 3 to 6 stand for name,
    // description, type and select, matching their positions in the constructor.
    var mask = -1
    var carb: Long? = null
    var protein: Long? = null
    var fat: Long? = null
    var name: String? = null
    var description: String? = null
    var type: String? = null
    var select: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for any field throws, even for fields that have a default.
        0 -> carb = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("carb", "carb", reader)
        1 -> protein = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("protein", "protein", reader)
        2 -> fat = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fat", "fat", reader)
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          // Clears bit 3 (value 8). The following branches clear bits 4, 5 and 6 (16, 32 and 64)
          // in the same way.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description",
              reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          select = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("select", "select", reader)
          mask = mask and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff87 is -1 with 8+16+32+64 = 0x78 cleared, which is reached only when all four strings
    // were read. For example, with only name read the mask is 0xfffffff7, so the reflective path
    // runs.
    if (mask == 0xffffff87.toInt()) {
      // Every parameter that has a default value was read,
      // so the primary constructor is called directly.
      return DietJsonModel(
          carb = carb ?: throw Util.missingProperty("carb", "carb", reader),
          protein = protein ?: throw Util.missingProperty("protein", "protein", reader),
          fat = fat ?: throw Util.missingProperty("fat", "fat", reader),
          name = name as String,
          description = description as String,
          type = type as String,
          select = select as String
      )
    } else {
      // Reflectively call the synthetic constructor otherwise
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The parameter list is the seven properties followed by the Int mask and the marker type.
        localConstructor = DietJsonModel::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Strings that were not read are passed as null, and the constructor substitutes their
      // defaults because their mask bits are still set.
      @Suppress("RemoveExplicitSuperQualifier")
      return localConstructor!!.newInstance(
          carb ?: throw Util.missingProperty("carb", "carb", reader),
          protein ?: throw Util.missingProperty("protein", "protein", reader),
          fat ?: throw Util.missingProperty("fat", "fat", reader),
          name,
          description,
          type,
          select,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DietJsonModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All seven keys are always written in this fixed order, with no null handling for individual
    // fields.
    writer.beginObject()
    writer.name("carb")
    longAdapter.toJson(writer, value.carb)
    writer.name("protein")
    longAdapter.toJson(writer, value.protein)
    writer.name("fat")
    longAdapter.toJson(writer, value.fat)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("select")
    stringAdapter.toJson(writer, value.select)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DietJsonModel)"
}
