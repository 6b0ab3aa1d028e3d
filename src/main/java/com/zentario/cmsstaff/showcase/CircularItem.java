/*
 * Holds one circular or showcase entry as plain strings set through setters; every field is null
 * until its setter runs. The adapters read mediaType as a code string to pick how a row is shown:
 * "1" image and "2" PDF for circulars, "2" image and "3" video for showcases. They hide the delete
 * button when uploaderId is null.
 */
package com.zentario.cmsstaff.showcase;

public class CircularItem {
    private String title;
    private String description;
    private String imageUrl;
    private String pdfUrl;
    /**
     * Shown as text and matched as text by CircularsAdapter.filterItems; it is never parsed as a
     * date.
     */
    private String uploadedOn;
    private String mediaType;
    private String uploaderId;
    private String videoCode;
    private String itemId;
    /**
     * Passed unchanged as one string to the circular gallery as its images extra.
     */
    private String images;


    public String getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImages() {
        return images;
    }
    public String getItemId() {
        return itemId;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getUploaderId(){return uploaderId;}

    public String getUploadedOn(){return uploadedOn;}

    public String getVideoCode() {
        return videoCode;
    }


    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploaderId(String uploaderId){this.uploaderId=uploaderId;}

    public void setUploadedOn(String uploadedOn){this.uploadedOn=uploadedOn;}

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }
}
