// Stands in for XUtil's JsonUtil (com.xuexiang:xutil), which no registry serves: the members this app calls.
package com.xuexiang.xutil.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class JsonUtil {

    private JsonUtil() {
    }

    /** Null for empty or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
