package com.google.android.datatransport.runtime

import android.os.Parcel
import android.util.Log

import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.mlkit_common.zzaw
import com.google.android.gms.internal.mlkit_vision_barcode.zzcx
import com.google.android.gms.internal.mlkit_vision_common.zzt
import com.google.android.play.core.internal.zzag
import com.google.android.play.core.tasks.zzi
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.util.Optional
import com.qingniu.scale.utils.ConvertUtils

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation

import java.io.IOException
import java.lang.reflect.Method
import java.util.Arrays

import rx.Single

/**
 * Shared helper functions, plus a schedule callback that ignores the result.
 */
class a_2 : TransportScheduleCallback {
    /**
     * Scheduling errors are ignored, including a non-null error.
     */
    override fun onSchedule(error: Exception?) {}

    companion object {
        /**
         * The class holds no state, so one shared instance serves all callers.
         */
        @JvmField
        val O1 = a_2()

        @JvmStatic
        fun b(metadata: ContentMetadata): Long = metadata.get("exo_len", -1L)

        @JvmStatic
        fun A(builder: SqlQueryBuilder, whereClause: String, limit: Long) {
            builder.where(whereClause)
            builder.limit(limit)
        }

        @JvmStatic
        fun B(builder: StringBuilder, string1: String, string2: String, string3: String, tag: String) {
            builder.append(string1)
            builder.append(string2)
            builder.append(string3)
            Log.w(tag, builder.toString())
        }

        /**
         * Adds a byte to one list and converts the other list to a byte array
         */
        @JvmStatic
        fun C(value: Byte, encodedList: ArrayList<Byte>, byteList: ArrayList<Byte>): ByteArray {
            encodedList.add(value)
            return ConvertUtils.f(byteList)
        }

        @JvmStatic
        fun D(exception: Exception, stringBuilder: StringBuilder): String {
            // Uses toString(), which includes the exception class; n appends only the message.
            stringBuilder.append(exception.toString())
            return stringBuilder.toString()
        }

        @JvmStatic
        fun c(list: List<*>, multiplier: Int, offset: Int): Int = list.size * multiplier + offset

        @JvmStatic
        fun d(parcel: Parcel): IObjectWrapper? {
            val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
            parcel.recycle()
            return wrapper
        }

        @JvmStatic
        fun e(logger: zzag, message: String, args: Array<Any?>): zzi<*> {
            logger.d(message, *args)
            return zzi<Any?>()
        }

        @JvmStatic
        fun f(property: zzaw, builder: FieldDescriptor.Builder, name: String): FieldDescriptor.Builder {
            builder.withProperty(property.a())
            builder.build()
            return FieldDescriptor.Builder(name)
        }

        @JvmStatic
        fun g(property: zzcx, builder: FieldDescriptor.Builder, name: String): FieldDescriptor.Builder {
            builder.withProperty(property.a())
            builder.build()
            return FieldDescriptor.Builder(name)
        }

        @JvmStatic
        fun h(property: zzt, builder: FieldDescriptor.Builder, name: String): FieldDescriptor.Builder {
            builder.withProperty(property.a())
            builder.build()
            return FieldDescriptor.Builder(name)
        }

        @JvmStatic
        fun i(property: zzaw, builder: FieldDescriptor.Builder): FieldDescriptor {
            builder.withProperty(property.a())
            return builder.build()
        }

        @JvmStatic
        fun j(property: zzcx, builder: FieldDescriptor.Builder): FieldDescriptor {
            builder.withProperty(property.a())
            return builder.build()
        }

        @JvmStatic
        fun k(property: zzt, builder: FieldDescriptor.Builder): FieldDescriptor {
            builder.withProperty(property.a())
            return builder.build()
        }

        @JvmStatic
        fun l(entry: zzbl, index: Int, list: List<Any?>, position: Int): Any? {
            zzh.a(entry.name, index, list)
            return list[position]
        }

        /**
         * Stores a value in the device cache and returns the optional's value
         */
        @JvmStatic
        fun m(value: Long?, deviceCacheManager: DeviceCacheManager, key: String, optional: Optional<*>): Any? {
            // A null value throws NullPointerException before anything is cached or read.
            deviceCacheManager.setValue(key, value!!)
            return optional.get()
        }

        @JvmStatic
        fun n(exception: Exception, stringBuilder: StringBuilder): String {
            // A null message is appended as "null".
            stringBuilder.append(exception.message)
            return stringBuilder.toString()
        }

        @JvmStatic
        fun o(string: String, int: Int): String = StringBuilder(string).append(int).toString()

        @JvmStatic
        fun p(string: String, exception: IOException): String = string + exception

        @JvmStatic
        fun q(string: String, method: Method): String = string + method

        @JvmStatic
        fun r(string: String, boolean: Boolean): String = string + boolean

        @JvmStatic
        fun s(builder: StringBuilder, string1: String, char: Char, string2: String): String {
            builder.append(string1)
            builder.append(char)
            builder.append(string2)
            return builder.toString()
        }

        @JvmStatic
        fun t(bytes: ArrayList<Byte>, builder: StringBuilder): String {
            builder.append(ConvertUtils.c(ConvertUtils.f(bytes)))
            return builder.toString()
        }

        @JvmStatic
        fun u(args: Array<Any?>, count: Int, format: String, message: String): String {
            // Arrays.copyOf pads with nulls when count exceeds args.size and truncates when it is
            // smaller; a negative count throws.
            val result = String.format(format, *Arrays.copyOf(args, count))
            return result
        }

        @JvmStatic
        fun v(query: SqlQueryBuilder.SqlQuery): Single<*> = SelectDatabaseOperation(query).execute()

        @JvmStatic
        fun w(int1: Int, map: HashMap<String, Int>, key1: String, int2: Int, key2: String, int3: Int, key3: String, int4: Int, key4: String) {
            // Puts run in order, so on duplicate keys the later value wins.
            map.put(key1, int1)
            map.put(key2, int2)
            map.put(key3, int3)
            map.put(key4, int4)
        }

        @JvmStatic
        fun x(property: zzaw, builder: FieldDescriptor.Builder) {
            builder.withProperty(property.a())
            builder.build()
        }

        @JvmStatic
        fun y(property: zzcx, builder: FieldDescriptor.Builder) {
            builder.withProperty(property.a())
            builder.build()
        }

        @JvmStatic
        fun z(property: zzt, builder: FieldDescriptor.Builder) {
            builder.withProperty(property.a())
            builder.build()
        }
    }
}
