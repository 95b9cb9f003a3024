/*
 * Turns a coach client into the JSON body the API takes, with every field under the API's key.
 */
package velrato.android.coaching.domain.model.client

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/** A coach client in the API's JSON form. */
class CoachClientMapper @Inject constructor() {

    fun toRequestBody(client: CoachClient): JSONObject = JSONObject()
        .put("firstname", client.firstName).put("lastname", client.lastName)
        .put("email", client.email).put("phone", client.phoneNumber)
        .put("birthday", client.birthDate?.let { dateFormat().format(it) } ?: JSONObject.NULL)
        .put("gender", client.gender.name).put("language", client.language)
        .put("street", client.streetName).put("zipcode", client.zipcode).put("city", client.city)
        .put("account_number", client.accountNumber).put("account_holder", client.accountHolder)
        .put("account_holder_place", client.holderPlace).put("bic", client.bicCode)

    /**
     * A new format on each call, since SimpleDateFormat must not be shared between threads;
     * Locale.US keeps the digits ASCII.
     */
    fun dateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
}
