package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the school server stand-in: the sign-in endpoints. Each checks the stored credentials
 * and answers "failed" (or the code's failure value) otherwise; the push token a login sends is
 * kept on the user's row.
 */
class SignIn {
    static void register(SchoolServer server) {
        Store store = server.store;

        // admin: email + password
        server.on("login.php", r -> {
            JSONObject admin = store.first("admins", "email", r.get("email"), "password", r.get("password"));
            if (admin == null) {
                return new JSONObject().put("status", "failed");
            }
            admin.put("gcm_id", r.get("gcm_id"));
            JSONObject school = store.first("schools", "school_id", admin.getString("school_id"));
            return schoolFields(school, new JSONObject().put("status", "success"))
                    .put("user_type", admin.getString("user_type"));
        });

        // management: username + password; answers the schools the user manages
        server.on("managementLogin.php", r -> {
            JSONObject user = store.first("management", "username", r.get("username"), "password", r.get("password"));
            if (user == null) {
                return new JSONObject().put("status", "failed");
            }
            user.put("gcm_id", r.get("gcm_id"));
            JSONArray details = new JSONArray();
            for (String id : user.getString("schools").split(",")) {
                details.put(schoolFields(store.first("schools", "school_id", id), new JSONObject())
                        .put("user_type", user.getString("user_type")));
            }
            return new JSONObject().put("status", "schools").put("school_details", details)
                    .put("image_url", r.filesUrl);
        });

        // the schools registered for an app package (the teacher login's school list)
        server.on("get_schools_by_package_name.php", r -> {
            JSONArray schools = new JSONArray();
            for (JSONObject school : store.where("schools", "package_name", r.get("package_name"))) {
                schools.put(new JSONObject().put("school_id", school.getString("school_id"))
                        .put("school_name", school.getString("school_name")));
            }
            return new JSONObject().put("status", "success").put("schools", schools);
        });

        // teacher: school + registration id + password
        server.on("teachers-login.php", r -> {
            JSONObject teacher = store.first("teachers", "school_id", r.get("school_id"),
                    "teacher_reg_id", r.get("reg_id"), "password", r.get("password"));
            if (teacher == null) {
                return new JSONObject().put("status", "failed");
            }
            teacher.put("gcm_id", r.get("gcm_id"));
            JSONObject school = store.first("schools", "school_id", teacher.getString("school_id"));
            JSONObject details = schoolFields(school, new JSONObject())
                    .put("teacher_id", teacher.getString("teacher_id"))
                    .put("teacher_reg_id", teacher.getString("teacher_reg_id"))
                    .put("first_name", teacher.getString("first_name"))
                    .put("user_type", teacher.getString("user_type"))
                    .put("image", teacher.getString("image"));
            return new JSONObject().put("status", "success").put("student_details", new JSONArray().put(details));
        });

        // counselor (enquiry portal): status 1 when the credentials match
        server.on("enquiry-login-service.php", r -> {
            JSONObject counselor = store.first("counselors", "username", r.get("username"), "password", r.get("password"));
            return new JSONObject().put("status", counselor == null ? 0 : 1);
        });

        // driver: mobile + password + school; status "1" with the driver's routes
        server.on("driver-login-service.php", r -> {
            JSONObject driver = store.first("drivers", "mobile", r.get("mobile"), "password", r.get("password"),
                    "school_id", r.get("school_id"));
            if (driver == null) {
                return new JSONObject().put("status", "0").put("message", "Invalid mobile number or password");
            }
            JSONArray routes = new JSONArray();
            for (JSONObject route : store.where("routes", "driver_id", driver.getString("driver_id"))) {
                routes.put(new JSONObject().put("id", route.getString("id")).put("route_name", route.getString("route_name")));
            }
            return new JSONObject().put("status", "1").put("driver_id", driver.getString("driver_id"))
                    .put("driver_name", driver.getString("name")).put("routes", routes);
        });
    }

    private static JSONObject schoolFields(JSONObject school, JSONObject into) throws Exception {
        return into.put("school_id", school.getString("school_id"))
                .put("school_name", school.getString("school_name"))
                .put("school_logo", school.getString("school_logo"))
                .put("parent_api_key", school.getString("parent_api_key"));
    }
}
