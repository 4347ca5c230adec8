/*
 * Holds one unit's name, IP address and MAC address, plus an id that stays -1 unless the
 * four-argument constructor supplies it. Both constructors start the unit as available and not
 * selectable. Availability can only be switched off, never back on, while selectability can be set
 * either way.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public class BaseUnitData {

	private String mName;
	private String mIpAddress;
	private String mMacAddress;
	private int mId = -1;
	
	private boolean mAvailable;
	private boolean mSelectable;

	public BaseUnitData(String name, String ipAddress, String macAddress) 
	{
		mName = name;
		mIpAddress = ipAddress;
		mMacAddress = macAddress;

		mAvailable = true;
		mSelectable = false;
	}

	// Idを指定するコンストラクタ
	public BaseUnitData(String name, String ipAddress, String macAddress, int id) 
	{
		mId = id;
		
		mName = name;
		mIpAddress = ipAddress;
		mMacAddress = macAddress;

		mAvailable = true;
		mSelectable = false;
	}
	
	public int getId () 
	{
		return mId;
	}
	
	public String getName () 
	{
		return mName;
	}
	
	public String getIpAddress () 
	{
		return mIpAddress;
	}
	
	public String getMacAddress () 
	{
		return mMacAddress;
	}

	public boolean isAvailable() 
	{
		return mAvailable;
	}
	
	public boolean isSelectable() 
	{
		return mSelectable;
	}
	
	public void setAvailableOff()
	{
		mAvailable = false;
	}
	
	public void setSelectable(boolean selectable)
	{
		mSelectable = selectable;
	}
	
}
