/*
 * Timer kinds, each tagged with a code whose range alone decides how IF_Timer schedules it. Codes
 * below TIMER_1SHOT fire once, and codes of 10000 and above repeat.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

public enum TIMER_TYPE {
	LED                 (10000),	
	TALK                (10001),
	CLOSE               (2),
	CW_CLOSE            (3),
	IDLE_CHANGE         (5),
	SCAN                (6),

	STEP_UP_RINGER      (10007),
	UI_1SHOT            (8),
	FWDL_START          (10009),
	FWDL_RESTART        (10010),
	FWDL_WAIT_TO_START  (10011),
	RECV_UNREGIST       (10012),
	DTMF_PAUSE_WAIT_END (13),
	DTMF_FLASH_WAIT_END (14),
	VOICE_QUALITY_ALARM (15),
	DOOR				(10016),
	REFERENCE_CALL_LOG  (17),
	SCANBRINK           (10018),
	REGISTRATION_TO     (19),
	;

	public static final int TIMER_EVER   = 0;
	public static final int TIMER_1SHOT  = 10000;


	private final int mType;
	TIMER_TYPE(int type) {
		this.mType = type;
	}
	/**
	 * The test is strictly less than, so UI_1SHOT (8) is one-shot while LED (10000) repeats.
	 */
	public boolean is1Shot() {
		return mType < TIMER_1SHOT;
	}
}
