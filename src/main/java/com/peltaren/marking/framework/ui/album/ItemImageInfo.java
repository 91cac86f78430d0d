/*
 * Immutable record of one image: its id, file path, size and an orientation kept as a string. All
 * four values are fixed in the constructor and exposed only through getters.
 */
package com.peltaren.marking.framework.ui.album;

public class ItemImageInfo {
    private long mImageId;
    private String mFilePath;
    private long mSize;
    private String mOrientation;

    public ItemImageInfo(long id,String path,long size,String orientation){
        this.mImageId=id;
        this.mFilePath=path;
        this.mSize=size;
        this.mOrientation=orientation;
    }

    public long getImageId() {
        return mImageId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getSize() {
        return mSize;
    }

    public String getOrientation() {
        return mOrientation;
    }
}
