package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Specifies a line type.
 */
public enum LineType {

	/**
	 * The PSTN line.
	 */
	PSTN,

	/**
	 * The Int line. Intercom line.
	 */
	INT,

	/**
	 * The Door line.
	 */
	DOOR,
};
