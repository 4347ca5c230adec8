package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

/**
 * Holds one access point entry. New entries start available and not selectable. Availability can
 * only be switched off; no method turns it back on for the same object.
 */
public class WirelessApData {

	// ****************************************************************************
	// Private Field
	// ****************************************************************************
	/** id */
	private int mId;
	/** ssid */
	private String mSsid;
	/** macAddress */
	private String mMacAddress;
	/** base_number */
	private int mBaseNumber;
	/** available */
	private boolean mAvailable;
	/** selectable */
	private boolean mSelectable;

	// ****************************************************************************
	// Constructors
	// ****************************************************************************
	/**
     *
     * @param id
     * @param ssid
     * @param macAddress
     * @param baseNumber
     */
	public WirelessApData(int id, String ssid, String macAddress, int baseNumber) {
		mId = id;
		mSsid = ssid;
		mMacAddress = macAddress;
		mBaseNumber = baseNumber;
		// These defaults apply to every new entry. A caller that needs a selectable entry must
		// call setSelectable afterwards.
		mAvailable = true;
		mSelectable = false;
	}


	// ****************************************************************************
	// Public Method
	// ****************************************************************************
	/**
	 * AP情報id取得
	 * @return id
	 */
	public int getId() {

		return mId;
	}
	/**
	 * AP情報id設定
	 * @param id
	 */
	public void setId(int id) {

		mId = id;
	}
	/**
	 * ssid取得
	 * @return ssid
	 */
	public String getSsid() {

		return mSsid;
	}

	/**
	 * ssid設定
	 * @param ssid
	 */
	public void setSsid(String ssid) {

		mSsid = ssid;
	}
	/**
	 * mac address 取得
	 * @return MacAddress
	 */
	public String getMacAddress() {

		return mMacAddress;
	}
	/**
	 * mac address 設定
	 * @param macAddress
	 */
	public void setMacAddress(String macAddress) {

		mMacAddress = macAddress;
	}
	/**
	 * baseNumber取得
	 * @return baseNumber
	 */
	public int getBaseNumber() {

		return mBaseNumber;
	}
	/**
	 * baseNumber設定
	 * @param baseNumber
	 */
	public void setBaseNumber(int baseNumber) {

		mBaseNumber = baseNumber;
	}

	/**
	 * available取得
	 * @return available
	 */
	public boolean isAvailable() {

		return mAvailable;
	}

	/**
	 * selectable取得
	 * @return selectable
	 */
	public boolean isSelectable() {

		return mSelectable;
	}

	/**
	 * offに設定
	 */
	public void setAvailableOff() {

		mAvailable = false;
	}

	/**
	 * selectable設定
	 * @param selectable
	 */
	public void setSelectable(boolean selectable) {

		mSelectable = selectable;
	}

}
