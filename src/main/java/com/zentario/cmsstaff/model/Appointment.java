/*
 * Mutable bean filled field by field through setters after the no-argument constructor. Only some
 * fields have getters, so employeeId, employeeSlotId, date, userType and userFeedBack can be
 * written but not read back through this class. status is meant to hold one of the three
 * constants.
 */
package com.zentario.cmsstaff.model;

/**
 * One row of getEmployeeAppointments.php: an appointment someone booked in one of the employee's
 * slots. status is 1 while it is booked, 2 once the employee completes it and 3 once it is
 * cancelled.
 */
public class Appointment {

    /**
     * Codes that callers compare against getStatus(); an Appointment that is built but never given
     * a status holds 0, which matches none of them.
     */
    public static final int STATUS_BOOKED = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_CANCELLED = 3;

    private String id;
    private String employeeId;
    private String employeeSlotId;
    private String date;
    private String reason;
    private String agenda;
    private String userType;
    private String cancelReason;
    private String employeeFeedBack;
    private String userFeedBack;
    /**
     * time and date are separate free-form strings; nothing here combines or parses them.
     */
    private String time;
    private String firstName;
    private int status;

    public Appointment() {
    }

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }

    public void setEmployeeId(String employeeId) { this.employeeId = employeeId; }

    public void setEmployeeSlotId(String employeeSlotId) { this.employeeSlotId = employeeSlotId; }

    public void setDate(String date) { this.date = date; }

    public void setReason(String reason) { this.reason = reason; }
    public String getReason() { return reason; }

    public void setAgenda(String agenda) { this.agenda = agenda; }
    public String getAgenda() { return agenda; }

    public void setUserType(String userType) { this.userType = userType; }

    public void setCancelReason(String cancelReason) { this.cancelReason = cancelReason; }
    public String getCancelReason() { return cancelReason; }

    public void setEmployeeFeedBack(String employeeFeedBack) { this.employeeFeedBack = employeeFeedBack; }
    public String getEmployeeFeedBack() { return employeeFeedBack; }

    public void setUserFeedBack(String userFeedBack) { this.userFeedBack = userFeedBack; }

    public void setTime(String time) { this.time = time; }
    public String getTime() { return time; }

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getFirstName() { return firstName; }

    /**
     * No check is made that the value is one of the STATUS_ constants, so any int is stored.
     */
    public void setStatus(int status) { this.status = status; }
    public int getStatus() { return status; }
}
