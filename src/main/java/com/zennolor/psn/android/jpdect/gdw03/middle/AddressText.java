package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @ingroup APIMIDDLENORMAL
 * @brief SIPアドレス表示クラス
 */
public class AddressText extends EditText implements HdvcmManager.AddressType {

	/**
	 * コンストラクタ
	 * 
	 * @param context APPLICATION CONTEXT
	 * @param attrs ATTRIBUTE SET
	 */
	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** DISPLAYED NAME */
	private String displayedName;

	/**
	 * クリアメソッド
	 */
	public void clearDisplayedName() {
		// The name becomes an empty string here; before any clear or set call it is null.
		displayedName = "";
	}

	/**
	 * @param number NUMBER
	 */
	public void setHandsetNumber(CharSequence number) {
	}

	/**
	 * @param type LINE TYPE
	 */
	public void setLineType(LineType type) {
	}

	/**
	 * @see com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager.AddressType#getDisplayedName()
	 * @return Displayed Name
	 */
	public String getDisplayedName() {
		return displayedName;
	}

	/**
	 * @param displayedName DISPLAYED NAME
	 * @see com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager.AddressType#setDisplayedName(java.lang.String)
	 */
	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	protected void onTextChanged(
		CharSequence text, int start, int before, int after
	) {
		// Any text edit drops the displayed name, so a name set for one address is not shown with
		// another. It is cleared before the superclass handler runs.
		this.clearDisplayedName();
		super.onTextChanged(text, start, before, after);
	}

}
