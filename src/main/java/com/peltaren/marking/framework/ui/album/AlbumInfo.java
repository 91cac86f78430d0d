/*
 * Holds one album's id, display name and images in insertion order; AlbumActivity fills it while
 * reading the query and reads images back by index.
 */
package com.peltaren.marking.framework.ui.album;

import java.util.ArrayList;

public class AlbumInfo {
    private long mAlbumId;
    private String mAlbumName;

    // 该目录下的图片存储信息
    private ArrayList<ItemImageInfo> mImageInfos = new ArrayList<ItemImageInfo>();

    public AlbumInfo(long albumId, String albumName) {
        mAlbumId = albumId;
        mAlbumName = albumName;
    }


    public ItemImageInfo getCover() {
        return getImageInfoByIndex(0);
    }

    public void addImageInfo(ItemImageInfo imageInfo) {
        mImageInfos.add(imageInfo);
    }


    /**
     * An index past the end gives null rather than throwing, so getCover returns null for an empty
     * album; a negative index still reaches ArrayList.get and throws.
     */
    public ItemImageInfo getImageInfoByIndex(int imgIndex) {
        if (getPhotoSize() > imgIndex)
            return mImageInfos.get(imgIndex);
        else
            return null;
    }


    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<ItemImageInfo> getAllImageInfo() {
        return mImageInfos;
    }


    public int getPhotoSize() {
        return mImageInfos.size();
    }


    public long getAlbumId() {
        return mAlbumId;
    }


    public String getAlbumName() {
        return mAlbumName;
    }
}
