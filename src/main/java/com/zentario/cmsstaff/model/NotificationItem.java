/*
 * Mutable notification bean with no explicit constructor, so Java's default one leaves every field
 * null until set. setFileUrl and setImageUrl both write fileUrl, so whichever runs last decides
 * what getImageUrl and getAttachment return. studentRegId, senderId, className, receiverId,
 * userType, uploadFile and imagesPath are stored but have no getter.
 */
package com.zentario.cmsstaff.model;

/**
 * One notification row of the inbox (NotificationsFragment, InboxAdapter) or the sent box
 * (SentNotificationsFragment, NotificationAdapter). The screens set some values under one name and
 * the adapters read them under another; each such pair shares one field: name = studentName,
 * time = date, messageBody = description, id = notificationId, fileUrl = imageUrl = attachment.
 */
public class NotificationItem {

    private String name;
    /**
     * time is also read by getDate; no date is split from a time here, so both return the same
     * whole string.
     */
    private String time;
    private String subject;
    private String messageBody;
    /**
     * status is a String here, unlike the int status of Appointment and Ticket; its values are not
     * checked.
     */
    private String status;
    private String studentRegId;
    private String senderId;
    private String className;
    private String receiverId;
    private String id;
    private String userType;
    /**
     * uploadFile and imagesPath are kept apart from fileUrl; nothing joins them into one URL.
     */
    private String uploadFile;
    private String imagesPath;
    /**
     * One slot for three names: setFileUrl("a") followed by setImageUrl("b") makes both
     * getImageUrl() and getAttachment() return "b".
     */
    private String fileUrl;
    private String toAddress;

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentName() {
        return name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return time;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getDescription() {
        return messageBody;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStudentRegId(String studentRegId) {
        this.studentRegId = studentRegId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotificationId() {
        return id;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setImagesPath(String imagesPath) {
        this.imagesPath = imagesPath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.fileUrl = imageUrl;
    }

    public String getImageUrl() {
        return fileUrl;
    }

    public String getAttachment() {
        return fileUrl;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToAddress() {
        return toAddress;
    }
}
