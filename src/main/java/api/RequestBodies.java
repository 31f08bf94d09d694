/*
 * Turns org.json and Gson JSON trees into OkHttp request bodies by serializing them with
 * toString() under a UTF-8 JSON media type. The create, toBody and toRequestBody methods are
 * aliases. They all delegate to the two fromJson overloads, so they produce identical bodies.
 */
package api;

import com.google.gson.JsonElement;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * JSON request bodies for the Retrofit services, which take a raw RequestBody.
 */
public final class RequestBodies {
    /**
     * Parsed once and shared by every body built here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBodies() {
    }

    public static RequestBody fromJson(JSONObject json) {
        return RequestBody.create(json.toString(), JSON);
    }

    public static RequestBody fromJson(JsonElement json) {
        return RequestBody.create(json.toString(), JSON);
    }

    public static RequestBody create(JSONObject json) {
        return fromJson(json);
    }

    public static RequestBody toBody(JSONObject json) {
        return fromJson(json);
    }

    public static RequestBody toRequestBody(JSONObject json) {
        return fromJson(json);
    }

    public static RequestBody toRequestBody(JsonElement json) {
        return fromJson(json);
    }
}
