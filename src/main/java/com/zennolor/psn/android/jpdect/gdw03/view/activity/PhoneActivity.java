/*
 * Drives the call screens of a handset app (pre-calling, calling, talking, incoming, closing or
 * busy, and lock-holding) by showing and hiding panes of one layout according to the view key held
 * by vm. Lifecycle and state callbacks such as onResume, refleshView and clearSpeakerEnabledTimer
 * all end in selectView, which posts selectViewReal to mHandler. That fills the message, name,
 * number and image through the setRemoteInfo helpers, then setVisibility picks the panes. Buttons,
 * menu items and volume keys become vm.softKeyPress or vm.otherPress events. Talking views take a
 * proximity wake lock, or on one model a sensor listener, released when leaving them.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.DISCONNECTED_REASON;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ErrorView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.INCOMING_BUSY_KIND;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

import java.util.List;

/**
 * phone画面表示クラス
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener {

	/** 近接センサー解放最大回数 **/
	private static final int PROXIMITY_SCREEN_OFF_RELEASE_MAX_CNT = 20;
	/**
	 * Wake-lock level handed to PowerManager.newWakeLock in createProximityWakeLock; the tag below
	 * only labels that lock.
	 */
	private static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
	private static final String PROXIMITY_SCREEN_OFF_WAKE_LOCK_TAG = "ProximityScreenOffWakeLock";
	/** プロキシミティウェイクロック **/
	private PowerManager.WakeLock mProxiWakeLock;
	/** ウィンドウマネージャー **/
	private WindowManager mWm = null;
	/** リニアレイアウト（オーバーレイ用） **/
	private LinearLayout mLl = null;

	/** 前回表示したビューキー **/
	private VIEW_KEY previousViewKey;

	/**
	 * While the incoming screen is up, volume keys are consumed and sent to vm as VOLUME_UP or
	 * VOLUME_DOWN items, so the system volume handling never sees them. Back is swallowed on every
	 * view, so the user cannot leave a call screen with it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (vm.getView() == VIEW_KEY.PHONE_INCOMING) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				vm.otherPress(VIEW_ITEM.VOLUME_UP);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				vm.otherPress(VIEW_ITEM.VOLUME_DOWN);
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mirrors onKeyDown so the key-up halves of the same presses are consumed too; otherwise the
	 * default handler would get an up event without its down.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (vm.getView() == VIEW_KEY.PHONE_INCOMING) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Looks up every widget of the single phone layout once. The panes for all call states live in
	 * this layout and are later only shown or hidden by setVisibility. The window is flagged to
	 * show over the lock screen so a call can appear while the device is locked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
		  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(R.layout.phone);
		// The locked state is only logged here; the show-when-locked flag above is set either way.
		if (mModelInterface.isLocked()) {
			debugLog(new Throwable(),"Screen Lock");
		}

		mImage = (ImageView) findViewById(R.id.image);
		mSubImage = (ImageView) findViewById(R.id.subimage);
		mMessage = (TextView) findViewById(R.id.message);
		mMessageName = (TextView) findViewById(R.id.messageName);
		mMessageNumber = (TextView) findViewById(R.id.messageNumber);
		// 画像エリア
		mTalking = (LinearLayout) findViewById(R.id.phone_talking);
		// 画像エリア（着信拒否時）
		// 国際着信時のエラー画像
		mErrImage = (ImageView) findViewById(R.id.err_image);
		// 国際着信拒否時のエラータイトル
		mMessageErrTitle = (TextView) findViewById(R.id.message_err_title);
		// 国際着信拒否時のエラーメッセージ
		mMessageErr = (TextView) findViewById(R.id.message_err);
		// 国際着信拒否時のタイトルと電話番号を表示
		mMessageErrNumber = (TextView) findViewById(R.id.message_err_number);
		// 国際着信時のエリア
		mTalkingErr = (LinearLayout) findViewById(R.id.phone_talkingerr);
		// 画像エリア（保留無音時）
		mHolding = (LinearLayout) findViewById(R.id.phone_hold_text);

		// ライン画面
		mLineView = (LinearLayout) findViewById(R.id.phone_pstn);

		// 内線画面
		mIntercomView = (LinearLayout) findViewById(R.id.phone_intercom);
		// 着信画面
		mIncomingView = (LinearLayout) findViewById(R.id.phone_incoming);
		// 通話相手切断画面
		mClosingView = (LinearLayout) findViewById(R.id.phone_closing);
		// 保留無音画面
		mHoldingView = (LinearLayout) findViewById(R.id.phone_holding);
		// The holding text, intercom button and its view are restyled per the limited
		// specification in selectViewReal, which is also where the button's click listener is
		// attached or removed.
		mHoldingText = (TextView) findViewById(R.id.holding_text);
		mHoldingIntercomButton = (Button) findViewById(R.id.button_holding_intercom);
		mHoldingIntercomView = (LinearLayout) findViewById(R.id.view_holding_intercom);
		// Lineレイアウト
		mIncomingLineView = (LinearLayout) findViewById(R.id.incoming_line_layout);

		// ライン通話画面（終話）
		mLineEnd = (Button) findViewById(R.id.line_end);
		// ライン通話画面（ダイヤルパッド）
		mLineDialer = (Button) findViewById(R.id.line_dialer);
		// ライン通話画面（ダイヤルパッド：画像）
		mImageLineDialer = (ImageView) findViewById(R.id.image_line_dialer);
		// ライン通話画面（ダイヤルパッド：テキスト）
		mTextLineDialer = (TextView) findViewById(R.id.text_line_dialer);
		// ライン通話画面（スピーカー）
		mLineSpeaker = (Button) findViewById(R.id.line_speaker);
		// ライン通話画面（スピーカー：画像）
		mImageLineSpeaker = (ImageView) findViewById(R.id.image_line_speaker);
		// ライン通話画面（スピーカー：テキスト）
		mTextLineSpeaker = (TextView) findViewById(R.id.text_line_speaker);
		// ライン通話画面（ミュート）
		mLineMute = (Button) findViewById(R.id.line_mute);
		// ライン通話画面（ミュート：画像）
		mImageLineMute = (ImageView) findViewById(R.id.image_line_mute);
		// ライン通話画面（保留）
		mLineHold = (Button) findViewById(R.id.line_hold);
		// ライン通話画面（FR）
		mLineFr = (Button) findViewById(R.id.line_fr);
		// Its image and background are chosen per language, conference state and recall setting in
		// selectViewReal.
		mImageLineFr = (ImageView) findViewById(R.id.image_line_fr);




		// 内線通話画面（終話）
		mIntercomEnd = (Button) findViewById(R.id.intercom_end);
		// 内線通話画面（スピーカー）
		mIntercomSpeaker = (Button) findViewById(R.id.intercom_speaker);
		// 内線通話画面（スピーカー：画像）
		mImageIntercomSpeaker = (ImageView) findViewById(R.id.image_intercom_speaker);
		// 内線通話画面（スピーカー：テキスト）
		mTextIntercomSpeaker = (TextView) findViewById(R.id.text_intercom_speaker);
		// 内線通話画面（発信/応答）
		mIntercomCall = (Button) findViewById(R.id.intercom_call);
		mImageIntercomCall = (ImageView) findViewById(R.id.image_intercom_call);
		mTextIntercomCall = (TextView) findViewById(R.id.text_intercom_call);
		// 内線通話画面（ミュート）
		mIntercomMute = (Button) findViewById(R.id.intercom_mute);
		// 内線通話画面（ミュート：画像）
		mImageIntercomMute = (ImageView) findViewById(R.id.image_intercom_mute);
		mTextIntercomMute = (TextView) findViewById(R.id.text_intercom_mute);

		// 着信
		// 着信時の終話
		mIncomingEnd = (Button) findViewById(R.id.incoming_end);
		mImageIncomingEnd = (ImageView) findViewById(R.id.image_incoming_end);
		mTextIncomingEnd = (TextView) findViewById(R.id.text_incoming_end);
		// 着信時の応答
		mIncomingCall = (Button) findViewById(R.id.incoming_call);
		mImageIncomingCall = (ImageView) findViewById(R.id.image_incoming_call);
		mTextIncomingCall = (TextView) findViewById(R.id.text_incoming_call);

		// 相手切断
		// 通話相手切断画面（終話）
		mClosingEnd = (Button) findViewById(R.id.closing_end);
		mClosingCall = (Button) findViewById(R.id.closing_call);
		mImageClosingCall = (ImageView) findViewById(R.id.image_closing_call);
		mTextClosingCall = (TextView) findViewById(R.id.text_closing_call);

		// 保留（着信）
		mHoldingCall = (Button) findViewById(R.id.holding_call);
		mImageHoldingCall = (ImageView) findViewById(R.id.image_holding_call);
		mTextHoldingCall = (TextView) findViewById(R.id.text_holding_call);

		//Lineレイアウト
		mIncomingLineCall = (Button) findViewById(R.id.incoming_call_line);
		mImageIncomingLineCall = (ImageView) findViewById(R.id.image_incoming_call_line);
		mTextIncomingLineCall = (TextView) findViewById(R.id.text_incoming_call_line);

		// Every button below routes to onClick, which dispatches on the view id.
		// mHoldingIntercomButton is not in this list because selectViewReal sets its listener.
		mLineEnd.setOnClickListener(this);
		mLineDialer.setOnClickListener(this);
		mLineSpeaker.setOnClickListener(this);
		mLineMute.setOnClickListener(this);
		mLineHold.setOnClickListener(this);
		mLineFr.setOnClickListener(this);

		mIntercomEnd.setOnClickListener(this);
		mIntercomSpeaker.setOnClickListener(this);
		mIntercomCall.setOnClickListener(this);
		mIntercomMute.setOnClickListener(this);

		mIncomingEnd.setOnClickListener(this);
		mIncomingCall.setOnClickListener(this);

		mClosingEnd.setOnClickListener(this);
		mClosingCall.setOnClickListener(this);

		mHoldingCall.setOnClickListener(this);

		mIncomingLineCall.setOnClickListener(this);

		// 本体画像
		mImage_handset_phoneclosing = (ImageView) findViewById(R.id.image_handset_phoneclosing);
		// 制限仕様
		if (mModelInterface.isLimited()) {
			// 本体画像非表示
			mImage_handset_phoneclosing.setVisibility(View.GONE);
			// 終話ボタン画像 大ボタン
			mClosingEnd.setBackgroundResource(R.drawable.selector_02_051_1);
			// Centres the content inside the larger end button used under the limited
			// specification.
			mClosingEnd.setGravity(Gravity.CENTER);
		}
		// Frame and spacers that the PHONE_INCOMING branch of selectViewReal hides or reweights
		// for door calls.
		mIncomingEndFrame = (FrameLayout) findViewById(R.id.incoming_end_frame);
		mIncomingSpaceLeft = (TextView) findViewById(R.id.incoming_space_left);
		mIncomingSpaceCenter = (TextView) findViewById(R.id.incoming_space_center);
		mIncomingSpaceRight = (TextView) findViewById(R.id.incoming_space_right);
	}

	/**
	 * If vm says another activity should be in front, the current key is re-sent through setView
	 * and nothing is drawn here. Otherwise it takes the closed call for closing or busy views and
	 * the first line call for the rest, refreshing that call's contact id from its destination
	 * number unless the outgoing-number flag is set. It then redraws, reshows a pending number
	 * dialog, and sets previousViewKey to START_DIAL, so selectViewReal sees any other key as
	 * changed and resets mPstnState to IDLE.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!vm.getActivity().equals(this.getClass())) {
			vm.setView(vm.getView());
			return;
		}
		CallInfo callInfo = null;
		if (vm.getView() == VIEW_KEY.PHONE_CLOSING || vm.getView() == VIEW_KEY.PHONE_BUSY) {
			callInfo = vm.getCloseCallInfo();
		} else {
			callInfo = mCallInterface.getPstnCallInfo(0);
		}
		if (callInfo != null) {
			if (!callInfo.isOutgoingNumberInd()) {
				callInfo.setContactsId(mModelInterface.getContactId(callInfo.getDestNumber()));
			}
		}
		selectView(vm.getView());
		if (mDialogSelectNumber != null) {
			mDialogSelectNumber.show();
		}
		this.previousViewKey = VIEW_KEY.START_DIAL;
	}

	@Override
	protected void onPause() {
		viewTimeLog("onPause             :START");
		super.onPause();
		// Leaving the lock-holding screen releases vm's wake lock. On the one model compared here
		// the proximity handling is undone at pause; for all other models onDestroy does it.
		if (vm.getView() == VIEW_KEY.PHONE_LOCK_HOLDING) {
			vm.wakeLockOff();
		}
		if (Build.MODEL.equals("HTL21")) {
		    // プロキシミティセンサーロック解除
		    removeProximityWakeLock();
		}
		viewTimeLog("onPause             :END  ");
	}

	@Override
	protected void onStop() {
		viewTimeLog("onStop              :START");
		super.onStop();
		viewTimeLog("onStop              :END  ");
	}

	@Override
	protected void onDestroy() {
		// Cancels the number dialog so it does not outlive the window, undoes the proximity
		// handling for models other than the compared one, and closes a contact picker this
		// activity may have started.
		viewTimeLog("onDestroy           :START");
		super.onDestroy();
		cancelDialogSelectNumber();
		// プロキシミティセンサーロック解除
		if (Build.MODEL.equals("HTL21") == false) {
			removeProximityWakeLock();
		}
		viewTimeLog("onDestroy           :END  ");
		closeActivityForResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stored request code is cleared first. For the contact picker, setIsDestroy(true)
		// reverses the false set in onOptionsItemSelected before launch. On RESULT_OK the picked
		// contact is resolved into numbers: none shows a toast, one is dialled at once via
		// SELECT_CONTACTS, several open the selection dialog. Any other result only resets the
		// flag.
		clearActivityRequestCode();
		List<CallLogData> callLogDatas = null;
		ACTIVITY_REQUEST_CODE requestCodeType = ACTIVITY_REQUEST_CODE.valueOf(requestCode);
		switch (requestCodeType) {
		case PICK_CONTACT_SELECT:
			this.setIsDestroy(true);
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				callLogDatas = mModelInterface.selectContactsDial(uri);

				if (callLogDatas == null || callLogDatas.size() == 0) {
				    vm.toastShow(R.string.no_number);
				} else if (callLogDatas.size() == 1) {
				    vm.setCallLogData(callLogDatas.get(0));
				    vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
				} else {
				    createDialogSelectNumber(callLogDatas);

				    // The dialog is built not cancelable-by-default, so cancel and outside-touch
				    // are enabled here; cancelling runs the listener that clears
				    // mDialogSelectNumber.
				    mDialogSelectNumber.setCancelable(true);
				    mDialogSelectNumber.setCanceledOnTouchOutside(true);
				    mDialogSelectNumber.show();

				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void closeActivityForResult() {
		// finishActivity with the picker's request code closes the contact picker if this activity
		// launched it, before the base cleanup runs.
		finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT_SELECT.getIntValue());
		super.closeActivityForResult();
	}

	@Override
	public void removeDialog() {
		cancelDialogSelectNumber();
		vm.closeFirmwareUpdateDialog();
	}

	/**
	 * プロキシミティセンサーロック作成
	 */
	private void createProximityWakeLock() {
		// Every redraw of the talking views calls this, so a non-null mProxiWakeLock is taken as
		// already held and no second lock is acquired. If the power service is missing the method
		// returns before registering the sensor listener.
		if (Build.MODEL.equals("HTL21") == false) {
			if (mProxiWakeLock != null) {
				// 既にロック中
				return;
			}

			// パワーマネージャー取得
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			if (pm == null) {
				// 取得できない場合
				return;
			}

			mProxiWakeLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, PROXIMITY_SCREEN_OFF_WAKE_LOCK_TAG);
			mProxiWakeLock.acquire();
		}
		// The listener is registered on every model; detection is switched off where the wake lock
		// was taken and on for the compared model.
		mModelInterface.registerProximitySensorListener();
		if (Build.MODEL.equals("HTL21") == false) {
		    mModelInterface.setProximitySensorDetection(false);
		} else {
		    mModelInterface.setProximitySensorDetection(true);
		}
		debugLog(new Throwable(),"TEST:mProxiWakeLock.acquire()");
		debugLog(new Throwable(),"TEST:create Proximity WakeLock");
	}

	/**
	 * プロキシミティセンサーロック解除
	 */
	private void removeProximityWakeLock() {
		// On other models the lock is released while it is still held, at most
		// PROXIMITY_SCREEN_OFF_RELEASE_MAX_CNT times; a lock held three times ends after three
		// passes, and the loop stops at twenty even if still held. The field is then nulled so
		// createProximityWakeLock can acquire again.
		if (Build.MODEL.equals("HTL21") == false) {
			if (mProxiWakeLock == null) {
				// 既にアンロック中
				return;
			}
			int count = 0;
			while (count < PROXIMITY_SCREEN_OFF_RELEASE_MAX_CNT && mProxiWakeLock.isHeld()) {
				mProxiWakeLock.release();
				count++;
				debugLog(new Throwable(),"TEST:mProxiWakeLock.release()");
			}
			mProxiWakeLock = null;
		} else {
			// On the compared model the black overlay and dimmed brightness are removed and the
			// sensor listener is unregistered instead.
			guardScreenOnOff(false);
			mModelInterface.unregisterProximitySensorListener();
		}
		// Detection, turned off when the lock was taken, is turned back on for the other models.
		if (Build.MODEL.equals("HTL21") == false) {
			mModelInterface.setProximitySensorDetection(true);
		}
		debugLog(new Throwable(),"TEST:remove Proximity WakeLock");
	}

	/**
	 * GuardScreen ON/OFF切り替え
	 */
	@Override
	public void guardScreenOnOff(final boolean screenOn) {
		// With screenOn true it adds a black overlay window the size of the default display, not
		// focusable and not touch-modal, and dims the activity window; with false it removes the
		// overlay if one was added and restores brightness. The overlay fields keep only the
		// latest view, which removal relies on.
		if (screenOn) {
			mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mLl = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, 0);
			mLl.setLayoutParams(layoutParam);
			mLl.setBackgroundColor(Color.BLACK);
			android.view.WindowManager.LayoutParams overlayParam = new android.view.WindowManager.LayoutParams(
			  mWm.getDefaultDisplay().getWidth(), mWm.getDefaultDisplay().getHeight(),
			  android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
			  android.view.WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
			                                                                        | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			                                                                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			                                                                        | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			  android.graphics.PixelFormat.TRANSLUCENT);
			mWm.addView(mLl, overlayParam);
		} else {
			if (mWm != null && mLl != null) {
				mWm.removeView(mLl);
				mWm = null;
				mLl = null;
			}
		}
		// The window attributes are changed from a runnable on mHandler, the same path every view
		// update in this class takes.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Window window = PhoneActivity.this.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				if (screenOn) {
					// Brightness is a fraction from 0 to 1, so 0.005 leaves the window nearly
					// dark; BRIGHTNESS_OVERRIDE_NONE gives brightness back to the system setting.
					params.screenBrightness = 0.005f;
					window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				window.setAttributes(params);
			}
		});
	}

	/* 電話番号選択ダイアログ生成 */
	private void createDialogSelectNumber(List<CallLogData> callLogDatas) {
		// An empty or null list returns without touching mDialogSelectNumber, so any earlier
		// dialog stays. The list is kept in mSelectNumberData so a tapped row index maps back to
		// its CallLogData. Each row is the localized phone-type label, a space and the number,
		// e.g. a mobile entry with number 123 reads "Mobile 123" in English. The dialog is only
		// built; callers show it.
		if (callLogDatas == null || callLogDatas.size() == 0) {
			return;
		}
		mSelectNumberData = callLogDatas;

		CharSequence[] numbers = new CharSequence[callLogDatas.size()];
		int count = 0;
		for (CallLogData callLogData : callLogDatas) {
			// 電話番号文字列
			String phoneNumber = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), callLogData.getNumberType(), callLogData.getNumberLabel())
			  + " " + callLogData.getDialNumber(); //$NON-NLS-1$
			numbers[count++] = phoneNumber;
		}
		// ダイアログ生成
		mDialogSelectNumber = (new AlertDialog.Builder(this)).setTitle(getString(R.string.dialog_title_select_number)).setItems(numbers, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// オブジェクトクリア
				mDialogSelectNumber = null;
				// 選択位置が範囲外の場合
				if (which >= mSelectNumberData.size()) {
					return;
				}
				// The row order matches mSelectNumberData because both were filled by the same
				// loop.
				CallLogData callLogData = mSelectNumberData.get(which);
				// 電話番号コール
				vm.setCallLogData(callLogData);
				PhoneActivity.this.vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// オブジェクトクリア
				PhoneActivity.this.mDialogSelectNumber = null;
			}
		}).create();
	}

	/** 電話番号選択ダイアログキャンセル */
	private void cancelDialogSelectNumber() {
		// The field is cleared here as well as in the cancel listener, so it reads null at once
		// after this call.
		if (mDialogSelectNumber != null) {
			mDialogSelectNumber.cancel();
			mDialogSelectNumber = null;
		}
	}

	/**
	 * Redraws the current view through the posted selectView.
	 */
	@Override
	public void refleshView() {
		debugLog(new Throwable(),"refleshView");
		selectView(vm.getView());
	}

	/**
	 * Base-class callbacks; this screen draws nothing for them and only logs.
	 */
	@Override
	public void setDialog() {
		debugLog(new Throwable(),"setDialog");
	}

	@Override
	public void setToast() {
		debugLog(new Throwable(),"setToast");
	}

	/**
	 * Closes the progress dialogs held by the base class.
	 */
	@Override
    public void setIns() {
        cancelDialogBase();
    }

	/**
	 * ダイアログを閉じる
	 */
	private void cancelDialogBase() {
		closeProgressDialog();
		closeFirmwareUpdatingProgressDialog();
	}

	/**
	 * Writes the call timer into the message line from a runnable on mHandler. It writes nothing
	 * while call waiting is shown or while an incoming or closing notice is set, so those texts
	 * are not overwritten. A talking view with the timer stopped shows the calling text instead.
	 * Otherwise seconds are split into hours, minutes and seconds: 3725 gives 1 hour, 125 left, 2
	 * minutes, 5 seconds, printed "01:02:05". %02d is a minimum width, so 100 hours prints
	 * "100:00:00".
	 */
	@Override
	public void setTime() {
		debugLog(new Throwable(),"setTime");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// キャッチホン表示中は処理しない
				if (vm.isCwView()) {
					return;
				}
				// 着信・切断表示中は処理しない
				if (vm.getIncomingBusyKind() != INCOMING_BUSY_KIND.NON) {
					return;
				}
				VIEW_KEY view = vm.getView();
				if (VIEW_KEY.PHONE_TALKING == view || VIEW_KEY.PHONE_CLOSING == view) {
					if (!vm.isTalkTimerRunning() && VIEW_KEY.PHONE_TALKING == view) {
    					// 通話タイマー未開始の場合は発信中を表示
                        mMessage.setText(R.string.message_calling);
					} else {
                        int seconds = vm.getSeconds();
                        int hour = seconds / 3600;
                        seconds = seconds - ( hour * 3600 );
                        int minute = seconds / 60;
                        seconds = seconds - ( minute * 60 );
                        mMessage.setText(String.format("%02d:%02d:%02d", hour, minute, seconds)); //$NON-NLS-1$
                    }
				}
			}
		});
	}

	/**
	 * Maps button ids to soft-key items for vm; several buttons share TALK, and the line and
	 * intercom end buttons share DISCONNECT. An unknown id is only logged.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_holding_intercom:
			vm.softKeyPress(VIEW_ITEM.INTERCOM);
			break;
		case R.id.holding_call:
			//通話開始ボタン
			vm.softKeyPress(VIEW_ITEM.TALK);
			break;
		case R.id.intercom_call:
			// 内線通話発信
			vm.softKeyPress(VIEW_ITEM.TALK);
			break;
		case R.id.closing_call:
			vm.softKeyPress(VIEW_ITEM.TALK);
			break;
		case R.id.incoming_call_line:
			vm.softKeyPress(VIEW_ITEM.TALK);
			break;
		case R.id.incoming_call:
			vm.softKeyPress(VIEW_ITEM.ANSWER);
			break;
		case R.id.intercom_end:
		case R.id.line_end:
			vm.softKeyPress(VIEW_ITEM.DISCONNECT);
			break;
		case R.id.line_hold:
			vm.softKeyPress(VIEW_ITEM.HOLD);
			break;
		case R.id.line_fr:
			vm.softKeyPress(VIEW_ITEM.RECALL_FLASH);
			break;
		case R.id.line_mute:
		case R.id.intercom_mute:
			vm.softKeyPress(VIEW_ITEM.MUTE);
			break;
		case R.id.intercom_speaker:
		case R.id.line_speaker:
			// BlueTooth付き機種対応
			if (mModelInterface.isDetectBluetoothHeadset()) {
				createDialogChoiceOutputDevice();
				mDialogChoiceOutputDevice.show();

			} else if (mModelInterface.isSupportSpeakerPhone()) {
				if (mModelInterface.isSpeakerOn()) {
					vm.softKeyPress(VIEW_ITEM.RECEIVER);
				} else {
					vm.softKeyPress(VIEW_ITEM.SPEAKER);
				}
				// スピーカー切り替え通知の送信間隔の監視タイマー設定
				startSpeakerEnabledTimer();
			}
			break;
		case R.id.line_dialer:
		    vm.softKeyPress(VIEW_ITEM.KEYPAD);
		    viewTimeLog("DIALPAD             :PRESS");
			break;
		case R.id.incoming_end:
			vm.softKeyPress(VIEW_ITEM.REJECT);
			break;
		case R.id.closing_end:
			vm.softKeyPress(VIEW_ITEM.CLOSE);
			break;
		default:
			errorLog(new Throwable(),"Illegal view id: id=" + id);
			break;
		}
	}

	/**
	 * The contacts item starts the system contact picker; its result arrives in onActivityResult
	 * under PICK_CONTACT_SELECT. setIsDestroy(false) is set before launching and set back to true
	 * when the result comes in.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		debugLog(new Throwable(),"onOptionsItemSelected");
	    super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_intercom:
			// 内線
			vm.softKeyPress(VIEW_ITEM.INTERCOM);
			break;
		case R.id.action_contacts:
			// コンタクトシステム
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			this.setIsDestroy(false);
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE.PICK_CONTACT_SELECT);
			break;
		case R.id.action_conference:
			vm.softKeyPress(VIEW_ITEM.CONFERENCE);
			break;
		case R.id.action_stop_conference:
			vm.softKeyPress(VIEW_ITEM.STOP_CONFERENCE);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every item starts hidden and is shown only on the talking view with at least one call.
	 * Intercom shows on a line call; contacts also needs the device unlocked; conference needs the
	 * line on hold, an intercom call and isOwner; stop-conference needs a conference this handset
	 * owns. Under the limited specification stop-conference keeps whatever visibility it already
	 * had. selectViewReal ends with invalidateOptionsMenu, so this runs after each redraw.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    debugLog(new Throwable(),"onPrepareOptionsMenu");
	    super.onPrepareOptionsMenu(menu);

		boolean intercom = false;
		boolean contacts = false;
		boolean conference = false;
		boolean stopConference = false;
		CallInfo callInfo;
		if (vm.getView() == VIEW_KEY.PHONE_TALKING && mCallInterface.getCountCallInfo() > 0) {
			callInfo = mCallInterface.getCallInfo(0);
			if (callInfo != null) {
				intercom = (callInfo.getTalkState() == TALK_STATE.PSTN);
				contacts = !mModelInterface.isLocked() && (callInfo.getTalkState() == TALK_STATE.PSTN);
				conference = (mCallInterface.getPstnState() == PSTN_STATE.HOLD && callInfo.getTalkState() == TALK_STATE.INTERCOM && isOwner());
				stopConference = (callInfo.getTalkState() == TALK_STATE.CONF && callInfo.isOwnerFlag());
			}
		}

	    menu.findItem(R.id.action_intercom).setVisible(intercom);
	    menu.findItem(R.id.action_contacts).setVisible(contacts);
	    menu.findItem(R.id.action_conference).setVisible(conference);
	    // 制限仕様のときは処理しない
	    if(!mModelInterface.isLimited()){
	        menu.findItem(R.id.action_stop_conference).setVisible(stopConference);
        }

	    return true;
	}

	/**
	 * Toggles the image under the message text; INVISIBLE keeps its space so the surrounding
	 * layout does not shift.
	 */
	@Override
	public void setViewVisible(final Boolean bool) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bool) {
					mSubImage.setVisibility(View.VISIBLE);
				} else {
					mSubImage.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

    /**
     * ミュートボタンイメージ設定
     * @param view <code>ImageView</code>
     */
	private void setMuteButtonImage(ImageView view) {
		// Picks the muted or unmuted icon from the model's user mute state, so the button always
		// reflects that state at redraw time.
		if (mModelInterface.isMicMutedForUser()) {
			view.setImageResource(R.drawable.draw_02_060);
		} else {
			view.setImageResource(R.drawable.draw_02_059);
		}
	}

	/**
	 * View設定
	 */
	private void selectView(final VIEW_KEY key) {
		// Drawing is posted to mHandler and runs later on that handler's thread; every call queues
		// its own redraw with the key it was given.
		DebugLog.d(new Throwable(),"selectView called. key:"+key);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				selectViewReal(key);
			}
		});
	}

	/**
	 * View設定
	 * @param key <code>VIEW_KEY</code>
	 */
	private void selectViewReal(VIEW_KEY key) {
		// Draws one view key: it fills texts, images and button states for the active call, then
		// setVisibility picks the panes, and finally the options menu is invalidated. A missing
		// call record or an unexpected talk state returns early, leaving the previous panes on
		// screen and the menu untouched.
		CallInfo callInfo = null;
		// mPstnState is reset to IDLE only when the key differs from the last one drawn, so
		// repeated redraws of the same view keep it.
		if (this.previousViewKey != key) {
			this.previousViewKey = key;
			mPstnState = PSTN_STATE.IDLE;
		}
		// The extra line row is hidden by default; only a door call arriving while the line is on
		// hold shows it again.
		mIncomingLineView.setVisibility(View.GONE);
		switch (key) {
		case PHONE_CALLING_PRE:
		case PHONE_CALLING:
		case PHONE_TALKING:
			// 近接センサー監視のため設定を変更
			createProximityWakeLock();
			callInfo = mCallInterface.getCallInfo(0);
			if (callInfo == null) {
				debugLog(new Throwable(),"TEST calling/talking call info is null");
				return;
			}
			// Volume keys now drive the voice-call stream, and the screen may turn off, which the
			// proximity handling relies on.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			// With an incoming notice the texts come from the second line call (index 1), with a
			// closing notice from vm's closed call, otherwise from the active call.
			switch (vm.getIncomingBusyKind()) {
			case INCOMING: {
				CallInfo incomingCallInfo = mCallInterface.getPstnCallInfo(1);
				setRemoteInfoIncoming(incomingCallInfo);
				setRemoteInfoNumber(incomingCallInfo);
				break;
			}
			case CLOSING: {
				CallInfo busyCloseCallInfo = vm.getCloseCallInfo();
				setRemoteInfoClose(busyCloseCallInfo);
				setRemoteInfoNumber(busyCloseCallInfo);
				break;
			}
			default:
				setRemoteInfoTalk(callInfo);
				setRemoteInfoNumber(callInfo);
				break;
			}
			// FRボタン画像設定
			if (mModelInterface.isLimited()) {
				if (getResources().getConfiguration().locale.getLanguage().equals("ja")) {
					if (callInfo.getTalkState() == TALK_STATE.CONF) {
						mImageLineFr.setImageResource(R.drawable.draw_02_064_1);
						mLineFr.setBackgroundResource(R.drawable.draw_02_067);
					} else {
						mImageLineFr.setImageResource(R.drawable.draw_02_064);
						mLineFr.setBackgroundResource(R.drawable.selector_02_065_5);
					}
				} else {
					if (callInfo.getTalkState() == TALK_STATE.CONF) {
						mImageLineFr.setImageResource(R.drawable.draw_02_063_1);
						mLineFr.setBackgroundResource(R.drawable.draw_02_067);
					} else {
						mImageLineFr.setImageResource(R.drawable.draw_02_063);
						mLineFr.setBackgroundResource(R.drawable.selector_02_065_5);
					}
				}
			} else {
				if (mModelInterface.isRecall()) {
					mImageLineFr.setImageResource(R.drawable.draw_02_062);
					mLineFr.setBackgroundResource(R.drawable.selector_02_065_5);
				} else {
					mImageLineFr.setImageResource(R.drawable.draw_02_063);
					mLineFr.setBackgroundResource(R.drawable.selector_02_065_5);
				}
			}
			// On a line call the speaker follows isSpeakerEnabled, and dialer, mute, hold and FR
			// work only on PHONE_TALKING; calling and pre-calling show them disabled.
			switch (callInfo.getTalkState()) {
			case PSTN:
				mImageLineDialer.setImageResource(R.drawable.draw_02_053);
				mLineDialer.setBackgroundResource(R.drawable.selector_02_065_1);
				mTextLineDialer.setTextColor(getResources().getColor(R.color.white));
				// ミュートステート表示
				setMuteButtonImage(mImageLineMute);
				// スピーカキー表示
				setSpeakerButtonImage(mImageLineSpeaker, mTextLineSpeaker);
				mLineSpeaker.setEnabled(isSpeakerEnabled);

				if (isSpeakerEnabled) {
					mLineSpeaker.setBackgroundResource(R.drawable.selector_02_065_2);
				} else {
					mLineSpeaker.setBackgroundResource(R.drawable.draw_02_067);
				}
				// 通話中の場合
				if (vm.getView() == VIEW_KEY.PHONE_TALKING) {
					mLineDialer.setEnabled(true);
					mLineMute.setEnabled(true);
					mLineHold.setEnabled(true);
					mLineFr.setEnabled(true);
				} else {
					mLineDialer.setEnabled(false);
					mLineMute.setEnabled(false);
					mLineHold.setEnabled(false);
					mLineFr.setEnabled(false);
				}
				break;
			// On intercom and door calls mute is usable and visible only while talking; otherwise
			// it is disabled and its icon and text hidden but still taking space.
			case INTERCOM:
			case DOOR:
				// スピーカキー表示
				setSpeakerButtonImage(mImageIntercomSpeaker, mTextIntercomSpeaker);
				mIntercomSpeaker.setEnabled(isSpeakerEnabled);

				if (isSpeakerEnabled) {
					mIntercomSpeaker.setBackgroundResource(R.drawable.selector_02_065_2);
				} else {
					mIntercomSpeaker.setBackgroundResource(R.drawable.draw_02_067);
				}
				// 通話中の場合
				if (vm.getView() == VIEW_KEY.PHONE_TALKING) {
					// ミュートステート表示
					setMuteButtonImage(mImageIntercomMute);
					mIntercomMute.setEnabled(true);
					mIntercomMute.setBackgroundResource(R.drawable.selector_02_040);
					mImageIntercomMute.setVisibility(View.VISIBLE);
					mTextIntercomMute.setVisibility(View.VISIBLE);
				} else {
					mIntercomMute.setEnabled(false);
					mIntercomMute.setBackgroundResource(R.drawable.draw_02_038_3);
					mImageIntercomMute.setVisibility(View.INVISIBLE);
					mTextIntercomMute.setVisibility(View.INVISIBLE);
				}
				setLed(mIntercomCall, mImageIntercomCall, mTextIntercomCall);

				// ラインアイドルの場合
				if (mModelInterface.isLimited() && mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
					mIntercomCall.setBackgroundResource(R.drawable.draw_02_039_3);
					mImageIntercomCall.setImageResource(R.drawable.draw_02_042_1);
					mTextIntercomCall.setTextColor(getResources().getColor(R.color.gray));
				} else {
					mTextIntercomCall.setTextColor(getResources().getColor(R.color.white));
				}
				break;

			// In a conference the dialer is always disabled and greyed; FR stays disabled under
			// the limited specification even while talking.
			case CONF:
				mLineDialer.setEnabled(false);
				mImageLineDialer.setImageResource(R.drawable.draw_02_054);
				mLineDialer.setBackgroundResource(R.drawable.draw_02_067);
				mTextLineDialer.setTextColor(Color.GRAY);
				// ミュートステート表示
				setMuteButtonImage(mImageLineMute);
				// スピーカキー表示
				setSpeakerButtonImage(mImageLineSpeaker, mTextLineSpeaker);
				mLineSpeaker.setEnabled(isSpeakerEnabled);

				if (isSpeakerEnabled) {
					mLineSpeaker.setBackgroundResource(R.drawable.selector_02_065_1);
				} else {
					mLineSpeaker.setBackgroundResource(R.drawable.draw_02_067);
				}

				// 通話中の場合
				if (vm.getView() == VIEW_KEY.PHONE_TALKING) {
					mLineMute.setEnabled(true);
					mLineHold.setEnabled(true);
					if (mModelInterface.isLimited()) {
						mLineFr.setEnabled(false);
					} else {
						mLineFr.setEnabled(true);
					}
				} else {
					// 通話中以外の場合
					mLineMute.setEnabled(false);
					mLineHold.setEnabled(false);
					mLineFr.setEnabled(false);
				}
				break;
			default:
				// Returns before setVisibility, so the panes of the last drawn view remain.
				errorLog(new Throwable(),"[selectView]Illegal Arguments: talkState=" + callInfo.getTalkState());
				return;
			}
			// Placed after the talk-state switch so that, when DTMF cannot be sent, dialer and FR
			// end disabled whatever that switch set.
			if (!vm.isDtmfSend()) {
				mLineDialer.setEnabled(false);
				mLineFr.setEnabled(false);
			}
			setVisibility(key, callInfo);
			break;
		case PHONE_BUSY:
		case PHONE_CLOSING:
			// Closing and busy views draw from vm's closed call, not the active call list; volume
			// keys then drive the ring stream.
			CallInfo closeCallInfo = vm.getCloseCallInfo();
			if (closeCallInfo == null) {
				debugLog(new Throwable(),"TEST closing/busy call info is null");
				return;
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setVolumeControlStream(AudioManager.STREAM_RING);
			// 現在の通話先の情報を表示
			setRemoteInfoClose(closeCallInfo);
			setRemoteInfoNumber(closeCallInfo);

			setLed(mClosingCall, mImageClosingCall, mTextClosingCall);
			// ラインアイドルの場合
			if (mModelInterface.isLimited() && mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
				mClosingCall.setBackgroundResource(R.drawable.draw_02_039_3);
				mImageClosingCall.setImageResource(R.drawable.draw_02_042_1);
				mTextClosingCall.setTextColor(getResources().getColor(R.color.gray));
			} else {
				mTextClosingCall.setTextColor(getResources().getColor(R.color.white));
			}
			setVisibility(key, closeCallInfo);
			break;
		case PHONE_LOCK_HOLDING:
			// 近接センサー監視のため設定を変更
			removeProximityWakeLock();
			setLed(mHoldingCall, mImageHoldingCall, mTextHoldingCall);
			// Only the limited specification exposes the intercom button, with this activity as
			// its listener; otherwise the listener is removed and the view hidden while keeping
			// its space.
			if (mModelInterface.isLimited()) {
				mHoldingText.setGravity(Gravity.CENTER);
				mHoldingIntercomButton.setBackgroundResource(R.drawable.selector_02_040);
				mHoldingIntercomButton.setOnClickListener(this);
				mHoldingIntercomView.setVisibility(View.VISIBLE);
			} else {
				mHoldingText.setGravity(Gravity.CENTER_VERTICAL);
				mHoldingIntercomButton.setBackgroundResource(R.drawable.draw_02_038_3);
				mHoldingIntercomButton.setOnClickListener(null);
				mHoldingIntercomView.setVisibility(View.INVISIBLE);
			}
			setVisibility(key, null);
			break;
		case PHONE_INCOMING:
			// 近接センサー監視のため設定を変更
			removeProximityWakeLock();
			// The highest-priority call is shown; the screen is kept on and volume keys drive the
			// ring stream.
			callInfo = mCallInterface.getHighPriorityCallInfo();
			// 着信情報がNullの場合
			if (callInfo == null) {
				debugLog(new Throwable(),"incoming call info is null");
				return;
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setVolumeControlStream(AudioManager.STREAM_RING);
			setRemoteInfoIncoming(callInfo);
			setRemoteInfoNumber(callInfo);
			// Door and intercom calls label the end button as decline, as do blocked callers under
			// the limited specification; other calls label it ring-off.
			switch (callInfo.getTalkState()) {
			case DOOR:
				// 着信拒否
				mImageIncomingEnd.setImageResource(R.drawable.draw_02_050_2);
				mTextIncomingEnd.setText(R.string.decline);
				if (PSTN_STATE.HOLD == mCallInterface.getPstnState()) {
				    mIncomingLineView.setVisibility(View.VISIBLE);
				    setLed(mIncomingLineCall, mImageIncomingLineCall, mTextIncomingLineCall);
				}
				break;
			case INTERCOM:
				// 着信拒否
				mImageIncomingEnd.setImageResource(R.drawable.draw_02_050_2);
				mTextIncomingEnd.setText(R.string.decline);
				break;
			default:
				if (mModelInterface.isLimited() && callInfo.isCallBlockedFlag()) {
					// 着信拒否
					mImageIncomingEnd.setImageResource(R.drawable.draw_02_050_2);
					mTextIncomingEnd.setText(R.string.decline);
				} else {
					// 着信停止
					mImageIncomingEnd.setImageResource(R.drawable.draw_02_050_4);
					mTextIncomingEnd.setText(R.string.ring_off);
				}
				break;
			}

			// Answer is disabled for a door call while the line is in the TAM state and the owner
			// handset number is 0, enabled when the telephone is idle, and disabled in every other
			// case.
			if (callInfo.getTalkState() == TALK_STATE.DOOR && mCallInterface.getPstnState() == PSTN_STATE.TAM
					&& mCallInterface.getOwnerHandsetNumber() == 0) {
				// 応答停止
                mIncomingCall.setBackgroundResource(R.drawable.draw_02_051_1_2);
                mImageIncomingCall.setImageResource(R.drawable.draw_02_051_2_2);
                mTextIncomingCall.setTextColor(Color.GRAY);
                mIncomingCall.setEnabled(false);
			} else if (mModelInterface.getTelephoneState() == TELEPHONE_STATE.IDLE) {
				mIncomingCall.setBackgroundResource(R.drawable.selector_02_051_1);
				mImageIncomingCall.setImageResource(R.drawable.draw_02_051_2_1);
				mTextIncomingCall.setTextColor(COLOR_WHITE);
				mIncomingCall.setEnabled(true);
			}else {
				// 応答停止
				mIncomingCall.setBackgroundResource(R.drawable.draw_02_051_1_2);
				mImageIncomingCall.setImageResource(R.drawable.draw_02_051_2_2);
				mTextIncomingCall.setTextColor(Color.GRAY);
				mIncomingCall.setEnabled(false);
			}

			// Layout Weight取得
			LinearLayout.LayoutParams incomingSpaceCenterLayout = (LinearLayout.LayoutParams) mIncomingSpaceCenter.getLayoutParams();
			LinearLayout.LayoutParams incomingSpaceRightLayout = (LinearLayout.LayoutParams) mIncomingSpaceRight.getLayoutParams();
			// Door calls hide the end frame and left spacer entirely and give centre and right
			// spacers 106.5 each, so the two share the row equally; other calls show the frame,
			// keep the left spacer's space and set the weights to 22 each.
			if (callInfo.getTalkState() == TALK_STATE.DOOR) {
				// Layout変更
				mIncomingEndFrame.setVisibility(View.GONE);
				mIncomingSpaceLeft.setVisibility(View.GONE);
				incomingSpaceCenterLayout.weight = 106.5f;
				incomingSpaceRightLayout.weight = 106.5f;
			} else {
				// Layout Weight設定
				mIncomingEndFrame.setVisibility(View.VISIBLE);
				mIncomingSpaceLeft.setVisibility(View.INVISIBLE);
				incomingSpaceCenterLayout.weight = 22.f;
				incomingSpaceRightLayout.weight = 22.f;
			}
			// Writing the params back is what makes the changed weights take effect; editing the
			// object alone does not relayout.
			mIncomingSpaceCenter.setLayoutParams(incomingSpaceCenterLayout);
			mIncomingSpaceRight.setLayoutParams(incomingSpaceRightLayout);
			setVisibility(key, callInfo);
			break;
		default:
			errorLog(new Throwable(),"Illegal Arguments Error: key=" + key);
			return;
		}
		// Reached only after a view was fully drawn; it makes onPrepareOptionsMenu run again for
		// the new state.
		invalidateOptionsMenu();
	}

	/**
	 * 画像設定
	 */
	private void setContactsImageResource(long contactsId) {
		// photo_idよりimage取得
		long photoId = mModelInterface.getContactPhotoId(contactsId);
		// -1 is the no-photo value; the default icon is shown for it. Otherwise the PHOTO column
		// of that data row is read, decoded into a bitmap, and the default icon used when no bytes
		// come back.
		if (photoId != -1) {
			try {
				// photo_idより画像取得用データ取得
				Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Integer.parseInt(String.valueOf(photoId)));
				String[] projection = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };
				Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				byte[] imageBytes = null;
				if (cursor != null && cursor.moveToFirst()) {
					imageBytes = cursor.getBlob(0);
				}
				// The cursor is closed once the blob is copied, whether or not a row was found.
				if (cursor != null) {
					cursor.close();
				}
				// Bitmap生成
				if (imageBytes != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					mImage.setImageBitmap(bitmap);
				} else {
					// アイコン設定
					mImage.setImageResource(R.drawable.draw_02_070);
				}
			} catch (NumberFormatException e) {
				// アイコン設定
				mImage.setImageResource(R.drawable.draw_02_070);
				errorLog(new Throwable(),"Illegal Arguments Error: photoId=" + photoId + " String.valueOf(photoId)=" + String.valueOf(photoId));
			}
		} else {
			mImage.setImageResource(R.drawable.draw_02_070);
		}
	}

	/**
	 * 画像設定
	 */
	private void setImageResource(CallInfo callInfo) {
		// Line calls show the contact photo, using the call-waiting contact while call waiting is
		// shown. Intercom shows its TAM-access icon unless on the incoming screen; door and
		// conference calls get their own fixed icons.
		switch (callInfo.getTalkState()) {
		case PSTN:
			long contactsId;
			if (vm.isCwView()) {
				contactsId = callInfo.getCallWaitingContactId();
			} else {
				contactsId = callInfo.getContactsId();
			}
			setContactsImageResource(contactsId);
			break;
		case CONF:
		case INTERCOM:
		case DOOR:
			int resourceId;
			if (callInfo.getTalkState() == TALK_STATE.INTERCOM) {
				if(callInfo.isTamAccessFlag() && vm.getView() != VIEW_KEY.PHONE_INCOMING) {
					resourceId = R.drawable.draw_02_072;
				} else {
					resourceId = R.drawable.draw_02_068;
				}
			} else if (callInfo.getTalkState() == TALK_STATE.DOOR) {
				resourceId = R.drawable.draw_02_071;
			} else {
				resourceId = R.drawable.draw_02_069;
			}
			mImage.setImageResource(resourceId);
			break;
		default:
			errorLog(new Throwable(),"[setImageResource]Illegal Arguments: talkState=" + callInfo.getTalkState());
			return;
		}
	}

	/**
	 * Returns the display name of the handset number, or an empty string when no info is known for
	 * it.
	 */
	private String getPsInfoName(String number) {
		PsInfo psInfo = mCallInterface.getPsInfo(number);
		if (psInfo == null) {
			return "";
		}
		return psInfo.getViewPsName(PhoneActivity.this);
	}

	/**
	 * 相手情報表示（着信）
	 */
	private void setRemoteInfoIncoming(CallInfo callInfo) {
		// A null call leaves the message unchanged. Blocked callers take priority over the
		// hold-alarm recall text, which takes priority over the plain incoming text.
		if (callInfo == null) {
			return;
		}
		if (callInfo.isCallBlockedFlag()) {
			mMessage.setText(R.string.caller_blocked);
		} else if (callInfo.isHoldAlarmFlag()) {
			mMessage.setText(R.string.message_recall);
		} else {
			mMessage.setText(R.string.message_incoming);
		}
	}

	/**
	 * 相手情報表示（切断）
	 */
	private void setRemoteInfoClose(CallInfo callInfo) {
		// 相手切断もしくはビジー
		if (vm.getView() == VIEW_KEY.PHONE_BUSY) {
			mMessage.setText(R.string.error_string_19);
		} else {
			DISCONNECTED_REASON disconnectedReason = callInfo.getDisconnectedReason();
			switch (disconnectedReason) {
			case RISTRICTED:
				// 発信制限の場合
				mMessage.setText(R.string.message_restricted);
				break;
			case HOLD:
				// 保留エラーの場合
				mMessage.setText(R.string.message_hold);
				break;
			case CALL_BLOCK:
				// 着信拒否のステータス
				mMessage.setText(R.string.caller_blocked);
				break;
			case STOP_HOLD_ALERM:
				// 保留アラーム停止の場合
				mMessage.setText(R.string.message_stop_hold_alerm);
				break;
			case BUSY:
				mMessage.setText(R.string.error_string_19);
				break;
			case INTERNATIONAL_NUMBER_ERR:
				mMessageErrTitle.setText(getString(R.string.error_string_29) + "(" + ErrorView.getString(ERROR_CODE.E5_09) + ")");
				break;
			default:
				// それ以外の場合
				setTime();
				break;
			}
		}
	}

	/**
	 * 相手情報表示（通話）
	 */
	private void setRemoteInfoTalk(CallInfo callInfo) {
		// Call waiting, calling and pre-calling each set their text; in other cases the message is
		// cleared only if it still reads the calling text, so a timer string from setTime survives
		// redraws.
		if (vm.isCwView()) {
			mMessage.setText(R.string.call_waiting);
		} else if (vm.getView() == VIEW_KEY.PHONE_CALLING) {
			mMessage.setText(R.string.message_calling);
		} else if (vm.getView() == VIEW_KEY.PHONE_CALLING_PRE) {
			mMessage.setText(""); //$NON-NLS-1$
		} else if (mMessage.getText().equals(getString(R.string.message_calling))) {
			mMessage.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * 相手情報表示（名前と番号）
	 */
	private void setRemoteInfoNumber(CallInfo callInfo) {
		// Name and number are cleared first so every early return leaves no stale text. The
		// call-waiting path draws from the waiting caller's fields and returns; a blocked closed
		// call shows the default icon with blank texts.
		mMessageName.setText(""); //$NON-NLS-1$
		mMessageNumber.setText(""); //$NON-NLS-1$
		String number = "";
		String[] names = new String[2];
		if (vm.isCwView()) {
			/* 着信拒否 */
			if (callInfo.isCallWaitingBlockedFlag()) {
				mImage.setImageResource(R.drawable.draw_02_070);
				mMessageName.setText(R.string.message_call_block);
				mMessageNumber.setText(""); //$NON-NLS-1$
			} else {
				setImageResource(callInfo);
				number = callInfo.getCallWaitingNumber();
				if (number != null) {
					number = number.replaceAll("_", " "); //$NON-NLS-1$ //$NON-NLS-2$
				}
				mMessageName.setText(mModelInterface.getViewName(callInfo.getCallWaitingContactId(), callInfo.getCallWaitingName()));
				mMessageNumber.setText(mModelInterface.getViewNumber(number, callInfo.getCallWaitingName()));
			}
			return;
		} else if (vm.getView() == VIEW_KEY.PHONE_CLOSING || vm.getIncomingBusyKind() == INCOMING_BUSY_KIND.CLOSING) {
			if (callInfo.getDisconnectedReason() == DISCONNECTED_REASON.CALL_BLOCK) {
				mImage.setImageResource(R.drawable.draw_02_070);
				mMessageName.setText(""); //$NON-NLS-1$
				mMessageNumber.setText(""); //$NON-NLS-1$
				return;
			}
		}
		if (mModelInterface.isLimited()) {
			// Under the limited specification an international-number error fills the separate
			// error pane and returns before setImageResource, leaving the main image as it was.
			if (callInfo.getDisconnectedReason() == DISCONNECTED_REASON.INTERNATIONAL_NUMBER_ERR) {
				//国際着信拒否用の画像設定
				mErrImage.setImageResource(R.drawable.draw_02_070);
				//国際着信拒否用のメッセージ設定
				mMessageErr.setText(getString(R.string.message_restricted1_elipsize));
				//国際着信拒否用の番号表示
				mMessageErrNumber.setText(getString(R.string.message_restricted1_elipsize_number) + callInfo.getDestNumber());
				return;
			}
		}
		switch (callInfo.getTalkState()) {
		case PSTN:
			number = callInfo.getDestNumber();
			if (number != null) {
				// Underscores in the number become spaces, e.g. "03_1234" shows as "03 1234".
				number = number.replaceAll("_", " "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			mMessageName.setText(mModelInterface.getViewName(callInfo.getContactsId(), callInfo.getDestName()));
			mMessageNumber.setText(mModelInterface.getViewNumber(number, callInfo.getDestName()));
			break;
		case INTERCOM:
		case DOOR:
			// Intercom and door calls show only the first dialled handset's name; the number line
			// stays empty.
			List<String> intercomNumbers = callInfo.getDialHandsetNumber();
			String intercomName = "";
			if (intercomNumbers.size() >= 1) {
				intercomName = getPsInfoName(intercomNumbers.get(0));
			} else {
				intercomName = "";
			}
			// 相手情報表示
			mMessageName.setText(intercomName);
			mMessageNumber.setText("");
			break;
		case CONF:
			mMessageName.setText("");
			mMessageNumber.setText("");
			// A conference lists up to two handset names, one per line; with no handsets the name
			// line shows the conference label, and a null list skips straight to the image.
			intercomNumbers = callInfo.getDialHandsetNumber();
			if (intercomNumbers == null) {
				break;
			}
			names[0] = "";
			names[1] = "";
			if (intercomNumbers.size() >= 2) {
				names[0] = getPsInfoName(intercomNumbers.get(0));
				names[1] = getPsInfoName(intercomNumbers.get(1));
			} else if (intercomNumbers.size() >= 1) {
				names[0] = getPsInfoName(intercomNumbers.get(0));
			} else {
				names[0] = getString(R.string.conference);
			}
			mMessageName.setText(names[0]);
			mMessageNumber.setText(names[1]);
			break;
		default:
			mImage.setImageResource(R.drawable.draw_02_070);
			mMessageName.setText(""); //$NON-NLS-1$
			mMessageNumber.setText(""); //$NON-NLS-1$
			errorLog(new Throwable(),"[setRemoteInfo]Illegal Arguments: talkState=" + callInfo.getTalkState());
			return;
		}
		// Reached only for line, intercom, door and conference calls not handled above.
		setImageResource(callInfo);
	}

	/**
	 * 各画面の表示設定
	 * @param key
	 *            <code>VIEW_KEY</code>
	 */
	private void setVisibility(VIEW_KEY key, CallInfo callInfo) {
		// 表示状態を初期化
		int incomingVisible = View.INVISIBLE;
		int talkingVisible = View.INVISIBLE;
		int talkingErrVisible = View.INVISIBLE;
		int holdingVisible = View.INVISIBLE;
		int lineVisible = View.INVISIBLE;
		int intercomVisible = View.INVISIBLE;
		int closingVisible = View.INVISIBLE;
		int holdingViewVisible = View.INVISIBLE;

		switch (key) {
		case PHONE_CALLING_PRE:
		case PHONE_CALLING:
		case PHONE_TALKING:
			if (callInfo == null) {
				return;
			}
			talkingVisible = View.VISIBLE;
			if (mModelInterface.isLimited()) {
				// 連絡先から選択された番号の処理
				Uri mUri = vm.getContactsUri();
				if (mUri != null) {
					// Uri削除
					vm.setContactsUri(null);
					List<CallLogData> callLogDatas = mModelInterface.selectContactsDial(mUri);
					if (callLogDatas == null || callLogDatas.size() == 0) {
					    vm.toastShow(R.string.no_number);
					} else if (callLogDatas.size() == 1) {
					    vm.setCallLogData(callLogDatas.get(0));
					    vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
					} else {
					    createDialogSelectNumber(callLogDatas);
					    mDialogSelectNumber.setCancelable(true);
					    mDialogSelectNumber.setCanceledOnTouchOutside(true);
					    mDialogSelectNumber.show();
					}
				}
			}
			switch (callInfo.getTalkState()) {
			case CONF:
			case PSTN:
				lineVisible = View.VISIBLE;
				break;
			case DOOR:
			case INTERCOM:
				intercomVisible = View.VISIBLE;
				break;
			default:
				errorLog(new Throwable(),"[setVisibility]Illegal Arguments: talkState=" + callInfo.getTalkState());
				return;
			}
			break;
		case PHONE_BUSY:
		case PHONE_CLOSING:
			if (callInfo == null) {
				return;
			}
			// Under the limited specification an international-number error shows the error pane
			// in place of the talking pane.
			if (mModelInterface.isLimited()) {
				// 国際番号エラーの場合
				if (callInfo.getDisconnectedReason() == DISCONNECTED_REASON.INTERNATIONAL_NUMBER_ERR) {
					talkingErrVisible = View.VISIBLE;
				} else {
					talkingVisible = View.VISIBLE;
				}
			} else {
				talkingVisible = View.VISIBLE;
			}
			// The closing buttons stay hidden for a blocked caller, matching the blank texts drawn
			// for that case.
			if (callInfo.getDisconnectedReason() != DISCONNECTED_REASON.CALL_BLOCK) {
				closingVisible = View.VISIBLE;
			}
			break;
		case PHONE_LOCK_HOLDING:
			holdingViewVisible = View.VISIBLE;
			holdingVisible = View.VISIBLE;
			break;
		case PHONE_INCOMING:
			talkingVisible = View.VISIBLE;
			incomingVisible = View.VISIBLE;
			break;
		default:
			errorLog(new Throwable(),"Illegal Arguments Error: key=" + key);
			return;
		}

		mTalking.setVisibility(talkingVisible);
		mTalkingErr.setVisibility(talkingErrVisible);
		mHolding.setVisibility(holdingVisible);

		mLineView.setVisibility(lineVisible);
		mIntercomView.setVisibility(intercomVisible);

		mIncomingView.setVisibility(incomingVisible);
		mClosingView.setVisibility(closingVisible);

		mHoldingView.setVisibility(holdingViewVisible);
	}

	@Override
	protected void clearSpeakerEnabledTimer() {
		// After the base class clears the speaker timer, the view is redrawn so the speaker
		// buttons pick up the new isSpeakerEnabled.
		super.clearSpeakerEnabledTimer();
		selectView(vm.getView());
	}

	/** 内線通話画面（スピーカー） **/
	private Button mIntercomSpeaker;
	/** 内線通話画面（スピーカー：画像） **/
	private ImageView mImageIntercomSpeaker;
	/** 内線通話画面（スピーカー：テキスト） **/
	private TextView mTextIntercomSpeaker;

	/** ライン通話画面（スピーカー） **/
	private Button mLineSpeaker;
	/** ライン通話画面（スピーカー：画像） **/
	private ImageView mImageLineSpeaker;
	/** ライン通話画面（スピーカー：テキスト） **/
	private TextView mTextLineSpeaker;

	/** 電話番号選択ダイアログ用データ **/
	private List<CallLogData> mSelectNumberData;

	/**
	 * Non-null only while a number choice is pending; onResume shows it again after the activity
	 * returns.
	 */
	private AlertDialog mDialogSelectNumber;
	private Button mLineEnd;
	private Button mLineDialer;
	private ImageView mImageLineDialer;
	private TextView mTextLineDialer;
	private Button mLineMute;
	private ImageView mImageLineMute;
	private Button mLineHold;
	private Button mLineFr;
	private ImageView mImageLineFr;
	private Button mIntercomEnd;
	private Button mIntercomCall;
	private ImageView mImageIntercomCall;
	private TextView mTextIntercomCall;
	private Button mIntercomMute;
	private ImageView mImageIntercomMute;
	private TextView mTextIntercomMute;
	private Button mIncomingEnd;
	private ImageView mImageIncomingEnd;
	private TextView mTextIncomingEnd;
	private Button mIncomingCall;
	private ImageView mImageIncomingCall;
	private TextView mTextIncomingCall;
	private Button mClosingEnd;
	private Button mClosingCall;
	private ImageView mImageClosingCall;
	private TextView mTextClosingCall;
	private Button mIncomingLineCall;
	private ImageView mImageIncomingLineCall;
	private TextView mTextIncomingLineCall;
	private Button mHoldingCall;
	private ImageView mImageHoldingCall;
	private TextView mTextHoldingCall;
	/** 制限機能用 保留中内線ボタン **/
	private Button mHoldingIntercomButton;
	/** 制限機能用 保留中内線ビュー **/
	private LinearLayout mHoldingIntercomView;
	/** 画像エリア */
	private LinearLayout mTalking;
	/** 画像エリア（国際着信時） */
	private LinearLayout mTalkingErr;
	/** 画像エリア（保留無音時） */
	private LinearLayout mHolding;
	/** ライン画面 */
	private LinearLayout mLineView;
	/** 内線画面 */
	private LinearLayout mIntercomView;
	/** 着信画面 */
	private LinearLayout mIncomingView;
	/** 通話相手切断画面 */
	private LinearLayout mClosingView;
	/** 通話保留無音画面 */
	private LinearLayout mHoldingView;
	/** 通話保留無音画面（接続テキスト用） */
	private TextView mHoldingText;
	/**
	 * Status line shared by incoming, calling, timer and disconnect texts; setTime and the
	 * setRemoteInfo helpers all write it.
	 */
	private TextView mMessage;
	/** 画像 */
	private ImageView mImage;
	/** 画像エリアのimage（テキストの下の画像） */
	private ImageView mSubImage;
	/** 名前表示エリア */
	private TextView mMessageName;
	/** 電話番号表示エリア */
	private TextView mMessageNumber;
	/** 国際着信拒否用のメッセージ表示エリア */
	private TextView mMessageErr;
	/** 国際着信拒否用の電話番号表示エリア */
	private TextView mMessageErrNumber;
	/** 国際着信拒否用のエラー画像 */
	private ImageView mErrImage;
	/** 国際着信拒否用のタイトル表示エリア */
	private TextView mMessageErrTitle;
	/** Lineレイアウト */
	private LinearLayout mIncomingLineView;
	/** 本体画像 */
	private ImageView mImage_handset_phoneclosing;

	/** 終話ボタンを間に置く外枠 */
	private FrameLayout mIncomingEndFrame;
	/** 着信時のスペース（左） */
	private TextView mIncomingSpaceLeft;
	/** 着信時のスペース（中央） */
	private TextView mIncomingSpaceCenter;
	/** 着信時のスペース（右） */
	private TextView mIncomingSpaceRight;

}
