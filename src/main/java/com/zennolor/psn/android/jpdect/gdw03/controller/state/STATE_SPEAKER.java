package com.zennolor.psn.android.jpdect.gdw03.controller.state;

/*******************************************************************************
 * <b>STATE_SPEAKER</b>
 *
 * Class for speaker's states
 * 
 *******************************************************************************/
public enum STATE_SPEAKER {
    /** Just initial. */
    INIT,
    /** Speaker on. */
    SPEAKER_ON,
    /** Speaker off. */
    SPEAKER_OFF,
};
