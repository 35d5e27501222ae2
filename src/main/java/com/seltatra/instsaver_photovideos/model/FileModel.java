package com.seltatra.instsaver_photovideos.model;

/**
 * A saved file in the Images or Videos grid, with its checked flag for selection mode.
 */
public class FileModel extends ImageFileModel {
    public Boolean isImageChecked;

    public Boolean getImageChecked() {
        return isImageChecked;
    }

    public void setImageChecked(Boolean imageChecked) {
        isImageChecked = imageChecked;
    }
}
