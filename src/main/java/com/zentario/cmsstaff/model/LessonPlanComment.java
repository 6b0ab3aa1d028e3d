/*
 * Comment bean used for two kinds of conversation: lessonPlanId or supportQueryId links it to its
 * parent. Only comments, createdDate and commentedBy can be read back.
 */
package com.zentario.cmsstaff.model;

/**
 * One comment of a lesson plan (ViewLessonPlanAct) or of a support ticket (ViewRaisedTickets),
 * shown by CommentsAdapter.
 */
public class LessonPlanComment {

    private String id;
    /**
     * Both parent ids are write-only here; nothing in this class checks that exactly one of them
     * is set.
     */
    private String lessonPlanId;
    private String supportQueryId;
    private String comments;
    private String createdDate;
    private String commentedBy;

    public LessonPlanComment() {
    }

    public void setId(String id) { this.id = id; }

    public void setLessonPlanId(String lessonPlanId) { this.lessonPlanId = lessonPlanId; }

    public void setSupportQueryId(String supportQueryId) { this.supportQueryId = supportQueryId; }

    public void setComments(String comments) { this.comments = comments; }
    public String getComments() { return comments; }

    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getCreatedDate() { return createdDate; }

    public void setCommentedBy(String commentedBy) { this.commentedBy = commentedBy; }
    public String getCommentedBy() { return commentedBy; }
}
