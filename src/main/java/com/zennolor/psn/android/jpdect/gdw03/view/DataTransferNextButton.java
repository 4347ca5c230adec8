package com.zennolor.psn.android.jpdect.gdw03.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.ContactsListAdapter;

import java.util.List;

/**
 * Next button of the add-to-list view. The contacts list reports the selected counts, and the
 * button can be pressed only while at least one phone number is selected.
 */
public class DataTransferNextButton extends ActionButton
									implements ContactsListAdapter.OnChangedListener {

	public DataTransferNextButton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onChange(int countDisplayName, int countPhotos) {
		setEnabled(countDisplayName > 0);
	}

	/**
	 * The per-item overloads are ignored. The count overload follows every update.
	 */
	@Override
	public void onChange(int countDisplayName, int countPhotos, IF_Contacts.Contact contact) {
	}

	@Override
	public void onChange(int countDisplayName, int countPhotos, List<IF_Contacts.Contact> list) {
	}
}
