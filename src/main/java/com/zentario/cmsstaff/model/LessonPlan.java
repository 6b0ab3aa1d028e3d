/*
 * Mutable bean set field by field after the no-argument constructor. Ids and display names sit in
 * separate fields, so getChapterId and getChapter, getTopicId and getTopic, and getSubjectId and
 * getSubject return different values. academicYear can be written but not read back, and every
 * string stays null, and status 0, until set.
 */
package com.zentario.cmsstaff.model;

/**
 * One lesson plan of viewLessonplan.php. LessonPlanActivity sets it by the server's names
 * (id, subjectName, masterClassSubjectId, chapterName, topicName, uploadFile) and LessonPlanAdapter
 * reads the same fields as lessonPlanId, subject, subjectId, chapter, topic and file.
 */
public class LessonPlan {

    /**
     * A String id, unlike the int id of Ticket and HomeWorkItem in this package.
     */
    private String id;
    private String classId;
    /**
     * Kept apart from subjectName: a screen that needs both must set both, since neither is
     * derived from the other.
     */
    private String masterClassSubjectId;
    private String chapterId;
    private String topicId;
    /**
     * date is stored as plain text; no format is parsed or checked.
     */
    private String date;
    private String objective;
    private String description;
    private String academicYear;
    private String topicName;
    private String className;
    private String chapterName;
    private String subjectName;
    private String assessment;
    private String outcome;
    /**
     * uploadFile is returned by getFile exactly as set, with no URL prefix added.
     */
    private String uploadFile;
    /**
     * An int status, 0 until setStatus runs; no allowed values are checked here.
     */
    private int status;

    public LessonPlan() {
    }

    public void setId(String id) { this.id = id; }
    public String getLessonPlanId() { return id; }

    public void setClassId(String classId) { this.classId = classId; }
    public String getClassId() { return classId; }

    public void setMasterClassSubjectId(String masterClassSubjectId) { this.masterClassSubjectId = masterClassSubjectId; }
    public String getSubjectId() { return masterClassSubjectId; }

    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getChapterId() { return chapterId; }

    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getTopicId() { return topicId; }

    public void setDate(String date) { this.date = date; }
    public String getDate() { return date; }

    public void setObjective(String objective) { this.objective = objective; }
    public String getObjective() { return objective; }

    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }

    public void setAcademicYear(String academicYear) { this.academicYear = academicYear; }

    public void setTopicName(String topicName) { this.topicName = topicName; }
    public String getTopic() { return topicName; }

    public void setClassName(String className) { this.className = className; }
    public String getClassName() { return className; }

    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getChapter() { return chapterName; }

    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    /**
     * Returns the name, not the id: after setMasterClassSubjectId("12") and
     * setSubjectName("Maths"), getSubjectId() gives "12" and getSubject() gives "Maths".
     */
    public String getSubject() { return subjectName; }

    public void setAssessment(String assessment) { this.assessment = assessment; }
    public String getAssessment() { return assessment; }

    public void setOutcome(String outcome) { this.outcome = outcome; }
    public String getOutcome() { return outcome; }

    public void setUploadFile(String uploadFile) { this.uploadFile = uploadFile; }
    public String getFile() { return uploadFile; }

    public void setStatus(int status) { this.status = status; }
    public int getStatus() { return status; }
}
