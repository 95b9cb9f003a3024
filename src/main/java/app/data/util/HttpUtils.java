package app.data.util;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking calls to the scale vendor's server; run them off the main thread. */
public class HttpUtils {
    /**
     * One shared client, so every call reuses its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Posts the params as a JSON object and gives the response body; an error status throws. */
    public static String request(String url, Map<String, Object> params) throws IOException {
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/json; charset=utf-8"));
        // try-with-resources closes the response and its body, even when the status check throws.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " from " + url);
            return response.body().string();
        }
    }
}
