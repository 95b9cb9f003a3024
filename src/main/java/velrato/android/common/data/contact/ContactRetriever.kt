/*
 * Reads one contact's data rows from the Android contacts provider and keeps the first row of each
 * MIME type. It then builds ContactDetails from the name, birthday, phone, email and postal rows.
 * Among event rows, only birthdays count.
 */
package velrato.android.common.data.contact

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.Data
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/** Reads a picked phone contact's name, birthday, phone, email and postal address. */
class ContactRetriever @Inject constructor(private val context: Context) {

    class ContactDetails(
        val firstName: String,
        val lastName: String,
        val birthDate: Date?,
        val phoneNumber: String?,
        val email: String?,
        val streetName: String?,
        val zipcode: String?,
        val city: String?
    )

    /** The details of the contact at [contactUri] (its last segment is the contact id), or null when it has no name. */
    fun getContactDetails(contactUri: Uri): ContactDetails? {
        /**
         * Maps a MIME type to its first kept row, as column name to string value.
         */
        val rows = mutableMapOf<String, Map<String, String?>>()
        /**
         * Queries the Data table by contact id; a null cursor leaves rows empty, so the result is
         * null.
         */
        context.contentResolver.query(Data.CONTENT_URI, null, "${Data.CONTACT_ID} = ?",
            arrayOf(contactUri.lastPathSegment), null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(Data.MIMETYPE))
                // True for any non-event row and for event rows of birthday type, so anniversaries
                // and other events are skipped.
                val isBirthday = mimeType != Event.CONTENT_ITEM_TYPE ||
                    cursor.getInt(cursor.getColumnIndexOrThrow(Event.TYPE)) == Event.TYPE_BIRTHDAY
                // The first row of a type wins: of two phone numbers, only the one read first is
                // kept.
                if (isBirthday && mimeType !in rows) {
                    rows[mimeType] = cursor.columnNames.associateWith { cursor.getString(cursor.getColumnIndexOrThrow(it)) }
                }
            }
        }
        val name = rows[StructuredName.CONTENT_ITEM_TYPE] ?: return null
        val postal = rows[StructuredPostal.CONTENT_ITEM_TYPE]
        /**
         * Given and family names default to empty; the other fields stay null when their row or
         * column is missing.
         */
        return ContactDetails(
            name[StructuredName.GIVEN_NAME].orEmpty(),
            name[StructuredName.FAMILY_NAME].orEmpty(),
            rows[Event.CONTENT_ITEM_TYPE]?.get(Event.START_DATE)?.let { parseBirthday(it) },
            rows[Phone.CONTENT_ITEM_TYPE]?.get(Phone.NUMBER),
            rows[Email.CONTENT_ITEM_TYPE]?.get(Email.ADDRESS),
            postal?.get(StructuredPostal.STREET),
            postal?.get(StructuredPostal.POSTCODE),
            postal?.get(StructuredPostal.CITY)
        )
    }

    /** Birthdays are stored as yyyy-MM-dd; one without a year ("--MM-dd") gives no date. */
    private fun parseBirthday(text: String): Date? =
        runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(text) }.getOrNull()
}
