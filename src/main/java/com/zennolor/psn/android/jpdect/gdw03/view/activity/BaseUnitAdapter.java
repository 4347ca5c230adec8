/*
 * Backs a ListView of found base units, one row per BaseUnitData, showing its name and MAC
 * address. The row background comes from the entry's availability and selectable flags. Selection
 * is single-choice: setSelectable clears the flag on every entry and then sets it on the chosen
 * one, and getSelectableItem returns the first flagged entry. The list is shared with the caller,
 * not copied.
 */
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
 * @class
 * {@link BaseUnitAdapter }
 * @brief ベースユニットリスト情報に設定される各値を表示するためのリストビューのアダプタ
 */
public class BaseUnitAdapter extends BaseAdapter {


    private List<BaseUnitData> mData;

    private Context mContext;

    /**
     * The list is kept by reference, so its entries' selectable flags are the ones the calling
     * activity reads back through getSelectableItem.
     */
    public BaseUnitAdapter(Context context, List<BaseUnitData> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Unlike the fixed-slot adapter, the count equals the list size, so no placeholder rows
        // exist.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null. getView handles null, but getBackgroundResource and
        // setSelectable dereference the result, so callers of those must pass a position below
        // getCount(); a negative position throws from List.get.
        if (position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.base_unit_row, null);
        }

        BaseUnitData data = (BaseUnitData) getItem(position);
        // A null item returns the row unchanged, keeping whatever a recycled row showed before.
        if (data == null) {
            return convertView;
        }

        //背景色の設定
        convertView.setBackgroundResource(getBackgroundResource(position));

        //項目名
        TextView name = (TextView) convertView.findViewById(R.id.type);

        //Mac Address
        TextView macAddress = (TextView) convertView.findViewById(R.id.mac_address);

        // Name and MAC address are both set on every bind, so recycled rows never keep stale text.
        name.setText(data.getName());
        macAddress.setText(data.getMacAddress());

        return convertView;
    }


    /**
     * Available and selectable gives blue, available only gives list_item, and unavailable gives
     * black.
     */
    public int getBackgroundResource(int position) {
        BaseUnitData data = (BaseUnitData) getItem(position);

        if (data.isAvailable()) {
            if (data.isSelectable()) {
                return R.color.blue;
            } else {
                return R.color.list_item;
            }
        } else {
            return R.color.black;
        }
    }

    /**
     * The id is a position in the list. An unavailable entry leaves the current selection
     * untouched; otherwise all flags are cleared first, so exactly one entry stays selectable.
     */
    public void setSelectable(int id) {
        BaseUnitData select = (BaseUnitData) getItem(id);

        //選択可能でない場合無視
        if (select.isAvailable() == false) {
            return;
        }

        //すべて選択可能でない状態にする
        for(BaseUnitData data : mData) {
            // Clearing first keeps the single-selection rule that getSelectableItem relies on when
            // it returns the first match.
            data.setSelectable(false);
        }

        //選択されたものを選択可能の状態にする
        select.setSelectable(true);
    }

    /**
     * Returns null when nothing is flagged. The activity checks for null before it opens the name
     * dialog.
     */
    public BaseUnitData getSelectableItem() {
        BaseUnitData selected = null;
        for(BaseUnitData data : mData) {
            if (data.isSelectable() == true) {
                selected = data;
                break;
            }
        }
        return selected;
    }


}
