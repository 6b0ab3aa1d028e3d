package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the school server stand-in: appointments and online classes.
 *
 * Appointments: a teacher or staff member (an "employee") offers daily slots (employee_slots); a
 * user books one of them for a date with a reason and an agenda. A slot is "open" on a date unless
 * an appointment that is not cancelled holds it. An appointment's status is 1 while booked, 2 once
 * the employee completes it (with feedback), 3 once cancelled (with a reason).
 *
 * Online classes: a class's online timetable entry (online_classes) runs daily from start_date to
 * end_date; each day it runs is a session (online_class_sessions, made when the day is first
 * listed), and the absentees are marked per session (online_class_absents).
 */
class Appointments {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register(SchoolServer server) {
        Store store = server.store;

        // the school's employees who offer slots, but the one asking
        server.on("getEmployeesbySlots.php", r -> {
            List<JSONObject> employees = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JSONObject slot : store.where("employee_slots", "school_id", r.get("school_id"))) {
                String id = slot.getString("employee_id");
                if (!id.equals(r.get("employee_id")) && !seen.contains(id)) {
                    seen.add(id);
                    employees.add(new JSONObject().put("employee_id", id).put("employee_name", employeeName(store, id)));
                }
            }
            return Catalog.found(employees, "employees", "employee_id", "employee_name");
        });

        // the employee's slots with their state on the date (yyyy-MM-dd)
        server.on("getEmployeeSlots.php", r -> {
            List<JSONObject> slots = new ArrayList<>();
            for (JSONObject slot : store.where("employee_slots", "school_id", r.get("school_id"),
                    "employee_id", r.get("employee_id"))) {
                slots.add(new JSONObject().put("slot_id", slot.getString("slot_id")).put("time", slot.getString("time"))
                        .put("status", holder(store, slot.getString("slot_id"), r.get("date")) == null ? "open" : "closed"));
            }
            return Catalog.found(slots, "slots", "slot_id", "time", "status");
        });

        // books an open slot of the employee for the date
        server.on("addAppointment.php", r -> {
            JSONObject slot = store.first("employee_slots", "slot_id", r.get("employee_slot_id"),
                    "school_id", r.get("school_id"), "employee_id", r.get("employee_id"));
            if (slot == null || r.get("date").isEmpty() || holder(store, r.get("employee_slot_id"), r.get("date")) != null) {
                return new JSONObject().put("status", "failed");
            }
            store.insert("appointments", new JSONObject().put("school_id", r.get("school_id"))
                    .put("employee_id", r.get("employee_id")).put("employee_slot_id", r.get("employee_slot_id"))
                    .put("date", r.get("date")).put("user_id", r.get("user_id")).put("user_type", r.get("user_type"))
                    .put("reason", r.get("reason")).put("agenda", r.get("agenda")).put("cancel_reason", "")
                    .put("employee_feed_back", "").put("user_feed_back", "").put("status", "1"));
            return new JSONObject().put("status", "success");
        });

