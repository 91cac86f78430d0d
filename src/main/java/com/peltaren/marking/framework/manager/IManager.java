/*
 * Gives each manager a byte id; constants name the three ids.
 */
package com.peltaren.marking.framework.manager;

public interface IManager {
	public byte managerId();

	byte ACTIVITY_ID = 0x00;
	byte NETWOTK_ID =	 0X01;
	byte DB_ID = 0X02;
}
