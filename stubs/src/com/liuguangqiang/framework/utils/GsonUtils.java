// Stand-in for GsonUtils of the liuguangqiang framework, which no registry serves: JSON to
// models and one member of a JSON object, through Gson.
package com.liuguangqiang.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T getModel(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * The member's JSON text (a string member gives its plain value); null when the member is
     * absent or JSON null.
     */
    public static String getResult(String json, String key) {
        JsonObject object = GSON.fromJson(json, JsonObject.class);
        JsonElement member = object == null ? null : object.get(key);
        if (member == null || member.isJsonNull()) {
            return null;
        }
        return member.isJsonPrimitive() ? member.getAsString() : member.toString();
    }
}
