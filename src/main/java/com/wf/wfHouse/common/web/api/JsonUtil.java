package com.wf.wfHouse.common.web.api;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Fills the @JsonColumn fields of a new T from the JSON keys they name. String fields take the
 * value's text; other fields take the JSON value as it is (JSONObject, JSONArray, number...).
 */
public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        T entity = cls.newInstance();
        for (Field field : cls.getDeclaredFields()) {
            JsonColumn column = field.getAnnotation(JsonColumn.class);
            if (column == null || !jsonObject.has(column.name())) {
                continue;
            }
            Object value = jsonObject.get(column.name());
            if (value == JSONObject.NULL) {
                value = null;
            } else if (field.getType() == String.class) {
                value = String.valueOf(value);
            }
            field.setAccessible(true);
            field.set(entity, value);
        }
        return entity;
    }
}
