// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib), written for this app; not the library.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked picture: where it is and where its compressed copy is.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
