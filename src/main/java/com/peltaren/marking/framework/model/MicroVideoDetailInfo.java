package com.peltaren.marking.framework.model;

import java.io.Serializable;

/**
 * 微课视频
 */
public class MicroVideoDetailInfo implements Serializable {
}