        // the employee's appointments on the date, each with its slot's time and who booked it
        server.on("getEmployeeAppointments.php", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : store.where("appointments", "school_id", r.get("school_id"),
                    "employee_id", r.get("employee_id"), "date", r.get("date"))) {
                JSONObject slot = store.first("employee_slots", "slot_id", a.getString("employee_slot_id"));
                JSONObject row = Catalog.rows(List.of(a), "id", "employee_id", "employee_slot_id", "date", "reason",
                        "agenda", "user_type", "cancel_reason", "employee_feed_back", "user_feed_back").getJSONObject(0);
                out.put(row.put("time", slot == null ? "" : slot.getString("time"))
                        .put("first_name", userName(store, a.getString("school_id"), a.getString("user_id"), a.getString("user_type")))
                        .put("status", Integer.parseInt(a.getString("status"))));
            }
            return new JSONObject().put("status", "success").put("count", out.length()).put("employeeAppointments", out);
        });

        server.on("completeAppointmentbyEmployee.php", r -> settle(store, r, "2", "employee_feed_back"));
        server.on("cancelAppointment.php", r -> settle(store, r, "3", "cancel_reason"));

        // the school's online class sessions on the date (dd/MM/yyyy), only the teacher's when a
        // teacher asks; 4 when there are none
        server.on("admin_online_class_events.php", r -> {
            String date = LocalDate.parse(r.get("selected_date"), DAY).toString();
            JSONArray out = new JSONArray();
            for (JSONObject c : store.where("online_classes", "school_id", r.get("school_id"))) {
                if (!r.get("teacher_id").isEmpty() && !r.get("teacher_id").equals(c.getString("teacher_id"))
                        || date.compareTo(c.getString("start_date")) < 0 || date.compareTo(c.getString("end_date")) > 0) {
                    continue;
                }
                JSONObject session = store.first("online_class_sessions", "online_class_id", c.getString("id"), "date", date);
                if (session == null) {
                    session = store.insert("online_class_sessions",
                            new JSONObject().put("online_class_id", c.getString("id")).put("date", date));
                }
                JSONObject klass = store.first("classes", "class_id", c.getString("class_id"));
                JSONObject subject = store.first("subjects", "subject_id", c.getString("subject_id"));
                out.put(new JSONObject().put("id", Integer.parseInt(session.getString("id")))
                        .put("subject_name", subject == null ? "" : subject.getString("subject_name"))
                        .put("class_name", klass == null ? "" : klass.getString("class_name"))
                        .put("start_date", r.get("selected_date")).put("start_time", c.getString("start_time"))
                        .put("end_time", c.getString("end_time")).put("description", c.getString("description"))
                        .put("availability", c.getString("availability")));
            }
            return out.length() == 0 ? new JSONObject().put("success", 4)
                    : new JSONObject().put("success", 1).put("classes", out);
        });

        // the session's class students, attd_status 1 for those marked absent
        server.on("online_class_attendance_view.php", r -> {
            JSONObject c = onlineClass(store, r.get("details_id"));
            JSONArray out = new JSONArray();
            if (c != null) {
                for (JSONObject s : store.where("students", "school_id", c.getString("school_id"),
                        "class_id", c.getString("class_id"))) {
                    boolean absent = store.first("online_class_absents", "details_id", r.get("details_id"),
                            "student_id", s.getString("student_id")) != null;
                    out.put(new JSONObject().put("student_reg_id", s.getString("student_id"))
                            .put("first_name", s.getString("first_name")).put("student_id", s.getString("student_id"))
                            .put("attd_status", absent ? 1 : 0));
                }
            }
            return new JSONObject().put("status", c == null ? 0 : 1).put("students", out);
        });

        // the session's absentees (a JSON array of student ids) replace those marked before
        server.on("online_class_attendance_absents.php", r -> {
            if (onlineClass(store, r.get("details_id")) == null) {
                return new JSONObject().put("success", 0);
            }
            store.rows("online_class_absents").removeIf(a -> a.optString("details_id").equals(r.get("details_id")));
            JSONArray ids = new JSONArray(r.get("student_id").isEmpty() ? "[]" : r.get("student_id"));
            for (int i = 0; i < ids.length(); i++) {
                if (!ids.optString(i).isEmpty()) {
                    store.insert("online_class_absents", new JSONObject().put("details_id", r.get("details_id"))
                            .put("student_id", ids.optString(i)).put("marked_by", r.get("user_id")));
                }
            }
            return new JSONObject().put("success", 1);
        });
    }

    /** The appointment that is not cancelled holding the slot on the date, or null. */
    private static JSONObject holder(Store store, String slotId, String date) {
        for (JSONObject a : store.where("appointments", "employee_slot_id", slotId, "date", date)) {
            if (!"3".equals(a.optString("status"))) {
                return a;
            }
        }
        return null;
    }

    /** Completes or cancels the employee's booked appointment, keeping the text sent in field. */
    private static JSONObject settle(Store store, Request r, String status, String field) throws Exception {
        JSONObject a = store.first("appointments", "id", r.get("appointment_id"), "school_id", r.get("school_id"),
                "employee_id", r.get("employee_id"), "status", "1");
        if (a == null) {
            return new JSONObject().put("status", "failed");
        }
        a.put("status", status).put(field, r.get(field));
        return new JSONObject().put("status", "success");
    }

    /** A teacher's or staff member's name by their id. */
    private static String employeeName(Store store, String id) throws Exception {
        JSONObject teacher = store.first("teachers", "teacher_id", id);
        if (teacher != null) {
            return teacher.getString("first_name") + " " + teacher.getString("last_name");
        }
        JSONObject staff = store.first("employees", "employee_id", id);
        return staff == null ? "" : staff.getString("employee_name");
    }

    /** Who booked: the school (admin, type 1), a teacher (2), a student's parent (3) or staff (4). */
    private static String userName(Store store, String schoolId, String id, String type) throws Exception {
        JSONObject user;
        switch (type) {
            case "1":
                user = store.first("schools", "school_id", schoolId);
                return user == null ? "" : user.getString("school_name");
            case "2":
                user = store.first("teachers", "teacher_id", id);
                return user == null ? "" : user.getString("first_name");
            case "3":
                user = store.first("students", "student_id", id);
                return user == null ? "" : user.getString("first_name");
            default:
                return employeeName(store, id);
        }
    }

    /** The timetable entry of a session id, or null. */
    private static JSONObject onlineClass(Store store, String sessionId) {
        JSONObject session = store.first("online_class_sessions", "id", sessionId);
        return session == null ? null : store.first("online_classes", "id", session.optString("online_class_id"));
    }
}
