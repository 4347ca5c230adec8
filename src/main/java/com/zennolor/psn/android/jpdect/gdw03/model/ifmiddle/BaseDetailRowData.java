/*
 * Immutable row of a detail list: a title, an info text and a selected flag, all fixed at
 * construction and read only through getters.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public class BaseDetailRowData {

	private String m_sTitle;
	private String m_sInfo;
	private boolean m_bSelected; //コントロールを（設定・非設定）状態

	public BaseDetailRowData(String sTitle, String sInfo, boolean bSelected) 
	{
		m_sTitle = sTitle;
		m_sInfo = sInfo;
		m_bSelected = bSelected;
	}

	public String getTitle () 
	{
		return m_sTitle;
	}

	public String getInfo () 
	{
		return m_sInfo;
	}

	public boolean getSelected () 
	{
		return m_bSelected;
	}
}
