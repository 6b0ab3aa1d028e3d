package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the school server stand-in: discipline records ("disciplinary" rows: school_id,
 * report_for 1 students / 2 teachers / 3 staff, user_id, discipline_type 1 late login / 2 uniform /
 * 3 others, date yyyy-MM-dd, time, camera_pic). Counts per date, the lists of one date and kind,
 * and one person's records. A record's camera picture is served under the school's files folder.
 */
class Discipline {
    static void register(SchoolServer server) throws IOException {
        Store store = server.store;

        // the seeded records' pictures, in the school's files folder
        store.placeholderFiles("disciplinary", "camera_pic");

        // per kind of person, the date's totals of each discipline type it has (a type with no
        // records that day is left out, as a grouped count leaves it); none that day: []
        server.on("getDisciplinaryCount.php", r -> {
            String schoolId = r.get("school_id");
            if (store.first("schools", "school_id", schoolId) == null) {
                return new JSONObject().put("status", "failed");
            }
            JSONObject reply = new JSONObject().put("status", "success");
            String[] keys = {"student_count", "teacher_count", "staff_count"};
            for (int kind = 1; kind <= 3; kind++) {
                List<JSONObject> day = store.where("disciplinary", "school_id", schoolId,
                        "date", r.get("date"), "report_for", String.valueOf(kind));
                JSONArray totals = new JSONArray();
                for (int type = 1; type <= 3 && !day.isEmpty(); type++) {
                    int total = 0;
                    for (JSONObject row : day) {
                        total += row.getString("discipline_type").equals(String.valueOf(type)) ? 1 : 0;
                    }
                    if (total > 0) {
                        totals.put(new JSONObject().put("discipline_type", type).put("total", total));
                    }
                }
                reply.put(keys[kind - 1], totals);
            }
            return reply;
        });

        // the list screens send date and discipline_type; the person-wise search sends user_id
        server.on("getDisciplinary.php", r -> records(store, r, false));
        server.on("getIndividualDisciplinary.php", r -> records(store, r, true));
    }

    /**
     * The records of one kind of person (report_for) in the school, narrowed by each of date,
     * discipline_type and user_id that the request carries; each with the person's name and id.
     */
    static JSONObject records(Store store, Request r, boolean onePerson) throws Exception {
        String schoolId = r.get("school_id");
        String kind = r.get("report_for");
        if (store.first("schools", "school_id", schoolId) == null || !kind.matches("[123]")
                || (onePerson && r.get("user_id").isEmpty())) {
            return new JSONObject().put("status", "failed").put("count", 0);
        }
        List<String> filter = new ArrayList<>(List.of("school_id", schoolId, "report_for", kind));
        for (String field : new String[]{"date", "discipline_type", "user_id"}) {
            if (!r.get(field).isEmpty()) {
                filter.add(field);
                filter.add(r.get(field));
            }
        }
        List<JSONObject> found = store.where("disciplinary", filter.toArray(new String[0]));
        found.sort(Comparator.comparing((JSONObject row) -> row.optString("date")).thenComparing(row -> row.optString("time")));
        JSONArray list = new JSONArray();
        for (JSONObject row : found) {
            String userId = row.getString("user_id");
            JSONObject out = new JSONObject().put("date", row.getString("date")).put("time", row.getString("time"))
                    .put("discipline_type", Integer.parseInt(row.getString("discipline_type")))
                    .put("camera_pic", row.optString("camera_pic"));
            if (kind.equals("1")) {
                JSONObject student = store.first("students", "student_id", userId, "school_id", schoolId);
                JSONObject group = student == null ? null : store.first("classes", "class_id", student.getString("class_id"));
                out.put("student_id", userId).put("first_name", student == null ? "" : student.getString("first_name"))
                        .put("class_name", group == null ? "" : group.getString("class_name"));
            } else if (kind.equals("2")) {
                JSONObject teacher = store.first("teachers", "teacher_id", userId, "school_id", schoolId);
                out.put("teacher_id", userId).put("first_name", teacher == null ? "" : teacher.getString("first_name"));
            } else {
                JSONObject staff = store.first("employees", "employee_id", userId, "school_id", schoolId);
                out.put("staff_id", userId).put("first_name", staff == null ? "" : staff.getString("employee_name"));
            }
            list.put(out);
        }
        return new JSONObject().put("status", "success").put("count", found.size())
                .put("images_path", r.filesUrl + schoolId).put("disciplinary", list);
    }
}
