/*
 * Holds one admission login as plain fields that only the constructor sets; the getters just read
 * them back, and nothing in the class ever writes userId or name.
 */
package com.zentario.cmsstaff;

/**
 * One stored counselor/management (admission) login, a row of AdmissionDatabaseHelper's
 * AdmissionTable. The callers build it from id, email, password and login type; user id and
 * name are never given and stay null.
 */
public class AdmissionRecord {
    /**
     * Row key as the caller gives it; nothing here checks it for null or duplicates.
     */
    private String id;
    private String userId;
    private String name;
    private String email;
    private String password;
    private String type;

    public AdmissionRecord(String id, String email, String password, String type) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.type = type;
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

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }
}
