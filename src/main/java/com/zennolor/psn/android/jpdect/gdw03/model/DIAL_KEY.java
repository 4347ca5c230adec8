package com.zennolor.psn.android.jpdect.gdw03.model;

/**
 * Dial keys and the character each one sends to the base, all from [0-9,pP+RF#*].
 * PAUSE is the fixed pause "P" and PAUSE_SMALL the small pause "p". RECALL_FLASH is "R" where the
 * area uses recall and "F" elsewhere, as the dial screen enters it. NON sends nothing.
 */
public enum DIAL_KEY {
	NON(""),
	KEY0("0"),
	KEY1("1"),
	KEY2("2"),
	KEY3("3"),
	KEY4("4"),
	KEY5("5"),
	KEY6("6"),
	KEY7("7"),
	KEY8("8"),
	KEY9("9"),
	KEY_ASTER("*"),
	KEY_SHARP("#"),
	PAUSE("P"),
	PAUSE_SMALL("p"),
	PAUSE_COMMA(","),
	PLUS("+"),
	RECALL_FLASH("F");

	private final String mString;

	private DIAL_KEY(String string) {
		mString = string;
	}

	public String getString() {
		if (this == RECALL_FLASH && ModelInterface.getInstance().isRecall()) {
			return "R";
		}
		return mString;
	}
}
