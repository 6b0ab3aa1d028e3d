/*
 * Plain bean for one scheduled online class, with one getter for each setter and no renaming;
 * every field is a String, so the date and times are kept as text.
 */
package com.zentario.cmsstaff.model;

/**
 * One class of admin_online_class_events.php, as OnlineActivity reads it.
 */
public class OnlineClass {

    private String id;
    private String subjectName;
    private String className;
    /**
     * startDate, startTime and endTime are separate strings; nothing here joins or parses them,
     * and no order between startTime and endTime is checked.
     */
    private String startDate;
    private String startTime;
    private String endTime;
    private String description;
    /**
     * availability is stored as given, with no fixed set of values.
     */
    private String availability;

    public OnlineClass() {
    }

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }

    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getSubjectName() { return subjectName; }

    public void setClassName(String className) { this.className = className; }
    public String getClassName() { return className; }

    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getStartDate() { return startDate; }

    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getStartTime() { return startTime; }

    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getEndTime() { return endTime; }

    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }

    public void setAvailability(String availability) { this.availability = availability; }
    public String getAvailability() { return availability; }
}
