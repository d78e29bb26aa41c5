package com.ralrimex.headlines.util;

import android.util.Base64;

import com.ralrimex.headlines.login.bean.Msg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wire format of the server calls. A request is the JSON text of a Msg:
 * {"system":..,"service":..,"method":..,"paraList":[{bean fields}]}, every bean written field by
 * field under its field name, null fields left out. A reply is {"json": text}, where text is the
 * JSON of {"code":1 = ok,"message":..,"total":..,"datas":[..]}. Both texts are plain ASCII (other
 * characters as JSON unicode escapes), because the request body is sent as ISO-8859-1.
 */
public class JsonCodec {

    public static String encode(Msg msg) throws JSONException {
        return toAscii(toJsonValue(msg).toString());
    }

    /**
     * The envelope of a reply: code, message, total and datas.
     */
    public static JSONObject decode(JSONObject reply) throws JSONException {
        return new JSONObject(reply.getString("json"));
    }

    /**
     * Base64 of the bytes, as the "photo" field carries an image.
     */
    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                if (field.get(value) != null) {
                    object.put(field.getName(), toJsonValue(field.get(value)));
                }
            } catch (IllegalAccessException e) {
                throw new JSONException(e.toString());
            }
        }
        return object;
    }

    private static String toAscii(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }
}
