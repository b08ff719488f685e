// Small replacement for PictureSelector's PictureConfig, written for this project.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of the pick-images screen. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
