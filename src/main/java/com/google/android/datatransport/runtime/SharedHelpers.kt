/*
 * Static helpers exposed to Java through @JvmStatic: they build log and error text, add a where
 * step to a query, convert byte lists, fill a map and run a database select as a Single. The
 * helpers that take a StringBuilder append to the caller's builder in place. All of them except
 * the warning logger also return the builder's whole text, so earlier content is part of the
 * result.
 */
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
class SharedHelpers {

    companion object {

        @JvmStatic
        fun whereEqualTo(builder: SqlQueryBuilder, column: String, value: Long) {
            builder.where(column).equalTo(value)
        }

        @JvmStatic
        fun appendThreeAndLogWarning(builder: StringBuilder, first: String, second: String, third: String, tag: String) {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            // Logs the whole builder, including anything it held before these three parts.
            Log.w(tag, builder.toString())
        }

        /**
         * Adds a byte to one list and converts the other list to a byte array
         */
        @JvmStatic
        fun addAndConvertToByteArray(value: Byte, encodedList: ArrayList<Byte>, byteList: ArrayList<Byte>): ByteArray {
            encodedList.add(value)
            // The list that is converted is byteList, not the list that just got the byte, unless
            // the caller passes the same list twice.
            return ConvertUtils.toByteArray(byteList)
        }

        @JvmStatic
        fun appendExceptionText(exception: Exception, stringBuilder: StringBuilder): String {
            // Uses toString(), which includes the exception class; appendExceptionMessage appends only the message.
            stringBuilder.append(exception.toString())
            return stringBuilder.toString()
        }

        /**
         * With 3 items, multiplier 2 and offset 1 the result is 7.
         */
        @JvmStatic
        fun scaledSizePlusOffset(list: List<*>, multiplier: Int, offset: Int): Int = list.size * multiplier + offset

        @JvmStatic
        fun appendExceptionMessage(exception: Exception, stringBuilder: StringBuilder): String {
            // A null message is appended as the text null.
            stringBuilder.append(exception.message)
            return stringBuilder.toString()
        }

        @JvmStatic
        fun appendInt(string: String, value: Int): String = StringBuilder(string).append(value).toString()

        @JvmStatic
        fun concatException(string: String, exception: IOException): String = string + exception

        @JvmStatic
        fun concatMethod(string: String, method: Method): String = string + method

        @JvmStatic
        fun concatBoolean(string: String, value: Boolean): String = string + value

        @JvmStatic
        fun appendAroundChar(builder: StringBuilder, first: String, char: Char, second: String): String {
            builder.append(first)
            builder.append(char)
            builder.append(second)
            return builder.toString()
        }

        @JvmStatic
        fun appendHexString(bytes: ArrayList<Byte>, builder: StringBuilder): String {
            builder.append(ConvertUtils.toHexString(ConvertUtils.toByteArray(bytes)))
            return builder.toString()
        }

        @JvmStatic
        fun formatWithFirstArgs(args: Array<Any?>, count: Int, format: String, message: String): String {
            // Arrays.copyOf pads with nulls when count exceeds args.size, so with 2 args and count
            // 3 the third specifier prints null; fewer args than specifiers throws
            // MissingFormatArgumentException.
            return String.format(format, *Arrays.copyOf(args, count))
        }

        @JvmStatic
        fun selectCursor(query: SqlQueryBuilder.SqlQuery): Single<Cursor> = SelectDatabaseOperation(query).toSingle()

        /**
         * put replaces an existing entry, so if key1 equals key3 the map keeps value3.
         */
        @JvmStatic
        fun putFourEntries(value1: Int, map: HashMap<String, Int>, key1: String, value2: Int, key2: String, value3: Int, key3: String, value4: Int, key4: String) {
            map.put(key1, value1)
            map.put(key2, value2)
            map.put(key3, value3)
            map.put(key4, value4)
        }

    }
}
