package com.zennolor.psn.android.jpdect.gdw03.view.activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.REFERENCE_CALL_LOG_STATE;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.ReferenceCallLogManager;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.MediaHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, View.OnLongClickListener, TextWatcher,
		AdapterView.OnItemClickListener, MessageUtility.OnSelectDataTransferAction {
	private Context mContext = null;

	/** URL of the Support page */
	private String SUPPORT_URL = "https://support.example/phone/support.html";

	/** URL of the End Of Support page */
	private String END_OF_SUPPORT_URL = "https://support.example/s/o/b1q";

	/* call tab */
	private Button mOutgoingCall = null;
	private Button mIncomingCall = null;
	private Button mMissedCall = null;

	private EditText mUri = null;
	private ListView mCallLogList = null;

	/* more */
	private ListView mMoreList = null;

	/* regist new base wizard */
	private Button mBtnRegistToBaseOk = null;
	private ListView mListRegistToBase = null;

	/* re regist base select wizard */
	private Button mBtnSelectBaseDetails = null;
	private Button mBtnSelectBaseSelect = null;
	private ListView mListSelectBase = null;
	private static int baseSelectPosition = -1;

	/* wireless ap select wizard */
	private ListView mListWirelessAp = null;

	/* de registration dialog */
	private Button mBtnDeregistrationOk = null;
	private ListView mListDeregistration = null;

	// edit base details
	private AlertDialog mDialogBaseDetail = null;
	private EditText mEditDetailsBaseUnitName = null;
	private EditText mEditDetailsIpAddress = null;
	private EditText mEditDetailsMobilePhonesName = null;

	List<CallLogData> mCallLogDatas;
	private CallLogAdapter mAdapter;

	AsyncTask<Object, Integer, List<CallLogData>> mThread;

	/**
	 * The number of updated entries between list redraws.
	 */
	private static final int DRAW_CHUNK_SIZE = 10;

	private Handler mListHandler;
	private HandlerThread mHandlerThread;
	private Looper mLooper;

	private boolean mIsReferenceCallLog = false;

	
	private void selectCallTab(VIEW_ITEM item) {
		CALL_LOG_STATUS mode = CALL_LOG_STATUS.NON;

		vm.setSelectCallLogTab(item);
		boolean isOutgoingCall = false;
		boolean isIncomingCall = false;
		boolean isMissedCall = false;
		mIsReferenceCallLog = false;
		switch (item) {
		case TAB_OUTGOING:
			mode = CALL_LOG_STATUS.OUTGOING_CALL;
			mCallLogDatas = this.mModelInterface.getCallLogData(mode);
			isOutgoingCall = true;
			break;
		case TAB_INCOMING:
			mode = CALL_LOG_STATUS.INCOMING_CALL;
			// In limited mode, incoming calls come from the cache held by vm instead of the model,
			// and the list is marked as a reference call log.
			if (this.mModelInterface.isLimited()) {
				//get data from cache
				mCallLogDatas = vm.getCallLogDataList();
				mIsReferenceCallLog = true;
			} else {
				mCallLogDatas = this.mModelInterface.getCallLogData(mode);
			}
			isIncomingCall = true;
			break;
		case TAB_MISSED:
			mode = CALL_LOG_STATUS.MISSED_CALL;
			isMissedCall = true;
			break;
		default:
			// An unknown item returns before the tab backgrounds and adapter are touched. The
			// selected tab has already been passed to vm, and mIsReferenceCallLog has been reset.
			errorLog(new Throwable(), "Illegal Arguments Error: item=" + item);
			return;
		}

		/* set tab */
		mOutgoingCall
				.setBackgroundResource(isOutgoingCall ? R.drawable.selector_tab_bg1_portrait
						: R.drawable.selector_tab_bg2_portrait);
		mIncomingCall
				.setBackgroundResource(isIncomingCall ? R.drawable.selector_tab_bg1_portrait
						: R.drawable.selector_tab_bg2_portrait);
		mMissedCall
				.setBackgroundResource(isMissedCall ? R.drawable.selector_tab_bg1_portrait
						: R.drawable.selector_tab_bg2_portrait);

		// Each tab switch builds a fresh adapter on the current list. The background task then
		// fills in entry details and redraws in chunks.
		mAdapter = new CallLogAdapter(this, mCallLogDatas, this);
		mCallLogList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		debugLog(new Throwable(), "setAdapter");
		
		startDrawCallLogList();
	}

	private void startDrawCallLogList(){ 
		// Cancels any earlier task and quits its handler thread first, so only one loader and one
		// list thread exist at a time.
		stopDrawCallLogList();
		mHandlerThread = new HandlerThread("listThread");
		mHandlerThread.start();
		mLooper = mHandlerThread.getLooper();
		mListHandler = new Handler(mLooper);
		
		mThread = new AsyncTask<Object, Integer, List<CallLogData>>() {
			private List<CallLogData> mDatas = new ArrayList<CallLogData>();
			private boolean isUpdate = false;
			private ReferenceCallLogManager rm;
			@Override
			protected List<CallLogData> doInBackground(Object... params) {
				int counta = 0;
				// The task walks its own copy of the list, so a later tab switch that reassigns
				// mCallLogDatas does not change what this loop iterates. The entries are still the
				// same objects the adapter shows, which is why invalidateViews below redraws their
				// new contents.
				mDatas.addAll(mCallLogDatas);
				try {
					// A cancel(true) during this pause interrupts the sleep. The exception is
					// swallowed, and the isCancelled check at the top of the loop then ends the
					// work.
					Thread.sleep(300);
				} catch (InterruptedException ignore) {
					//NOP
				}
				for (CallLogData data : mDatas) {
					if (isCancelled()) {
						debugLog(new Throwable(), "cancelAdapter");
						break;
					}
					DialActivity.this.mModelInterface.getCallLogRealData(data);
					if (data.isUpdate()) {
						counta++;
						isUpdate = true;
					}
					// The count covers only entries that reported an update, not every entry read.
					// For example, 25 updated entries give progress calls of 10 and 10 here, then
					// 5 from the call after the loop.
					if (counta >= DRAW_CHUNK_SIZE) {
						publishProgress(counta);
						counta = 0;
					}
				}
				debugLog(new Throwable(), "resetAdapter");
				// This publish runs even when the list is empty or the remainder is 0, so
				// onProgressUpdate still gets a chance to close the reference progress dialog.
				publishProgress(counta);
				return mCallLogDatas;
			}

			@Override
			protected void onPostExecute(List<CallLogData> result) {
				
			}

			/**
			 * 途中でリストの表示を変更する
			 */
			@Override
			protected void onProgressUpdate(Integer... values) {
				// isUpdate is never reset, so once any entry has changed, every later progress
				// call redraws the list.
				if (isUpdate) {
					mCallLogList.invalidateViews();
					debugLog(new Throwable(), "onProgressUpdate:drawAdapter");
				}
				rm = ReferenceCallLogManager.getInstance();
				if(rm != null) {
					// The progress dialog is closed only in DISPLAY state while progress is set.
					// Clearing the flag makes this happen once per progress period.
					if(rm.getState() == REFERENCE_CALL_LOG_STATE.DISPLAY) {
						if(rm.isProgress() == true){
							vm.closeReferenceCallLogProgressDialog();
							rm.setProgress(false);
						}
					}
				}
			}
		};
		mThread.execute();
	}
	
	private void stopDrawCallLogList(){
		if(mThread != null){
			// cancel(true) interrupts the running doInBackground. The loop stops at its next
			// isCancelled check, so the current entry may still be read.
			mThread.cancel(true);
			mThread = null;
		}
		if(mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
			mListHandler = null;
		} 
	}

	private void setClip(String strText) {
		ClipData.Item item = new ClipData.Item(strText);
		// The clip is labelled as a URI list even though it is built from plain text.
		String[] mimeType = { "text/uri-list" };
		ClipDescription description = new ClipDescription("text_data", mimeType);
		ClipData clipData = new ClipData(description, item);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		clipboard.setPrimaryClip(clipData);
	}
	
	@SuppressWarnings("unused")
	private String getClip(){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = clipboard.getPrimaryClip();
		String gottenText = "";
		if (clipData != null) {
			gottenText = clipData.getItemAt(0).getText().toString();
		}
		return gottenText;
	}
	private void setUriGravity() {
		if (isWidthOver()) {
			mUri.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			mUri.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	private boolean isWidthOver() {
		// エディットテキストの横幅取得
		int width = mUri.getWidth();
		// テキストサイズ取得
		float textSize = mUri.getTextSize();
		// ペイント生成
		Paint p = new Paint();
		// ペイントにテキストサイズ設定
		p.setTextSize(textSize);
		// ペイントに文字列設定して長さ取得
		float length = p.measureText(mUri.getText().toString());

		// Returns true once the measured text is at least as wide as the field. For example, 320
		// px of text in a 300 px field is right-aligned so the end of the input stays visible.
		return (width <= length) ? true : false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		ListView lv = (ListView) arg0;
		if (arg0.equals(this.mCallLogList)) {
			Adapter adapter = lv.getAdapter();
			CallLogData content = (CallLogData) adapter.getItem(position);
			this.vm.setCallLogData(content);
			this.vm.softKeyPress(VIEW_ITEM.LIST_CALL_LOG);
		} else if (arg0.equals(this.mMoreList)) {
			long selectItem = mMoreList.getItemIdAtPosition(position);
			// The switch uses the row's item id, not its position. Ids without a case, such as 7
			// to 10, fall to default and only log.
			switch ((int) selectItem) {
			case 0:
				this.vm.softKeyPress(VIEW_ITEM.TAM);
				break;
			case 1:
				// Storage checks come before any transfer state is reset, so a failed check leaves
				// the previous transfer status untouched.
				if(!this.mModelInterface.isSdCardPresent(false)) {
					this.vm.showNoSdCardDialog();
					break;
				}
				if(!this.mModelInterface.checkExternalStorage()) {
					this.vm.showMemoryFullDialog();
					break;
				}
				// Only the contacts transfer deletes the previous transfer resources before
				// starting.
				mModelInterface.deleteDataTransferResources();
				vm.setReloadHandsetList(false);
				vm.setDataTransferStatus(DataTransferStatusView.SendStatus.END_OK);
				mCallInterface.clearRemoteStateTransferEndInfo();
				mCallInterface.copyPsInfoForTransferList();
				selectView(VIEW_KEY.START_CONTACTS);
				this.vm.softKeyPress(VIEW_ITEM.SEND_CONTACTS);
				break;
			case 2:
				if(!this.mModelInterface.isSdCardPresent(false)) {
					this.vm.showNoSdCardDialog();
					break;
				}
				if(!this.mModelInterface.checkExternalStorage()) {
					this.vm.showMemoryFullDialog();
					break;
				}
				vm.setReloadHandsetList(false);
				vm.setDataTransferStatus(DataTransferStatusView.SendStatus.END_OK);
				mCallInterface.clearRemoteStateTransferEndInfo();
				mCallInterface.copyPsInfoForTransferList();
				this.selectView(VIEW_KEY.START_WALLPAPER);
				break;
			case 3:
				if(!this.mModelInterface.isSdCardPresent(false)) {
					this.vm.showNoSdCardDialog();
					break;
				}
				// The ringtone checks run in order, and the first failure shows its error: E5_01
				// for the URI check, E5_03 for no path, and E5_02 for the file format.
				MediaHandler mh = MediaHandler.getInstance(mContext);
				if(!mh.checkRingtoneUri()){
					ViewManager.getInstance().startErrorView(ERROR_CODE.E5_01, null);
					break;
				}
				String ringPath = mh.getRingtonePath();
				if(ringPath == null){
					ViewManager.getInstance().startErrorView(ERROR_CODE.E5_03, null);
					break;
				}
				if (!mh.checkFormat(new File(ringPath).getName())){
					ViewManager.getInstance().startErrorView(ERROR_CODE.E5_02, null);
					break;
				}
				vm.setReloadHandsetList(false);
				vm.setDataTransferStatus(DataTransferStatusView.SendStatus.END_OK);
				mCallInterface.clearRemoteStateTransferEndInfo();
				mCallInterface.copyPsInfoForTransferList();
				mModelInterface.setTransferRingtoneFile(ringPath);
				selectView(VIEW_KEY.START_RINGTONE);
				vm.setView(VIEW_KEY.START_RINGTONE);
				break;
			case 4:
				this.vm.softKeyPress(VIEW_ITEM.SETTING);
				break;
			case 5:
				setIsDestroy(false);
				Uri uri_support = Uri.parse(SUPPORT_URL);
				Intent intent_support = new Intent(Intent.ACTION_VIEW,
						uri_support);
				startActivity(intent_support);
				break;
			case 6:
				this.vm.softKeyPress(VIEW_ITEM.WIRELESS_AP);
				break;
			case 11:
				setIsDestroy(false);
				Uri uri_pPolicy = Uri.parse(getString(R.string.PrivacyPolicy_URL));
				Intent intent_pPolicy = new Intent(Intent.ACTION_VIEW,
						uri_pPolicy);
				startActivity(intent_pPolicy);
				break;
			case 12:
				setIsDestroy(false);
				Uri uri_end_of_support = Uri.parse(END_OF_SUPPORT_URL);
				Intent intent_end_of_support = new Intent(Intent.ACTION_VIEW,
						uri_end_of_support);
				startActivity(intent_end_of_support);
				break;
			default:
				errorLog(new Throwable(), "Illegal Arguments Error: position=" + position);
				return;
			}
		} else if (arg0.equals(this.mListRegistToBase)) {
			BaseUnregistUnitAdapter adapter = (BaseUnregistUnitAdapter) lv.getAdapter();
			BaseUnitData content = (BaseUnitData) adapter.getItem(position);

			// A negative id marks a header row. Tapping it changes neither the selection nor the
			// buttons.
			if (content.getId() < 0) {
				// ヘッダー部分の選択　何もしないで　バックする
				return;
			}

			adapter.setSelectable(position);
			adapter.notifyDataSetChanged();
			// 登録するボタンを有効にする
			if (content.isSelectable()) {
				this.mBtnRegistToBaseOk.setEnabled(true);
			}
		} else if (arg0.equals(this.mListSelectBase)) {
			BaseRegistUnitAdapter adapter = (BaseRegistUnitAdapter) lv.getAdapter();
			BaseUnitData content = (BaseUnitData) adapter.getItem(position);

			if (content.getId() < 0) {
				// ヘッダー部分の選択　何もしないで　バックする
				return;
			}

			// This is static, so the last chosen row outlives this activity instance.
			baseSelectPosition = position;

			adapter.setSelectable(position);
			adapter.notifyDataSetChanged();
			// 詳細ボタンを有効にする
			this.mBtnSelectBaseDetails.setEnabled(content.isSelectable());

			if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
				// 決定ボタンを有効にする
				this.mBtnSelectBaseSelect.setEnabled(content.isSelectable());
			} else {
				// The select button is disabled only when the tapped base is the one currently
				// connected, the user has chosen a base (number not 0), and the base id is not 0.
				if ((content.getId() == this.mModelInterface.getCurrentConnectedBaseNumber())
						&& this.mModelInterface.getUserSelectedBaseNumber() != 0
						&& content.getId() != 0) {
					// 選択された項目と現在の接続先が同一であるので選択ボタンを無効にする
					this.mBtnSelectBaseSelect.setEnabled(false);
				} else {
					// 決定ボタンを有効にする
					this.mBtnSelectBaseSelect.setEnabled(content.isSelectable());
				}
			}
		} else if (arg0.equals(this.mListWirelessAp)) {
			// 何もしない
		} else if (arg0.equals(this.mListDeregistration)) {
			BaseRegistUnitAdapter adapter = (BaseRegistUnitAdapter) lv
					.getAdapter();
			BaseUnitData content = (BaseUnitData) adapter.getItem(position);

			if (content.getId() < 0) {
				// ヘッダー部分の選択　何もしないで　バックする
				return;
			}

			adapter.setSelectable(position);
			adapter.notifyDataSetChanged();

			// 登録解除ボタンを有効にする
			if (content.isSelectable()) {
				this.mBtnDeregistrationOk.setEnabled(true);
			}
		}
	}

	private void createDialogEditBaseDetals() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_edit_base_details, null);

		// The selected base id is narrowed to int for the model lookup and the later update.
		int selectBaseId = (int) this.vm.getSelectBaseId();

		DataManager.Settings.BaseInfo.BaseInfoData baseInfo = mModelInterface.getBaseInfo(selectBaseId);

		// The original values are kept so that OK can skip the update when nothing changed.
		final String strBeforeBaseUnitName = baseInfo.mName;
		final String strBeforeIpAddress = baseInfo.mIpAddress;
		final String strBeforeMobilePhonesName = baseInfo.mOwnName;

		//Get View From Dialog
		this.mEditDetailsBaseUnitName = (EditText) view.findViewById(R.id.edit_base_details_unit_name);
		mEditDetailsIpAddress = (EditText) view.findViewById(R.id.edit_base_details_ip_address);
		mEditDetailsMobilePhonesName = (EditText) view.findViewById(R.id.edit_base_details_mobile_name);

		// Set Before Value
		this.mEditDetailsBaseUnitName.setText(strBeforeBaseUnitName);
		// Places the cursor after the last character of the name.
		this.mEditDetailsBaseUnitName.setSelection(this.mEditDetailsBaseUnitName.getText().toString().length() );

		mEditDetailsIpAddress.setText(strBeforeIpAddress);
		mEditDetailsMobilePhonesName.setText(strBeforeMobilePhonesName);

		String title;
		// ModelClass
		ModelInterface mModelInterface = ModelInterface.getInstance();
		// In limited mode, adding a base from SELECT_BASE shows only the phone name. Editing
		// settings shows only the IP address.
		if (mModelInterface.isLimited()) {
			if(ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.SELECT_BASE) {
				// Limited Add Base Step2
				view.findViewById(R.id.edit_base_details_unit_name_title).setVisibility(View.GONE);
				this.mEditDetailsBaseUnitName.setVisibility(View.GONE);
				view.findViewById(R.id.edit_base_details_ip_address_title).setVisibility(View.GONE);
				mEditDetailsIpAddress.setVisibility(View.GONE);

				title = this.getString(R.string.name_title);
			} else {
				// Limited EditSettings
				// Unit name and Mobile name cannot be edited
				view.findViewById(R.id.edit_base_details_unit_name_title).setVisibility(View.GONE);
				this.mEditDetailsBaseUnitName.setVisibility(View.GONE);
				view.findViewById(R.id.edit_base_details_mobile_name_title).setVisibility(View.GONE);
				mEditDetailsMobilePhonesName.setVisibility(View.GONE);

				title = this.getString(R.string.edit_settings);
			}
		} else {
			title = this.getString(R.string.edit_settings);
		}
		// Create Dialog
		mDialogBaseDetail = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String baseUnitName = DialActivity.this.mEditDetailsBaseUnitName.getText().toString();
								String ipAddress = DialActivity.this.mEditDetailsIpAddress.getText().toString();
								// Double quotes in the phone name are replaced before both the
								// comparison and the save. For example, a"b is stored as a*b.
								String mobilePhonesName = DialActivity.this.mEditDetailsMobilePhonesName.getText().toString().replace('"', '*');

								// Even when nothing changed, refleshView below still runs.
								if(baseUnitName.equals(strBeforeBaseUnitName)
										&& ipAddress.equals(strBeforeIpAddress)
										&& mobilePhonesName.equals(strBeforeMobilePhonesName)) {
									// No Changes
								} else {
									DialActivity.this.mModelInterface.updateBaseInfo(
											(int)DialActivity.this.vm.getSelectBaseId(),
											baseUnitName,
											ipAddress,
											mobilePhonesName);

									// For the connected base, any saved change clears the
									// own-name-registered flag. A changed IP address also resets
									// the connected base number to 0 and opens base reselection.
									if((int)DialActivity.this.vm.getSelectBaseId() == DialActivity.this.mModelInterface.getCurrentConnectedBaseNumber()) {
										if(!ipAddress.equals(strBeforeIpAddress)) {
											try {
												DialActivity.this.mModelInterface.setCurrentConnectedBaseNumber(Integer.parseInt("0"));
											} catch (NumberFormatException e) {
												DialActivity.this.errorLog(new Throwable(),
														"createDialogEditBaseDetals:onClick() Invalid parameter GeneralSettings.CURRENT_CONNECTED_BASE_NUMBER_DEFAULT_VALUE = 0");
												DialActivity.this.mModelInterface.setCurrentConnectedBaseNumber(0);
											}
											// ケータイがつながっている基地局のIPアドレスを変更した場合は、無条件に再取得ダイアログを表示する
											DialActivity.this.vm.softKeyPress(VIEW_ITEM.SELECT_BASE_ITEM);
										}
										DialActivity.this.mCallInterface.setOwnNameRegistered(false);
									}
								}
								refleshView();
							}
						})
				.setNegativeButton(this.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}) .create();
		// IPアドレス入力時の有効化判定
		mEditDetailsIpAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// IPアドレスからOKの有効判定
				setButtonStateForIp(mDialogBaseDetail.getButton(AlertDialog.BUTTON_POSITIVE),mEditDetailsIpAddress.getText().toString());
			}
		});
	}

}
