package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: school-bus trips. A driver starts a trip on one of their
 * routes, the app posts the bus's positions into the trip's track while it runs, and stops it;
 * a later launch asks whether the trip is still open. Emergency messages are kept for the school.
 */
class Driver {
    static void register(SchoolServer server) {
        Store store = server.store;

        // tripStatus 1 opens a trip on the route, 2 closes the driver's open trip
        server.on("start-trip.php", r -> {
            String driverId = r.get("driverId");
            if ("1".equals(r.get("tripStatus"))) {
                JSONObject route = store.first("routes", "id", r.get("routeId"), "driver_id", driverId);
                if (route == null) {
                    return new JSONObject().put("status", "0").put("message", "Please select a valid route");
                }
                if (store.first("trips", "driver_id", driverId, "status", "1") != null) {
                    return new JSONObject().put("status", "0").put("message", "A trip is already running");
                }
                JSONObject trip = store.insert("trips", new JSONObject().put("driver_id", driverId)
                        .put("route_id", route.getString("id")).put("status", "1")
                        .put("start_latitude", r.get("latitude")).put("start_longitude", r.get("longitude"))
                        .put("track", new JSONArray()));
                return new JSONObject().put("status", "1").put("tripId", trip.getString("id"))
                        .put("message", "Trip started");
            }
            JSONObject trip = store.first("trips", "id", r.get("tripId"), "driver_id", driverId, "status", "1");
            if (trip == null) {
                return new JSONObject().put("status", "0").put("message", "No running trip");
            }
            trip.put("status", "2").put("end_latitude", r.get("latitude")).put("end_longitude", r.get("longitude"));
            return new JSONObject().put("status", "1").put("message", "Trip stopped");
        });

        // "1" with the route while the trip is open, "2" once it is closed (or unknown)
        server.on("check-trip-status.php", r -> {
            JSONObject trip = store.first("trips", "id", r.get("tripId"), "status", "1");
            if (trip == null) {
                return new JSONObject().put("status", "2");
            }
            JSONObject route = store.first("routes", "id", trip.getString("route_id"));
            return new JSONObject().put("status", "1").put("routeId", route.getString("id"))
                    .put("routeName", route.getString("route_name"));
        });

        // one position of a running trip's track
        server.on("update-trip-location.php", r -> {
            JSONObject trip = store.first("trips", "id", r.get("tripId"), "status", "1");
            if (trip == null) {
                return new JSONObject().put("status", "0");
            }
            trip.getJSONArray("track").put(new JSONObject().put("latitude", r.get("latitude"))
                    .put("longitude", r.get("longitude")));
            return new JSONObject().put("status", "1");
        });

        server.on("send-emergency-message.php", r -> {
            if (r.get("message").isEmpty()) {
                return new JSONObject().put("status", "0").put("message", "Message should not be empty");
            }
            store.insert("emergency_messages", new JSONObject().put("school_id", r.get("school_id"))
                    .put("driver_id", r.get("driverId")).put("route_id", r.get("route_id"))
                    .put("message", r.get("message")));
            return new JSONObject().put("status", "1").put("message", "Message sent to the school");
        });
    }
}
