package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the school server stand-in: the school's events and holidays (tables "events" and
 * "holidays", type "1" and "2" in the requests): the lists, one item's details, creating and
 * updating. Dates are kept as the app sends them (dd/MM/yyyy, times "hh:mm AM"); an event's image
 * is a file name under the school's folder, answered as its full address.
 */
class Events {
    static void register(SchoolServer server) {
        Store store = server.store;

        server.on("get-all-events.php", r -> Catalog.listed(withImages(r,
                store.where("events", "school_id", r.get("school_id"))), "events",
                "event_id=id", "title", "start_date", "end_date", "description", "image=image_url"));

        server.on("get-all-holidays.php", r -> Catalog.listed(store.where("holidays", "school_id", r.get("school_id")),
                "holidays", "holiday_id=id", "title", "start_date", "end_date", "description"));

        server.on("view-event.php", r -> Catalog.found(withImages(r,
                store.where("events", "school_id", r.get("school_id"), "id", r.get("event_id"))), "event",
                "title", "start_date", "end_date", "start_time", "end_time", "description", "image=image_url"));

        server.on("view-holiday.php", r -> Catalog.found(
                store.where("holidays", "school_id", r.get("school_id"), "id", r.get("holiday_id")), "holiday",
                "title", "start_date", "end_date", "description", "start_time", "end_time"));

        // target_type "1" all classes, "2" all faculty, "3" the classes in classes_id (a JSON array)
        server.on("create_events.php", r -> {
            String table = table(r.get("type"));
            JSONObject refused = refused(r, table);
            if (refused != null) {
                return refused;
            }
            String classes = "";
            if ("3".equals(r.get("target_type"))) {
                JSONArray ids = r.get("classes_id").startsWith("[") ? new JSONArray(r.get("classes_id")) : new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    if (store.first("classes", "class_id", ids.optString(i), "school_id", r.get("school_id")) == null) {
                        ids = new JSONArray();
                        break;
                    }
                    classes += (i == 0 ? "" : ",") + ids.getString(i);
                }
                if (ids.length() == 0) {
                    return answer(3, "Please select the class");
                }
            } else if (!"1".equals(r.get("target_type")) && !"2".equals(r.get("target_type"))) {
                return answer(2, "Unknown target");
            }
            JSONObject row = fields(r, new JSONObject().put("school_id", r.get("school_id")))
                    .put("target_type", r.get("target_type")).put("classes_id", classes)
                    .put("updated_by", r.get("updated_by"));
            if (table.equals("events")) {
                row.put("image", "");
            }
            store.insert(table, row);
            return answer(1, (table.equals("events") ? "Event" : "Holiday") + " created successfully");
        });

        server.on("update_events.php", r -> {
            String table = table(r.get("type"));
            JSONObject refused = refused(r, table);
            if (refused != null) {
                return refused;
            }
            JSONObject row = store.first(table, "id", r.get("event_id"), "school_id", r.get("school_id"));
            if (row == null) {
                return answer(0, "No such " + (table.equals("events") ? "event" : "holiday"));
            }
            fields(r, row);
            return answer(1, (table.equals("events") ? "Event" : "Holiday") + " updated successfully");
        });
    }

    private static String table(String type) {
        return "1".equals(type) ? "events" : "2".equals(type) ? "holidays" : "";
    }

    /** Why the create or update can't be done (a field missing, the end not after the start), or null. */
    private static JSONObject refused(Request r, String table) throws Exception {
        for (String field : new String[] {"school_id", "title", "start_date", "start_time", "end_date", "end_time", "description"}) {
            if (table.isEmpty() || r.get(field).trim().isEmpty()) {
                return answer(2, "Please fill all the details");
            }
        }
        Date start = when(r.get("start_date"), r.get("start_time"));
        Date end = when(r.get("end_date"), r.get("end_time"));
        if (start == null || end == null) {
            return answer(2, "Dates must be dd/MM/yyyy and times hh:mm AM");
        }
        return end.after(start) ? null : answer(3, "End time must be greater than start time");
    }

    private static JSONObject fields(Request r, JSONObject row) throws Exception {
        for (String field : new String[] {"title", "start_date", "start_time", "end_date", "end_time", "description"}) {
            row.put(field, r.get(field));
        }
        return row;
    }

    private static Date when(String date, String time) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(date.trim() + " " + time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Copies of the events, each with its image's full address ("" when it has none), as the app loads it. */
    private static List<JSONObject> withImages(Request r, List<JSONObject> events) throws Exception {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject event : events) {
            String image = event.optString("image");
            copies.add(new JSONObject(event.toString())
                    .put("image_url", image.isEmpty() ? "" : r.filesUrl + event.getString("school_id") + "/" + image));
        }
        return copies;
    }

    private static JSONObject answer(int success, String msg) throws Exception {
        return new JSONObject().put("success", success).put("msg", msg);
    }
}
