package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;

import java.util.List;

/**
 * Always reports MAX_ITEM_COUNT (4) rows. A list of 2 shows two real rows and two blank
 * unavailable rows, and a list of 6 shows only the first 4.
 */
public class BaseUnregistUnitAdapter extends BaseAdapter 
{
	/** max item count of adapter */
	private static final int MAX_ITEM_COUNT = 4;
	/** display list */
	private List<BaseUnitData> mData;
	/** context */
	private Context mContext;

	/**
	 * Constructor
	 * @param context context
	 * @param data display list
	 */
	public BaseUnregistUnitAdapter(Context context, List<BaseUnitData> data)
	{
		mContext = context;
		mData = data;
	}

	/**
	 * Return adapter item count
	 */
	@Override
	public int getCount() 
	{
		return MAX_ITEM_COUNT;
	}

	/**
	 * Return item. Positions past the end of the list get an unavailable empty item.
	 * 
	 * @param position item position
	 */
	@Override
	public Object getItem(int position)
	{
		BaseUnitData item;

		// Positions past the end of the list get a new placeholder item, so this method never
		// returns null for positions 0 to 3.
		if(position > mData.size() - 1)
		{
			item = new BaseUnitData("", "", "");
			// The placeholder is unavailable, so it gets the back_color background and
			// setSelectable ignores it.
			item.setAvailableOff();
		}
		else
		{
			item = mData.get(position);
		}

		return item;
	}

	/**
	 * Return item id
	 * 
	 * @param position item position
	 */
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Return view which includes item
	 * 
	 * @param position item position
	 * @param convertView reuse view. if there is no view to reuse, this is null
	 * @param parent parent view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row_view = convertView;
		if (row_view == null)
		{
			LayoutInflater inflater;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row_view = inflater.inflate(R.layout.row_base, null);
		}

		BaseUnitData currentData = (BaseUnitData)getItem(position);

		// return, in case of no data
		if (currentData == null)
		{
			return row_view;
		}

		int resourceId = getBackgroundResource(position);
		row_view.setBackgroundResource(resourceId);

		// display name
		TextView view_01 = (TextView)row_view.findViewById(R.id.row_base_name);
		// An id of -1 shows an empty label. Otherwise the label is "id:name", so id 2 with name
		// "A" gives "2:A".
		String display_name = (currentData.getId() == -1) ? "" : Integer.toString(currentData.getId()) + ":" + currentData.getName();
		view_01.setText(display_name);

		// check box : invisible
		View view_02 = row_view.findViewById(R.id.row_base_check);
		view_02.setVisibility(View.GONE);

		return row_view;
	}

	/**
	 * Return background resource id
	 * 
	 * @param position item position
	 */
	public int getBackgroundResource(int position)
	{
		// Unavailable rows get back_color. Available rows get blue when selectable and list_item
		// otherwise.
		int resourceId = R.color.list_item;
		BaseUnitData currentData = (BaseUnitData)getItem(position);
		if (currentData.isAvailable())
		{
			if (currentData.isSelectable())
			{
				resourceId = R.color.blue;
			}
			else
			{
				resourceId = R.color.list_item;
			}
		}
		else
		{
			resourceId = R.color.back_color;
		}
		return resourceId;
	}

	/**
	 * Make the item at the position the only selected one
	 * 
	 * @param position position to select
	 */
	public void setSelectable(int position)
	{
		BaseUnitData currentData = (BaseUnitData)getItem(position);
		// available check
		if (!currentData.isAvailable())
		{
			return;
		}

		// Clearing every item first keeps at most one item selectable.
		for (BaseUnitData obj : mData)
		{
			// selectable off
			obj.setSelectable(false);
		}

		currentData.setSelectable(true);
	}

	/**
	 * Return selected item
	 */
	public BaseUnitData getSelectableItem()
	{
		// Returns the first selectable item, or null when nothing is selected.
		for (BaseUnitData obj : mData)
		{
			// selectable check
			if (obj.isSelectable())
			{
				return obj;
			}
		}
		return null;
	}
}
