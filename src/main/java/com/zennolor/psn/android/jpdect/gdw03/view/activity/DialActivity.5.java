package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import java.text.Format;
import java.util.Date;

/**
 * Dial screen: keypad entry into the address field, its clipboard menu, and the call log detail
 * dialog.
 */
public class DialActivity extends BaseActivity
	implements
	View.OnClickListener,
	View.OnTouchListener,
	View.OnLongClickListener,
	TextWatcher,
	AdapterView.OnItemClickListener,
	MessageUtility.OnSelectDataTransferAction{
	private EditText mUri;
	private Button mIntercom;
	private ImageView mImageIntercom;
	private TextView mTextIntercom;
	private AlertDialog mDialog;
	private ListView mCallLogList;
	private AlertDialog	mCallLogDetail;
	private int selectableCallLogItem;
	private CheckBox mMissedCalls;
	private CheckBox mAnsweringSystem;
	private CheckBox mVoiceMail;
	private CheckBox mAutoLaunch;
	private CheckBox mVoiceQualityAlarm;
	private CheckBox mDoorRing;

	private int buttonDownCount;
	private boolean buttonLongTouchFlg;

	/**
	 * Clearing the field makes a second call a no-op.
	 */
	private void cancelDeteil(){
		if(mCallLogDetail != null){
			mCallLogDetail.cancel();
			mCallLogDetail = null;
		}
	}

	private void createDetail(final int selectableCallLogItem){
		// Only one detail dialog is kept; an earlier one is cancelled first.
		cancelDeteil();

		this.selectableCallLogItem = selectableCallLogItem;

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialer_calllog_detail,null);

		Button		detailLog = (Button)view.findViewById(R.id.call_detail_log);
		Button		newContact = (Button)view.findViewById(R.id.new_contact);
		Button		addContact = (Button)view.findViewById(R.id.add_contact);
		Button		deleteLog = (Button)view.findViewById(R.id.delete_detail_log);

		ImageView   iconView = (ImageView)view.findViewById(R.id.call_detail_icon);
		TextView	textView = (TextView)view.findViewById(R.id.call_detail_text);
		LinearLayout layoutView = (LinearLayout)view.findViewById(R.id.contact_buttons);
		TextView	logView = (TextView)view.findViewById(R.id.calllog_detail);

		detailLog.setOnClickListener(this);
		newContact.setOnClickListener(this);
		addContact.setOnClickListener(this);
		deleteLog.setOnClickListener(this);

		CallLogData data = (CallLogData)mCallLogList.getAdapter().getItem(selectableCallLogItem);

		mModelInterface.getCallLogRealData(data);

		String viewName = mModelInterface.getViewName(data.getContactsId(), data.getCallerId(0));

		if(viewName == null || viewName.equals("")){
			viewName = ModelInterface.getInstance().getViewNumber(data.getDialNumber(), data.getCallerId(0));
		}

		// アイコン設定
		int resId = 0;
		// The icon follows the newest entry's status; MISSED_CALL and REJECT_CALL get an icon only
		// in limited mode and are otherwise hidden.
		CALL_LOG_STATUS status = data.getStatus(0);
		switch(status){
			case OUTGOING_CALL:
				resId = R.drawable.draw_03_001;
				break;
			case INCOMING_CALL:
				resId = R.drawable.draw_03_002;
				break;
			case MISSED_CALL_NOT_CHECKED:
				resId = R.drawable.draw_03_003;
				break;
			case MISSED_CALL_CHECKED:
				resId = R.drawable.draw_03_004;
				break;
			case MISSED_CALL:
				if(mModelInterface.isLimited()){
					resId = R.drawable.draw_03_103;
				}
				break;
			case REJECT_CALL:
				if(mModelInterface.isLimited()){
					resId = R.drawable.draw_03_105;
				}
				break;
		}
		if(resId == 0){
			iconView.setVisibility(View.INVISIBLE);
		}else{
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(resId);
		}

		// リミテッドモードの場合テキストのセット
		if(mModelInterface.isLimited()){
			switch(vm.getSelectCallLogTab()){
				case TAB_OUTGOING:
					textView.setText(getString(R.string.outgoing_calllog));
					break;
				case TAB_INCOMING:
					textView.setText(getString(R.string.incoming_calllog));
					break;
				default:
					textView.setText("");
					break;
			}
		}else{
			textView.setText(getString(R.string.log));
		}

		// Contact buttons appear only for a log entry with no contact (-1) whose number has a
		// display form.
		if(data.getContactsId() == -1){
			if(mModelInterface.getViewNumber(data.getDialNumber(), data.getName()).equals("")){
				layoutView.setVisibility(View.GONE);
			}else{
				layoutView.setVisibility(View.VISIBLE);
			}
		}else{
			layoutView.setVisibility(View.GONE);
		}

		// 詳細リスト設定
		String detailString = "";
		for(int i=0; i<data.getCount(); i++){
			if(!detailString.equals("")){
				detailString += "\n\n";
			}
			Format mtDateFormat = DateFormat.getDateFormat(this);
			String textDate = mtDateFormat.format(new Date(data.getDate(i)));
			String textTime = DateUtils.formatDateTime(this, data.getDate(i),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
			detailString += DateUtils.formatDateTime(this, data.getDate(i),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
					| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
			// The date part of the full weekday/time string is swapped for the locale's short date
			// format, leaving weekday and time unchanged.
			detailString = detailString.replace(textTime, textDate);

			detailString += "\n";

			int duration = data.getTime(i);
			// Seconds become mm:ss, e.g. 125 gives "02:05"; minutes have no cap, so 6000 gives
			// "100:00".
			int duration_min = duration / 60;
			int duration_sec = duration % 60;
			String duration_str = String.format("%02d:%02d",
			        duration_min, duration_sec);

			// Missed calls never show a duration; in limited mode incoming and rejected calls
			// don't either. Every line is tested against entry 0's status.
			if((!mModelInterface.isLimited() || (
					data.getStatus(0) != CALL_LOG_STATUS.INCOMING_CALL   &&
					data.getStatus(0) != CALL_LOG_STATUS.MISSED_CALL     &&
					data.getStatus(0) != CALL_LOG_STATUS.REJECT_CALL)) &&
					data.getStatus(0) != CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED &&
					data.getStatus(0) != CALL_LOG_STATUS.MISSED_CALL_CHECKED){
				detailString += duration_str;
			}
		}


		logView.setText(detailString);


		// リミテッドモードの場合ボタンのテキストを変更
		int statusId;
		if(mModelInterface.isLimited()){
			statusId = R.string.button_back;
		}else{
			statusId = R.string.cancel;
		}

		// ダイアログ作成
		mCallLogDetail = new AlertDialog.Builder(this)
		.setTitle(viewName)
		.setView(view)
	    .setNegativeButton(getString(statusId), new DialogInterface.OnClickListener() {
			// Empty handler: the button only closes the dialog.
			@Override
			public void onClick(
					DialogInterface dialog, int which) {
			}
		})
	    .create();

	}

	private void setViewSettingData(){
		getContentResolver();
		mMissedCalls.setChecked(mModelInterface.getMissedCallDisplayEnabled());
		mAnsweringSystem.setChecked(mModelInterface.getTamDisplayEnabled());
		mVoiceMail.setChecked(mModelInterface.getVoiceMailDisplay());

		mAutoLaunch.setChecked(mModelInterface.isApplicationAutoBootEnabled());
		mVoiceQualityAlarm.setChecked(mModelInterface.isVoiceQualityAlarm());
		mDoorRing.setChecked(mModelInterface.isDoorRing());
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// buttonDownCount tracks how many keypad buttons are held, so a second finger on another
		// key is swallowed; it is clamped at 0 in case an UP arrives without its DOWN.
		if(motionEvent.getAction() == MotionEvent.ACTION_UP){
			buttonDownCount--;
			if(buttonDownCount < 0){
				buttonDownCount = 0;
			}
		}else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			int id = view.getId();
			buttonDownCount++;
			if(buttonDownCount > 1){
				// Returning true consumes the extra press, so no digit is added and no long click
				// starts for it.
				return true;
			}
			switch(id){
				case R.id.dial0:
					// Only 0, * and # record whether the digit was actually inserted, because
					// their long press deletes that digit and puts a symbol in its place.
					buttonLongTouchFlg = addDialNumber("0");
					vm.softKeyPress(VIEW_ITEM.KEY0);
					break;
				case R.id.dial1:
					addDialNumber("1");
					vm.softKeyPress(VIEW_ITEM.KEY1);
					break;
				case R.id.dial2:
					addDialNumber("2");
					vm.softKeyPress(VIEW_ITEM.KEY2);
					break;
				case R.id.dial3:
					addDialNumber("3");
					vm.softKeyPress(VIEW_ITEM.KEY3);
					break;
				case R.id.dial4:
					addDialNumber("4");
					vm.softKeyPress(VIEW_ITEM.KEY4);
					break;
				case R.id.dial5:
					addDialNumber("5");
					vm.softKeyPress(VIEW_ITEM.KEY5);
					break;
				case R.id.dial6:
					addDialNumber("6");
					vm.softKeyPress(VIEW_ITEM.KEY6);
					break;
				case R.id.dial7:
					addDialNumber("7");
					vm.softKeyPress(VIEW_ITEM.KEY7);
					break;
				case R.id.dial8:
					addDialNumber("8");
					vm.softKeyPress(VIEW_ITEM.KEY8);
					break;
				case R.id.dial9:
					addDialNumber("9");
					vm.softKeyPress(VIEW_ITEM.KEY9);
					break;
				case R.id.dialAster:
					buttonLongTouchFlg = addDialNumber("*");
					vm.softKeyPress(VIEW_ITEM.KEY_ASTER);
					break;
				case R.id.dialSharp:
					buttonLongTouchFlg = addDialNumber("#");
					vm.softKeyPress(VIEW_ITEM.KEY_SHARP);
					break;
				default:
					errorLog(new Throwable(), "Illegal view id: id=" + id);
					break;
			}
		}

		// Returning false lets the long-click handling still run on the same button.
		return false;
	}

	@Override
	public boolean onLongClick(View view) {
		boolean consumed = false;
		int id = view.getId();

			switch(id){
				case R.id.backSpace:
						initDialNumber();
						vm.softKeyPress(VIEW_ITEM.CLEAR);
						consumed = true;
						break;
				case R.id.dial0:
						// The "+" swap applies only when the "0" just typed is the first character
						// and the cursor sits right after it.
						if(vm.getView() == VIEW_KEY.START_DIAL &&
								mUri.getText().toString().length() > 0 &&
								(mUri.getSelectionStart() == 1) &&
								mUri.getText().toString().substring(0, 1).equals("0")){

							// If the short press inserted nothing, deleting now would remove some
							// other character, so the long press is left unconsumed.
							if(!buttonLongTouchFlg){
								return false;
							}

							delDialNumber();
							addDialNumber("+");
							vm.softKeyPress(VIEW_ITEM.PLUS);
							consumed = true;

						}
						buttonLongTouchFlg = false;
						break;
				case R.id.dialAster:
						if(vm.getView() == VIEW_KEY.START_DIAL){

							if(!buttonLongTouchFlg){
								return false;
							}

							delDialNumber();
							addDialNumber(",");
							vm.softKeyPress(VIEW_ITEM.PAUSE);
							consumed = true;
						}
						buttonLongTouchFlg = false;
						break;
				case R.id.dialSharp:
						if(!mModelInterface.isLimited()){
							if(vm.getView() == VIEW_KEY.START_DIAL){

								if(!buttonLongTouchFlg){
									return false;
								}

								delDialNumber();
								// The # long press enters "R" in recall mode and "F" otherwise.
								if(mModelInterface.isRecall()){
									addDialNumber("R");
								}else{
									addDialNumber("F");
								}
								vm.softKeyPress(VIEW_ITEM.RECALL_FLASH);
								consumed = true;
							}
						}
						buttonLongTouchFlg = false;
						break;
				case R.id.uri:
					if(vm.getView() == VIEW_KEY.START_DIAL){
						final DialActivity activity = this;

						mDialog = new AlertDialog.Builder(activity)
					        .setItems(R.array.uri, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									// Item 0 copies the field to the clipboard; item 1 pastes into
									// it.
									if(item == 0){
										setClip(mUri.getText().toString());
									}else if(item == 1){
										// Only characters allowed in a dial string are kept, and
										// everything before the first "+" is dropped, e.g. "9
										// +81-3" becomes "+813".
										String c = getClip().replaceAll("[^0-9,pP+RF#*]", "");

										if(c.indexOf("+") != -1){
											c = c.substring(c.indexOf("+"));
										}

										setDialNumber(c);
									}else{
										errorLog(new Throwable(), "Illegal parameters: item=" + item);
									}
								}
					        })
					    .create();
						mDialog.show();
						consumed = true;
					}
					break;
				default:
					errorLog(new Throwable(), "Illegal view id: id=" + id);
					break;

			}

		return consumed;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Intercom is usable only while the field is empty on the start dial view.
		if(vm.getView() == VIEW_KEY.START_DIAL){
			if(mUri.length() > 0){
				mImageIntercom.setImageResource(R.drawable.draw_02_047_2);
				mTextIntercom.setTextColor(getResources().getColor(R.color.gray));
				mIntercom.setBackgroundResource(R.drawable.draw_02_038_3);
				mIntercom.setEnabled(false);
			}else{
				mImageIntercom.setImageResource(R.drawable.draw_02_047);
				mTextIntercom.setTextColor(getResources().getColor(R.color.white));
				mIntercom.setBackgroundResource(R.drawable.selector_02_040);
				mIntercom.setEnabled(true);
			}
		}
		setUriGravity();
		// アドレスデータ設定
		mModelInterface.setDial(mUri.getText().toString());
	}

	private boolean isMaxUriLength(String addStr){
		// The field holds at most 48 characters; the add view is exempt from the check.
		if(mUri.length() + addStr.length() > 48){
			return true;
		}

		return false;
	}

	private boolean addDialNumber(String addNumber){

		if(vm.getView() != VIEW_KEY.DIAL_ADDVIEW)
			if(isMaxUriLength(addNumber)){
				return false;
			}

		int start = mUri.getSelectionStart();
		int end = mUri.getSelectionEnd();
		Editable editable = mUri.getText();
		// No digit may be inserted in front of a "+"
		int plust = editable.toString().substring(start).indexOf("+");

		if(plust != -1){
			return false;
		}
		// min/max handles a selection whose start is after its end; a selected range is replaced.
		editable.replace(Math.min(start, end), Math.max(start, end), addNumber);

		// アドレスデータセット
		mModelInterface.setDial(mUri.getText().toString());
		// true only when the text really changed; the long-press handlers rely on this.
		return true;
	}

	private void delDialNumber(){
		if(mUri.length() > 0){
			// Removes the one character before the cursor; nothing happens when the cursor is at 0
			// or the field is empty.
			int curPos = mUri.getSelectionEnd();
			if(curPos == 0){
				return;
			}

			String curNumber = mUri.getText().toString();

			mUri.setText(curNumber.substring(0, curPos - 1) + curNumber.substring(curPos));
			mUri.setSelected(false);
			mUri.setSelection(curPos - 1);

			// アドレスデータセット
			mModelInterface.setDial(mUri.getText().toString());
		}
	}

	private void initDialNumber(){
		mUri.setText("");
	}

	private void setDialNumber(String text){
		mUri.setText(text);
		mUri.setSelection(mUri.getText().toString().length());
	}

	private void selectView(final VIEW_KEY key){

		final Throwable t = new Throwable();
		DebugLog.d(t, new Object[] { "selectView called. key:" + key });

		// Posted to the handler so the view switch runs after the current callback returns.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				selectViewReal(key);
			}
		});
	}

}
