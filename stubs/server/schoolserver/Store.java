package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

    /** The time a row is kept at, as the rows hold it: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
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

    /** A 1x1 PNG and a one-page PDF: what the seeded rows' files hold. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    /**
     * The files that the seeded rows of the table name (comma-separated in the column), as the
     * uploads would have left them in the school's folder: a PDF for a .pdf name, else a PNG.
     */
    public void placeholderFiles(String table, String column) throws IOException {
        for (JSONObject row : rows(table)) {
            File folder = new File(uploads, row.optString("school_id"));
            for (String name : row.optString(column).split(",")) {
                File file = new File(folder, name.trim());
                if (!name.trim().isEmpty() && !file.isFile()) {
                    folder.mkdirs();
                    Files.write(file.toPath(), name.trim().endsWith(".pdf") ? PDF : PNG);
                }
            }
        }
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
