/* Stand-in server (see StubServer): its in-memory state, one table of JSON rows per name. */
package com.lorleno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class State {
    final JsonObject tables;

    private State(JsonObject tables) {
        this.tables = tables;
    }

    /** A fresh state read from seed.json beside this class. */
    static State seed() {
        return new State(new JsonParser().parse(new InputStreamReader(
                State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The rows of a table (made empty when the seed has none). */
    public JsonArray table(String name) {
        if (!tables.has(name)) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    /** The row find gives, else an ApiError saying missing. */
    public JsonObject need(String table, String field, String value, String missing) throws StubServer.ApiError {
        JsonObject row = find(table, field, value);
        if (row == null) throw new StubServer.ApiError(missing);
        return row;
    }

    /** A new id for a table: one more than the largest numeric "id" in it. */
    public String nextId(String table, String field) {
        long max = 100000;
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field)) max = Math.max(max, row.get(field).getAsLong());
        }
        return String.valueOf(max + 1);
    }
}
