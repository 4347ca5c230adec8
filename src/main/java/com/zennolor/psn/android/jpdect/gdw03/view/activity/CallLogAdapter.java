/*
 * Binds call history entries to list rows, showing one row per CallLogData. The row count is
 * cached in mCount and only refreshed by notifyDataSetChanged, so setDatas or notifyDataSetChanged
 * must run before any rows appear. For each row, getView tags both buttons with the row position
 * for the shared click listener, and loads the contact photo from the contacts provider. It
 * resolves the shown name and number through ModelInterface and builds up to three status icons
 * plus an entry count. In limited mode some type labels and icons change.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;

import java.util.List;

/**
 * CallLogAdapter. <br>
 * Class for displaying call history list
 */
public class CallLogAdapter extends BaseAdapter {

	/**
	 * Tag passed to DebugLog when the photo id cannot be parsed.
	 */
	private final String TAG = "CallLogAdapter";
	/** Maximum number of icon display */
	private static final int MAX_TYPE_ICON_VIEW = 3;

	/** Number of non-data */
	private static final int NO_DATA = -1;

	/** Number of entries to be displayed */
	private int mCount = 0;

	/** List of call history information */
	private List<CallLogData> mListData;

	/** Context */
	private Context mContext;

	/** Click listener */
	private View.OnClickListener mListener;

	/**
	 * Constructor
	 */
	public CallLogAdapter(Context context, List<CallLogData> data, View.OnClickListener l) {
		mContext = context;
		mListData = data;
		mListener = l;
	}

	/**
	 * Get the number of entries
	 */
	@Override
	public int getCount() {
		// The constructor leaves mCount at 0, so the list stays empty until notifyDataSetChanged
		// has run.
		return mCount;
	}

	@Override
	public void notifyDataSetChanged() {
		// The count is refreshed before the base notification, so getCount matches the current
		// list when the view redraws.
		mCount = mListData.size();
		super.notifyDataSetChanged();
	}

	/**
	 * Get the data of the item specified by the positions defined as the integer
	 */
	@Override
	public Object getItem(int position) {
		// Positions at or past the list size give null, and getView then returns the row without
		// filling it.
		if (mListData.size() <= position) {
			return null;
		} else {
			return mListData.get(position);
		}
	}

	/**
	 * Set the call history information
	 * 
	 * @param datas call history information
	 */
	public void setDatas(List<CallLogData> datas) {
		mListData = datas;
		// Goes through the override above, so mCount follows the new list.
		notifyDataSetChanged();
	}

	/**
	 * Get item ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get the contents to display the View (no widget to do) from the arguments
	 */
	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View lin = vi;
		if (vi == null) {
			LayoutInflater inflater;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lin = inflater.inflate(R.layout.dialer_calllog_row, null);
		}
		// Get an instance of the information recorded in the current line

		CallLogData data = (CallLogData) getItem(position);

		// Return unless no data
		if (data == null) {
			return lin;
		}

		ImageView image = (ImageView) lin.findViewById(R.id.image);
		TextView name = (TextView) lin.findViewById(R.id.name);
		TextView kind = (TextView) lin.findViewById(R.id.kind);
		TextView dial_number = (TextView) lin.findViewById(R.id.dial_number);
		LinearLayout icons = (LinearLayout) lin.findViewById(R.id.icons);
		TextView count = (TextView) lin.findViewById(R.id.type_count);
		TextView ago = (TextView) lin.findViewById(R.id.ago);

		Button item_button = (Button) lin.findViewById(R.id.item_button);
		ImageButton log_send = (ImageButton) lin.findViewById(R.id.log_send);

		// The position tag lets the one shared listener tell which row was clicked.
		item_button.setTag(position);
		log_send.setTag(position);

		item_button.setOnClickListener(mListener);
		log_send.setOnClickListener(mListener);

		// Contact photo display
	    image.setImageResource(R.drawable.draw_02_070);
		// The default image was set just above, so a reused row does not keep the previous entry's
		// photo when this entry has none or its photo fails to load.
		byte[] bitmap = null;
		try {
			if (data.getPhotoId() != NO_DATA) {

			    // The id goes through its text form and Integer.parseInt, so an id that does not
			    // parse as an int throws NumberFormatException; it is caught below and logged, and
			    // the default image stays.
			    Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Integer.parseInt(String.valueOf(data.getPhotoId())));
			    String[] projection = new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO};
			    Cursor cursor = mContext.getContentResolver().query(uri,
			    	projection, null, null, null);
			    // The blob is read only when the query returned a row, and the cursor is closed
			    // either way.
			    if (cursor != null && cursor.moveToFirst())
			    {
			        bitmap = cursor.getBlob(0);
			    }

