/*
 * Measures whether more than a given number of milliseconds has passed since update last stamped
 * the current time.
 */
package com.peltaren.marking.framework.utils;

public class Duration
{
	/**
	 * Starts at 0, so before the first update any ordinary span counts as elapsed.
	 */
	private long mLastModifyTime = 0;
	
	public Duration()
	{
		
	}
	
	public boolean elapsed(long milliseconds)
	{
		long current_time = System.currentTimeMillis();
		if(current_time < mLastModifyTime)
		{
			update();	// system time changed
			return false;
		}
		return current_time - milliseconds > mLastModifyTime;
	}
	
	public void update()
	{
		mLastModifyTime = System.currentTimeMillis();
	}
}
