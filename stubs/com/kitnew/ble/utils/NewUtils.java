// Stand-in for the scale vendor SDK class com.kitnew.ble.utils.NewUtils (measurement records and vendor responses).
package com.kitnew.ble.utils;

import com.qingniu.qnble.utils.QNLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewUtils {
    /** Measurement records handed over for the vendor's upload, oldest first. */
    public static final List<JSONObject> pendingData = new CopyOnWriteArrayList<>();

    public static void handleData(String json) {
        try {
            pendingData.add(new JSONObject(json));
        } catch (JSONException e) {
            QNLogUtils.log("NewUtils", "record is not JSON: " + json);
        }
    }

    /** The payload of a vendor response: its text when that is a JSON object, else null. */
    public static String parseResponse(String response) {
        if (response == null) return null;
        try {
            return new JSONObject(response.trim()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
