/*
 * Mutable row bean in which one stored value can answer several getters: firstName feeds getName
 * and getUserName, and id is written by setId or setStudentId, whichever ran last.
 */
package com.zentario.cmsstaff.model;

/**
 * One row of getDisciplinary.php / getIndividualDisciplinary.php. The list screens set first_name,
 * the person's id (teacher_id, staff_id or student_id) and camera_pic, which the adapters read as
 * name / userName, userId and fileName.
 */
public class DisciplineRecord {

    private String firstName;
    private String id;
    private String time;
    private String className;
    private String cameraPic;
    private String date;
    /**
     * An int field, 0 until setDisciplineType runs; no set of allowed values is enforced here.
     */
    private int disciplineType;

    public DisciplineRecord() {
    }

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getName() { return firstName; }
    public String getUserName() { return firstName; }

    public void setId(String id) { this.id = id; }
    /**
     * Writes the same field as setId: calling setId("7") and then setStudentId("9") leaves
     * getUserId() at "9".
     */
    public void setStudentId(String studentId) { this.id = studentId; }
    public String getUserId() { return id; }

    public void setTime(String time) { this.time = time; }
    public String getTime() { return time; }

    public void setClassName(String className) { this.className = className; }
    public String getClassName() { return className; }

    public void setCameraPic(String cameraPic) { this.cameraPic = cameraPic; }
    /**
     * Returns the camera picture value as given; no path or URL is built.
     */
    public String getFileName() { return cameraPic; }

    public void setDate(String date) { this.date = date; }
    public String getDate() { return date; }

    public void setDisciplineType(int disciplineType) { this.disciplineType = disciplineType; }
    public int getDisciplineType() { return disciplineType; }
}
