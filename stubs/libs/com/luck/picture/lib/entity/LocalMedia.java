// Small replacement for PictureSelector's LocalMedia, written for this project.
package com.luck.picture.lib.entity;

/** A picked file; its path is a readable local file. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
