/*
 * Adapts a list of wireless access points to numbered rows showing the SSID, base number and a
 * connected marker. Rows are reported as disabled, so the screen tracks choice itself through each
 * item's selectable flag. setSelectable keeps at most one available item flagged,
 * getSelectableItem returns it, and getBackgroundResource colors each row by its availability and
 * flag.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;

import java.util.List;

public class WirelessApAdapter extends BaseAdapter {

	private List<WirelessApData> mData;

	private Context mContext;

	private static final int MAX_ITEM_COUNT = 10;

	public WirelessApAdapter(Context context, List<WirelessApData> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		if (position > mData.size() - 1) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so the list itself treats none as clickable or selectable.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = this.mContext;
		View view = convertView;
		// Recycled rows are reused; only new ones are inflated.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_wireless_ap, null);
		}

		WirelessApData data = (WirelessApData) this.getItem(position);
		// A null item means the position is past the end, so the row is returned unbound.
		if (data == null) {
			return view;
		}

		view.setBackgroundResource(getBackgroundResource(position));

		TextView ssid = (TextView) view.findViewById(R.id.row_wireless_ap_name);
		TextView baseNum = (TextView) view.findViewById(R.id.row_wireless_ap_base_num);
		TextView connected = (TextView) view.findViewById(R.id.info_row_wireless_ap_link);
		// Numbering is 1-based, so position 0 shows as "1:" followed by the SSID.
		ssid.setText((position + 1) + ":" + data.getSsid());
		baseNum.setText(Integer.toString(data.getBaseNumber()));

		//Connected
		String currentSsid = ModelInterface.getInstance().getWirelessSsid();
		// An empty current SSID never marks a row as connected.
		if (! currentSsid.isEmpty() && currentSsid.equals(data.getSsid())) {
			connected.setText(mContext.getString(R.string.connected));
		} else {
			// Cleared explicitly because a recycled row may still carry an earlier marker.
			connected.setText(null);
		}

		//Hide the base number on limited models
		if (ModelInterface.getInstance().isLimited()) {
			baseNum.setVisibility(View.GONE);
		}

		return view;
	}

	public int getBackgroundResource(int position) {
		WirelessApData data = (WirelessApData) this.getItem(position);
		int drawable;
		// Blue marks the chosen available item, list_item marks other available items and
		// back_color marks unavailable ones.
		if (data.isAvailable()) {
			if (data.isSelectable()) {
				drawable = R.color.blue;
			} else {
				drawable = R.color.list_item;
			}
		} else {
			drawable = R.color.back_color;
		}

		return drawable;
	}

	public void setSelectable(int position) {
		WirelessApData data = (WirelessApData) this.getItem(position);
		// Taps on unavailable items leave the current choice unchanged.
		if (! data.isAvailable()) {
			return;
		}

		// All flags are cleared first, so at most one item stays selectable.
		for (WirelessApData item : this.mData) {
			item.setSelectable(false);
		}
		data.setSelectable(true);
	}

	public WirelessApData getSelectableItem() {
		// Returns the first flagged item, or null when none is flagged.
		for (WirelessApData item : this.mData) {
			if (item.isSelectable()) {
				return item;
			}
		}

		return null;
	}
}
