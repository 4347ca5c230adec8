/*
 * Lists the call-log reference states; NOT_CHANGE means no transition.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

/**
　* CallLog参照の状態を表す列挙型
　*/
public enum REFERENCE_CALL_LOG_STATE {
	NOT_CHANGE, IDLE, START, GET, DISPLAY, DELETE, END
}
