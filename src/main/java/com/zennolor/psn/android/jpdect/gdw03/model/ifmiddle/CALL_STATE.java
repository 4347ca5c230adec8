package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

/**
 * The _OWN states concern this terminal and the _OTHER states another one.
 */
public enum CALL_STATE {
	
	/** アイドル中 */
	IDLE, 
	/** 受信中（自端末・未対応） */
	INCOMING_OWN, 
	/** 通話中（自端末） */
	TALKING_OWN,
	/** 保留中（自端末） */
	HOLDING_OWN,
	/** 通話中（他端末） */
	TALKING_OTHER,
	/** 保留中（他端末） */
	HOLDING_OTHER,
	/** 発信中 */
	OUS,

}
