/*
 * Computes the album grid's geometry once, when the class loads, from the screen width: three
 * columns with 4-pixel gaps, and each cell 1.2236 times as tall as it is wide.
 */
package com.peltaren.marking.framework.ui.album;

import com.peltaren.marking.framework.utils.UIUtils;

public class AlbumConfig {
    private static final int mThumbNumColumn = 3; //一行显示几个图片
    private static int mHorizontalSpace; //每个图片的水平间隔
    private static int mVerticalSpace; //每个图片的竖直间隔
    private static int mAlbumItemWidth;
    private static int mAlbumItemHeight;

    static {
        mHorizontalSpace = 4;
        mVerticalSpace = 4;
        // E.g. a 1080-pixel-wide screen gives (1080 - 8) / 3 = 357 wide and 436 high; these values
        // are not recomputed later.
        mAlbumItemWidth = (UIUtils.getScreenWidth() - mHorizontalSpace * (mThumbNumColumn - 1)) / mThumbNumColumn;
        mAlbumItemHeight = (int)((float)mAlbumItemWidth * 1.2236f);
    }

    public static int getAlbumItemWidth() { return mAlbumItemWidth; }

    public static int getAlbumItemHeight() { return mAlbumItemHeight; }
    public static int getHorizontalSpace() {
        return mHorizontalSpace;
    }

    public static int getVerticalSpace() {
        return mVerticalSpace;
    }

    public static int getThumbNumColumn() {
        return mThumbNumColumn;
    }
}
