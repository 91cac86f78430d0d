/*
 * Lists the eight share targets, from SINA through SMS.
 */
package com.peltaren.marking.framework.entities;

public enum ShareMedia {
	SINA,WEIXIN,WEIXIN_CIRCLE,QQ,QZONE,SHIT,COPY,SMS
}
