/*
 * Mutable bean whose getters partly use display names. getContentType, getThumbnailUrl,
 * getContent, getSubject and getChapter return fields that were set under server names, and
 * getFiles and getContent both return files. subtitle can be set but has no getter.
 */
package com.zentario.cmsstaff.model;

/**
 * One item of getDigitalContent.php. DigitalContentActivity_new sets category, thumbnail, files,
 * master_class_subject_id and chapter_id, which DigitalContentAdapter2 reads as content type,
 * thumbnail URL, content, subject and chapter.
 */
public class DigitalContentItem {

    /**
     * An int id defaults to 0 until setId runs, so an unset id cannot be told apart from a real 0
     * here.
     */
    private int id;
    private String title;
    private String subtitle;
    private String updatedBy;
    private String category;
    private String thumbnail;
    private String files;
    private String fileUrl;
    private String videoType;
    private String masterClassSubjectId;
    private String chapterId;

    public DigitalContentItem() {
    }

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }
    public String getUpdatedBy() { return updatedBy; }

    public void setCategory(String category) { this.category = category; }
    public String getContentType() { return category; }

    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getThumbnailUrl() { return thumbnail; }

    public void setFiles(String files) { this.files = files; }
    public String getFiles() { return files; }
    /**
     * Returns the same value as getFiles, so a change to files shows through both.
     */
    public String getContent() { return files; }

    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getFileUrl() { return fileUrl; }

    public void setVideoType(String videoType) { this.videoType = videoType; }
    public String getVideoType() { return videoType; }

    public void setMasterClassSubjectId(String masterClassSubjectId) { this.masterClassSubjectId = masterClassSubjectId; }
    /**
     * Returns the subject id, not a subject name.
     */
    public String getSubject() { return masterClassSubjectId; }

    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    /**
     * Returns the chapter id, not a chapter name.
     */
    public String getChapter() { return chapterId; }
}
