/*
 * Mutable bean for one school entry with matching getter and setter pairs; values are stored as
 * given, and all four stay null until set.
 */
package com.zentario.cmsstaff.model;

/**
 * One school of a management login, as listed in the school switcher on GridActivity: its id,
 * name, the user type to sign in with, and the full logo URL.
 */
public class SchoolInfo {
    private String schoolId;
    private String schoolName;
    /**
     * Kept per school, so a login with several schools can carry a different user type for each.
     */
    private String userType;
    private String logoUrl;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
