package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

/**
 * Result of a call attempt; every value except OK is a failure.
 */
public enum CALL_RET_VAL {

	/** 成功 */
	OK,	
	/** 失敗 */
	NG,	
	/** 失敗（キャンセル） */
	CANCEL,	
	/** 失敗（TimeOutで切断） */
	TO,	
	/** 失敗（Busyで切断） */
	BUSY,
	/** 失敗（権限なしで切断） */
	FORBIDDEN,
	
}
