package com.peltaren.marking.framework.model;

import java.io.Serializable;

/**
 * 题目讲解视频
 */
public class BaseVideoDetailInfo implements Serializable {
}
