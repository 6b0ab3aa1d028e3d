/*
 * Mutable ticket bean with plain getters for most fields and renamed ones for issueTitle and
 * created. id and status are ints that default to 0, and the rest are Strings that default to
 * null.
 */
package com.zentario.cmsstaff.model;

/**
 * One support ticket of getRaisedTicketsbyStaff.php. ViewSupportModule sets issueTitle and created,
 * which TicketAdapter reads as title and createdDate.
 */
public class Ticket {

    private int id;
    /**
     * status is a bare int; unlike Appointment, this class defines no constants for it.
     */
    private int status;
    private String issueType;
    private String loginType;
    private String deviceType;
    private String description;
    /**
     * screenshot is a String kept as given; no image is loaded or decoded here.
     */
    private String screenshot;
    private String issueTitle;
    /**
     * created is free text returned unchanged by getCreatedDate; no date parsing happens.
     */
    private String created;

    public Ticket() {
    }

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }

    public void setStatus(int status) { this.status = status; }
    public int getStatus() { return status; }

    public void setIssueType(String issueType) { this.issueType = issueType; }
    public String getIssueType() { return issueType; }

    public void setLoginType(String loginType) { this.loginType = loginType; }
    public String getLoginType() { return loginType; }

    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceType() { return deviceType; }

    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }

    public void setScreenshot(String screenshot) { this.screenshot = screenshot; }
    public String getScreenshot() { return screenshot; }

    public void setIssueTitle(String issueTitle) { this.issueTitle = issueTitle; }
    public String getTitle() { return issueTitle; }

    public void setCreated(String created) { this.created = created; }
    public String getCreatedDate() { return created; }
}
