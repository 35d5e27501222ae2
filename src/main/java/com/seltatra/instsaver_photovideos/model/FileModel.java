package com.seltatra.instsaver_photovideos.model;

/**
 * A saved file in the Images or Videos grid, with its checked flag for selection mode.
 */
public class FileModel {
    private String imageFilePath;
    private String imageFileName;
    public Boolean isImageChecked;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public Boolean getImageChecked() {
        return isImageChecked;
    }

    public void setImageChecked(Boolean imageChecked) {
        isImageChecked = imageChecked;
    }
}
