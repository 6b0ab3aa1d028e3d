package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the school server stand-in: support tickets raised by staff ("support_queries" rows:
 * school_id, user_id, user_type, issue_title, issue_type, login_type, device_type, description,
 * screenshot (comma-joined file names), status 1 pending / 2 completed / 3 assigned / 4 deleted,
 * created yyyy-MM-dd HH:mm:ss) and their comments ("support_comments" rows: support_query_id,
 * school_id, user_id, user_type, comments, commented_by, created_date). Screenshots come as
 * comma-joined Base64 JPEGs and are kept as files in the school's folder.
 */
class Support {
    static void register(SchoolServer server) throws IOException {
        Store store = server.store;

        // the seeded tickets' screenshots, in the school's files folder
        store.placeholderFiles("support_queries", "screenshot");

        // a new pending ticket of the user; each Base64 image of "files" becomes a kept file
        server.on("raiseTicketbyStaff.php", r -> {
            String schoolId = r.get("school_id");
            if (store.first("schools", "school_id", schoolId) == null || r.get("user_id").isEmpty()
                    || r.get("issue_title").isEmpty() || r.get("description").isEmpty()) {
                return new JSONObject().put("status", "failed");
            }
            List<String> names = new ArrayList<>();
            int n = 0;
            for (String image : r.get("files").split(",")) {
                if (!image.isEmpty()) {
                    names.add(store.keep(schoolId, new Request.Upload("ticket_" + ++n + ".jpg",
                            Base64.getDecoder().decode(image))));
                }
            }
            store.insert("support_queries", new JSONObject().put("school_id", schoolId)
                    .put("user_id", r.get("user_id")).put("user_type", r.get("user_type"))
                    .put("issue_title", r.get("issue_title")).put("issue_type", "")
                    .put("login_type", r.get("login_type")).put("device_type", r.get("platform"))
                    .put("description", r.get("description")).put("screenshot", String.join(",", names))
                    .put("status", "1").put("created", Store.now()));
            return new JSONObject().put("status", "success");
        });

        // the user's tickets, newest first, leaving out deleted ones; id and status as numbers
        server.on("getRaisedTicketsbyStaff.php", r -> {
            List<JSONObject> found = store.where("support_queries", "school_id", r.get("school_id"),
                    "user_type", r.get("user_type"), "user_id", r.get("user_id"));
            found.removeIf(row -> row.optString("status").equals("4"));
            found.sort(Comparator.comparing((JSONObject row) -> row.optString("created")).reversed());
            JSONArray list = Catalog.rows(found, "issue_title", "issue_type", "login_type", "device_type",
                    "description", "screenshot", "created");
            for (int i = 0; i < found.size(); i++) {
                list.getJSONObject(i).put("id", found.get(i).optInt("id")).put("status", found.get(i).optInt("status"));
            }
            return new JSONObject().put("status", "success").put("count", found.size()).put("support_queries", list);
        });

        // one ticket's comments, oldest first; a ticket not of the school: failed
        server.on("getSupportQueryDetails.php", r -> {
            if (store.first("support_queries", "id", r.get("support_query_id"), "school_id", r.get("school_id")) == null) {
                return new JSONObject().put("status", "failed");
            }
            return new JSONObject().put("status", "success").put("comments", Catalog.rows(
                    store.where("support_comments", "support_query_id", r.get("support_query_id")),
                    "id", "support_query_id", "comments", "created_date"));
        });

        // a comment on a ticket of the school; a status sent (2 completed, 4 deleted) becomes the ticket's
        server.on("addCommentsSupportbyStaff.php", r -> {
            JSONObject ticket = store.first("support_queries", "id", r.get("support_query_id"), "school_id", r.get("school_id"));
            if (ticket == null || r.get("comments").isEmpty()) {
                return new JSONObject().put("status", "failed");
            }
            if (!r.get("status").isEmpty()) {
                ticket.put("status", r.get("status"));
            }
            store.insert("support_comments", new JSONObject().put("support_query_id", r.get("support_query_id"))
                    .put("school_id", r.get("school_id")).put("user_id", r.get("user_id"))
                    .put("user_type", r.get("user_type")).put("comments", r.get("comments"))
                    .put("commented_by", r.get("commented_by")).put("created_date", Store.now()));
            return new JSONObject().put("status", "success");
        });
    }
}
