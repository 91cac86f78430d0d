/*
 * Start-type codes numbered 0 to 3, each one more than the one before it.
 */
package com.peltaren.marking.framework.utils;

public class StartWay {

	public static final int FIRST_INSTALL = 0;
	public static final int HIGH_INSTALL = FIRST_INSTALL+1;
	public static final int LOW_INSTALL = HIGH_INSTALL+1;
	public static final int COMMON_START = LOW_INSTALL+1;
}
