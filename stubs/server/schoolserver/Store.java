package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: its store, held in memory. Each table is a list of rows
 * (JSON objects with string values), seeded at start from a plain data file. Uploaded files go
 * to a fresh folder, one sub-folder per school.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    public final File uploads;

    private Store(File uploads) {
        this.uploads = uploads;
    }

    static Store seeded(File seed) throws Exception {
        Store store = new Store(Files.createTempDirectory("school-uploads").toFile());
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> names = data.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray rows = data.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) {
                store.rows(name).add(rows.getJSONObject(i));
            }
        }
        return store;
    }

    /** The table's rows, in the order they were added; a new table is empty. */
    public List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows whose fields equal the given values, given as name, value, name, value ... */
    public List<JSONObject> where(String table, String... namesAndValues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < namesAndValues.length; i += 2) {
                match &= namesAndValues[i + 1].equals(row.optString(namesAndValues[i], null));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row matching, or null. */
    public JSONObject first(String table, String... namesAndValues) {
        List<JSONObject> found = where(table, namesAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row, giving it the next "id" of its table when it has none; returns the row. */
    public JSONObject insert(String table, JSONObject row) throws Exception {
        if (!row.has("id")) {
            int next = 1;
            for (JSONObject other : rows(table)) {
                next = Math.max(next, other.optInt("id") + 1);
            }
            row.put("id", String.valueOf(next));
        }
        rows(table).add(row);
        return row;
    }

    /** Keeps an uploaded file under the school's folder and returns the name it is served by. */
    public String keep(String schoolId, Request.Upload upload) throws IOException {
        File folder = new File(uploads, schoolId);
        folder.mkdirs();
        String name = System.currentTimeMillis() + "_" + new File(upload.name).getName();
        Files.write(new File(folder, name).toPath(), upload.bytes);
        return name;
    }
}
