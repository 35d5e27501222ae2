package com.seltatra.instsaver_photovideos.model;

/**
 * A saved image shown on the main screen: its file name and absolute path.
 */
public class ImageFileModel {
    private String imageFileName;
    private String imageFilePath;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }
}
