/*
 * Row holder whose three main fields each have two setters, so two screens with different
 * vocabularies fill the same getters; calling both setters of a pair keeps only the later value.
 */
package com.zentario.cmsstaff.model;

/**
 * One row of InvoiceAttendanceAdapter. The class-wise absence screen sets a class (name,
 * absent/total, percentage); the fee collections screen sets an invoice (receipt number,
 * student name, amount). The adapter reads the invoice names, so each pair shares one field:
 * className = receiptNo, absentStudents = studentName, percentage = amount.
 */
public class ClassAttendance {
    /**
     * classId has no alias and is read back unchanged.
     */
    private String classId;
    private String receiptNo;
    private String studentName;
    private String amount;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    /**
     * Writes receiptNo, so getReceiptNo returns the class name: setClassName("5A") followed by
     * getReceiptNo() gives "5A".
     */
    public void setClassName(String className) {
        this.receiptNo = className;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Shares studentName: after setAbsentStudents("3/40"), getStudentName() returns "3/40".
     */
    public void setAbsentStudents(String absentStudents) {
        this.studentName = absentStudents;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPercentage(String percentage) {
        this.amount = percentage;
    }
}
