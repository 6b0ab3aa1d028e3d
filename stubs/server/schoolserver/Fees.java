package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the school server stand-in: fees. Each fee head (group, head, term, amount) is set for
 * a class and falls due for every student of it; payments are kept per student and head. Each
 * level (school, class, student) answers its heads grouped by fee group, with the assigned and
 * paid amounts and the totals summed from the store.
 */
class Fees {
    static void register(SchoolServer server) {
        Store store = server.store;

        server.on("get-school-level-fee-details.php", r -> details(store,
                store.where("fee_heads", "school_id", r.get("school_id")), null));

        server.on("get-class-level-fee-details.php", r -> details(store,
                store.where("fee_heads", "school_id", r.get("school_id"), "class_id", r.get("class_id")), null));

        server.on("get-student-level-fee-details.php", r -> {
            JSONObject student = store.first("students", "student_id", r.get("student_id"), "school_id", r.get("school_id"));
            if (student == null) {
                return new JSONObject().put("status", "failed");
            }
            return details(store, store.where("fee_heads", "class_id", student.getString("class_id")), student);
        });
    }

    /**
     * The heads grouped under their group's name, each with what falls due and what was paid: for
     * one student, or for every student of the head's class; rows of the same group, head and term
     * add up.
     */
    private static JSONObject details(Store store, List<JSONObject> heads, JSONObject onlyStudent) throws Exception {
        if (heads.isEmpty()) {
            return new JSONObject().put("status", "failed");
        }
        JSONObject groups = new JSONObject();
        int totalFee = 0, totalPaid = 0;
        for (JSONObject head : heads) {
            List<JSONObject> students = new ArrayList<>();
            if (onlyStudent != null) {
                students.add(onlyStudent);
            } else {
                students = store.where("students", "class_id", head.getString("class_id"));
            }
            int due = head.getInt("amount") * students.size(), paid = 0;
            for (JSONObject student : students) {
                for (JSONObject payment : store.where("fee_payments", "fee_head_id", head.getString("id"),
                        "student_id", student.getString("student_id"))) {
                    paid += payment.getInt("paid");
                }
            }
            totalFee += due;
            totalPaid += paid;
            String group = head.getString("group_name");
            if (!groups.has(group)) {
                groups.put(group, new JSONArray());
            }
            JSONArray rows = groups.getJSONArray(group);
            JSONObject row = null;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject other = rows.getJSONObject(i);
                if (other.getString("fee_head").equals(head.getString("fee_head"))
                        && other.getString("term_name").equals(head.getString("term_name"))) {
                    row = other;
                }
            }
            if (row == null) {
                row = new JSONObject().put("fee_head", head.getString("fee_head"))
                        .put("term_name", head.getString("term_name")).put("total_fee", "0").put("paid", "0");
                rows.put(row);
            }
            row.put("total_fee", String.valueOf(row.getInt("total_fee") + due));
            row.put("paid", String.valueOf(row.getInt("paid") + paid));
        }
        return new JSONObject().put("status", "success").put("feeDetails", groups)
                .put("total", new JSONObject().put("total_fee", String.valueOf(totalFee)).put("paid", String.valueOf(totalPaid)));
    }
}