			    if (cursor != null)
			    {
			        cursor.close();
			    }

			    if (bitmap != null)
			    {
			        Bitmap bmp = BitmapFactory.decodeByteArray(bitmap , 0, bitmap.length);
			        image.setImageBitmap(bmp);
			    }
		    
			}
		} catch(NumberFormatException e) {
			DebugLog.e(TAG, new Throwable(),
					"getView() Invalid String : data.getPhotoId() = " + data.getPhotoId()
					+ " String.valueOf(data.getPhotoId()) = "+ String.valueOf(data.getPhotoId()) );
		}

		// Set the dialing number, name, and call type
		String viewNumber = ModelInterface.getInstance().getViewNumber(data.getDialNumber(), data.getCallerId(0));
		String viewName = ModelInterface.getInstance().getViewName(data.getContactsId(), data.getCallerId(0));
		String kindString = "";

		// The entry's own name wins, then the name from ModelInterface. If both are empty, the
		// number moves into the name field and the number line is blanked, so it is not shown
		// twice.
		if (data.getName() != null && !data.getName().equals("")) {
			viewName = data.getName();
		} else {
			 if (viewName == null || viewName.equals("")) {
			 	viewName = viewNumber;
			 	viewNumber = "";
			 }
		}

		// Set the call type to display
		String typeLabel;
		// A phone type label is looked up only for entries with a non-empty lookup URI; other
		// entries show "-".
		if(data.getLookupUri() != null && !data.getLookupUri().equals("")) {
		  	typeLabel = (String) ContactsContract.CommonDataKinds.Phone
						.getTypeLabel(mContext.getResources(), data.getNumberType(),
	
						data.getNumberLabel());
		  } else {
			typeLabel = "-";
		  }
		
		kindString = typeLabel;

		// In limited mode, the label is hidden when the first status is incoming, missed or
		// rejected.
		if (ModelInterface.getInstance().isLimited()) {
			CALL_LOG_STATUS callLogStatus = data.getStatus(0);
			if (callLogStatus == CALL_LOG_STATUS.INCOMING_CALL
					|| callLogStatus == CALL_LOG_STATUS.MISSED_CALL
					|| callLogStatus == CALL_LOG_STATUS.REJECT_CALL) {
				kindString = "";
			}
		}
		
		name.setText(viewName);
		dial_number.setText(viewNumber);
		kind.setText(kindString);;
		ago.setText(data.getTimeAgo());

		// Cleared first because a reused row still holds the previous entry's icons.
		icons.removeAllViews();

		// If you set an icon for each category of history item

		for (int k = 0; k < data.getCount() && k < MAX_TYPE_ICON_VIEW; k++) {
			// At most MAX_TYPE_ICON_VIEW icons are added, and statuses with no icon come back as
			// NO_DATA and are skipped.
			int resId = getTypeIconResourceId(data.getStatus(k), NO_DATA);
			if (resId != NO_DATA) {
				ImageView iconView = new ImageView(mContext);
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(resId);
				iconView.setPadding(0, 0, 3, 0);
				icons.addView(iconView);
			}
		}

		// The count appears only past the icon limit; for example, 5 entries show three icons and
		// "(5)".
		if (data.getCount() > MAX_TYPE_ICON_VIEW) {
			count.setText("(" + data.getCount() + ")");
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}
		icons.addView(count);
		icons.addView(ago);

		return lin;
	}

	/**
	 * Acquisition resources ID of the call type icon corresponding to the status
	 * 
	 * @return Resource ID
	 */
	private int getTypeIconResourceId(CALL_LOG_STATUS status, int resourceId) {

		// The passed value is returned for statuses without an icon. MISSED_CALL and REJECT_CALL
		// get icons only in limited mode and otherwise fall back to it.
		int resultId = resourceId;
		switch (status) {
		case OUTGOING_CALL:
			resultId = R.drawable.draw_03_001;
			break;
		case INCOMING_CALL:
			resultId = R.drawable.draw_03_002;
			break;
		case MISSED_CALL_NOT_CHECKED:
			resultId = R.drawable.draw_03_003;
			break;
		case MISSED_CALL_CHECKED:
			resultId = R.drawable.draw_03_004;
			break;
		case MISSED_CALL:
			if (ModelInterface.getInstance().isLimited()) {
				resultId = R.drawable.draw_03_103;
			}
			break;
		case REJECT_CALL:
			if (ModelInterface.getInstance().isLimited()) {
				resultId = R.drawable.draw_03_105;
			}
			break;
		default:
			break;
		}
		return resultId;
	}

}
