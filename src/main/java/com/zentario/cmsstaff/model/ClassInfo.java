/*
 * Plain name-and-id pair set after construction; both fields stay null until their setters run.
 */
package com.zentario.cmsstaff.model;

/**
 * One class of getclasses.php (class_name, class_id), as listed by GetFeeClassesActivity.
 */
public class ClassInfo {

    private String className;
    private String classId;

    public ClassInfo() {
    }

    public void setClassName(String className) { this.className = className; }
    public String getClassName() { return className; }

    public void setClassId(String classId) { this.classId = classId; }
    public String getClassId() { return classId; }
}
