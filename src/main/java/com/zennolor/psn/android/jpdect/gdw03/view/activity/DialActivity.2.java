package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.view.ActionButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferNextButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferSendButton;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

/**
 * Dialer screen with dialer, call log, contacts and more tabs, settings, base unit, wireless
 * access point, deregistration and send-contacts panels. This activity is the single listener for
 * clicks, touches, long clicks, text changes and list item clicks on all of them. The handlers
 * must therefore tell the source view apart.
 */
public class DialActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, TextWatcher,
        AdapterView.OnItemClickListener, MessageUtility.OnSelectDataTransferAction {

    /**
     * タッチ時のミリ秒数（リファレンスコールログ用）.
     */
    private long mMillisOnTouchReferenceCallLog = 0;

    private EditText mUri;
    private Button mDialer;
    private Button mCallLog;
    private Button mContacts;
    private Button mMore;
    private Button mOutgoingCall;
    private Button mIncomingCall;
    private Button mMissedCall;
    private ListView mCallLogList;

    private Button mRingtone;
    private Button mIntercomRingtone;
    private Button mVolume;
    private Button mRegisterToBase;
    private Button mSelectBase;
    /** ワイヤレスアクセスポイントボタン.  */
    private Button mWirelessAp;
    /** 登録解除ボタン.  */
    private Button mDeregistration;

    /** ワイヤレスアクセスポイント・ボタン.  */
    private Button mBtnWirelessApAddToList;
    /** 削除.  */
    private Button mBtnWirelessApDelete;
    /** 終了.  */
    protected Button mBtnWirelessApCancel;
    /** リスト.  */
    private ListView mListWirelessAp;

    private TextView mAnsweringSystemText;
    private CheckBox mAutoLaunch;
    private TextView mAutoLaunchText;
    private LinearLayout mMissedCallsView;
    private CheckBox mVoiceMail;
    private TextView mVoiceMailText;
    private LinearLayout mVoiceMailView;
    private LinearLayout mVoiceQualityAlarmView;
    private TextView mVoiceQualityAlarmText;
    private CheckBox mVoiceQualityAlarm;
    private TextView mDoorRingText;
    private FrameLayout mSendContactsView;
    private CheckBox mDoorRing;
    private Button mLandlineCallHandling;
    private TextView mMissedCallsText;
    private LinearLayout mContactsView;
    private LinearLayout mMoreView;
    private LinearLayout mDialerView;
    private ImageView mCancelImage;
    private TextView mCancelText;

    private Button mCall;

    private Button mCancel;

    private TextView mEndText;
    private LinearLayout mCallLogView;
    private CheckBox mAnsweringSystem;
    private CheckBox mMissedCalls;
    private Button mMobilePhone;

    private ImageView mEndImage;
    private Button mEnd;
    private Button mIntercom;

    private Button mDial8;
    private Button mDial4;
    private Button mDial3;
    private Button mDial2;
    private Button mDial1;
    private Button mDialSharp;
    private Button mDial9;
    private Button mDial6;
    private Button mDial5;
    private ImageButton mBackSpace;
    private Button mDial0;
    private Button mDial7;
    private TextView mPlus;
    private TextView mPause;
    private Button mDialAster;

    private FrameLayout mRegistToBaseView;
    private ListView mListRegistToBase;
    private Button mBtnRegistToBaseOk;
    private Button mBtnRegistToBaseCancel;

    private FrameLayout mSelectBaseView;
    private ListView mListSelectBase;
    private Button mBtnSelectBaseSelect;
    private Button mBtnSelectBaseDetails;
    protected Button mBtnSelectBaseCancel;

    private FrameLayout mBaseDetailView;
    private ListView mListBaseDetail;
    private Button mBtnBaseDetailSelect;
    private Button mBtnBaseDetailEdit;
    protected Button mBtnBaseDetailCancel;

    private FrameLayout mDeregistrationView;
    private ListView mListDeregistration;
    private Button mBtnDeregistrationOk;
    protected Button mBtnDeregistrationCancel;

    private FrameLayout mWirelessApView;

    private ActionButton mButtonSendContactsSendAll;
    protected ActionButton mButtonSendContactsCancel;
    private DataTransferSendButton mButtonSendContactsAddToList;
    private DataTransferNextButton mButtonSendContactsBtn3;
    private SendContactsTextView mSendContactsSeparator;

    private TextView mFr;

    private ListView mMoreList;

    private TextView mTextContacts;
    private ImageView mImageContacts;
    private TextView mTextMore;
    private ImageView mImageMore;
    private TextView mTextIntercom;
    private ImageView mImageIntercom;
    private TextView mTextCall;
    private ImageView mImageCall;
    private TextView mTextCallLog;
    private ImageView mImageCallLog;
    private TextView mTextDialer;
    private ImageView mImageDialer;
    private ImageView mImageDialSharp;
    private ImageView mImageDial0;
    private ImageView mImageDial9;
    private ImageView mImageDial8;
    private ImageView mImageDial7;
    private ImageView mImageDial6;
    private ImageView mImageDial5;
    private ImageView mImageDial4;
    private ImageView mImageDial3;
    private ImageView mImageDial2;
    private ImageView mImageDial1;
    private ImageView mImageDialAster;
    private ScrollView mSettingView;
    private LinearLayout mWaitingView;
    private LinearLayout mTalkingView;
    private LinearLayout mSendContactsBody;
    private LinearLayout mSendContactsFooter;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The timing labels are padded to the same width, so the START and END markers line up
        // when the stages of onCreate are compared in the log.
        viewTimeLog("onCreate            :START");
        super.onCreate(savedInstanceState);
        viewTimeLog("super.onCreate      :END  ");

        // The layout picked here decides which view ids can be found. The isLimited branches
        // further down rely on this choice and must stay in step with it.
        if (mModelInterface.isLimited()) {
            setContentView(R.layout.dialer_right);
        } else {
            setContentView(R.layout.dialer);
        }
        viewTimeLog("setContentView      :END  ");
        // Only the add-view and call-log entries let this window show above the lock screen. Every
        // other view keeps the default window flags.
        if ((vm.getView() == VIEW_KEY.DIAL_ADDVIEW) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        viewTimeLog("SHOW_WHEN_LOCKED    :END  ");

        mUri = (EditText) findViewById(R.id.uri);
        mUri.setText(mModelInterface.getDial());
        // Only the START_DIAL view lets the number field take focus. In other views it only
        // displays the number.
        mUri.setFocusable(vm.getView() == VIEW_KEY.START_DIAL);
        // The soft keyboard is hidden on every focus change, gained or lost, and the window is set
        // to keep it hidden. The field is then filled through the keypad buttons rather than the
        // system keyboard.
        mUri.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        mDialer = (Button) findViewById(R.id.dialer);
        mImageDialer = (ImageView) findViewById(R.id.image_dialer);
        mTextDialer = (TextView) findViewById(R.id.text_dialer);
        mCallLog = (Button) findViewById(R.id.call_log);
        mImageCallLog = (ImageView) findViewById(R.id.image_call_log);
        mTextCallLog = (TextView) findViewById(R.id.text_call_log);
        mContacts = (Button) findViewById(R.id.contacts);
        mImageContacts = (ImageView) findViewById(R.id.image_contacts);
        mTextContacts = (TextView) findViewById(R.id.text_contacts);
        mMore = (Button) findViewById(R.id.more);
        mImageMore = (ImageView) findViewById(R.id.image_more);
        mTextMore = (TextView) findViewById(R.id.text_more);

        mDial1 = (Button) findViewById(R.id.dial1);
        mDial2 = (Button) findViewById(R.id.dial2);
        mDial3 = (Button) findViewById(R.id.dial3);
        mDial4 = (Button) findViewById(R.id.dial4);
        mDial5 = (Button) findViewById(R.id.dial5);
        mDial6 = (Button) findViewById(R.id.dial6);
        mDial7 = (Button) findViewById(R.id.dial7);
        mDial8 = (Button) findViewById(R.id.dial8);
        mDial9 = (Button) findViewById(R.id.dial9);
        mDial0 = (Button) findViewById(R.id.dial0);
        mDialAster = (Button) findViewById(R.id.dialAster);
        mDialSharp = (Button) findViewById(R.id.dialSharp);

        mImageDial1 = (ImageView) findViewById(R.id.image_dial1);
        mImageDial2 = (ImageView) findViewById(R.id.image_dial2);
        mImageDial3 = (ImageView) findViewById(R.id.image_dial3);
        mImageDial4 = (ImageView) findViewById(R.id.image_dial4);
        mImageDial5 = (ImageView) findViewById(R.id.image_dial5);
        mImageDial6 = (ImageView) findViewById(R.id.image_dial6);
        mImageDial7 = (ImageView) findViewById(R.id.image_dial7);
        mImageDial8 = (ImageView) findViewById(R.id.image_dial8);
        mImageDial9 = (ImageView) findViewById(R.id.image_dial9);
        mImageDial0 = (ImageView) findViewById(R.id.image_dial0);
        mImageDialAster = (ImageView) findViewById(R.id.image_aster);
        mImageDialSharp = (ImageView) findViewById(R.id.image_sharp);

        mPlus = (TextView) findViewById(R.id.plus);
        mPause = (TextView) findViewById(R.id.pause);
        mFr = (TextView) findViewById(R.id.fr);
        mBackSpace = (ImageButton) findViewById(R.id.backSpace);
        mMobilePhone = (Button) findViewById(R.id.mobile_phone);
        mCall = (Button) findViewById(R.id.call);
        mImageCall = (ImageView) findViewById(R.id.image_call);
        mTextCall = (TextView) findViewById(R.id.text_call);
        mIntercom = (Button) findViewById(R.id.intercom);
        mImageIntercom = (ImageView) findViewById(R.id.image_intercom);
        mTextIntercom = (TextView) findViewById(R.id.text_intercom);
        mCancel = (Button) findViewById(R.id.cancel);
        mEnd = (Button) findViewById(R.id.end);
        mCancelImage = (ImageView) findViewById(R.id.cancelImage);
        mCancelText = (TextView) findViewById(R.id.cancelText);
        mEndImage = (ImageView) findViewById(R.id.endImage);
        mEndText = (TextView) findViewById(R.id.endText);

        mDialerView = (LinearLayout) findViewById(R.id.dialer_keypad);
        mWaitingView = (LinearLayout) findViewById(R.id.waitingView);
        mTalkingView = (LinearLayout) findViewById(R.id.talkingView);
        mCallLogView = (LinearLayout) findViewById(R.id.dialer_call_log);
        mOutgoingCall = (Button) findViewById(R.id.outgoing_call);
        mIncomingCall = (Button) findViewById(R.id.incoming_call);
        mMissedCall = (Button) findViewById(R.id.missed_call);
        mCallLogList = (ListView) findViewById(R.id.list_calllog);
        mContactsView = (LinearLayout) findViewById(R.id.dialer_contacts);
        mMoreView = (LinearLayout) findViewById(R.id.dialer_more);

        mMoreList = (ListView) findViewById(R.id.list_more);

        mSettingView = (ScrollView) findViewById(R.id.dialer_setting);
        mRingtone = (Button) findViewById(R.id.ringtone);
        mIntercomRingtone = (Button) findViewById(R.id.intercom_ringtone);

        mVolume = (Button) findViewById(R.id.volume);
        mMissedCalls = (CheckBox) findViewById(R.id.missed_calls);
        mAnsweringSystem = (CheckBox) findViewById(R.id.answering_system);
        mVoiceMail = (CheckBox) findViewById(R.id.voice_mail);
        // The voice mail check box is hidden in both layouts. Its click listener is still
        // registered further down.
        mVoiceMail.setVisibility(View.GONE);
        mAutoLaunch = (CheckBox) findViewById(R.id.auto_launch);
        mVoiceQualityAlarm = (CheckBox) findViewById(R.id.voice_quality_alarm);
        mDoorRing = (CheckBox) findViewById(R.id.incoming_call_from_doorphone);
        mLandlineCallHandling = (Button) findViewById(R.id.landline_call_handling);
        mRegisterToBase = (Button) findViewById(R.id.register_to_base);
        mSelectBase = (Button) findViewById(R.id.select_base);
        mWirelessAp = (Button) findViewById(R.id.wireless_ap);
        mDeregistration = (Button) findViewById(R.id.deregistration);

        // These views exist only in the limited layout chosen at the top of onCreate. In the other
        // layout these fields stay null. Every use of them, like the door ring text size at the
        // end of onCreate, must sit behind the same isLimited check.
        if (mModelInterface.isLimited()) {
            mMissedCallsView = (LinearLayout) findViewById(R.id.missed_calls_view);
            mVoiceMailView = (LinearLayout) findViewById(R.id.voice_mail_view);
            mVoiceQualityAlarmView = (LinearLayout) findViewById(R.id.voice_quality_alarm_view);

            mMissedCallsText = (TextView) findViewById(R.id.missed_calls_text);
            mAnsweringSystemText = (TextView) findViewById(R.id.answering_system_text);
            mVoiceMailText = (TextView) findViewById(R.id.voice_mail_text);
            mAutoLaunchText = (TextView) findViewById(R.id.auto_launch_text);
            mVoiceQualityAlarmText = (TextView) findViewById(R.id.voice_quality_alarm_text);
            mDoorRingText = (TextView) findViewById(R.id.incoming_call_from_doorphone_text);
            // In the limited layout the labels next to the check boxes are clickable too. They go
            // to the same onClick as the check boxes.
            mMissedCallsText.setOnClickListener(this);
            mAnsweringSystemText.setOnClickListener(this);
            mVoiceMailText.setOnClickListener(this);
            mAutoLaunchText.setOnClickListener(this);
            mVoiceQualityAlarmText.setOnClickListener(this);
            mDoorRingText.setOnClickListener(this);
        }

        //mRegistToBaseViewを取得
        mRegistToBaseView = (FrameLayout) findViewById(R.id.RegisterToBaseView);
        //mListRegistToBaseを取得
        mListRegistToBase = (ListView)findViewById(R.id.list_blank_base_unit);
        //mBtnRegistToBaseOkを取得
        mBtnRegistToBaseOk = (Button)findViewById(R.id.btn_reg_to_base_ok);
        //mBtnRegistToBaseCancelを取得
        mBtnRegistToBaseCancel = (Button)findViewById(R.id.btn_reg_to_base_cancel);
        //mSelectBaseViewを取得
        mSelectBaseView = (FrameLayout)findViewById(R.id.SelectBaseView);
        // mListSelectBaseを取得
        mListSelectBase = (ListView)findViewById(R.id.list_select_base_unit);
        // mBtnSelectBaseSelectを取得
        mBtnSelectBaseSelect = (Button)findViewById(R.id.btn_select_base_select);
        // mBtnSelectBaseCancelを取得
        mBtnSelectBaseCancel = (Button)findViewById(R.id.btn_select_base_cancel);
        // mBtnSelectBaseDetailsを取得
        mBtnSelectBaseDetails = (Button)findViewById(R.id.btn_select_base_details);
        // mBaseDetailViewを取得
        mBaseDetailView = (FrameLayout)findViewById(R.id.BaseDetailView);
        // mListBaseDetailを取得
        mListBaseDetail = (ListView)findViewById(R.id.list_base_detail);
        // mBtnBaseDetailSelectを取得
        mBtnBaseDetailSelect = (Button)findViewById(R.id.btn_base_detail_select);
        // mBtnBaseDetailEditを取得
        mBtnBaseDetailEdit = (Button)findViewById(R.id.btn_base_detail_edit);
        // mBtnBaseDetailCancelを取得
        mBtnBaseDetailCancel = (Button)findViewById(R.id.btn_base_detail_cancel);
        /** ワイヤレスアクセスポイントViewを取得 */
        mWirelessApView = (FrameLayout) findViewById(R.id.WirelessApView);
        /** ワイヤレスアクセスポイント一覧を取得 */
        mListWirelessAp = (ListView) findViewById(R.id.list_wireless_ap);
        /** ボタン 削除を取得. */
        mBtnWirelessApDelete = (Button) findViewById(R.id.btn_wireless_ap_delete);
        /** ボタン リストに追加を取得. */
        mBtnWirelessApAddToList = (Button) findViewById(R.id.btn_wireless_ap_add_to_list);
        /** ボタン 終了を取得. */
        mBtnWirelessApCancel = (Button) findViewById(R.id.btn_wireless_ap_cancel);

        /** 登録解除Viewを取得 */
        mDeregistrationView = (FrameLayout) findViewById(R.id.DeregistrationView);
        /** 登録解除一覧を取得 */
        mListDeregistration = (ListView) findViewById(R.id.list_regist_base_unit);
        /** ボタン OKを取得. */
        mBtnDeregistrationOk = (Button) findViewById(R.id.btn_deregistration_base_ok);
        /** ボタン 終了を取得. */
        mBtnDeregistrationCancel = (Button) findViewById(R.id.btn_deregistration_base_cancel);

        //mSendContactsViewを取得
        mSendContactsView = (FrameLayout) findViewById(R.id.SendContactsView);
        //mSendContactsBodyを取得
        mSendContactsBody = (LinearLayout)mSendContactsView.findViewById(R.id.Body);

        //mButtonSendContactsAddToList を取得
        mButtonSendContactsAddToList = (DataTransferSendButton) mSendContactsView.findViewById(R.id.btn_1);
        //mButtonSendContactsSendAll を取得
        mButtonSendContactsSendAll = (ActionButton) mSendContactsView.findViewById(R.id.btn_2);
        //mButtonSendContactsBtn3を取得
        mButtonSendContactsBtn3 = (DataTransferNextButton) mSendContactsView.findViewById(R.id.btn_3);
        //mButtonSendContactsCancel を取得
        mButtonSendContactsCancel = (ActionButton) mSendContactsView.findViewById(R.id.btn_4);
        //mSendContactsFooterを取得
        mSendContactsFooter = (LinearLayout)mSendContactsView.findViewById(R.id.Footer);
        mSendContactsSeparator = (SendContactsTextView) mSendContactsView.findViewById(R.id.Separator);
        viewTimeLog("LOAD ITEM           :END  ");

        mDialer.setOnClickListener(this);
        mCallLog.setOnClickListener(this);
        mContacts.setOnClickListener(this);
        mMore.setOnClickListener(this);

        // The text listener is added only here, after mUri got its starting text from the model
        // near the top of onCreate. This keeps the loaded dial string from reaching
        // afterTextChanged as if the user had typed it. Move that setText below this line and it
        // will.
        mUri.addTextChangedListener(this);
        mUri.setOnLongClickListener(this);

        mDial1.setOnTouchListener(this);
        mDial2.setOnTouchListener(this);
        mDial3.setOnTouchListener(this);
        mDial4.setOnTouchListener(this);
        mDial5.setOnTouchListener(this);
        mDial6.setOnTouchListener(this);
        mDial7.setOnTouchListener(this);
        mDial8.setOnTouchListener(this);
        mDial9.setOnTouchListener(this);
        mDial0.setOnTouchListener(this);
        // Only 0, * and # also take a long press. These buttons carry a touch listener too, so
        // onTouch has to return false for them. If it consumes the event, the button never sees
        // the press and the long click is never detected.
        mDial0.setOnLongClickListener(this);
        mDialAster.setOnTouchListener(this);
        mDialAster.setOnLongClickListener(this);
        mDialSharp.setOnTouchListener(this);
        mDialSharp.setOnLongClickListener(this);

        mBackSpace.setOnClickListener(this);
        mBackSpace.setOnLongClickListener(this);
        mMobilePhone.setOnClickListener(this);
        mCall.setOnClickListener(this);
        mIntercom.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        mOutgoingCall.setOnClickListener(this);
        mIncomingCall.setOnClickListener(this);
        mMissedCall.setOnClickListener(this);

        mCallLogList.setOnItemClickListener(this);
        // The call log list gets its own anonymous touch listener because the activity's onTouch
        // already serves the keypad buttons. Passing this here would send list touches into the
        // keypad handling.
        mCallLogList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                onTouchReferenceCallLog();
                // Returning false leaves the event to the ListView, so scrolling and onItemClick
                // still work. The touch is only noted on the way through.
                return false;
            }
        });

        mMoreList.setOnItemClickListener(this);

        mRingtone.setOnClickListener(this);
        mIntercomRingtone.setOnClickListener(this);

        mVolume.setOnClickListener(this);
        mRegisterToBase.setOnClickListener(this);
        mSelectBase.setOnClickListener(this);
        mWirelessAp.setOnClickListener(this);
        mDeregistration.setOnClickListener(this);

        mMissedCalls.setOnClickListener(this);
        mAnsweringSystem.setOnClickListener(this);
        mVoiceMail.setOnClickListener(this);
        mAutoLaunch.setOnClickListener(this);
        mVoiceQualityAlarm.setOnClickListener(this);
        mDoorRing.setOnClickListener(this);
        mLandlineCallHandling.setOnClickListener(this);

        mListRegistToBase.setOnItemClickListener(this);
        mBtnRegistToBaseOk.setOnClickListener(this);
        mBtnRegistToBaseCancel.setOnClickListener(this);
        mListSelectBase.setOnItemClickListener(this);
        mBtnSelectBaseSelect.setOnClickListener(this);
        mBtnSelectBaseCancel.setOnClickListener(this);
        mBtnSelectBaseDetails.setOnClickListener(this);
        mBtnBaseDetailSelect.setOnClickListener(this);
        mBtnBaseDetailEdit.setOnClickListener(this);
        mBtnBaseDetailCancel.setOnClickListener(this);
        mListWirelessAp.setOnItemClickListener(this);
        mBtnWirelessApDelete.setOnClickListener(this);
        mBtnWirelessApAddToList.setOnClickListener(this);
        mBtnWirelessApCancel.setOnClickListener(this);

        mListDeregistration.setOnItemClickListener(this);
        mBtnDeregistrationOk.setOnClickListener(this);
        mBtnDeregistrationCancel.setOnClickListener(this);

        mButtonSendContactsAddToList.setOnClickListener(this);
        mButtonSendContactsSendAll.setOnClickListener(this);
        mButtonSendContactsBtn3.setOnClickListener(this);
        mButtonSendContactsCancel.setOnClickListener(this);

        // mContext is assigned after the listeners are attached. None of them run before onCreate
        // returns, so the order makes no difference to them.
        mContext = this;

        viewTimeLog("LISTENER SET        :END  ");
        // On the limited model the cancel button shows text only, reading "back" and centred.
        // Cancel and end texts are set to 24 dip.
        if (mModelInterface.isLimited() == true) {
            mCancelImage.setVisibility(View.GONE);
            mCancelText.setText(R.string.button_back);
            mCancelText.setGravity(Gravity.CENTER);
            mCancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            mEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            // The cast requires the end image to sit directly in a LinearLayout. setLayoutParams
            // is called again so the changed weight is applied to the layout. With weight 1 the
            // image takes the free space in its row.
            LinearLayout.LayoutParams endImageParam = (LinearLayout.LayoutParams)mEndImage.getLayoutParams();
            endImageParam.weight = 1;
            mEndImage.setLayoutParams(endImageParam);
            String lang = getResources().getConfiguration().locale.getLanguage();
            // The door ring label is reduced to 18 dip for every language except Japanese.
            // mDoorRingText is only non-null here because the isLimited branch above looked it up.
            if (!lang.equals("ja")) {
                mDoorRingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        }

        // 権限追加
        addPermission();
    }

    /**
     * タッチ時のミリ秒数（リファレンスコールログ用）を設定する.
     * 
     * @param millis ミリ秒
     */
    private void setMillisOnTouchReferenceCallLog(final long millis) {
        this.mMillisOnTouchReferenceCallLog = millis;
    }

    /**
     * タッチ時のミリ秒数（リファレンスコールログ用）を取得する.
     * 
     * @return ミリ秒
     */
    private long getMillisOnTouchReferenceCallLog() {
        // Returns 0 until a touch time has been stored.
        return this.mMillisOnTouchReferenceCallLog;
    }

}
