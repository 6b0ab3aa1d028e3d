package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the school server stand-in: homework (notes per subject and date, students' submissions
 * and staff remarks on them), students' absences by class and date, and staff QR attendance checked
 * against the school's campus location.
 */
class Homework {
    static void register(SchoolServer server) throws IOException {
        Store store = server.store;
        store.placeholderFiles("homework_submissions", "files");

        // the class's subjects with the notes given for them on that date (dd/MM/yyyy)
        server.on("getsubjects.php", r -> {
            List<JSONObject> subjects = inSchool(store, r.get("school_id"), r.get("class_id"))
                    ? store.where("subjects", "class_id", r.get("class_id")) : new ArrayList<>();
            JSONArray out = new JSONArray();
            for (JSONObject subject : subjects) {
                JSONObject note = store.first("homework", "school_id", r.get("school_id"), "class_id", r.get("class_id"),
                        "subject_id", subject.getString("subject_id"), "date", isoDate(r.get("date")));
                out.put(new JSONObject().put("subject_id", subject.getString("subject_id"))
                        .put("subject_name", subject.getString("subject_name"))
                        .put("notes", note == null ? "" : note.getString("notes")));
            }
            return new JSONObject().put("status", "success").put("count", String.valueOf(out.length())).put("classes", out);
        });

        // one field per subject id, its value the note for that subject on the date; a later
        // note for the same class, subject and date replaces the earlier one
        server.on("createhomework.php", r -> {
            if (!inSchool(store, r.get("school_id"), r.get("class_id"))) {
                return new JSONObject().put("status", "Class not found");
            }
            String date = isoDate(r.get("date"));
            int kept = 0;
            for (JSONObject subject : store.where("subjects", "class_id", r.get("class_id"))) {
                String id = subject.getString("subject_id");
                if (r.get(id).trim().isEmpty()) {
                    continue;
                }
                JSONObject note = store.first("homework", "school_id", r.get("school_id"), "class_id", r.get("class_id"),
                        "subject_id", id, "date", date);
                if (note == null) {
                    note = store.insert("homework", new JSONObject().put("school_id", r.get("school_id"))
                            .put("class_id", r.get("class_id")).put("subject_id", id).put("date", date));
                }
                note.put("notes", r.get(id).trim());
                kept++;
            }
            return new JSONObject().put("status", kept > 0 ? "success" : "No assignment given");
        });

        // submissions for a class, subject and date (yyyy-MM-dd); category 1 images, 2 a PDF
        server.on("getHomeworkSubmissions.php", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : store.where("homework_submissions", "school_id", r.get("school_id"),
                    "class_id", r.get("class_id"), "subject_id", r.get("subject_id"), "date", isoDate(r.get("date")))) {
                JSONObject student = store.first("students", "student_id", s.getString("student_id"));
                out.put(new JSONObject().put("id", s.getInt("id")).put("category", s.getInt("category"))
                        .put("files", s.getString("files")).put("comments", s.optString("comments"))
                        .put("first_name", student == null ? "" : student.getString("first_name")));
            }
            return new JSONObject().put("status", "success").put("count", out.length()).put("homework", out);
        });

        server.on("addHomeworkSubmissionComments.php", r -> {
            JSONObject s = store.first("homework_submissions", "id", r.get("homework_submission_id"),
                    "school_id", r.get("school_id"));
            if (s == null) {
                return new JSONObject().put("status", "failed");
            }
            s.put("comments", r.get("comments"));
            return new JSONObject().put("status", "success");
        });

        // the class's students with their attendance on the date (dd/MM/yyyy or dd-MM-yyyy)
        server.on("getstudentsinfo.php", r -> {
            String date = isoDate(r.get("date"));
            JSONArray out = new JSONArray();
            for (JSONObject st : store.where("students", "school_id", r.get("school_id"), "class_id", r.get("class_id"))) {
                String id = st.getString("student_id");
                boolean absent = store.first("absentees", "school_id", r.get("school_id"), "class_id", r.get("class_id"),
                        "date", date, "student_id", id) != null;
                out.put(new JSONObject().put("student_id", id).put("first_name", st.getString("first_name"))
                        .put("student_reg_id", st.optString("student_reg_id", id))
                        .put("attendance", absent ? "absent" : "present"));
            }
            return new JSONObject().put("status", "success").put("count", out.length()).put("students", out);
        });

        // the absentees of a class on a date: the ids posted ("11,12,") replace those kept before
        server.on("absents.php", r -> {
            if (!inSchool(store, r.get("school_id"), r.get("class_id"))) {
                return new JSONObject().put("status", "Class not found");
            }
            String date = isoDate(r.get("date"));
            store.rows("absentees").removeAll(store.where("absentees", "school_id", r.get("school_id"),
                    "class_id", r.get("class_id"), "date", date));
            for (String id : r.get("student_ids").split(",")) {
                if (store.first("students", "student_id", id.trim(), "class_id", r.get("class_id")) != null) {
                    store.insert("absentees", new JSONObject().put("school_id", r.get("school_id"))
                            .put("class_id", r.get("class_id")).put("date", date).put("student_id", id.trim())
                            .put("user_type", r.get("user_type")));
                }
            }
            return new JSONObject().put("status", "success");
        });

        // a staff member's attendance for today; when coordinates come with it, they must lie
        // within the school's campus radius
        server.on("EmployeeQRAttendance.php", r -> {
            JSONObject campus = store.first("school_campus", "school_id", r.get("school_id"));
            if (store.first("schools", "school_id", r.get("school_id")) == null || r.get("employee_id").isEmpty()) {
                return new JSONObject().put("status", "failed").put("message", "Invalid QR Code");
            }
            boolean located = !r.get("latitude").isEmpty() && !r.get("longitude").isEmpty();
            if (located && (campus == null || metres(campus.getDouble("latitude"), campus.getDouble("longitude"),
                    Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude"))) > campus.getDouble("radius"))) {
                return new JSONObject().put("status", "failed").put("message", "Not in Campus Location");
            }
            store.insert("employee_attendance", new JSONObject().put("school_id", r.get("school_id"))
                    .put("employee_id", r.get("employee_id")).put("date", LocalDate.now().toString())
                    .put("time", LocalTime.now().withNano(0).toString())
                    .put("latitude", r.get("latitude")).put("longitude", r.get("longitude")));
            return new JSONObject().put("status", "success").put("message", "Attendance Marked");
        });
    }

    private static boolean inSchool(Store store, String schoolId, String classId) {
        return store.first("classes", "school_id", schoolId, "class_id", classId) != null;
    }

    /** dd/MM/yyyy or dd-MM-yyyy as yyyy-MM-dd; any other text as it is. */
    static String isoDate(String date) {
        String[] p = date.trim().split("[/-]");
        return p.length == 3 && p[2].length() == 4 ? p[2] + "-" + p[1] + "-" + p[0] : date.trim();
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
