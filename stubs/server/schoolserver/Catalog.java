package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the school server stand-in: the school's catalogue that many screens read (classes,
 * students, subjects, chapters, topics, teachers, staff) and the user details.
 */
class Catalog {
    static void register(SchoolServer server) {
        Store store = server.store;

        // a teacher (user_type "2") gets the classes they teach, others every class of the school
        server.on("getclasses.php", r -> {
            List<JSONObject> classes = store.where("classes", "school_id", r.get("school_id"));
            JSONObject teacher = store.first("teachers", "teacher_id", r.get("user_id"));
            if ("2".equals(r.get("user_type")) && teacher != null) {
                List<String> taught = Arrays.asList(teacher.getString("classes").split(","));
                classes.removeIf(c -> !taught.contains(c.optString("class_id")));
            }
            return listed(classes, "classes", "class_id", "class_name");
        });

        server.on("getclassWiseStudents.php", r -> listed(
                store.where("students", "school_id", r.get("school_id"), "class_id", r.get("class_id")),
                "students", "student_id", "first_name"));

        server.on("getMasterClasses.php", r -> listed(
                store.where("master_classes", "school_id", r.get("school_id")), "master_classes", "id", "class_name"));

        server.on("getClassesSubjectsbyMasterclass.php", r -> {
            List<JSONObject> classes = store.where("classes", "school_id", r.get("school_id"),
                    "master_class_id", r.get("master_class_id"));
            List<JSONObject> subjects = store.where("master_subjects", "master_class_id", r.get("master_class_id"));
            return listed(classes, "classes", "class_id", "class_name")
                    .put("classes_count", classes.size()).put("subjects_count", subjects.size())
                    .put("subjects", rows(subjects, "id", "subject_id=id", "subject_name"));
        });

        server.on("getClassSubjects.php", r -> found(
                store.where("subjects", "class_id", r.get("class_id")),
                "subjects", "subject_id", "subject_name", "master_class_subject_id"));

        server.on("get_subjects.php", r -> found(
                store.where("subjects", "class_id", r.get("class_id")), "subjects", "subject_id", "subject_name"));

        server.on("getSubjectChapters.php", r -> found(
                store.where("chapters", "master_class_subject_id", r.get("master_class_subject_id")),
                "chapters", "id", "chapter_name", "master_class_subject_id", "created_date", "modified_date"));

        server.on("getChapterTopics.php", r -> found(
                store.where("topics", "chapter_id", r.get("chapter_id")),
                "topics", "id", "topic_name", "chapter_id", "objective", "description", "created_date", "modified_date"));

        server.on("get-teachers.php", r -> listed(store.where("teachers", "school_id", r.get("school_id")),
                "teachers", "teacher_id", "first_name", "teacher_reg_id"));

        server.on("getEmployees.php", r -> listed(store.where("employees", "school_id", r.get("school_id")),
                "employees", "employee_id", "employee_name", "employee_registered_id", "user_type"));

        // the enquiry portal checks its stored login (username, password; a management login has
        // loginType "1"); the other screens ask for the user's name and picture by school, user id
        // and user type
        server.on("get-user-details.php", r -> {
            if (!r.get("username").isEmpty()) {
                boolean valid = store.first("counselors", "username", r.get("username"), "password", r.get("password")) != null
                        || "1".equals(r.get("loginType")) && store.first("management", "username", r.get("username"),
                        "password", r.get("password")) != null;
                return new JSONObject().put("status", valid ? 1 : 0);
            }
            String schoolId = r.get("school_id");
            JSONObject school = store.first("schools", "school_id", schoolId);
            JSONObject user;
            switch (r.get("user_type")) {
                case "1":
                case "3":
                    user = school == null ? null : new JSONObject().put("school_name", school.getString("school_name"));
                    break;
                case "2":
                    JSONObject teacher = store.first("teachers", "teacher_id", r.get("user_id"), "school_id", schoolId);
                    user = teacher == null ? null : new JSONObject().put("first_name", teacher.getString("first_name"))
                            .put("image", teacher.getString("image"));
                    break;
                case "8":
                    JSONObject driver = store.first("drivers", "driver_id", r.get("user_id"), "school_id", schoolId);
                    user = driver == null ? null : new JSONObject().put("driver_name", driver.getString("name"));
                    break;
                default:
                    user = null;
            }
            if (user == null) {
                return new JSONObject().put("status", "failed");
            }
            if (school != null) {
                user.put("school_logo", school.getString("school_logo"));
            }
            return new JSONObject().put("status", "success").put("response", user)
                    .put("image_url", r.filesUrl + schoolId + "/");
        });
    }

    /** status "success" with count and the rows' fields under key, even when there are none. */
    static JSONObject listed(List<JSONObject> found, String key, String... fields) throws Exception {
        return new JSONObject().put("status", "success").put("count", found.size()).put(key, rows(found, fields));
    }

    /** status "success" with the rows' fields under key, or "failed" when there are none. */
    static JSONObject found(List<JSONObject> found, String key, String... fields) throws Exception {
        return found.isEmpty() ? new JSONObject().put("status", "failed")
                : new JSONObject().put("status", "success").put(key, rows(found, fields));
    }

    /** The given fields of each row; "name=field" gives a row's field under another name. */
    static JSONArray rows(List<JSONObject> found, String... fields) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject row : found) {
            JSONObject out = new JSONObject();
            for (String field : fields) {
                String[] names = field.split("=");
                out.put(names[0], row.opt(names[names.length - 1]) == null ? "" : row.get(names[names.length - 1]));
            }
            array.put(out);
        }
        return array;
    }
}
