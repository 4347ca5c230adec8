/*
 * Listener notified when the telephone state changes and when the proximity sensor switches on or
 * off.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;

public interface IF_AndroidSystemListener {
	
	public void telephoneStateChanged(TELEPHONE_STATE state);
	
	public void proximitySensorChanged(boolean isOn);
	
}
