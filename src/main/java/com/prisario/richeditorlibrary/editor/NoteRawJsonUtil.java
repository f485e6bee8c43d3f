/*
 * toJson turns each entity into one JSON object through toJsonObject, and parse reads each object
 * back through fromJsonObject, so the two must list the same keys. Strings that are null or empty,
 * longs equal to 0 and false booleans are written only by leaving the key out. When reading, a
 * missing key gives null, 0 or false again, so these values survive a round trip. normalize chains
 * parse and toJson.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Note.data: a JSON array with one object per DataEntity, in note order. Empty fields are left
 * out; the deprecated textAlign, indentCount and number are kept for older notes that still carry
 * them until NoteFormatConverter turns them into spans.
 */
public class NoteRawJsonUtil {

    public static String toJson(List<DataEntity> entities) {
        JSONArray array = new JSONArray();
        if (entities != null) {
            try {
                for (DataEntity entity : entities) {
                    array.put(toJsonObject(entity));
                }
            } catch (JSONException e) {
                // An exception part way leaves the objects already added, so the array may hold
                // only the entities before the failing one.
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Null, empty or unreadable data gives an empty list.
     */
    public static List<DataEntity> parse(String json) {
        List<DataEntity> list = new ArrayList<>();
        // Null and "" both return the empty list without any JSON parsing.
        if (TextUtils.isEmpty(json)) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element, which ends the loop and returns
                // only the entities read before it.
                list.add(fromJsonObject(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The data rewritten in this class's own form, so that two notes holding the same entities
     * compare equal as strings.
     */
    public static String normalize(String json) {
        return toJson(parse(json));
    }

    private static JSONObject toJsonObject(DataEntity e) throws JSONException {
        JSONObject o = new JSONObject();
        // The type is always written, even when 0, unlike the fields below.
        o.put("type", e.getType());
        putString(o, "text", e.getText());
        putString(o, "span", e.getSpan());
        // Cursor 0 is left out and is read back as 0 by optInt, so the written JSON stays short
        // without losing the value.
        putLong(o, "cursor", e.getCursor());
        if (e.isHasFocus()) o.put("hasFocus", true);
        if (e.isChecked()) o.put("checked", true);
        putString(o, "mediaPath", e.getMediaPath());
        putString(o, "mediaTitle", e.getMediaTitle());
        putLong(o, "mediaDuration", e.getMediaDuration());
        putLong(o, "mediaSize", e.getMediaSize());
        putLong(o, "mediaTimestamp", e.getMediaTimestamp());
        putString(o, "doodlePath", e.getDoodlePath());
        putString(o, "doodleBackground", e.getDoodleBackground());
        putString(o, "doodleSticker", e.getDoodleSticker());
        putString(o, "doodleEditableStickersFilePath", e.getDoodleEditableStickersFilePath());
        putLong(o, "mediaShowResize", e.getMediaShowResize());
        // These three are written through putLong like the rest, so an old note with textAlign 0
        // simply has no key.
        putLong(o, "textAlign", e.textAlign);
        putLong(o, "indentCount", e.indentCount);
        putLong(o, "number", e.number);
        return o;
    }

    private static DataEntity fromJsonObject(JSONObject o) {
        // Without a "type" key, the entity is read as a text entity.
        DataEntity e = new DataEntity(o.optInt("type", EntityType.TEXT.getValue()));
        // The fallback is null, so a missing text comes back as null rather than "".
        e.setText(o.optString("text", null));
        e.setSpan(o.optString("span", null));
        e.setCursor(o.optInt("cursor"));
        e.setHasFocus(o.optBoolean("hasFocus"));
        e.setChecked(o.optBoolean("checked"));
        e.setMediaPath(o.optString("mediaPath", null));
        e.setMediaTitle(o.optString("mediaTitle", null));
        e.setMediaDuration(o.optLong("mediaDuration"));
        e.setMediaSize(o.optLong("mediaSize"));
        e.setMediaTimestamp(o.optLong("mediaTimestamp"));
        e.setDoodlePath(o.optString("doodlePath", null));
        e.setDoodleBackground(o.optString("doodleBackground", null));
        e.setDoodleSticker(o.optString("doodleSticker", null));
        e.setDoodleEditableStickersFilePath(o.optString("doodleEditableStickersFilePath", null));
        e.setMediaShowResize(o.optInt("mediaShowResize"));
        e.textAlign = o.optInt("textAlign");
        e.indentCount = o.optInt("indentCount");
        e.number = o.optInt("number");
        return e;
    }

    private static void putString(JSONObject o, String key, String value) throws JSONException {
        // TextUtils.isEmpty is true for both null and "", so neither value is written.
        if (!TextUtils.isEmpty(value)) o.put(key, value);
    }

    private static void putLong(JSONObject o, String key, long value) throws JSONException {
        // Ints are widened to long here, so one helper serves every numeric field.
        if (value != 0) o.put(key, value);
    }
}
