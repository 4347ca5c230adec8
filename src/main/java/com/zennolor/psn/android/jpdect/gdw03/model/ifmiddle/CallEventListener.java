/*
 * Callbacks through which call, registration, remote and transfer state changes, messages and RSSI
 * results are reported. The registration and remote callbacks also carry the id of the unit
 * concerned, and a message change carries its text.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCore;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmRemoteState;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote;

public interface CallEventListener {

	public void callStateChanged(CallInfo info, HdvcmCall.State state);
	public void registrationStateChanged(HdvcmCore.RegistrationState state, int unitID);
	public void remoteStateChanged(HdvcmRemoteState.State state, int unitID);
	public void transferStateChanged(Remote.DataState state);
	public void messageStateChanged(Remote.MessageState state, String msg);
	public void rssiNotified(boolean ret);
}
