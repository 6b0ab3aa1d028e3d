package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the school server stand-in: a master class's digital content (photos, PDFs, videos and
 * links for a subject and chapter). Each kept item is a row of "digital_content" with category
 * "1" photos, "2" PDF, "3" video, "4" link; its "files" are the kept file names (comma-joined),
 * the video's id, or the link itself.
 */
class DigitalContent {
    private static final Pattern YOUTUBE = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([A-Za-z0-9_-]{6,})");
    private static final Pattern VIMEO = Pattern.compile("vimeo\\.com/(?:.*/)?([0-9]+)");

    static void register(SchoolServer server) {
        Store store = server.store;

        // photos: "image" is the pictures as Base64 JPEGs joined by commas; each becomes a file
        server.on("addDigitalContentmages.php", r -> {
            List<String> names = new ArrayList<>();
            for (String image : r.get("image").split(",")) {
                if (!image.isEmpty()) {
                    names.add(store.keep(r.get("school_id"), new Request.Upload("image.jpg", Base64.getDecoder().decode(image))));
                }
            }
            return kept(store, r, "1", String.join(",", names), "");
        });

        // video (category 3, video_type 1 YouTube / 2 Vimeo: the link's video id is kept) or link (category 4)
        server.on("addDigitalContent.php", r -> {
            String category = r.get("category");
            if (category.equals("4")) {
                return kept(store, r, category, r.get("url").trim(), "");
            }
            Matcher id = (r.get("video_type").equals("2") ? VIMEO : YOUTUBE).matcher(r.get("url"));
            if (!category.equals("3") || !id.find()) {
                return new JSONObject().put("status", "failed");
            }
            return kept(store, r, category, id.group(1), r.get("video_type"));
        });

        // PDF: multipart, the file in part "files"
        server.on("addDigitalContentPdf.php", r -> {
            Request.Upload file = r.files.get("files");
            if (file == null) {
                return new JSONObject().put("status", "failed");
            }
            return kept(store, r, "2", store.keep(r.get("school_id"), file), "");
        });

        // a master class's content, oldest first, with the master class's subjects
        server.on("getDigitalContent.php", r -> {
            JSONArray content = new JSONArray();
            for (JSONObject row : store.where("digital_content", "school_id", r.get("school_id"),
                    "master_class_id", r.get("master_class_id"))) {
                content.put(new JSONObject().put("id", row.getInt("id")).put("category", row.getString("category"))
                        .put("title", row.getString("title")).put("files", row.getString("files"))
                        .put("video_type", row.getString("video_type")).put("updated_by", row.getString("updated_by"))
                        .put("chapter_id", row.getInt("chapter_id"))
                        .put("master_class_subject_id", row.getInt("master_class_subject_id")));
            }
            return new JSONObject().put("status", "success").put("digital_content", content)
                    .put("subjects", Catalog.rows(store.where("master_subjects", "master_class_id", r.get("master_class_id")),
                            "subject_name", "master_class_subject_id=id"));
        });

        // a teacher (user_type "2") may delete only what they added; others anything of the school
        server.on("deleteDigitalContent.php", r -> {
            JSONObject row = store.first("digital_content", "id", r.get("dg_content_id"), "school_id", r.get("school_id"));
            if (row == null || (r.get("user_type").equals("2") && !row.getString("updated_by").equals(r.get("user_id")))) {
                return new JSONObject().put("status", "failed");
            }
            store.rows("digital_content").remove(row);
            return new JSONObject().put("status", "success");
        });
    }

    /** Keeps one item from the request's common fields; "failed" when its class, subject or chapter is unknown. */
    private static JSONObject kept(Store store, Request r, String category, String files, String videoType) throws Exception {
        if (store.first("master_classes", "id", r.get("master_class_id"), "school_id", r.get("school_id")) == null
                || store.first("master_subjects", "id", r.get("master_class_subject_id"), "master_class_id", r.get("master_class_id")) == null
                || store.first("chapters", "id", r.get("chapter_id"), "master_class_subject_id", r.get("master_class_subject_id")) == null) {
            return new JSONObject().put("status", "failed");
        }
        store.insert("digital_content", new JSONObject().put("school_id", r.get("school_id"))
                .put("master_class_id", r.get("master_class_id")).put("classes", r.get("classes"))
                .put("master_class_subject_id", r.get("master_class_subject_id")).put("chapter_id", r.get("chapter_id"))
                .put("category", category).put("title", r.get("title")).put("files", files)
                .put("video_type", videoType).put("updated_by", r.get("updated_by")));
        return new JSONObject().put("status", "success");
    }
}
