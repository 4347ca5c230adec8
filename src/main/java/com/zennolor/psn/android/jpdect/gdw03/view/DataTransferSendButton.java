package com.zennolor.psn.android.jpdect.gdw03.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zennolor.psn.android.jpdect.gdw03.view.activity.HandsetListAdapter;

/**
 * Add-to-list / Send button. The handset list reports how many handsets are checked, and the
 * button can be pressed only while at least one is.
 */
public class DataTransferSendButton extends ActionButton
									implements HandsetListAdapter.OnChangedListener {

	public DataTransferSendButton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onChange(int transferCount) {
		setEnabled(transferCount > 0);
	}
}
