/*
 * Gives each activity request code an int value and looks codes up from an int, returning NONE for
 * any value that has no match.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

public enum ACTIVITY_REQUEST_CODE {
	
	NONE(0),
	SET_RINGTONE(1),
	SET_INTERCOM_RINGTONE(2),
	INSERT_CONTACT(3),
	PICK_CONTACT_SELECT(4),
	PICK_CONTACT_CALL_ADD(5),
	PICK_CONTACT(6),
	PICK_PICTURE(7),
	REQUEST_CROP_PICK(8),;
	
	private int mValue;
	
	private ACTIVITY_REQUEST_CODE(int value) {
		this.mValue = value;
	}
	
	public int getIntValue() {
		return this.mValue;
	}
	
	/**
	 * A linear scan over values(). For example, valueOf(9) matches nothing and returns NONE, the
	 * same result as valueOf(0).
	 */
	public static ACTIVITY_REQUEST_CODE valueOf(int value) {
		for(ACTIVITY_REQUEST_CODE type : values()) {
			if(type.getIntValue() == value) {
				return type;
			}
		}
		return NONE;
	}
}
