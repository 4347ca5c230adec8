package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Provide all specifics of coder including information how client can extract
 * additional meta info in audio data stream. to navigate <code>Call</code> -
 * <code> InitiatingInvite</code> - <code>AcceptedInvite</code> - <code>
 * Invite</code>.
 *
 */
public interface PayloadType {

}
