package com.google.android.datatransport.runtime

import android.database.Cursor
import android.util.Log

import com.qingniu.scale.utils.ConvertUtils

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation

import java.io.IOException
import java.lang.reflect.Method
import java.util.Arrays

import rx.Single

/**
 * Shared helper functions.
 */
class a_2 {

    companion object {

        @JvmStatic
        fun A(builder: SqlQueryBuilder, column: String, value: Long) {
            builder.where(column).equalTo(value)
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
            return ConvertUtils.toByteArray(byteList)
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
            builder.append(ConvertUtils.toHexString(ConvertUtils.toByteArray(bytes)))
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
        fun v(query: SqlQueryBuilder.SqlQuery): Single<Cursor> = SelectDatabaseOperation(query).toSingle()

        @JvmStatic
        fun w(int1: Int, map: HashMap<String, Int>, key1: String, int2: Int, key2: String, int3: Int, key3: String, int4: Int, key4: String) {
            // Puts run in order, so on duplicate keys the later value wins.
            map.put(key1, int1)
            map.put(key2, int2)
            map.put(key3, int3)
            map.put(key4, int4)
        }

    }
}
