/*
 * A TextView that shows how many contacts will be sent, and updates itself when the contacts list
 * adapter reports new counts. The counts live in a CountHolder that the constructor creates.
 * onChange(int, int) stores the counts and renders them, while setText() renders whatever counts
 * are currently stored. When the model is limited, only the display-name count is shown and the
 * photo count is kept but not displayed. The two overloads that take contact items do nothing.
 */
package com.zennolor.psn.android.jpdect.gdw03.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.ContactsListAdapter;

import java.util.List;

public class SendContactsTextView extends TextView
									implements ContactsListAdapter.OnChangedListener {
    
	private CountHolder mCountHolder;
	private Context mContext;
	
	public class CountHolder {
		public int countDisplayName;
		public int countPhoto;
	}
	
	public SendContactsTextView(Context context, AttributeSet attr) {
		super(context, attr);
		this.mContext = context;
		
		// Creating the holder here means the setters and getters never find it null.
		getCountHolder();
	}

	/**
	 * Item-level notifications are ignored; only the count-only overload changes the text.
	 */
	@Override
	public void onChange(int displayName, int withPhoto, IF_Contacts.Contact currentItem) {
	}

	@Override
	public void onChange(int displayName, int withPhoto, List<IF_Contacts.Contact> currentItem) {
	}

	@Override
	public void onChange(int displayName, int withPhoto) {
		mCountHolder.countDisplayName = displayName;
		mCountHolder.countPhoto = withPhoto;
		
		// Limit model is only display display name.
		if(!ModelInterface.getInstance().isLimited()) {
			// For example, 5 names and 2 photos are both formatted into separator_send_contacts.
			// In the limited case only the 5 is used.
			super.setText(mContext.getString(R.string.separator_send_contacts, displayName, withPhoto));
		} else {
			super.setText(mContext.getString(R.string.separator_send_contacts_only_phonenumber, displayName));
		}
	}
	
	/**
	 * This renders from the stored counts. The setters below do not refresh the text on their own,
	 * so call this after using them.
	 */
	public void setText() {
		// Limit model is only display display name.
		if(!ModelInterface.getInstance().isLimited()) {
			super.setText(mContext.getString(R.string.separator_send_contacts, mCountHolder.countDisplayName, mCountHolder.countPhoto));
		} else {
			super.setText(mContext.getString(R.string.separator_send_contacts_only_phonenumber, mCountHolder.countDisplayName));
		}
	}
	
	public int getCountDipsplayName() {
		return mCountHolder.countDisplayName;
	}
	
	public void setCountDipsplayName(int countDipsplayName) {
		mCountHolder.countDisplayName = countDipsplayName;
	}
	
	public int getCountPhoto() {
		return mCountHolder.countPhoto;
	}
	
	public void setCountPhoto(int countPhoto) {
		mCountHolder.countPhoto = countPhoto;
	}
	
	public CountHolder getCountHolder() {
		if(null == mCountHolder) {
			mCountHolder = new CountHolder();
		}
		return mCountHolder;
	}

}
