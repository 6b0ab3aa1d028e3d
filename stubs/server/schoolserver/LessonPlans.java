package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the school server stand-in: lesson plans (one class, subject, chapter and topic on a
 * date, with objective, description, outcome, assessment and an attachment), their status
 * (1 pending, 2 completed, 4 approved) and their comments.
 */
class LessonPlans {
    /** What a plan must have, new or updated. */
    private static final String[] REQUIRED = {"class_id", "master_class_subject_id", "chapter_id", "topic_id",
            "objective", "description", "date"};
    /** A plan's own fields; an update changes those it sends. */
    private static final String[] CHANGEABLE = {"class_id", "master_class_subject_id", "chapter_id", "topic_id",
            "objective", "description", "date", "outcome", "assessment"};

    static void register(SchoolServer server) {
        Store store = server.store;

        // with lessonplan_id: an update of the fields sent; without: a new pending plan
        server.on("addLessonplan.php", r -> {
            JSONObject plan = null;
            JSONObject values = new JSONObject();
            if (!r.get("lessonplan_id").isEmpty()) {
                plan = store.first("lessonplans", "id", r.get("lessonplan_id"), "school_id", r.get("school_id"));
                if (plan == null) {
                    return failed();
                }
                for (String field : CHANGEABLE) {
                    values.put(field, r.fields.containsKey(field) ? r.get(field) : plan.getString(field));
                }
            } else if (store.first("schools", "school_id", r.get("school_id")) == null) {
                return failed();
            } else {
                for (String field : CHANGEABLE) {
                    values.put(field, r.get(field));
                }
            }
            for (String field : REQUIRED) {
                if (values.getString(field).trim().isEmpty()) {
                    return failed();
                }
            }
            // the topic must be one of the chapter's, the date a yyyy-MM-dd day
            if (store.first("topics", "id", values.getString("topic_id"), "chapter_id", values.getString("chapter_id")) == null
                    || !values.getString("date").matches("\\d{4}-\\d{2}-\\d{2}")) {
                return failed();
            }
            if (plan == null) {
                plan = store.insert("lessonplans", new JSONObject().put("school_id", r.get("school_id"))
                        .put("upload_file", "").put("status", "1"));
            }
            for (String field : CHANGEABLE) {
                plan.put(field, values.getString(field));
            }
            plan.put("academic_year", academicYear(plan.getString("date")));
            return new JSONObject().put("status", "success").put("lessonplan_id", plan.getString("id"));
        });

        // the plans of a date: a teacher's for the classes they teach, others' the whole school's
        server.on("viewLessonplan.php", r -> {
            List<JSONObject> plans = store.where("lessonplans", "school_id", r.get("school_id"), "date", r.get("date"));
            JSONObject teacher = store.first("teachers", "teacher_id", r.get("user_id"), "school_id", r.get("school_id"));
            if ("2".equals(r.get("user_type"))) {
                List<String> taught = teacher == null ? List.of() : Arrays.asList(teacher.getString("classes").split(","));
                plans.removeIf(p -> !taught.contains(p.optString("class_id")));
            }
            JSONArray out = new JSONArray();
            for (JSONObject plan : plans) {
                JSONObject row = Catalog.rows(List.of(plan), "id", "class_id", "master_class_subject_id", "chapter_id",
                        "topic_id", "date", "objective", "description", "academic_year", "assessment", "outcome",
                        "upload_file").getJSONObject(0);
                JSONObject subject = store.first("subjects", "class_id", plan.getString("class_id"),
                        "master_class_subject_id", plan.getString("master_class_subject_id"));
                out.put(row.put("class_name", name(store.first("classes", "class_id", plan.getString("class_id")), "class_name"))
                        .put("subject_name", name(subject, "subject_name"))
                        .put("chapter_name", name(store.first("chapters", "id", plan.getString("chapter_id")), "chapter_name"))
                        .put("topic_name", name(store.first("topics", "id", plan.getString("topic_id")), "topic_name"))
                        .put("status", Integer.parseInt(plan.getString("status"))));
            }
            return new JSONObject().put("status", "success").put("count", out.length()).put("lessonplan", out);
        });

        server.on("deleteLessonplan.php", r -> {
            JSONObject plan = plan(store, r);
            if (plan == null) {
                return failed();
            }
            store.rows("lessonplans").remove(plan);
            store.rows("lessonplan_comments").removeAll(store.where("lessonplan_comments", "lessonplan_id", plan.getString("id")));
            return success();
        });

        // only a pending plan can be approved
        server.on("approveLessonplan.php", r -> {
            JSONObject plan = plan(store, r);
            if (plan == null || !"1".equals(plan.getString("status"))) {
                return failed();
            }
            plan.put("status", "4");
            return success();
        });

        // a pending or approved plan is completed with a comment, kept with the plan's comments
        server.on("completeLessonplan.php", r -> {
            JSONObject plan = plan(store, r);
            if (plan == null || !Arrays.asList("1", "4").contains(plan.getString("status")) || r.get("comments").trim().isEmpty()) {
                return failed();
            }
            plan.put("status", "2");
            comment(store, plan, r);
            return success();
        });

        server.on("getLessonplanComments.php", r -> Catalog.listed(
                store.where("lessonplan_comments", "lessonplan_id", r.get("lessonplan_id"), "school_id", r.get("school_id")),
                "comments", "id", "lessonplan_id", "comments", "created_date", "commented_by"));

        server.on("addLessonplanComments.php", r -> {
            JSONObject plan = plan(store, r);
            if (plan == null || r.get("comments").trim().isEmpty()) {
                return failed();
            }
            comment(store, plan, r);
            return success();
        });

        // multipart: the file part upload_file replaces the plan's attachment
        server.on("addLessonplanAttachment.php", r -> {
            JSONObject plan = plan(store, r);
            Request.Upload file = r.files.get("upload_file");
            if (plan == null || file == null) {
                return failed();
            }
            plan.put("upload_file", store.keep(r.get("school_id"), file));
            return success();
        });

        server.on("deleteLessonplanAttachment.php", r -> {
            JSONObject plan = plan(store, r);
            if (plan == null || plan.getString("upload_file").isEmpty()) {
                return failed();
            }
            plan.put("upload_file", "");
            return success();
        });
    }

    private static JSONObject plan(Store store, Request r) {
        return store.first("lessonplans", "id", r.get("lessonplan_id"), "school_id", r.get("school_id"));
    }

    private static void comment(Store store, JSONObject plan, Request r) throws Exception {
        store.insert("lessonplan_comments", new JSONObject().put("lessonplan_id", plan.getString("id"))
                .put("school_id", plan.getString("school_id")).put("comments", r.get("comments"))
                .put("commented_by", r.get("commented_by"))
                .put("created_date", Store.now()));
    }

    /** The school year (June to May) a yyyy-MM-dd date falls in, as "2026-2027". */
    private static String academicYear(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int start = Integer.parseInt(date.substring(5, 7)) >= 6 ? year : year - 1;
        return start + "-" + (start + 1);
    }

    private static String name(JSONObject row, String field) {
        return row == null ? "" : row.optString(field);
    }

    private static JSONObject success() throws Exception {
        return new JSONObject().put("status", "success");
    }

    private static JSONObject failed() throws Exception {
        return new JSONObject().put("status", "failed");
    }
}
