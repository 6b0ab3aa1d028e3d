/*
 * Mutable bean whose getters rename the stored fields for the adapter side. imageUrl, type and
 * comments keep their own names, and every value stays null, or 0 for id, until its setter runs.
 */
package com.zentario.cmsstaff.model;

/**
 * One homework submission of getHomeworkSubmissions.php. HomeWorkView sets firstName, files, pdfUrl
 * and id, which HomeWorkAdapter reads as title, attachment, downloadUrl and submissionId.
 */
public class HomeWorkItem {

    private String imageUrl;
    private String pdfUrl;
    /**
     * An int, so a missing submission id reads back from getSubmissionId as 0.
     */
    private int id;
    private String type;
    private String files;
    private String comments;
    private String firstName;

    public HomeWorkItem() {
    }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImageUrl() { return imageUrl; }

    public void setPdfUrl(String pdfUrl) { this.pdfUrl = pdfUrl; }
    public String getDownloadUrl() { return pdfUrl; }

    public void setId(int id) { this.id = id; }
    public int getSubmissionId() { return id; }

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }

    public void setFiles(String files) { this.files = files; }
    /**
     * Returns files as stored; nothing here splits it into several attachments.
     */
    public String getAttachment() { return files; }

    public void setComments(String comments) { this.comments = comments; }
    public String getComments() { return comments; }

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getTitle() { return firstName; }
}
