/*
 * Holds one driver record that cannot be changed: the constructor fixes all eight string fields
 * and only getters follow, so a changed value means building a new Driver.
 */
package com.zentario.cmsstaff.driver.database;

/**
 * The signed-in driver as DriverDatabase.saveDriver stores it in the SkDriver table
 * (the driver screens read row id "1").
 */
public class Driver {
    private String id;
    private String userId;
    private String name;
    private String mobile;
    private String password;
    private String schoolId;
    /**
     * Coordinates are kept as text exactly as given; no parsing or range check happens here.
     */
    private String latitude;
    private String longitude;

    /**
     * All eight parameters are Strings, so their order matters: swapping two, such as latitude and
     * longitude, still compiles and silently stores wrong values.
     */
    public Driver(String id, String userId, String name, String mobile, String password,
                  String schoolId, String latitude, String longitude) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.mobile = mobile;
        this.password = password;
        this.schoolId = schoolId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
