/*
 * Integer request and message codes for changing the head picture: 1000 for the change, and
 * 2000–2003 for album, camera, save and saved.
 */
package com.peltaren.marking.framework.entities;

public class PhotoConstant {
    /**
     * 更改头像
     */
    public static final int CHANGE_HEAD_PIC = 1000;
    /**
     * 从相册获取
     */
    public static final int HEAD_FROM_ALBUM = 2000;
    /**
     * 从相机获取
     */
    public static final int HEAD_FROM_CAMERA = 2001;
    /**
     * 保存头像
     */
    public static final int HEAD_SAVE_PHOTO = 2002;

    /**
     * 保存头像成功
     */
    public static final int HEAD_SAVE_SUCCESS = 2003;

}
