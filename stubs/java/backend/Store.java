/*
 * The backend stand-in's state: the seed's JSON tree (stubs/data/backend/seed.json), changed in memory
 * by the endpoints. Each top-level key of the seed is one collection or settings object.
 */
package backend;

import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    public final JsonObject data;
    /** token → phone of the shop owner it was given to. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** phone → the last SMS code sent to it (SendVerifyCode); the code checks of every endpoint read it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store seeded() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the classpath");
            return new Store(Backend.parse(in));
        }
    }

    public JsonObject object(String key) {
        return data.getAsJsonObject(key);
    }

    public JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** The element of list whose field equals value (compared as strings), or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The user (from "users") that the token was given to, or null. */
    public JsonObject userByToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : find("users", "Mobile", phone);
    }
}
