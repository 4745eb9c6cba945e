package com.nortevik.project.jihuigou.entiey.store_e;

/**
 * One shop sign image, path relative to the image host.
 */
public class ShanZ {
    private String SourcePath;

    public String getSourcePath() {
        return SourcePath;
    }
}
