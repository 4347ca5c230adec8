package com.zennolor.psn.android.jpdect.gdw03.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.DecorateHandsetListAdapter;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.HandsetListAdapter;

import java.util.List;

/**
 * Progress panel of a data transfer: the title (title_progress) and the list of handsets with
 * their send status.
 */
public class DataTransferStatusLayout extends LinearLayout {

	private List<PsInfoForTransfer> mList;

	public DataTransferStatusLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * The title text, the same String that setTitle put there.
	 */
	public String getTitle() {
		return ((TextView) findViewById(R.id.title_progress)).getText().toString();
	}

	public void setTitle(int resId) {
		((TextView) findViewById(R.id.title_progress)).setText(getContext().getString(resId));
	}

	/**
	 * Keeps the handsets that attachAdapter shows.
	 */
	public void addList(List<PsInfoForTransfer> list) {
		mList = list;
	}

	/**
	 * Shows the list given to addList in this layout's ListView, through a DecorateHandsetListAdapter
	 * that reports check changes to the listeners.
	 */
	public void attachAdapter(List<HandsetListAdapter.OnChangedListener> listeners, boolean isGleyOut,
			boolean withCheckBox, boolean isIcon, boolean showProgress) {
		DecorateHandsetListAdapter adapter = new DecorateHandsetListAdapter(getContext(), mList,
				listeners, isGleyOut, withCheckBox, isIcon, showProgress);
		ListView listView = findListView(this);
		listView.setOnScrollListener(adapter);
		listView.setAdapter(adapter);
	}

	private static ListView findListView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView found = findListView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
