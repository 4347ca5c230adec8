/*
 * Lists base units in a fixed number of slots: four, or five when an "auto" entry is wanted, which
 * the constructor inserts at the front of the caller's list. Slots beyond the end of the list are
 * filled with new placeholder entries marked with setAvailableOff, which are not stored in the
 * list. Each row shows "id:name" or "id:mac address" and a check mark. The check follows the
 * user-selected base number when the auto entry exists, and the currently connected base number
 * otherwise. setSelectable keeps at most one stored entry flagged selectable, getSelectableItem
 * returns that entry, and getBackgroundResource turns the availability and selectable flags into a
 * row colour.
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
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;

import java.util.List;

public class BaseRegistUnitAdapter extends BaseAdapter {

    private static final int MAX_ITEM_COUNT = 4;

    private List<BaseUnitData> mData;

    private Context mContext;

    /**
     * 「自動」を表示させるかを指定するフラグ
     */
    private boolean m_isExistAuto;
    
    /**
     * The flag decides both whether the auto entry is inserted and how getCount and the check mark
     * behave, so it is stored before it is used below.
     */
    public BaseRegistUnitAdapter(Context context, List<BaseUnitData> data, boolean isExistAutoRegisterItem) {
        mContext = context;
        mData = data;
        m_isExistAuto = isExistAutoRegisterItem;
        if (m_isExistAuto){
            // This inserts into the caller's own list and shifts every real unit down one
            // position; building a second adapter on the same list inserts a second auto entry.
            mData.add(0, new BaseUnitData(mContext.getString(R.string.auto), "", "", 0));
        }
    }

    @Override
    public int getCount() {
        // The count does not depend on the list size. For example, two units with auto make a list
        // of three and a count of five, so positions 3 and 4 become placeholders; entries past the
        // fixed count are never shown.
        return ((m_isExistAuto) ? MAX_ITEM_COUNT + 1 : MAX_ITEM_COUNT);
    }

    @Override
    public Object getItem(int position) {
        BaseUnitData data;
        
        // A new placeholder is made on every call, so any flag set on a returned placeholder is
        // lost by the next call.
        if (position > mData.size() - 1) {
            data = new BaseUnitData("","","");
            data.setAvailableOff();
        } else {
            data = mData.get(position);
        }
        return data;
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
            convertView = inflater.inflate(R.layout.row_base, null);
        }

        BaseUnitData data = (BaseUnitData) getItem(position);
        if (data == null) {
            return convertView;
        }

        //背景色の設定
        convertView.setBackgroundResource(getBackgroundResource(position));

        //項目名
        TextView name = (TextView) convertView.findViewById(R.id.row_base_name);

        // An id of -1 gives an empty label.
        if (data.getId() == -1) {
            name.setText("");
        } else {
            // The name is preferred when it is non-empty. For example, id 2 named "Living" shows
            // "2:Living", while an empty name shows "2:" followed by the MAC address.
            if ((data.getName() != null) && !"".equals(data.getName())) {
                name.setText(Integer.toString(data.getId()) + ":" + data.getName());
            } else {
                name.setText(Integer.toString(data.getId()) + ":" + data.getMacAddress());
            }
        }

        //チェックマーク
        boolean show = (m_isExistAuto) ? (data.getId() == ModelInterface.getInstance().getUserSelectedBaseNumber())
                : (data.getId() == ModelInterface.getInstance().getCurrentConnectedBaseNumber());
        // In auto mode the check marks the row whose id equals the user-selected base number,
        // otherwise the row of the connected base. Both cases set visibility so that recycled rows
        // are reset.
        View check = convertView.findViewById(R.id.row_base_check);
        check.setVisibility((show) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Available and selectable gives blue, available only gives list_item, and unavailable gives
     * back_color. getView calls this once per bound row.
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
            return R.color.back_color;
        }
    }

    /**
     * The argument is a position passed to getItem. Unavailable entries are ignored; otherwise
     * every stored entry is cleared before one is set, so at most one stored entry stays
     * selectable.
     */
    public void setSelectable(int id) {
        BaseUnitData select = (BaseUnitData) getItem(id);

        //選択可能でない場合無視
        if (select.isAvailable() == false) {
            return;
        }

        //すべて選択可能でない状態にする
        for(BaseUnitData data : mData) {
            data.setSelectable(false);
        }

        //選択されたものを選択可能の状態にする
        select.setSelectable(true);
    }

    /**
     * Scans in list order and returns the first selectable entry, or null when none is flagged,
     * for example before any selection is made.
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
