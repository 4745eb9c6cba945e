/*
 * Serializable holder for one path string, null until its setter runs; the setter stores any value
 * unchecked.
 */
package com.nortevik.project.jihuigou.entiey.shop;

import java.io.Serializable;

public class ImageInfoList implements Serializable {
    private String SourcePath;

    public String getSourcePath() {
        return SourcePath;
    }

    public void setSourcePath(String sourcePath) {
        SourcePath = sourcePath;
    }
}
