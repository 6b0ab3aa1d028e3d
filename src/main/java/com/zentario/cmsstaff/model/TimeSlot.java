/*
 * Three-string bean for one slot with matching getter and setter pairs; values are stored as
 * given, so neither the time format nor the status text is checked here.
 */
package com.zentario.cmsstaff.model;

/**
 * One slot of an employee's day from getEmployeeSlots.php / getEmployeesbySlots.php: its id, its
 * time ("HH:mm:ss") and its status ("open" when it can still be booked).
 */
public class TimeSlot {

    private String slotId;
    private String time;
    private String status;

    public TimeSlot() {
    }

    public void setSlotId(String slotId) { this.slotId = slotId; }
    public String getSlotId() { return slotId; }

    public void setTime(String time) { this.time = time; }
    public String getTime() { return time; }

    public void setStatus(String status) { this.status = status; }
    public String getStatus() { return status; }
}
