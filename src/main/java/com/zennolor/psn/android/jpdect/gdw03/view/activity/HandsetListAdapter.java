/*
 * Backs a list of handsets with one radio button per row, whose checked state marks which entries
 * are transfer targets. The constructor prunes the given list to Wi-Fi data-transfer entries that
 * are not smartphones, seeds the per-position checked map from it and registers listeners. getView
 * then binds each row from that list and map. Taps go through onCheckedChanged, which updates the
 * map and each entry's transfer flag, counts the flagged entries and reports the count to every
 * registered listener. In limited mode at most one row stays checked and the view manager is asked
 * to redraw the handset selection screen.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handset List Adapter
 *
 */
public class HandsetListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
      CompoundButton.OnCheckedChangeListener {

   // Log tag
   private String TAG = "HandsetListAdapter";

   /** Context. */
   protected Context mContext;
   /** Data. */
   protected List<PsInfoForTransfer> mData = new ArrayList<PsInfoForTransfer>();
   /** Checked List. */
   protected SparseBooleanArray mHandsetCheckedList = new SparseBooleanArray();
   /** Data load flag. */
   protected boolean mReload;
   /** Checkbox enabled. */
   protected boolean mCheckboxEnabled;

   /**
    * When true, every row is drawn greyed out and disabled, and initialize marks no entry as a
    * transfer target.
    */
   private boolean mDisable;

   /** Listener. */
   private List<OnChangedListener> mOnChangedListeners;


   /**
    * Kept in each row view's tag so recycled rows skip findViewById; only check1 is assigned here.
    */
   private static class ViewHolder {
      public RadioButton check1;
      public int position;
   }

   /**
    * Listener
    *
    */
   public interface OnChangedListener {
      /**
       * Receives the number of entries whose transfer flag is set, after each accepted check
       * change.
       */
      public void onChange(int transferCount);
   }

   /**
    * Constructor
    *
    * @param context Context
    * @param data Data
    * @param listener Listener
    * @param reload Data load flag
    * @param checkboxEnabled Checkboxenabled
    * @param disable true:disable
    */
   public HandsetListAdapter(Context context, List<PsInfoForTransfer> data,
         List<OnChangedListener> listener, boolean reload, boolean checkboxEnabled, boolean disable) {
      // mData must hold the caller's list before initialize runs, because exclude inside it prunes
      // mData, which here is the same list passed as data; the caller's list is therefore filtered
      // in place.
      mContext = context;
      mData = data;
      mReload = reload;
      mCheckboxEnabled = checkboxEnabled;
      mDisable = disable;
      initialize(data);
      // addListener copies the given listeners into the adapter's own list rather than keeping the
      // caller's list.
      addListener(listener);
   }

   /**
    * List count.
    *
    * @return List count
    */
   @Override
   public int getCount() {
      // A null list is reported as empty so the list view draws nothing.
      if (mData == null) {
         return 0;
      }
      return mData.size();
   }

   /**
    * Get item.
    *
    * @return Item
    */
   @Override
   public Object getItem(int position) {
      if (mData == null) {
         return null;
      }
      // Positions past the end yield null, which getView treats as an invalid row.
      return position < mData.size() ? mData.get(position) : null;
   }

   /**
    * Get item ID.
    *
    * @param position Position
    * @return Item ID
    */
   @Override
   public long getItemId(int position) {
      // The row index doubles as the id, so an entry's id changes when entries before it are
      // removed.
      return position;
   }

   /**
    * Get view.
    *
    * @param position Position
    * @param convertView Convert view
    * @param parent Parent
    * @return View
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Log.d(TAG, "getView() position=" + position);
      ViewHolder holder;
      // Row views are inflated once and keep their holder in the view tag; recycled views reuse
      // it.
      if (null == convertView) {
         LayoutInflater inflator =
               (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflator.inflate(R.layout.handset_list_row, null);
         holder = new ViewHolder();
         holder.check1 = (RadioButton) convertView.findViewById(R.id.ps_name);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }

      final PsInfoForTransfer item = (PsInfoForTransfer) getItem(position);

      // Invalid position.
      if (null == item) {
         // The view is returned unbound, whether it is new or recycled.
         return convertView;
      }

      // Background
      int id = getBackgroundResource(position);
      convertView.setBackgroundResource(id);

      // The position tag is set before setChecked, so any check-change callback raised while
      // restoring the state reads this row's position, not the one the recycled view showed
      // before.
      holder.check1.setTag(Integer.valueOf(position));
      // Positions with no stored state show as unchecked.
      holder.check1.setChecked(mHandsetCheckedList.get(position, false));
      holder.check1.setOnCheckedChangeListener(HandsetListAdapter.this);

      String name = item.getPsName();
      // A missing or empty name falls back to the default handset name, formatted with the handset
      // number.
      if (name == null || name.length() == 0) {
         name =
               mContext.getString(
                     R.string.default_handset_name,
                     item.getPsNumberInt());
      }

      // In limited mode the row text is the display number, a space, then the name.
      if(!ModelInterface.getInstance().isLimited()) {
    	  holder.check1.setText(name);
      } else {
    	  String str = item.getViewPsNumber() + " " + name;
    	  holder.check1.setText(str);
      }

      // mDisable is set only in the constructor, so every row of one adapter is greyed alike; an
      // alpha of 128/255 is about half opacity.
      if (mDisable) {
         holder.check1.setAlpha(128 / 255f);
         holder.check1.setEnabled(false);
         holder.check1.setTextColor(Color.GRAY);
      }

      return convertView;
   }

   /**
    * Get background color resource ID.
    *
    * @param position Position
    * @return Resource ID <br>
    *         Not available: R.color.black<br>
    *         Available and selectable: R.color.blue<br>
    *         Other: R.color.list_item
    */
   public int getBackgroundResource(int position) {
      // An available but unselectable entry gets the normal item colour; an unavailable entry is
      // black whatever its selectable flag.
      PsInfoForTransfer item = (PsInfoForTransfer) getItem(position);
      if (item.isAvailable()) {
         if (item.isSelectable()) {
            return R.color.blue;
         }
         return R.color.list_item;
      }
      return R.color.black;
   }

   /**
    * Add PS information in List.
    *
    * @param item PS information
    */
   public void addPsInfo(PsInfoForTransfer item) {
      if (mData == null) {
         return;
      }
      // contains relies on the entries' equals, so an entry already present is not added again and
      // its checked state stays as it was.
      if (mData.contains(item)) {
         return;
      }

      mData.add(item);

      int count = mData.size();
      // The new entry is last, so its state goes to index size-1: with two entries already present
      // it is stored at 2, seeded from the entry's own transfer flag.
      mHandsetCheckedList.put(count - 1, item.isTransferTarget());

      notifyDataSetChanged();
   }

   /**
    * Delete all items in List.
    */
   public void clear() {
      if (mData == null) {
         return;
      }
      mData.clear();
      // A fresh map drops every stored state, so rows start unchecked until set again.
      mHandsetCheckedList = new SparseBooleanArray();
      notifyDataSetChanged();
   }

   /**
    * Exclude out of transfer list.<br>
    * Only the items below are kept<br>
    * isWifiDataTransfer == true && isSmartphone == false
    */
   public void exclude() {
      if (mData == null) {
         return;
      }
      boolean notify = false;
      Iterator<PsInfoForTransfer> iterator = mData.iterator();
      while (iterator.hasNext()) {
         PsInfoForTransfer info = iterator.next();
         // Keeps only entries that support Wi-Fi data transfer and are not smartphones.
         if (!(info.isWifiDataTransfer() && info.isSmartphone() == false)) {
            iterator.remove();
            notify = true;
         }
      }
      // Redraws only if at least one entry was removed.
      if (notify)
         notifyDataSetChanged();
   }

   /**
    * Scroll listener.
    *
    * @param view View
    * @param firstVisibleItem firstVisibleItem
    * @param visibleItemCount visibleItemCount
    * @param totalItemCount totalItemCount
    */
   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
         int totalItemCount) {
   }

   /**
    * State Changed.
    *
    * @param view List View
    * @param scrollState Scrool state
    */
   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Any scroll state change ends reload mode. A later initialize then seeds states afresh
      // instead of copying each entry's existing transfer flag.
      if (mReload) {
         mReload = false;
      }
   }

   /**
    * Reload enable/disable setting
    *
    * @param reload Reload enable/disable
    */
   public void setReload(boolean reload) {
      mReload = reload;
   }

   /**
    * Initialize list.
    *
    * @param ds Data list
    */
   public void initialize(List<PsInfoForTransfer> ds) {
      // When ds is mData, as it is from the constructor, pruning first means the indexes assigned
      // below match the filtered rows.
      exclude();

      int i = 0;
      for (PsInfoForTransfer d : ds) {
         boolean checked = true;
         // Disabled: every entry is unchecked and its flag cleared. Reload: each row mirrors the
         // entry's existing transfer flag, which is left as is. Otherwise every entry is checked,
         // except in limited mode where only index 0 is. With three entries, limited mode gives
         // true, false, false, and the flags are written back to match.
         if (!mDisable) {
            if (mReload) {
               checked = d.isTransferTarget();
            } else {
               if(ModelInterface.getInstance().isLimited() && i != 0) {
            	   checked = false;
               } else {
                   checked = true;
               }
               d.setTransferTarget(checked);
            }
         } else {
            checked = false;
            d.setTransferTarget(checked);
         }
         mHandsetCheckedList.put(i, checked);
         i++;
      }
   }

   /**
    * State Changed
    *
    * @param cb CheckBox
    * @param checked Checked state
    */
   @Override
   public void onCheckedChanged(CompoundButton cb, boolean checked) {
      cb.getId();
      // The tag holds the row position set in getView. The size check below drops taps whose
      // position no longer exists in the list.
      int position = (Integer) cb.getTag();

      // If mData is null, return.
      if (mData == null) {
         return;
      }
      // If position is invalid...
      if (mData.size() <= position) {
         return;
      }

      // Revert the change while sending is in progress
      try {
         // Walks four levels up to the enclosing layout to read its progress title. While that
         // title shows the sending text, the change is undone and nothing is recorded. If any
         // ancestor is missing, the NullPointerException is caught and the tap is likewise
         // ignored.
         View layout = (View) cb.getParent().getParent().getParent().getParent();
         TextView progress = (TextView) layout.findViewById(R.id.title_progress);
         if (progress != null && progress.getText().equals(mContext.getString(R.string.title_send_progress))) {
            cb.setChecked(!checked);
            return;
         }
      } catch (NullPointerException e) {
         return;
      }

      // Outside limited mode only this row's state changes, so several rows may be checked at
      // once.
      if(!ModelInterface.getInstance().isLimited()) {
	      mHandsetCheckedList.put(position, checked);
      } else {
    	  // Limited mode makes the choice exclusive: every transfer flag and every stored state is
    	  // cleared, then only this position takes the new state, so at most one row is checked.
    	  for(int i = 0; i < mData.size(); i++) {
    		  PsInfoForTransfer psInfoForTransfer = mData.get(i);
    		  psInfoForTransfer.setTransferTarget(false);
    	  }
    	  for(int i = 0; i < mHandsetCheckedList.size(); i++) {
    		  mHandsetCheckedList.put(i, false);
    	  }
    	  mHandsetCheckedList.put(position, checked);
    	  cb.setChecked(checked);
      }
      // The entry's own transfer flag, which getTransferCount counts, follows the tap only when
      // checkboxes are enabled; otherwise, in limited mode, every flag stays cleared.
      if (mCheckboxEnabled) {
         mData.get(position).setTransferTarget(checked);
      }

      onChanged(getTransferCount());
      // In limited mode the rows are redrawn to show the single selection, and the view manager is
      // switched to the handset selection screen and told to refresh.
      if(ModelInterface.getInstance().isLimited()) {
          notifyDataSetChanged();
          ViewManager screen = ViewManager.getInstance();
          screen.setViewKey(VIEW_KEY.SELECT_HANDSET);
          screen.refleshView();
      }
   }

   /**
    * Counts from the entries' transfer flags rather than the checked map; for example, flags true,
    * false, true give 2.
    */
   private int getTransferCount() {
      int ret = 0;

      for (PsInfoForTransfer d : mData) {
         if (d.isTransferTarget()) {
            ret++;
         }
      }

      return ret;
   }

   /**
    * Add Listener.
    *
    * @param listener Listener
    */
   public void addListener(List<OnChangedListener> listener) {
      // Created lazily so that the constructor's call can add the first listeners; later calls
      // append, including any duplicates.
      if (mOnChangedListeners == null) {
         mOnChangedListeners = new ArrayList<OnChangedListener>();
      }

      mOnChangedListeners.addAll(listener);
   }

   /**
    * Listeners are called synchronously, in the order they were added.
    */
   private void onChanged(int count) {
      for (OnChangedListener l : mOnChangedListeners) {
         l.onChange(count);
      }
   }
}
