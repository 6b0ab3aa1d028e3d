package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the school server stand-in: notifications between the school's people. A message is one
 * row of "notifications" (sender, sender_type, sendto, to_address, subject, message_body,
 * upload_file, created_date) and one row of "notification_receivers" per person it reached
 * (notification_id, receiver_id, receiver_type, status "1" unread / "0" read). A staff inbox lists
 * its receiver rows; the id the inbox gives (and getNotification.php takes) is the receiver row's.
 * User types: "1" admin (id = school id), "2" teacher, "3" student, "4" a student's parent.
 */
class Notifications {
    private static final List<String> STAFF = Arrays.asList("1", "2");

    static void register(SchoolServer server) {
        Store store = server.store;

        // the classes the compose screen picks from (it asks only for content_type "3")
        server.on("getdetails.php", r -> {
            if (!"3".equals(r.get("content_type"))) {
                return new JSONObject().put("status", "failed").put("count", 0).put("content_type", r.get("content_type"));
            }
            return Catalog.listed(store.where("classes", "school_id", r.get("school_id")), "classes", "class_id", "class_name")
                    .put("content_type", "3");
        });

        // the staff member's inbox (receiver_id = SchoolUser uid), newest first
        server.on("notifications-inbox.php", r -> {
            String schoolId = r.get("school_id");
            JSONArray list = new JSONArray();
            for (JSONObject to : newestFirst(store, store.where("notification_receivers", "receiver_id", r.get("receiver_id")))) {
                JSONObject n = store.first("notifications", "id", to.getString("notification_id"), "school_id", schoolId);
                if (n == null || !STAFF.contains(to.getString("receiver_type"))) {
                    continue;
                }
                String type = n.getString("sender_type");
                JSONObject student = "3".equals(type) || "4".equals(type)
                        ? store.first("students", "student_id", n.getString("sender_id")) : null;
                JSONObject studentClass = student == null ? null : store.first("classes", "class_id", student.getString("class_id"));
                list.put(new JSONObject().put("id", to.getString("id"))
                        .put("first_name", name(store, schoolId, type, n.getString("sender_id")))
                        .put("time", listTime(n)).put("subject", n.getString("subject"))
                        .put("message_body", n.getString("message_body")).put("status", Integer.parseInt(to.getString("status")))
                        .put("student_reg_id", student == null ? "" : student.getString("student_id"))
                        .put("class_name", studentClass == null ? "" : studentClass.getString("class_name"))
                        .put("sender_id", n.getString("sender_id")).put("receiver_id", to.getString("receiver_id"))
                        .put("user_type", Integer.parseInt(type)).put("upload_file", n.getString("upload_file")));
            }
            return new JSONObject().put("status", "success").put("count", list.length()).put("notifications", list)
                    .put("images_path", r.filesUrl + schoolId);
        });

        // what the staff member sent, newest first
        server.on("sent-notifications.php", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject n : newestFirst(store, store.where("notifications", "school_id", r.get("school_id"),
                    "sender_id", r.get("sender_id")))) {
                if (STAFF.contains(n.getString("sender_type"))) {
                    list.put(new JSONObject().put("to_address", n.getString("to_address")).put("time", listTime(n))
                            .put("subject", n.getString("subject")).put("message_body", n.getString("message_body"))
                            .put("upload_file", n.getString("upload_file")));
                }
            }
            return new JSONObject().put("status", "success").put("count", list.length()).put("notifications", list)
                    .put("images_path", r.filesUrl + r.get("school_id"));
        });

        // one received message (by its receiver row id)
        server.on("getNotification.php", r -> {
            JSONObject to = store.first("notification_receivers", "id", r.get("notification_id"));
            JSONObject n = to == null ? null : store.first("notifications", "id", to.getString("notification_id"));
            if (n == null) {
                return new JSONObject().put("status", "failed");
            }
            String schoolId = n.getString("school_id");
            String type = n.getString("sender_type");
            JSONObject notification = new JSONObject().put("id", to.getString("id"))
                    .put("sender_name", name(store, schoolId, type, n.getString("sender_id")))
                    .put("subject", n.getString("subject")).put("message_body", n.getString("message_body"))
                    .put("sender_id", n.getString("sender_id")).put("receiver_id", to.getString("receiver_id"))
                    .put("sender_type", type).put("receiver_type", to.getString("receiver_type"))
                    .put("created_date", n.getString("created_date"))
                    .put("sender_profile_pic", picture(store, schoolId, type, n.getString("sender_id")))
                    .put("upload_file", n.getString("upload_file"));
            return new JSONObject().put("status", "success").put("notification", notification)
                    .put("images_path", r.filesUrl + schoolId + "/");
        });

        // marks a received message read
        server.on("update-notification-status.php", r -> {
            JSONObject to = store.first("notification_receivers", "id", r.get("notification_id"));
            JSONObject n = to == null ? null : store.first("notifications", "id", to.getString("notification_id"),
                    "school_id", r.get("school_id"));
            if (n == null) {
                return new JSONObject().put("status", "failed");
            }
            to.put("status", "0");
            return new JSONObject().put("status", "success");
        });

        // a reply goes to one person: the sender of the message replied to
        server.on("replyNotification.php", r -> {
            String schoolId = r.get("school_id");
            String name = name(store, schoolId, r.get("receiver_type"), r.get("receiver_id"));
            if (name.isEmpty() || r.get("sender_id").isEmpty() || r.get("message_body").trim().isEmpty()) {
                return new JSONObject().put("status", "failed");
            }
            List<String[]> to = new ArrayList<>();
            to.add(new String[]{r.get("receiver_id"), r.get("receiver_type"), name});
            keep(store, r, r.get("sender_type"), "", to, "");
            return new JSONObject().put("status", "success");
        });

        // compose without a file (JSON) and with one (multipart, file part "files")
        SchoolServer.Endpoint compose = r -> {
            List<String[]> to = receivers(store, r.get("school_id"), r.get("sendto"));
            if (to.isEmpty() || r.get("subject").trim().isEmpty() || r.get("message_body").trim().isEmpty()) {
                return new JSONObject().put("status", "failed");
            }
            Request.Upload file = r.files.get("files");
            keep(store, r, r.get("user_type"), r.get("sendto"), to, file == null ? "" : store.keep(r.get("school_id"), file));
            return new JSONObject().put("status", "success");
        };
        server.on("compose-notifications-latest.php", compose);
        server.on("composeNotifications.php", compose);
    }

    /** Stores the message and one unread receiver row per person; to_address names them. */
    private static void keep(Store store, Request r, String senderType, String sendto, List<String[]> to,
                             String file) throws Exception {
        StringBuilder names = new StringBuilder();
        for (String[] person : to) {
            names.append(names.length() == 0 ? "" : ", ").append(person[2]);
        }
        String toAddress = sendto.equals("9-9") ? "All Students" : sendto.equals("1-1") ? "All Parents"
                : sendto.equals("2-2") ? "All Faculty" : sendto.startsWith("3-") ? classNames(store, sendto) : names.toString();
        JSONObject n = store.insert("notifications", new JSONObject().put("school_id", r.get("school_id"))
                .put("sender_id", r.get("sender_id")).put("sender_type", senderType).put("sendto", sendto)
                .put("to_address", toAddress).put("subject", r.get("subject").trim())
                .put("message_body", r.get("message_body").trim()).put("upload_file", file)
                .put("parent_api_key", r.get("parent_api_key"))
                .put("created_date", Store.now()));
        for (String[] person : to) {
            store.insert("notification_receivers", new JSONObject().put("notification_id", n.getString("id"))
                    .put("receiver_id", person[0]).put("receiver_type", person[1]).put("status", "1"));
        }
    }

    /**
     * The people a sendto names, as {id, type, name}: "9-9" all students, "1-1" all parents,
     * "2-2" all faculty, "3-<class>,3-<class>" the students of those classes, "10-<id>,<id>"
     * students, "4-<student id>,..." those students' parents, "5-<id>,..." teachers. Ids that name
     * no one of the school are skipped.
     */
    private static List<String[]> receivers(Store store, String schoolId, String sendto) throws Exception {
        List<String[]> to = new ArrayList<>();
        int dash = sendto.indexOf('-');
        if (dash < 0) {
            return to;
        }
        String code = sendto.substring(0, dash);
        List<JSONObject> students = new ArrayList<>();
        List<JSONObject> teachers = new ArrayList<>();
        switch (code) {
            case "9":
            case "1":
                students = store.where("students", "school_id", schoolId);
                break;
            case "2":
                teachers = store.where("teachers", "school_id", schoolId);
                break;
            default:
                for (String id : sendto.substring(dash + 1).split(",")) {
                    id = id.trim().replaceFirst("^3-", "");
                    if (code.equals("3")) {
                        students.addAll(store.where("students", "school_id", schoolId, "class_id", id));
                    } else if (code.equals("5")) {
                        teachers.addAll(store.where("teachers", "school_id", schoolId, "teacher_id", id));
                    } else if (code.equals("10") || code.equals("4")) {
                        students.addAll(store.where("students", "school_id", schoolId, "student_id", id));
                    }
                }
        }
        boolean parents = code.equals("1") || code.equals("4");
        for (JSONObject s : students) {
            String name = s.getString("first_name");
            to.add(new String[]{s.getString("student_id"), parents ? "4" : "3", parents ? "Parent of " + name : name});
        }
        for (JSONObject t : teachers) {
            to.add(new String[]{t.getString("teacher_id"), "2", t.getString("first_name")});
        }
        return to;
    }

    private static String classNames(Store store, String sendto) {
        StringBuilder names = new StringBuilder();
        for (String id : sendto.split(",")) {
            JSONObject c = store.first("classes", "class_id", id.trim().replaceFirst("^3-", ""));
            if (c != null) {
                names.append(names.length() == 0 ? "" : ", ").append(c.optString("class_name"));
            }
        }
        return names.toString();
    }

    /** A person's name by user type: the admin is the school; "" when there is no such person. */
    private static String name(Store store, String schoolId, String type, String id) {
        JSONObject row;
        switch (type) {
            case "1":
                row = id.equals(schoolId) ? store.first("schools", "school_id", schoolId) : null;
                return row == null ? "" : row.optString("school_name");
            case "2":
                row = store.first("teachers", "teacher_id", id, "school_id", schoolId);
                return row == null ? "" : row.optString("first_name");
            case "3":
            case "4":
                row = store.first("students", "student_id", id, "school_id", schoolId);
                return row == null ? "" : (type.equals("4") ? "Parent of " : "") + row.optString("first_name");
            default:
                return "";
        }
    }

    /** The sender's picture file: a teacher's image, the school's logo for the admin. */
    private static String picture(Store store, String schoolId, String type, String id) {
        JSONObject row = type.equals("2") ? store.first("teachers", "teacher_id", id)
                : type.equals("1") ? store.first("schools", "school_id", schoolId) : null;
        return row == null ? "" : row.optString(type.equals("2") ? "image" : "school_logo");
    }

    /** created_date ("yyyy-MM-dd HH:mm:ss") as the lists give it: "yyyy-MM-dd hh:mm:ss AM". */
    private static String listTime(JSONObject n) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(n.getString("created_date"));
        return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH).format(date);
    }

    /** Rows by their message's created_date, newest first (the later id first on a tie). */
    private static List<JSONObject> newestFirst(Store store, List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> {
            String da = date(store, a), db = date(store, b);
            return da.equals(db) ? Integer.compare(b.optInt("id"), a.optInt("id")) : db.compareTo(da);
        });
        return sorted;
    }

    private static String date(Store store, JSONObject row) {
        JSONObject n = row.has("notification_id") ? store.first("notifications", "id", row.optString("notification_id")) : row;
        return n == null ? "" : n.optString("created_date");
    }
}
