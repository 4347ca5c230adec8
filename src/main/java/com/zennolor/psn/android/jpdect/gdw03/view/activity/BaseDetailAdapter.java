/*
 * Feeds a ListView with one row per BaseDetailRowData entry, each row showing a title, an info
 * text and a check image. getView reuses the recycled row view when one is passed in, and inflates
 * row_base_detail only when none is given. The title is hidden when the model reports limited mode
 * and the row's title equals the child_name string. The check image is shown only for rows whose
 * data is selected. Item ids are simply the positions.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseDetailRowData;

import java.util.List;

/**
 * 親機詳細ListViewアダプタ
 */
public class BaseDetailAdapter extends BaseAdapter {


    /** 行データ. */
    private List<BaseDetailRowData> m_listData;

    private Context mContext;

    /**
     * The list is kept by reference, so later changes the caller makes to it appear on the next
     * getCount or getView; a null list makes getCount throw.
     */
    public BaseDetailAdapter(final Context context,final List<BaseDetailRowData> data) {
	    super();
        mContext = context;

	    m_listData = data;
	}

	@Override
	public int getCount()
	{
	    // The size is read on every call rather than cached, so the count follows the shared list
	    // as it changes.
	    return m_listData.size();
	}

	@Override
	public Object getItem(final int position)
	{
	    // No range check is done here, so a position outside 0..size-1 makes List.get throw
	    // IndexOutOfBoundsException.
	    return m_listData.get(position);
	}

	@Override
	public long getItemId(final int position) { return (long) position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the views found below, so inflation is only needed the
        // first time a row slot is built.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_base_detail, null);
        }

        BaseDetailRowData data = (BaseDetailRowData) getItem(position);
        // A null entry in the list leaves the row as it was, so a recycled row keeps the texts of
        // whatever row it showed before.
        if (data == null) {
            return convertView;
        }

        //項目名
        TextView title = (TextView) convertView.findViewById(R.id.row_base_detail_title);

        //Info
        TextView info = (TextView) convertView.findViewById(R.id.row_base_detail_info);

        //チェック
        ImageView check = (ImageView) convertView.findViewById(R.id.row_base_detail_check);

        // The limited flag is read on each bind, so a change in the model shows up on the next
        // redraw without rebuilding the adapter.
        final boolean isLimited = ModelInterface.getInstance().isLimited();
        // The title is compared with equals, so a row whose title is null throws here instead of
        // being shown.
        if (isLimited && data.getTitle().equals(mContext.getString(R.string.child_name))) {
            title.setVisibility(View.GONE);
        } else {
            // Both branches set visibility because a recycled row may still carry GONE from an
            // earlier child-name row.
            title.setVisibility(View.VISIBLE);
        }

        title.setText(data.getTitle());
        info.setText(data.getInfo());

        //チェックの設定
        if (data.getSelected()) {
            // As with the title, both cases are set explicitly so that a recycled row does not
            // keep the previous row's check state.
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }


        return convertView;
    }

}
