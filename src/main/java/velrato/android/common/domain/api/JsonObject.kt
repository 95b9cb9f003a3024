package velrato.android.common.domain.api

import org.json.JSONObject

/** A JSON request body built field by field. */
open class JsonObject : JSONObject()
