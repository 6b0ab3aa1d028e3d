package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the school server stand-in: the dashboard's endpoints. The school's banner, the
 * management summary (fee collected, who is present today), today's attendance of teachers and
 * staff, class-wise student absentees, and the fee collections with each invoice's lines.
 * Only today's attendance counts: a teacher or staff member is present when employee_attendance
 * (the QR attendance) has a row for them today; a student is absent when absentees (the class
 * attendance) has one. Each fee payment (fee_payments, on the school's fee_heads, as the fee
 * screens show them) is one receipt: its id is the invoice id.
 */
class Dashboard {
    static void register(SchoolServer server) {
        Store store = server.store;

        // the banner: the school's banner images as one comma-separated string, or null (and the
        // images list) when it has none
        server.on("get-school-details.php", r -> {
            JSONObject school = store.first("schools", "school_id", r.get("school_id"));
            if (school == null) {
                return new JSONObject().put("status", "0").put("message", "School not found");
            }
            List<JSONObject> banners = store.where("banners", "school_id", r.get("school_id"));
            StringBuilder names = new StringBuilder();
            for (JSONObject banner : banners) {
                names.append(names.length() == 0 ? "" : ",").append(banner.getString("image"));
            }
            JSONObject details = new JSONObject().put("school_id", school.getString("school_id"))
                    .put("school_name", school.getString("school_name"))
                    .put("banner_images", banners.isEmpty() ? JSONObject.NULL : names.toString());
            return new JSONObject().put("status", "1").put("image_url", r.filesUrl + r.get("school_id") + "/")
                    .put("schoolDetails", details).put("images", new JSONArray());
        });

        // the management panel: total fee collected (null when nothing was), and present / total
        // of students, teachers and staff today
        server.on("getSchoolCustomDetails.php", r -> {
            String schoolId = r.get("school_id");
            if (store.first("schools", "school_id", schoolId) == null) {
                return new JSONObject().put("status", "2").put("message", "School not found");
            }
            List<JSONObject> payments = payments(store, schoolId);
            Object total = JSONObject.NULL;
            if (!payments.isEmpty()) {
                int sum = 0;
                for (JSONObject payment : payments) {
                    sum += payment.getInt("paid");
                }
                total = sum;
            }
            List<JSONObject> students = store.where("students", "school_id", schoolId);
            int absent = 0;
            for (JSONObject student : students) {
                absent += absentToday(store, student) ? 1 : 0;
            }
            List<JSONObject> teachers = store.where("teachers", "school_id", schoolId);
            List<JSONObject> employees = store.where("employees", "school_id", schoolId);
            return new JSONObject().put("status", "1")
                    .put("collection_details", new JSONObject().put("total_amount", total))
                    .put("student_details", new JSONObject().put("present", students.size() - absent)
                            .put("total_students", students.size()))
                    .put("teacher_details", new JSONObject().put("present", presentCount(store, teachers, "teacher_id"))
                            .put("total_teachers", teachers.size()))
                    .put("employee_details", new JSONObject().put("present", presentCount(store, employees, "employee_id"))
                            .put("total_employees", employees.size()));
        });

        server.on("getTeachersAttendance.php", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject teacher : store.where("teachers", "school_id", r.get("school_id"))) {
                list.put(new JSONObject().put("first_name", teacher.getString("first_name"))
                        .put("last_name", teacher.optString("last_name"))
                        .put("attendance_status", status(presentToday(store, teacher, "teacher_id"))));
            }
            return listed(list, "teacher_details", "No teachers found");
        });

        server.on("getEmployeesAttendance.php", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject employee : store.where("employees", "school_id", r.get("school_id"))) {
                list.put(new JSONObject().put("employee_name", employee.getString("employee_name"))
                        .put("attendance_status", status(presentToday(store, employee, "employee_id"))));
            }
            return listed(list, "employee_details", "No staff found");
        });

        // each class of the school with today's absentees, its strength and the absent percentage
        server.on("getClasswiseAttendance.php", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : store.where("classes", "school_id", r.get("school_id"))) {
                List<JSONObject> students = store.where("students", "school_id", r.get("school_id"),
                        "class_id", c.getString("class_id"));
                int absent = 0;
                for (JSONObject student : students) {
                    absent += absentToday(store, student) ? 1 : 0;
                }
                list.put(new JSONObject().put("class_id", c.getString("class_id"))
                        .put("class_name", c.getString("class_name"))
                        .put("absent_student", absent).put("total_students", students.size())
                        .put("percentage", students.isEmpty() ? 0 : absent * 100 / students.size()));
            }
            return listed(list, "class_details", "No classes found");
        });

        // one class's students with their status today
        server.on("getClasswiseStudentsAttendance.php", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject student : store.where("students", "school_id", r.get("school_id"),
                    "class_id", r.get("class_id"))) {
                list.put(new JSONObject().put("first_name", student.getString("first_name"))
                        .put("attendance_status", absentToday(store, student) ? "absent" : "present"));
            }
            return listed(list, "student_details", "No students found");
        });

        // the school's fee receipts, newest first: number, student, amount
        server.on("getCollections.php", r -> {
            JSONArray list = new JSONArray();
            List<JSONObject> payments = payments(store, r.get("school_id"));
            payments.sort((a, b) -> b.optInt("id") - a.optInt("id"));
            for (JSONObject payment : payments) {
                JSONObject student = store.first("students", "student_id", payment.getString("student_id"));
                list.put(new JSONObject().put("invoice_id", payment.getString("id"))
                        .put("student_name", student == null ? "" : student.getString("first_name"))
                        .put("amount", payment.getInt("paid")));
            }
            return listed(list, "invoices", "No fee collections yet");
        });

        // one receipt's fee lines (head, term, fee), if it is the school's
        server.on("getInvoiceDetails.php", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject payment : payments(store, r.get("school_id"))) {
                if (payment.getString("id").equals(r.get("invoice_id"))) {
                    JSONObject head = store.first("fee_heads", "id", payment.getString("fee_head_id"));
                    list.put(new JSONObject().put("fee_head", head.getString("fee_head"))
                            .put("term_name", head.getString("term_name")).put("fee", payment.getInt("paid")));
                }
            }
            return listed(list, "invoice_details", "Invoice not found");
        });
    }

    /** status "1" with the list under key, or "2" with a message when the list is empty. */
    private static JSONObject listed(JSONArray list, String key, String none) throws Exception {
        return list.length() == 0 ? new JSONObject().put("status", "2").put("message", none)
                : new JSONObject().put("status", "1").put(key, list);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static boolean absentToday(Store store, JSONObject student) throws Exception {
        return store.first("absentees", "school_id", student.getString("school_id"),
                "student_id", student.getString("student_id"), "date", today()) != null;
    }

    private static boolean presentToday(Store store, JSONObject person, String idField) throws Exception {
        return store.first("employee_attendance", "school_id", person.getString("school_id"),
                "employee_id", person.getString(idField), "date", today()) != null;
    }

    private static int presentCount(Store store, List<JSONObject> people, String idField) throws Exception {
        int present = 0;
        for (JSONObject person : people) {
            present += presentToday(store, person, idField) ? 1 : 0;
        }
        return present;
    }

    private static String status(boolean present) {
        return present ? "present" : "absent";
    }

    /** The payments made on the school's fee heads. */
    private static List<JSONObject> payments(Store store, String schoolId) throws Exception {
        List<JSONObject> payments = new ArrayList<>();
        for (JSONObject head : store.where("fee_heads", "school_id", schoolId)) {
            payments.addAll(store.where("fee_payments", "fee_head_id", head.getString("id")));
        }
        return payments;
    }
}
