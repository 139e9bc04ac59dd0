/*
 * Keeps saved vendos as JSON strings in one private preferences file, keyed by vendo id. parse
 * turns a stored string back into a vendo and save writes one, both through preferences. The
 * online flag is neither written nor read, so a loaded vendo starts with online false.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import items.ActiveItem;
import model.Vendo;

/**
 * Saved vendos: one preferences file whose every entry is one vendo's JSON under its id.
 */
public class VendoStorage implements ActiveItem {

    public final Context context;

    /**
     * The file is opened on first use, so this may be built before the context is ready.
     */
    public VendoStorage(Context context) {
        this.context = context;
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences("vendo-devices", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for null or unparsable text.
     */
    public Vendo parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Vendo vendo = new Vendo();
            // id is required: a missing one throws JSONException, and the entry reads as null.
            vendo.id = json.getString("id");
            // put removes the key when the value is null, so such fields are absent, and the null
            // fallback restores them as null.
            vendo.name = json.optString("name", null);
            vendo.ip = json.optString("ip", null);
            vendo.token = json.optString("token", null);
            vendo.firmware = json.optString("firmware", null);
            vendo.parentId = json.optString("parentId", null);
            return vendo;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the vendo under its id.
     */
    public void save(Vendo vendo) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", vendo.id);
            json.put("name", vendo.name);
            json.put("ip", vendo.ip);
            json.put("token", vendo.token);
            json.put("firmware", vendo.firmware);
            json.put("parentId", vendo.parentId);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background; a second save with the same id replaces the entry.
            preferences().edit().putString(vendo.id, json.toString()).apply();
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, and neither occurs here
            throw new IllegalStateException(e);
        }
    }
}
