package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the school server stand-in: circulars (table "circulars": category "1" images, "2" a
 * PDF, their files a comma list of names under the school's folder) and the showcase (table
 * "showcase": category "2" a titled photo post, "3" a YouTube video). Both go to chosen classes of
 * the school; lists come newest first; a teacher (user_type "2") may delete only their own
 * circulars.
 */
class Circulars {
    private static final Pattern YOUTUBE = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([\\w-]{6,})");

    static void register(SchoolServer server) {
        Store store = server.store;

        // images: "image" is the pictures as Base64 JPEGs joined by commas; each is kept as a file
        server.on("addCircularImages.php", r -> {
            List<String> names = valid(store, r) ? images(store, r) : new ArrayList<>();
            if (names.isEmpty()) {
                return status("failed");
            }
            store.insert("circulars", posted(r, "1").put("files", String.join(",", names)));
            return status("success");
        });

        // PDF: multipart from the upload service, the file under "files"
        server.on("addCircularPdf.php", r -> {
            Request.Upload pdf = r.files.get("files");
            if (pdf == null || pdf.bytes.length == 0 || !valid(store, r)) {
                return status("failed");
            }
            store.insert("circulars", posted(r, "2").put("files", store.keep(r.get("school_id"), pdf)));
            return status("success");
        });

        server.on("getCircularsUpdated.php", r -> {
            JSONArray posts = new JSONArray();
            for (JSONObject row : newestFirst(store.where("circulars", "school_id", r.get("school_id")))) {
                posts.put(new JSONObject().put("id", Integer.parseInt(row.getString("id")))
                        .put("category", row.getString("category")).put("files", row.getString("files"))
                        .put("title", row.getString("title")).put("updated_by", row.getString("updated_by"))
                        .put("classes", row.getString("classes")).put("created_date", row.getString("created_date")));
            }
            return status("success").put("posts", posts);
        });

        server.on("deleteCircular.php", r -> {
            JSONObject row = store.first("circulars", "id", r.get("circular_id"), "school_id", r.get("school_id"));
            if (row == null || ("2".equals(r.get("user_type")) && !row.getString("updated_by").equals(r.get("user_id")))) {
                return status("failed");
            }
            store.rows("circulars").remove(row);
            return status("success");
        });

        // a titled photo post: fields as the circular images
        server.on("save-posts.php", r -> {
            List<String> names = valid(store, r) ? images(store, r) : new ArrayList<>();
            if (names.isEmpty()) {
                return status("failed");
            }
            store.insert("showcase", posted(r, "2").put("images", String.join(",", names)).put("video_link", ""));
            return status("success");
        });

        // a video link. A YouTube address is kept as its video id (the list shows it as one);
        // anything else as typed.
        server.on("postnotifications.php", r -> {
            if (r.get("video_link").isEmpty() || !valid(store, r)) {
                return status("failed");
            }
            Matcher youtube = YOUTUBE.matcher(r.get("video_link"));
            JSONObject row = posted(r, "3").put("images", "")
                    .put("video_link", youtube.find() ? youtube.group(1) : r.get("video_link"));
            store.insert("showcase", row);
            return status("success");
        });

        server.on("getShowcaseUpdated.php", r -> status("success").put("posts", Catalog.rows(
                newestFirst(store.where("showcase", "school_id", r.get("school_id"))),
                "showcase_id=id", "category", "title", "images", "video_link", "updated_by", "classes", "created_date")));

        server.on("delete-showcase.php", r -> {
            JSONObject row = store.first("showcase", "id", r.get("showcase_id"), "school_id", r.get("school_id"));
            if (row == null) {
                return status("failed");
            }
            store.rows("showcase").remove(row);
            return status("success");
        });
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    /** A title, and classes that are all the school's own (the app sends "null" for none chosen). */
    private static boolean valid(Store store, Request r) {
        if (r.get("title").trim().isEmpty() || r.get("classes").isEmpty()) {
            return false;
        }
        for (String id : r.get("classes").split(",")) {
            if (store.first("classes", "class_id", id.trim(), "school_id", r.get("school_id")) == null) {
                return false;
            }
        }
        return true;
    }

    /** The new row's common fields: school, title, classes, poster, category and time. */
    private static JSONObject posted(Request r, String category) throws Exception {
        return new JSONObject().put("school_id", r.get("school_id")).put("title", r.get("title").trim())
                .put("classes", r.get("classes")).put("updated_by", r.get("updated_by")).put("category", category)
                .put("post_id", r.get("id"))
                .put("created_date", Store.now());
    }

    /** Decodes each Base64 picture of "image" and keeps it as a file; the kept names. */
    private static List<String> images(Store store, Request r) throws Exception {
        List<String> names = new ArrayList<>();
        for (String image : r.get("image").split(",")) {
            if (!image.trim().isEmpty()) {
                names.add(store.keep(r.get("school_id"), new Request.Upload("image" + names.size() + ".jpg",
                        Base64.getDecoder().decode(image.trim()))));
            }
        }
        return names;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        return sorted;
    }
}
