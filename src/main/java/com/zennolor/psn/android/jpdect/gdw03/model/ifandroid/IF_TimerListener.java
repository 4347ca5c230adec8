/*
 * IF_Timer calls sendEndTimer on its shared handler thread, always passing true as timeOutFlag.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

public interface IF_TimerListener {
	public void sendEndTimer(TIMER_TYPE type, boolean timeOutFlag);
}
