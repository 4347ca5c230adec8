/*
 * Shows the intercom target list for the call screen. onStart copies the Wi-Fi talk handsets from
 * the call interface, drops those numbered 20 to 30, and posts a redraw for the key vm.getView()
 * returns; refleshView repeats that redraw. selectViewReal sets the title, the lock-screen flag,
 * the list rows and the call button's look. Taps on a row, or on the talk and close buttons, are
 * passed to vm as soft key presses; for a row, the tapped handset number is stored first.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfo;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

import java.util.ArrayList;
import java.util.List;

/**
 * Select Activity
 *
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

   private TextView mTitle;
   private ListView mList;
   private Button mEnd;
   private Button mCall;
   private ImageView mImageCall;
   private TextView mTextCall;
   private ImageView mImage_handset_phoneclosing;
   /**
    * Inclusive bounds of the handset numbers left out of the list.
    */
   private static final int MAX_SMARTPHONE_NUMBER = 30;
   private static final int MIN_SMARTPHONE_NUMBER = 20;

   private List<PsInfo> mPsInfoList = new ArrayList<PsInfo>();

   /**
    * Row count in limited mode: shorter lists are padded with blank rows, and longer ones show
    * only their first eight entries.
    */
   final int maxPsInfo = 8;

   /**
    * onCreate Method.
    *
    * @param savedInstanceState savedInstanceState
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Limited mode uses its own layout and, further below, hides the closing image and centres
      // the end button.
      if(mModelInterface.isLimited()) {
         setContentView(R.layout.select_ja);
      } else {
         setContentView(R.layout.select);
      }

      mTitle = (TextView) findViewById(R.id.title);
      mList = (ListView) findViewById(R.id.list);
      mEnd = (Button) findViewById(R.id.closing_end);
      mCall = (Button) findViewById(R.id.closing_call);
      mImageCall = (ImageView) findViewById(R.id.image_closing_call);
      mTextCall = (TextView) findViewById(R.id.text_closing_call);

      mList.setOnItemClickListener(this);
      mEnd.setOnClickListener(this);
      mCall.setOnClickListener(this);

      mImage_handset_phoneclosing = (ImageView) findViewById(R.id.image_handset_phoneclosing);
      if(mModelInterface.isLimited()){
         mImage_handset_phoneclosing.setVisibility(View.GONE);
         mEnd.setBackgroundResource(R.drawable.selector_02_051_1);
         mEnd.setGravity(Gravity.CENTER);
      }
   }

   /**
    * onStart Method
    */
   @Override
   protected void onStart() {
      super.onStart();
      // Update list.
      List<PsInfo> tmpList = mCallInterface.getPsInfoList();
      // Rebuilt on every start so the rows match the current handset list.
      mPsInfoList.clear();

      for (PsInfo psInfo : tmpList) {
         if (psInfo.isWifiTalk()) {
        	 try {
	        	// For example, "3" is kept, "25" is skipped as it lies within 20 to 30, and a
	        	// number that does not parse is only logged.
	        	int number = Integer.parseInt(psInfo.getPsNumber());
	
	        	if(number >= MIN_SMARTPHONE_NUMBER && number <= MAX_SMARTPHONE_NUMBER) {
	        		continue;
	        	}
	            mPsInfoList.add(psInfo);
        	 } catch(NumberFormatException e) {
        		 errorLog(new Throwable(), "invalid Number :" + psInfo.getPsNumber());
        	 }
         }
      }

      selectView(vm.getView());
   }

   /**
    * Update screen
    */
   @Override
   public void refleshView() {
      debugLog(new Throwable(), "refleshView");
      selectView(vm.getView());
   }


   /**
    * setDialog
    */
   @Override
   public void setDialog() {
      debugLog(new Throwable(), "setDialog");

   }

   /**
    * setIns
    */
   @Override
   public void setIns() {
      cancelDialogBase();
   }

   /**
    * Cancel Error Dialog Base
    */
   private void cancelDialogBase() {
      closeProgressDialog();
      closeFirmwareUpdatingProgressDialog();
   }

   /**
    * setToast
    */
   @Override
   public void setToast() {
      debugLog(new Throwable(), "setToast");

   }

   /**
    * Softkey right/left select.
    * [Talk]/[Close]/Call
    * @param v View
    */
   @Override
   public void onClick(View v) {
      final int id = v.getId();
      switch (id) {
      case R.id.closing_call:
         vm.softKeyPress(VIEW_ITEM.TALK);
         break;
      case R.id.closing_end:
         vm.softKeyPress(VIEW_ITEM.CLOSE);
         break;
      default:
         errorLog(new Throwable(), "Illegal view id: id=" + id);
         break;
      }
   }

   /**
    * Item tap.
    * Select the intercom target.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position >= mPsInfoList.size()) {
         return;
      }else{
         // Row positions index mPsInfoList directly; padding rows lie at or past its size, so the
         // check above ignores them.
         vm.setSelectItemId(mPsInfoList.get(position).getPsNumber());
         vm.softKeyPress(VIEW_ITEM.SELECT_INTERCOM);
      }
   }

   private void selectView(final VIEW_KEY key) {
      DebugLog.d(new Throwable(), "selectView called. key:" + key);

      final Handler handler = mHandler;

      // Posting defers the redraw to the handler's queue, so it runs after the current callback
      // returns.
      handler.post(new Runnable() {
         @Override
         public void run() {
            selectViewReal(key);
         }
      });
   }

   private void selectViewReal(VIEW_KEY key) {
      List<String> buff;

      switch (key) {
      case SELECT_INTERCOM:
      case SELECT_LOCK_INTERCOM:
         Window window = getWindow();
         // Title
         if (mCallInterface.getPstnState() == PSTN_STATE.HOLD && isOwner()) {
            mTitle.setText(getResources().getString(R.string.transfer_call));
         } else if (mCallInterface.getPstnState() == PSTN_STATE.TALK && isOwner()) {
         }

         else {
            mTitle.setText(getResources().getString(R.string.intercom_call));
         }

         // The lock variant lets the window show over the lock screen; the plain variant removes
         // the flag so it does not carry over from an earlier lock variant.
         if (key == VIEW_KEY.SELECT_INTERCOM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
         } else {
            window.setFlags(
                  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
         }

         // List
         buff = new ArrayList<String>();

         if(mModelInterface.isLimited()){
            int psInfoListSize = mPsInfoList.size();
            // Example: with three handsets, rows 0 to 2 hold number and name and rows 3 to 7 are
            // empty strings, which listAdapter disables.
            for (int i = 0; i < maxPsInfo; i++) {
               if( i < psInfoListSize){
                  buff.add(mPsInfoList.get(i).getViewPsNumber() + " "
                        + mPsInfoList.get(i).getViewPsName(this));
                  }else{
                     buff.add("");
               }
            }
            listAdapter Adapter = new listAdapter(this, R.layout.select_row, buff);
            mList.setAdapter(Adapter);
         } else {
            for (PsInfo psInfo : mPsInfoList) {
               buff.add(psInfo.getViewPsNumber() + " " + psInfo.getViewPsName(this));
            }
            ArrayAdapter<String> adapter =
                  new ArrayAdapter<String>(this, R.layout.select_row, buff);
            mList.setAdapter(adapter);
         }

         setLed(mCall, mImageCall, mTextCall);
         // setLed styles the call button first. In limited mode with the line idle it is then
         // given a grey look; otherwise its label is made white.
         if(mModelInterface.isLimited() && mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
        	 mCall.setBackgroundResource(R.drawable.draw_02_039_3);
        	 mImageCall.setImageResource(R.drawable.draw_02_042_1);
        	 mTextCall.setTextColor(getResources().getColor(R.color.gray));
         }
         else {
        	 mTextCall.setTextColor(getResources().getColor(R.color.white));
         }
         break;
      default:
         errorLog(new Throwable(), "Illegal View: key=" + key);
         break;
      }
   }

   /**
    * Counts the non-empty rows and enables only positions below that count. This fits lists whose
    * blank rows all come last, as the limited list's do.
    */
   public class listAdapter extends ArrayAdapter<String> {
      private int psInfo;

      public listAdapter(Context context, int textViewResourceId, List<String> objects) {
         super(context, textViewResourceId, objects);
         psInfo = 0;
         for(int i = 0; i < objects.size(); i++){
            if(!objects.get(i).equals("")){
               psInfo += 1;
            }
         }
      }
      @Override
      public boolean	isEnabled(int position){
         Log.w("psInfo", "isenable");
         if(position < psInfo){
            return(true);
         }else{
            return(false);
         }
      }
   }
}
