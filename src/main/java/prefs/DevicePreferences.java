/*
 * Keeps saved routers as JSON strings in one private preferences file, keyed by device id, and
 * hands out increasing sortKeys so the newest save sorts first. fromJson turns a stored string
 * back into a device and save writes one, both reaching the file through getPreferences.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import items.Item;
import model.MikrotikDevice;

/**
 * Saved routers: one preferences file whose every entry is one device's JSON under its id.
 */
public class DevicePreferences implements Item {

    public final Context context;
    /** Last sortKey handed out, so two saves within one millisecond still differ. */
    public static long lastSortKey;

    /**
     * The file is opened on first use, so this may be built before the context is ready.
     */
    public DevicePreferences(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("mikrotik-devices", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for null or unparsable text.
     */
    public MikrotikDevice fromJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            MikrotikDevice device = new MikrotikDevice();
            // getString makes id required: a missing id throws JSONException, so the whole entry
            // reads as null.
            device.id = json.getString("id");
            // save's put removes the key when the value is null, so such fields are absent, and
            // the null fallback restores them as null.
            device.name = json.optString("name", null);
            device.address = json.optString("address", null);
            device.username = json.optString("username", null);
            device.password = json.optString("password", null);
            // optLong gives 0 when sortKey is missing, so such an entry sorts after every saved
            // one.
            device.sortKey = json.optLong("sortKey");
            return device;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the device under its id with a sortKey larger than any given before.
     */
    public void save(MikrotikDevice device) {
        // For example, at clock 1000 with lastSortKey 1000 the next key is 1001. If the clock is
        // behind the last key, the key still rises by one.
        lastSortKey = Math.max(System.currentTimeMillis(), lastSortKey + 1);
        device.sortKey = lastSortKey;
        try {
            JSONObject json = new JSONObject();
            json.put("id", device.id);
            json.put("name", device.name);
            json.put("address", device.address);
            json.put("username", device.username);
            json.put("password", device.password);
            json.put("sortKey", device.sortKey);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background; saving the same id again replaces the entry.
            getPreferences().edit().putString(device.id, json.toString()).apply();
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, and neither occurs here
            throw new IllegalStateException(e);
        }
    }
}
