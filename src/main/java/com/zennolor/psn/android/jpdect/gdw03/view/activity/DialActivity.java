/*
 * Turns user events on the keypad, tabs, lists and dialogs into VIEW_ITEM values passed to
 * vm.softKeyPress, vm.tabPress or vm.recordSoftKeyPress. The VIEW_KEY that results comes back
 * through onResume or refleshView into selectView, which posts selectViewReal to mHandler.
 * selectViewReal sets one flag per panel and fills that panel's adapter from mModelInterface or
 * mCallInterface. It then sets every panel's visibility and the tab images from those flags.
 * Contact, ringtone and picture pickers are started with request codes, and their results arrive
 * in onActivityResult. Contacts for a transfer are written by per-contact Runnables run through
 * the shared mAsyncDialog, and vm.isProgress() is checked between steps so that onPause can stop
 * the work.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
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
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.REFERENCE_CALL_LOG_STATE;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.ReferenceCallLogManager;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.DspConfig;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.OnWriteContactListener;
import com.zennolor.psn.android.jpdect.gdw03.model.TONE_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.db.TemporaryContacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.GalleryHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.MediaHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseDetailRowData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;
import com.zennolor.psn.android.jpdect.gdw03.view.ActionButton;
import com.zennolor.psn.android.jpdect.gdw03.view.AsyncDialog;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferNextButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferSendButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusLayout;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.DataTransfarType;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager.SendContactsMenuType;

import java.io.File;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This activity is its own listener for clicks, touches, long clicks, text changes, list item
 * clicks and data transfer selections, so one instance handles all of these events.
 * <p>
 * Dialer screen with dialer, call log, contacts and more tabs, settings, base unit, wireless
 * access point, deregistration and send-contacts panels. This activity is the single listener for
 * clicks, touches, long clicks, text changes and list item clicks on all of them. The handlers
 * must therefore tell the source view apart.
 * <p>
 * Dial画面<br>
 *
 * <b>■Activity中の処理</b><br>
 * ・onClickハンドラ<br>
 * <ul>
 * <li>各ボタン・タブの押下</li>
 * <li>設定チェックボックス</li>
 * <li>MessageUtility</li>
 * </ul>
 * <p>
 * Dial screen: keypad entry into the address field, its clipboard menu, and the call log detail
 * dialog.
 * <p>
 * Hosts the dialer, call log, More menu, settings, base unit panels and the contacts, ringtone and
 * wallpaper transfer screens. All of them are switched through selectViewReal.
 * <p>
 * Screen that hosts the dial-side dialogs (deregistration, call log delete, number pick, ringtone,
 * volume) and the contact/handset lists for data transfer. Each dialog field holds at most one
 * live dialog, and its cancel method both closes it and sets the field to null.
 */
public class DialActivity extends BaseActivity implements 
	  View.OnClickListener
    , View.OnTouchListener
    , View.OnLongClickListener
    , TextWatcher
    , AdapterView.OnItemClickListener
	, MessageUtility.OnSelectDataTransferAction {
    public static final String TAG = "DialActivity";
    /**
     * AP_POSITION_MORE is derived as AP_POSITION - 1, so it equals 0, while AP_POSITION_CONFIG
     * repeats the value 1.
     */
    public static final int AP_POSITION=1;
    public static final int AP_POSITION_MORE=AP_POSITION-1;
    public static final int AP_POSITION_CONFIG=1;
    /** Context */
    private Context mContext;
    private Button mContacts;
    private Button mDialer;
    private Button mCallLog;
    private Button mDial0;
    private Button mDial1;
    private Button mDial2;
    private Button mDial3;
    private Button mDial4;
    private Button mDial5;
    private Button mDial6;
    private Button mDial7;
    private Button mDial8;
    private Button mDial9;
    private Button mDialAster;
    private Button mDialSharp;
    private ImageButton mBackSpace;
    private Button mCall;
    private Button mEnd;
    private EditText mUri;
    private TextView mPause;
    private TextView mPlus;
    private TextView mFr;
    /**
     * Holds the copy/paste menu that a long click on mUri builds in START_DIAL. onDestroy
     * dismisses it when it is set, but the field is never cleared afterwards.
     */
    private AlertDialog mDialog;
    /**
     * Entries for the call log tab picked in selectCallTab. The list adapter shows them, and the
     * background task in startDrawCallLogList copies them and loads each entry's real data.
     */
    List<CallLogData> mCallLogDatas;
    /**
     * Background loader for the call log list. stopDrawCallLogList cancels it and sets it to null
     * before a new one starts, so at most one loader is kept here at a time.
     */
    AsyncTask<Object, Integer, List<CallLogData>> mThread;
    /** 発着信履歴(表示)用変数 */
    private ListView mCallLogList;
    private TextView mCancelText;
    private ImageView mImageContacts;
    private ImageView mImageDialer;
    private ImageView mImageCallLog;
    private ImageView mImageDial0;
    private ImageView mImageDial1;
    private ImageView mImageDial2;
    private ImageView mImageDial3;
    private ImageView mImageDial4;
    private ImageView mImageDial5;
    private ImageView mImageDial6;
    private ImageView mImageDial7;
    private ImageView mImageDial8;
    private ImageView mImageDial9;
    private ImageView mImageDialAster;
    private ImageView mImageDialSharp;
    private LinearLayout mContactsView;
    private LinearLayout mDialerView;
    private LinearLayout mTalkingView;
    private ImageView mImageCall;
    private ImageView mImageMore;
    private ImageView mImageIntercom;
    private Button mCancel;

    /** 登録解除ボタン.  */
    private Button mDeregistration;
    private FrameLayout mDeregistrationView;
    private ListView mListDeregistration;
    /** 登録解除アダプタ */
    private BaseRegistUnitAdapter mDeregistrationAdapter;

    private Button mRegisterToBase;
    private FrameLayout mRegistToBaseView;
    private ListView mListRegistToBase;
    /** 子機登録アダプタ */
    private BaseUnregistUnitAdapter mRegistToBaseAdapter;

    private FrameLayout mBaseDetailView;
    private ListView mListBaseDetail;
    private BaseDetailAdapter mBaseDetailAdapter;

    private Button mIntercom;
    private Button mIntercomRingtone;
    
    private Button mLandlineCallHandling;
    private Button mOutgoingCall;
    private Button mMobilePhone;
    private Button mIncomingCall;
    private Button mMissedCall;
    private Button mRingtone;
    private Button mVolume;

    private LinearLayout mWaitingView;
    
    private LinearLayout mMoreView;
    private ListView mMoreList;
    private Button mMore;
    private ImageView mCancelImage;
    private ImageView mEndImage;
    private TextView mEndText;
    private CallLogAdapter mAdapter;
    /** 発着信履歴詳細ダイアログ */
    private AlertDialog mCallLogDetail;
    /** 発着信履歴詳細削除ダイアログ */
    private AlertDialog mDialogDeleteCallLogDetail;
    private TextView mTextContacts;
    private TextView mTextDialer;
    private TextView mTextCallLog;
    private TextView mTextIntercom;
    private TextView mTextMore;
    private TextView mTextCall;
    private LinearLayout mCallLogView;
    
    private FrameLayout mSelectBaseView;
    private Button mSelectBase;
    private ListView mListSelectBase;
    /** 基地局選択アダプタ */
    private BaseRegistUnitAdapter mSelectBaseAdapter;
    
    /** 選択ダイアログ */
    private AlertDialog mDialogSelect;
    /** 基地局詳細ダイアログ */
    private AlertDialog mDialogBaseDetail;
    /** 基地局登録解除の確認ダイアログ */
    private AlertDialog mDialogCfmDeregist;
    /**
     * Picker for one of several numbers of a contact chosen from the phone book. Its item click
     * sets this field to null before acting on the choice.
     */
    private AlertDialog mDialogSelectNumber;
    /**
     * Built once by getAsyncDialog and then reused for the contact count, for contact file writing
     * and for the send-all read. The mode and message passed when it was first built stay in
     * effect until cancelQueryContactsCountAsyncDialog sets the field to null.
     */
    private AsyncDialog mAsyncDialog;
    
    /**
     * Numbers shown by mDialogSelectNumber. Its click handler indexes into this list with the
     * position that was tapped.
     */
    private List<CallLogData> mSelectNumberData;
    /** Wi-Fi接続情報アダプタ */
    private WirelessApAdapter mWirelessApAdapter;

    
	private Button mBtnRegistToBaseOk;
	private Button mBtnRegistToBaseCancel;
	private Button mBtnSelectBaseSelect;
	protected Button mBtnSelectBaseCancel;
	private Button mBtnSelectBaseDetails;
	private Button mBtnDeregistrationOk;
	protected Button mBtnDeregistrationCancel;
	private Button mBtnBaseDetailSelect;
	protected Button mBtnBaseDetailCancel;
	private Button mBtnBaseDetailEdit;
	/** 削除.  */
	private Button mBtnWirelessApDelete;
	/** ワイヤレスアクセスポイント・ボタン.  */
	private Button mBtnWirelessApAddToList;
	/** Wi-FiCancelボタン */
	protected Button mBtnWirelessApCancel;

	/** Auto Launch チェックボックス */
	private CheckBox mAutoLaunch;
	private TextView mAutoLaunchText;
	private LinearLayout mVoiceQualityAlarmView;
	/** Incoming call from Door phone チェックボックス */
	private CheckBox mDoorRing;
	private TextView mDoorRingText;
	private LinearLayout mMissedCallsView;
	/** Missed Calls チェックボックス */
	private CheckBox mMissedCalls;
	private TextView mMissedCallsText;
	private LinearLayout mVoiceMailView;
	/** Voice Mail チェックボックス */
	private CheckBox mVoiceMail;
	private TextView mVoiceMailText;
	/** Answering System チェックボックス */
	private CheckBox mAnsweringSystem;
	private TextView mAnsweringSystemText;
	/** Voice Quality Alarm チェックボックス */
	private CheckBox mVoiceQualityAlarm;
	private TextView mVoiceQualityAlarmText;

	/** 基地局詳細のIPアドレス入力欄 */
	private EditText mEditDetailsIpAddress;
	private EditText mEditDetailsMobilePhonesName;
	private EditText mEditDetailsBaseUnitName;
	private ScrollView mSettingView;
	
	/** Volumeダイアログ */
	private VolumeDialog mDialogVolume;
	private FrameLayout mWirelessApView;
	/** リスト.  */
	private ListView mListWirelessAp;
	
	private SendContactsTextView mSendContactsSeparator;
	private FrameLayout mSendContactsView;
	
	private LinearLayout mSendContactsFooter;
	private DataTransferSendButton mButtonSendContactsAddToList;
	protected ActionButton mButtonSendContactsCancel;
	private DataTransferNextButton mButtonSendContactsBtn3;
	
	/** データ送信画面の本体レイアウト */
	private LinearLayout mSendContactsBody;
	private ActionButton mButtonSendContactsSendAll;
	
	/** ワイヤレスアクセスポイントボタン.  */
	private Button mWirelessAp;
    /**
     * Crop target created when a picked picture goes to cropping. The REQUEST_CROP_PICK result
     * resizes it, may send it, and then deletes it.
     */
    protected File clopFile;
    

    /**
     * onPause cancels this task while a transfer is in progress and clears the model and
     * temporary-store flags it set.
     */
    private ReadAsyncTask 		readAsyncTask;						//通話ログ一覧取得用Thread

	/**選択可能なリストの個数**/
	/** 選択対象のCallLogのindex(0~) */
    private int selectableCallLogItem;

	/**
	 * Contacts behind the send list. It is reassigned from vm.getContactList() or from the
	 * temporary store each time the contacts list is inflated, and by ReadAsyncTask for send-all.
	 */
	private List<IF_Contacts.Contact> mContactList = new ArrayList<IF_Contacts.Contact>();

    /**
     * Opened in a browser from the More list entry whose item id is 5.
     */
    private String SUPPORT_URL = "https://vendor.example/phone/support.html";
    /**
     * Opened in a browser from the More list entry whose item id is 12.
     */
    private String END_OF_SUPPORT_URL = "https://vendor.example/s/o/b1q";
	/**
	 * Minimum gap in milliseconds between two reference call log touches that both get reported;
	 * onTouchReferenceCallLog compares against it.
	 */
	final int INTERVAL_ON_TOUCH_REFERENCE_CALL_LOG = 1000;
	/**
	 * True only while selectCallTab shows the incoming tab from cached data in limited mode.
	 * selectCallTab clears it at the start of every tab switch.
	 */
	private boolean mIsReferenceCallLog = false;
	
    /**
     * タッチ時のミリ秒数（リファレンスコールログ用）.
     * Starts at 0 for each new instance, together with mIsReferenceCallLog starting false.
     */
    private long mMillisOnTouchReferenceCallLog = 0;
    /**
     * Number of keypad buttons held down at once. onTouch consumes an ACTION_DOWN that arrives
     * while another key is still held, so only one key is entered in a multi-finger press.
     */
    private int buttonDownCount = 0;
    /**
     * Set from the result of inserting 0, * or # on ACTION_DOWN. onLongClick replaces that
     * character with +, a pause or recall/flash only when it is true, so nothing is replaced if
     * the key press was refused.
     */
    private boolean buttonLongTouchFlg = false;

	/**
	 * Number of updated call log entries loaded between two list redraws in startDrawCallLogList.
	 */
	private static final int DRAW_CHUNK_SIZE = 10;

    /**
     * These three are created together in startDrawCallLogList. stopDrawCallLogList quits the
     * thread and sets the thread and the handler back to null.
     */
    private Handler mListHandler = null;
    private HandlerThread mHandlerThread = null;
    private Looper mLooper = null;
    /**
     * 基地局の選択位置(-1で初期化)
     * Static, so one value is shared by every instance of this activity and outlives a single
     * instance within the process. It starts at -1, below any list position, since those start at
     * 0.
     */
    private static int baseSelectPosition = -1;
    
    /**
     * True while Default is the last choice in a ringtone dialog. The dialog's OK button stores
     * the default (empty) ringtone URI only when it is set.
     */
    private Boolean mCheckedDefault = false;

    /**
     * Inflates the layout for the current mode, looks up all views and registers this activity as
     * their listener. Permissions are requested at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        viewTimeLog("onCreate            :START");
        super.onCreate(savedInstanceState);
        viewTimeLog("super.onCreate      :END  ");

        // Limited mode inflates dialer_right. The *_view and *_text lookups further down run only
        // in that mode, so those fields stay null otherwise; onCreate and onResume touch them only
        // when isLimited() is true.
        if (mModelInterface.isLimited()) {
            setContentView(R.layout.dialer_right);
        } else {
            setContentView(R.layout.dialer);
        }
        viewTimeLog("setContentView      :END  ");
        // Only the DIAL_ADDVIEW and DIAL_CALL_LOG keys let the window show over the lock screen.
        // These are also the two keys on which selectViewReal disables the More tab.
        if ((vm.getView() == VIEW_KEY.DIAL_ADDVIEW) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        viewTimeLog("SHOW_WHEN_LOCKED    :END  ");

        // The address field starts with the dial string stored in the model, so an entry survives
        // the activity being recreated.
        mUri = (EditText) findViewById(R.id.uri);
        mUri.setText(mModelInterface.getDial());
        // Only START_DIAL makes the address field focusable, so a cursor can be placed for
        // insertion there; in every other view it cannot take focus.
        mUri.setFocusable(vm.getView() == VIEW_KEY.START_DIAL);
        // On every focus change the soft keyboard is hidden and the window is told to keep it
        // hidden. Digits reach mUri only through the keypad and paste handlers below.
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
        // Voice mail starts hidden here; onResume shows it again when not in limited mode.
        mVoiceMail.setVisibility(View.GONE);
        mAutoLaunch = (CheckBox) findViewById(R.id.auto_launch);
        mVoiceQualityAlarm = (CheckBox) findViewById(R.id.voice_quality_alarm);
        mDoorRing = (CheckBox) findViewById(R.id.incoming_call_from_doorphone);
        mLandlineCallHandling = (Button) findViewById(R.id.landline_call_handling);
        mRegisterToBase = (Button) findViewById(R.id.register_to_base);
        mSelectBase = (Button) findViewById(R.id.select_base);
        mWirelessAp = (Button) findViewById(R.id.wireless_ap);
        mDeregistration = (Button) findViewById(R.id.deregistration);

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
            // In limited mode the labels next to the checkboxes are clickable too. onClick toggles
            // the matching box and then handles the click as if the box itself had been pressed.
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

        mUri.addTextChangedListener(this);
        mUri.setOnLongClickListener(this);

        // Digit keys use touch rather than click, so a digit is entered on ACTION_DOWN. 0, * and #
        // also take long clicks, which swap that digit for +, a pause or recall/flash.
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
        mDial0.setOnLongClickListener(this);
        mDialAster.setOnTouchListener(this);
        mDialAster.setOnLongClickListener(this);
        mDialSharp.setOnTouchListener(this);
        mDialSharp.setOnLongClickListener(this);

        // A click on backspace deletes one character, and a long click clears the whole field.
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
        // Every touch on the call log list goes to onTouchReferenceCallLog. Returning false leaves
        // scrolling and item clicks to the list itself.
        mCallLogList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                onTouchReferenceCallLog();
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

        // mContext is assigned only after all listeners are registered; handlers later use it for
        // resources, dialogs and singletons.
        mContext = this;

        viewTimeLog("LISTENER SET        :END  ");
        // In limited mode the cancel button shows a centered back label, the cancel and end labels
        // grow to 24 dip, and the end image gets weight 1 in its row.
        if (mModelInterface.isLimited() == true) {
            mCancelImage.setVisibility(View.GONE);
            mCancelText.setText(R.string.button_back);
            mCancelText.setGravity(Gravity.CENTER);
            mCancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            mEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            LinearLayout.LayoutParams endImageParam = (LinearLayout.LayoutParams)mEndImage.getLayoutParams();
            endImageParam.weight = 1;
            mEndImage.setLayoutParams(endImageParam);
            String lang = getResources().getConfiguration().locale.getLanguage();
            // For any device language other than Japanese, the door phone label shrinks to 18 dip.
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
        return this.mMillisOnTouchReferenceCallLog;
    }

    /**
     * Reports TOUCH_REFERENCE_CALL_LOG only while mIsReferenceCallLog is set, and then at most
     * once per interval. With the last report at 5000 ms, a touch at 5600 is dropped because 5600
     * is not above 6000; a touch at 6001 is reported and becomes the new reference. The first
     * touch after creation always passes, because the stored time starts at 0.
     */
    private void onTouchReferenceCallLog() {
        if (mIsReferenceCallLog) {
            // タッチ時のミリ秒を取得
            long millis = System.currentTimeMillis();
            // 前回のタッチから１秒以上経過しているか判定し、NGなら無視
            if (millis > getMillisOnTouchReferenceCallLog() + INTERVAL_ON_TOUCH_REFERENCE_CALL_LOG) {
                setMillisOnTouchReferenceCallLog(millis);
                vm.otherPress(VIEW_ITEM.TOUCH_REFERENCE_CALL_LOG);
            }
        }
    }

    /**
     * Gravity is checked again here because mUri has its real width only after layout, and
     * isWidthOver measures the text against that width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        setUriGravity();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        viewTimeLog("onStart             :START");

        super.onStart();

        viewTimeLog("onStart             :END  ");
    }

    /**
     * Resets the mode-specific controls and keypad images, rebuilds the current panel, and then
     * runs the permission, doze and GPS checks.
     */
    @Override
    protected void onResume() {
        viewTimeLog("onResume            :START");

        super.onResume();

        // Outside limited mode the missed-call and voice mail controls are shown, the door phone
        // box is hidden, and the plain keypad images and register/select base labels are used.
        // Limited mode hides those controls, shows the door phone box, and switches to the _ja
        // images and base-info labels.
        if (!mModelInterface.isLimited()) {
            mVoiceMail.setVisibility(View.VISIBLE);
            mMissedCall.setVisibility(View.VISIBLE);
            mMissedCalls.setVisibility(View.VISIBLE);
            mDoorRing.setVisibility(View.GONE);

            mImageDial1.setImageResource(R.drawable.draw_02_026);
            mImageDial2.setImageResource(R.drawable.draw_02_027);
            mImageDial3.setImageResource(R.drawable.draw_02_028);
            mImageDial4.setImageResource(R.drawable.draw_02_029);
            mImageDial5.setImageResource(R.drawable.draw_02_030);
            mImageDial6.setImageResource(R.drawable.draw_02_031);
            mImageDial7.setImageResource(R.drawable.draw_02_032);
            mImageDial8.setImageResource(R.drawable.draw_02_033);
            mImageDial9.setImageResource(R.drawable.draw_02_034);
            mImageDial0.setImageResource(R.drawable.draw_02_036);
            mImageDialAster.setImageResource(R.drawable.draw_02_035);
            mImageDialSharp.setImageResource(R.drawable.draw_02_037);
            mRegisterToBase.setText(R.string.register_to_base);
            mSelectBase.setText(R.string.select_base);
            mBtnBaseDetailCancel.setText(this.getString(R.string.cancel));
        } else {
            mVoiceMail.setVisibility(View.GONE);
            mMissedCall.setVisibility(View.GONE);
            mMissedCalls.setVisibility(View.GONE);
            mVoiceMailView.setVisibility(View.GONE);
            mMissedCallsView.setVisibility(View.GONE);
            mVoiceQualityAlarmView.setVisibility(View.GONE);
            mDoorRing.setVisibility(View.VISIBLE);

            mImageDial1.setImageResource(R.drawable.draw_02_026_ja);
            mImageDial2.setImageResource(R.drawable.draw_02_027_ja);
            mImageDial3.setImageResource(R.drawable.draw_02_028_ja);
            mImageDial4.setImageResource(R.drawable.draw_02_029_ja);
            mImageDial5.setImageResource(R.drawable.draw_02_030_ja);
            mImageDial6.setImageResource(R.drawable.draw_02_031_ja);
            mImageDial7.setImageResource(R.drawable.draw_02_032_ja);
            mImageDial8.setImageResource(R.drawable.draw_02_033_ja);
            mImageDial9.setImageResource(R.drawable.draw_02_034_ja);
            mImageDial0.setImageResource(R.drawable.draw_02_036_ja);
            mImageDialAster.setImageResource(R.drawable.draw_02_035_ja);
            mImageDialSharp.setImageResource(R.drawable.draw_02_037_ja);
            mRegisterToBase.setText(R.string.base_info);
            mSelectBase.setText(R.string.child_name);
            mBtnBaseDetailCancel.setText(this.getString(R.string.button_back));

            mOutgoingCall.setText(this.getString(R.string.outgoing_calllog));
            mIncomingCall.setText(this.getString(R.string.incoming_calllog));
        }

        // The panel for the current view key is rebuilt on every resume, after the mode-specific
        // setup above has run.
        selectView(vm.getView());

        viewTimeLog("onResume            :END  ");

        // These checks are skipped on BASE_SEARCH. Otherwise the overlay permission is checked;
        // doze handling runs when a base number to connect is set, and the GPS check runs when
        // that number is 0.
        if (!vm.getView().equals(VIEW_KEY.BASE_SEARCH)) {
            checkOverlayPermission();

            if (ModelInterface.getInstance().getBaseNumberToConnect() != 0) {
                addDozeMode();
            } else {
                // GPS確認
                checkGpsEnabled();
            }
        }
    }

    /**
     * When the overlay permission is not granted, builds the overlay settings intent for this
     * package and passes it to this activity's onNewIntent instead of starting it directly.
     */
    void checkOverlayPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED) {
            Uri packageURI = Uri.parse("package:" + this.getPackageName());
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageURI);
            onNewIntent(intent);
        }
    }

    // ----------------------------------------------------------------------
    // Activityライフサイクルメソッド
    // ----------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every dialog this screen owns is cancelled and its field cleared. The call log loader
        // and its thread are stopped and the copy/paste menu is dismissed, and only then are child
        // activities finished.
        cancelDeteil();

        // 通話ログ 詳細をキャンセルする
        cancelDialogDeleteCallLogDetail();

        // 電話番号選択をキャンセルする
        cancelDialogSelectNumber();

        // 選択ダイアログをキャンセルする
        cancelDialogSelect();

        // 音量ダイアログをキャンセルする
        cancelDialogVolume();

        // 通話ログのリスト表示をキャンセルする
        stopDrawCallLogList();
        
        // ダイアログをキャンセルする
        if (mDialog != null) {
            mDialog.dismiss();
        }

        closeActivityForResult();
    }

    /**
     * Finishes, by request code, every child activity this screen may have started, and then lets
     * the base class close its own.
     */
    @Override
    public void closeActivityForResult() {
        finishActivity(ACTIVITY_REQUEST_CODE.SET_RINGTONE.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.SET_INTERCOM_RINGTONE.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.INSERT_CONTACT.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT_SELECT.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT_CALL_ADD.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_PICTURE.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.REQUEST_CROP_PICK.getIntValue());

        super.closeActivityForResult();
    }

    /**
     * Rebuilds the panel for the current view key. The edit-base dialog calls it after its OK
     * button, so the detail list shows the new values.
     */
    @Override
    public void refleshView() {
        debugLog(new Throwable(), "refleshView");
        selectView(vm.getView());
    }

    /**
     * Only logs the call; no dialog is built here.
     */
    @Override
    public void setDialog() {
        debugLog(new Throwable(), "setDialog");
    }

    @Override
    public void setToast() {
        debugLog(new Throwable(), "setToast");

        showToast(R.string.deleted);
    }

    /**
     * <p>
     * 【Effect】
     * </p>
     * <p>
     * 各種ダイアログをキャンセルする
     * </p>
     */
    @Override
    public void setIns() {
        // Unlike removeDialog, this also closes the deregistration confirm, the shared confirm
        // dialog and the progress dialogs, but it leaves the number picker open.
        cancelDeteil();

        // 通話ログ 詳細をキャンセルする
        cancelDialogDeleteCallLogDetail();

        // 選択ダイアログをキャンセルする
        cancelDialogSelect();

        // 音量ダイアログをキャンセルする
        cancelDialogVolume();
        
        // 登録解除確認ダイアログをキャンセルする
        cancelDialogCfmDeregist();

        // 確認ダイアログを閉じる
        MessageUtility.getInstance(this).closeConfirmDialog();

        // 親機関連の進捗ダイアログを閉じる
        cancelDialogBase();

    }

    /**
     * <p>
     * 【Effect】
     * </p>
     * <p>
     * 進捗ダイアログとファームウェア更新中ダイアログを閉じる
     * </p>
     */
    private void cancelDialogBase() {
        // Closes both the general progress dialog and the firmware update progress dialog kept by
        // the base class.
        closeProgressDialog();
        closeFirmwareUpdatingProgressDialog();
    }

    /**
     * Every toast from this screen uses the long duration.
     */
    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels the detail, delete, number-pick, select and volume dialogs. Each cancel method does
     * nothing when its field is already null.
     */
    @Override
    public void removeDialog() {
        cancelDeteil();

        // 通話ログ 詳細をキャンセルする
        cancelDialogDeleteCallLogDetail();

        // 電話番号選択をキャンセルする
        cancelDialogSelectNumber();

        // 選択ダイアログをキャンセルする
        cancelDialogSelect();

        // 音量ダイアログをキャンセルする
        cancelDialogVolume();
    }

    public void setClopFile(File clopFile) {
        this.clopFile = clopFile;
    }

    public File getClopFile() {
        return clopFile;
    }

    /**
     * <p>
     * 【Effect】
     * </p>
     * <p>
     * AndroidからのActivity「結果」
     * 画面表示や何かの処理
     * </p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending request code is cleared first, and the int code is then mapped back to
        // ACTIVITY_REQUEST_CODE to pick a case. super.onActivityResult runs after every case
        // except PICK_CONTACT with no result intent, which returns early.
        clearActivityRequestCode();

        ACTIVITY_REQUEST_CODE resultCodeItem = ACTIVITY_REQUEST_CODE.valueOf(requestCode);

        switch (resultCodeItem) {
            case SET_RINGTONE:
                // On OK, an empty pick means silence, so RINGTONE_SILENT is stored instead. The
                // system default ringtone URI is not stored, which leaves the earlier value in
                // place.
                if (resultCode == RESULT_OK) {
                    // 選択結果が無い場合、無音をセットする
                    Uri ringtone = (Uri) data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone == null) {
                        ringtone = Uri.parse(ModelInterface.RINGTONE_SILENT);
                    }

                    // 「デフォルトの着信音」を選択時は保存しない
                    if (!ringtone.equals(Uri.parse("content://settings/system/ringtone"))) {
                        mModelInterface.setLandlineRingtoneUri(ringtone);
                    }
                }

                // setIsDestroy(true) runs whether or not the user confirmed; the matching
                // setIsDestroy(false) was set just before the picker was launched.
                setIsDestroy(true);
                break;

            case SET_INTERCOM_RINGTONE:
                if (resultCode == RESULT_OK) {
                    // 選択結果が無い場合、無音をセットする
                    Uri ringtone = (Uri) data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone == null) {
                        ringtone = Uri.parse(ModelInterface.RINGTONE_SILENT);
                    }

                    // 「デフォルトの着信音」を選択時は保存しない
                    if (!ringtone.equals(Uri.parse("content://settings/system/ringtone"))) {
                        mModelInterface.setIntercomRingtoneUri(ringtone);
                    }
                }

                setIsDestroy(true);
                break;

            // A missing result intent ends the method here without calling super. Otherwise the
            // contact is read off the main thread and added to the send list through loadContact.
            case PICK_CONTACT:
                if (data == null) {
                    return;
                }
                Uri uriNumber = data.getData();
                loadContact(uriNumber);
                setIsDestroy(true);
                break;

            // select picture & request crop
            case PICK_PICTURE: {
                // A picked picture goes on to cropping. A new crop file is created and stored in
                // clopFile inside the call, and the cropped result comes back under
                // REQUEST_CROP_PICK.
                if (resultCode != RESULT_OK) {
                    // 写真選択をキャンセルした場合
                    setIsDestroy(true);
                } else {
                    // 切り抜き用ファイルを作成して切り抜き画面を起動する。
                    // 結果はREQUEST_CROP_PICKで処理する。
                    Intent intent = GalleryHandler.createRequestCropIntent(data
                            .getData(), clopFile = GalleryHandler.getInstance(
                            mContext).createCropFile());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent,
                            ACTIVITY_REQUEST_CODE.REQUEST_CROP_PICK);
                }
                break;
            }

            case REQUEST_CROP_PICK: {
                // The crop file is resized and written back and is sent only if that worked. It is
                // deleted afterwards either way, unless cropping was cancelled or no file was
                // recorded.
                setIsDestroy(true);

                // result of cropping image
                if (resultCode != RESULT_OK) {
                    // 写真選択後に表示した画像をキャンセルした場合
                    break;
                }

                if (null == clopFile) {
                    Log.d("DialActivity ", "onActivityResult() clopFile is null");
                    break;
                }

                if (resizeAndSaveFile(clopFile)) {
                    requestFileTransfer(clopFile);
                }

                // 切り抜いたファイルを削除
                clopFile.delete();
                break;
            }

            // Coming back from the insert-contact screen reports INSERT_CONTACTS whatever the
            // result code was.
            case INSERT_CONTACT:
                setIsDestroy(true);
                vm.softKeyPress(VIEW_ITEM.INSERT_CONTACTS);
                break;

            case PICK_CONTACT_SELECT:
                setIsDestroy(true);

                // In limited mode on DIAL_ADDVIEW, the chosen contact URI, or null when the pick
                // was cancelled, is stored and CANCEL is pressed. In other views only an OK result
                // is looked up for numbers.
                if (mModelInterface.isLimited() && vm.getView() == VIEW_KEY.DIAL_ADDVIEW) {
                    if (resultCode == RESULT_OK) {
                        vm.setContactsUri(data.getData());
                    } else {
                        vm.setContactsUri(null);
                    }
                    vm.softKeyPress(VIEW_ITEM.CANCEL);
                } else {

                    if (resultCode == RESULT_OK) {
                        // The numbers come from the chosen contact. None shows a toast, one is
                        // used at once, and two or more open the picker dialog on the phone tab,
                        // which closes when tapped outside.
                        List<CallLogData> mSelectNumberData = mModelInterface.selectContactsDial(data.getData());

                        if(mSelectNumberData == null || mSelectNumberData.size() == 0)
                        {
                            vm.toastShow(R.string.no_number);
                            break;
                        }
                        if(mSelectNumberData.size() == 1)
                        {
                            vm.setCallLogData(mSelectNumberData.get(0));
                            vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
                            break;
                        }
                        else
                        {
                            createDialogSelectNumber(mSelectNumberData);
                            vm.tabPress(VIEW_ITEM.TAB_PHONE);
                            mDialogSelectNumber.setCancelable(true);
                            mDialogSelectNumber.setCanceledOnTouchOutside(true);
                            mDialogSelectNumber.show();
                        }
                    }
                }
                break;

            case PICK_CONTACT_CALL_ADD:
                setIsDestroy(true);

                if (resultCode == RESULT_OK) {
                    // The row is read at the index saved by createDetail, because the detail
                    // dialog that started the picker was closed before launching it.
                    CallLogData data1 = (CallLogData) mCallLogList.getAdapter().getItem(
                            selectableCallLogItem);
                    String adbNumber = data1.getDialNumber();
                    // In limited mode the contact is linked only when the stored number is null or
                    // already equals its displayed form; a rewritten number is dropped without a
                    // message.
                    if (mModelInterface.isLimited()) {
                        if (adbNumber == null
                                || adbNumber.equals(mModelInterface.getViewNumber(adbNumber, "")))
                        {
                            vm.setContactsUri(data.getData());
                            vm.setCallLogData(data1);
                            vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS);
                        }
                        break;
                    }
                    vm.setContactsUri(data.getData());
                    vm.setCallLogData(data1);
                    vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS);
                }
                break;

            default:

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First remaps limited-mode label clicks onto their checkboxes, then handles the click by view
     * id. Ids of views inflated into dialogs and the transfer footer also arrive here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.d(new Object[] {
            "DialActivity", "onClick() id=" + id
         });

        // 個数制限モードかつ、チェックボックスの文字列が押下された場合の処理
        if (mModelInterface.isLimited()) {
            switch (id) {
                case R.id.auto_launch_text:
                    // Auto Launchのチェックボックスのトグルを切り替え
                    mAutoLaunch.setChecked(!mAutoLaunch.isChecked());
                    // Auto Launch button processing へ
                    id = R.id.auto_launch;
                    break;

                case R.id.answering_system_text:
                    // Answering Systemのチェックボックスのトグルを切り替え
                    mAnsweringSystem.setChecked(!mAnsweringSystem.isChecked());
                    // Answering System button processing へ
                    id = R.id.answering_system;
                    break;

                case R.id.missed_calls_text:
                    // Missed Callsのチェックボックスのトグルを切り替え
                    mMissedCalls.setChecked(!mMissedCalls.isChecked());
                    // Missed Calls button processing へ
                    id = R.id.missed_calls;
                    break;

                case R.id.incoming_call_from_doorphone_text:
                    // Incoming call from Door phoneのチェックボックスのトグルを切り替え
                    mDoorRing.setChecked(!mDoorRing.isChecked());
                    // Incoming call from Door phone button processing へ
                    id = R.id.incoming_call_from_doorphone;
                    break;

                case R.id.voice_mail_text:
                    // Voice Mailのチェックボックスのトグルを切り替え
                    mVoiceMail.setChecked(!mVoiceMail.isChecked());
                    // Voice Mail button processing へ
                    id = R.id.voice_mail;
                    break;

                case R.id.voice_quality_alarm_text:
                    // Voice Quality Alarmのチェックボックスのトグルを切り替え
                    mVoiceQualityAlarm.setChecked(!mVoiceQualityAlarm.isChecked());
                    // Voice Quality Alarm button processing へ
                    id = R.id.voice_quality_alarm;
                    break;

                default:
                    break;
            }
        }

        // Each case handles one source id. The call log detail buttons, the row buttons
        // item_button and log_send, and the transfer buttons btn_1 to btn_4 all share this switch.
        switch (id) {
            // Send / 連絡先選択ボタン押下
            case R.id.btn_1:
                // 押下された文字列を取得
                String str = (String) ((Button) v).getText();
                // btn_1 changes role with its label. When it reads Send it starts the transfer;
                // any other label asks for a contact to add on ADD_TO_LIST or SEND_CONTACTS.
                DataTransfarType transfarType = vm.getCurrentDataTransferType();

                // Sendボタンかをチェック
                if (str.equalsIgnoreCase(getString(R.string.button_send))) {
                    // Nothing is sent while mCallInterface counts any call. For ringtones the
                    // handset list must be on screen first, so if it is missing SELECT_HANDSET is
                    // recorded instead of SEND_PROGRESS.
                    if (mCallInterface.getCountCallInfo() == 0) {
                        // データ送信中画面表示
                        if (transfarType == DataTransfarType.RINGTONE) {
                            // 着信音の場合、子機一覧が未表示なら子機選択画面を表示する
                            ListView list = (ListView) findViewById(R.id.list_handset);
                            if (null == list) {
                                vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
                            } else {
                                mCallInterface.getPsInfoForTransferTargetList();
                                vm.recordSoftKeyPress(VIEW_ITEM.SEND_PROGRESS, true);
                            }
                        } else {
                            mCallInterface.getPsInfoForTransferTargetList();
                            vm.recordSoftKeyPress(VIEW_ITEM.SEND_PROGRESS, true);
                        }
                    }
                } else {
                    // 連絡先選択を要求
                    if (vm.getView() == VIEW_KEY.ADD_TO_LIST
                            || vm.getView() == VIEW_KEY.SEND_CONTACTS) {
                        requestPickContacts();
                    }
                }
                break;

            // 連絡先件数の取得
            case R.id.btn_2:
                // Counts the phone numbers in the background, then asks whether to send
                // everything; the answer arrives in doPositiveAction or doNegativeAction.
                queryContactsCount();
                break;

            // 連絡先の送信
            case R.id.btn_3:
                // Marks the transfer as contacts and sets progress so the writers are allowed to
                // run. The list is then written with isSelectedHandset true, so the handset list
                // follows once writing ends.
                vm.setCurrentDataTransferType(DataTransfarType.CONTACTS);
                vm.setProgress(true);
                // 連絡先ファイル作成
                saveContactsFile(vm.getContactList()
                       , false
                       , false
                       , true
                       , OnWriteContactListener.OutputFileType.CONTACTS
                       , false);
                break;


            // Cancel / Closeボタン押下
            case R.id.btn_4:
                // The progress layout and its title are read here only for logging; they do not
                // change what the button does.
                DataTransferStatusLayout layout = (DataTransferStatusLayout) mSendContactsBody.findViewById(R.id.layout_progress);
                Log.d(new Object[] {
                    "DialActivity", "onClick() id=" + id
                            + " progressLayout=" + layout
                 });
                if (layout != null) {
                    String title = layout.getTitle();
                    if (title.equalsIgnoreCase(getString(R.string.message_send_incomplete))) {
                        Log.d("DialActivity", "onClick() id=" + id + " title=" + title);
                    }
                }

                // Close and Cancel share btn_4, so the button label decides which one was pressed,
                // and the view is captured before any state changes.
                DataTransfarType type = vm.getCurrentDataTransferType();

                // 終了ボタンかの判定
                boolean isCloseButton = ((Button) v).getText().equals(getString(R.string.close));

                // 現画面の状態を保持
                VIEW_KEY currentView = vm.getView();

                // 連絡先送信の場合
                if (type == DataTransfarType.CONTACTS) {
                    // A contacts transfer ends without asking when leaving SEND_CONTACTS, or when
                    // Close is pressed on the progress or phonebook-end view.
                    if (currentView == VIEW_KEY.SEND_CONTACTS) {
                        doCancelContactsDataTransfer(false);
                        break;
                    } else if (isCloseButton &&
                            (currentView == VIEW_KEY.SEND_PROGRESS ||
                            currentView == VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END)) {
                        doCancelContactsDataTransfer(false);
                        break;
                    }
                }

                // For other transfer types only Close on the progress view ends at once; every
                // remaining case shows the stop confirmation below.
                if (isCloseButton && type != DataTransfarType.CONTACTS) {
                    // 送信中画面でCloseボタンが押下された場合
                    if (currentView == VIEW_KEY.SEND_PROGRESS) {
                        doCancelContactsDataTransfer(false);
                        break;
                    }
                }

                // それ以外は中止確認ダイアログを表示
                MessageUtility.getInstance(this).showConfirmDialog(
                        R.layout.confirm_dialog,
                        R.string.message_confirm_s3,
                        mContext.getResources().getStringArray(R.array.button_action1),
                        new MessageUtility.OnSelectDataTransferAction() {
                            @Override
                            public void doBeforeAction() {

                            }

                            @Override
                            public void doNegativeAction() {

                            }

                            @Override
                            public void doPositiveAction() {
                                // 送信メニューをADD_TO_LISTに戻す
                                vm.setCurrentSendContactsMenuType(ViewManager.SendContactsMenuType.ADD_TO_LIST);
                                // On confirmation the menu goes back to ADD_TO_LIST, the status is
                                // reset to END_OK, and the handset list is marked as not to
                                // reload, before the transfer is stopped according to its type.
                                vm.setDataTransferStatus(DataTransferStatusView.SendStatus.END_OK);
                                vm.setReloadHandsetList(false);

                                // データ転送処理を停止させる
                                boolean isAfterProgressView = vm.getView().equals(VIEW_KEY.SEND_PROGRESS) ? true : false;
                                // The WALLPAPER case has no break: it erases the transfer file and
                                // then falls into the default clean-up used by every other
                                // non-contacts type.
                                switch (type) {
                                    case CONTACTS:
                                        doCancelContactsDataTransfer(isAfterProgressView);
                                        break;
                                    case WALLPAPER:
                                        ModelInterface.getInstance().eraseTransferWallPaperFile();
                                    default:
                                        mSendContactsBody.removeAllViews();
                                        // Cancel after the progress view reports SEND_CANCEL.
                                        // Close, or cancelling from an earlier view, returns to
                                        // the More tab.
                                        if (isAfterProgressView && !isCloseButton) {
                                            vm.setRecordViewItem(null);
                                            vm.softKeyPress(VIEW_ITEM.SEND_CANCEL);
                                        } else {
                                            vm.setRecordViewItem(null);
                                            vm.softKeyPress(VIEW_ITEM.TAB_MORE);
                                        }
                                        break;
                                }
                            }});
                break;

            // 基地局詳細Cancelボタン押下
            case R.id.btn_base_detail_cancel:
                // Back from base detail goes to base selection outside limited mode, and to
                // settings in limited mode.
                if (ModelInterface.getInstance().isLimited() != true) {
                    vm.softKeyPress(VIEW_ITEM.SELECT_BASE);
                } else {
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                }
                break;

            // 基地局詳細Editボタン押下
            case R.id.btn_base_detail_edit:
                // getButton returns the OK button only after show, so its enabled state is set
                // from the current IP text right after the dialog appears.
                createDialogEditBaseDetals();
                mDialogBaseDetail.show();
                setButtonStateForIp(mDialogBaseDetail.getButton(AlertDialog.BUTTON_POSITIVE)
                        , mEditDetailsIpAddress.getText().toString());
                break;

            // Selectボタン押下
            case R.id.btn_base_detail_select:
                vm.softKeyPress(VIEW_ITEM.SELECT_BASE_ITEM);
                break;

            // 選択されている基地局への登録
            case R.id.btn_reg_to_base_ok:
                // Only a selected base that is available is registered; otherwise the press is
                // ignored.
                BaseUnitData selectBaseItem = mRegistToBaseAdapter.getSelectableItem();
                if (selectBaseItem != null && selectBaseItem.isAvailable()) {
                    vm.setSelectBaseId(selectBaseItem.getId());
                    vm.softKeyPress(VIEW_ITEM.SEARCH_BASE);
                }
                break;

            // 登録Cancelボタン押下
            case R.id.btn_reg_to_base_cancel:
                vm.softKeyPress(VIEW_ITEM.SETTING);
                break;

            // 登録解除
            case R.id.btn_deregistration_base_ok:
                // Deregistration asks for confirmation first. createDialogConfirmDeregistration
                // reuses an existing dialog instead of building a new one.
                BaseUnitData deregBaseItem = mDeregistrationAdapter.getSelectableItem();
                if (deregBaseItem != null && deregBaseItem.isAvailable()) {
                    vm.setSelectBaseId(deregBaseItem.getId());
                    createDialogConfirmDeregistration();
                    mDialogCfmDeregist.show();
                }
                break;

            // 登録解除Cancelボタン押下
            case R.id.btn_deregistration_base_cancel:
                vm.softKeyPress(VIEW_ITEM.SETTING);
                break;

            // 基地局Cancelボタン押下
            case R.id.btn_select_base_cancel:
                // Cancel returns to whichever screen opened base selection, and it also forgets
                // the remembered list position.
                if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                    vm.tabPress(VIEW_ITEM.TAB_PHONE);
                } else {
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                }
                baseSelectPosition = -1;
                break;

            // 基地局Detailボタン押下
            case R.id.btn_select_base_details:
                BaseUnitData selectDetailBaseItem = mSelectBaseAdapter.getSelectableItem();
                if (selectDetailBaseItem != null && selectDetailBaseItem.isAvailable()) {
                    vm.setSelectBaseId(selectDetailBaseItem.getId());
                    vm.softKeyPress(VIEW_ITEM.BASE_DETAIL);
                }
                break;

            // 基地局Selectボタン押下
            case R.id.btn_select_base_select:
                // Only an available base is chosen, and the remembered position is reset only when
                // a choice is made.
                BaseUnitData base = mSelectBaseAdapter.getSelectableItem();
                if (base != null && base.isAvailable()) {
                    vm.setSelectBaseId(base.getId());
                    vm.softKeyPress(VIEW_ITEM.SELECT_BASE_ITEM);
                    baseSelectPosition = -1;
                }
                break;

            // アクセスポイント詳細Cancelボタン押下
            case R.id.btn_wireless_ap_cancel:
                // 個数制限モードかつCancel表示時はアクセスポイント画面へ戻る
                if (ModelInterface.getInstance().isLimited() == true
                        && mBtnWirelessApCancel.getText().equals(mContext.getString(R.string.cancel))) {
                    // In limited mode the same button reads Cancel on an inner view, and it then
                    // returns to the access point list; every other case goes to settings.
                    vm.softKeyPress(VIEW_ITEM.WIRELESS_AP);
                } else {
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                }
                break;

            // アクセスポイント詳細Deleteボタン押下
            case R.id.btn_wireless_ap_delete:
                WirelessApData wirelessApData = mWirelessApAdapter.getSelectableItem();
                if (wirelessApData != null && wirelessApData.isAvailable()) {
                    vm.setSelectWirelessApId(wirelessApData.getId());
                    vm.softKeyPress(VIEW_ITEM.DELETE);
                }
                break;

            // アクセスポイントAdd to listボタン押下
            case R.id.btn_wireless_ap_add_to_list:
                // Outside limited mode, adding an access point needs a base first. The caller is
                // recorded as ADD_TO_LIST, so base selection and base detail behave as a picker
                // for that purpose.
                if (ModelInterface.getInstance().isLimited() != true) {
                    // 基地局選択画面へ遷移
                    ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.ADD_TO_LIST);
                    vm.softKeyPress(VIEW_ITEM.SELECT_BASE);
                    // 基地局選択に合わせて基地局位置を初期化
                    baseSelectPosition = -1;
                } else {
                    // 個数制限モードではアクセスポイント更新の確認へ
                    vm.softKeyPress(VIEW_ITEM.WIRELESS_AP_UPDATE_CONFIRM);
                }
                break;

            // 発着信履歴(Call Log)
            case R.id.call_log:
                // The tab is ignored while the model reports the screen as locked; the contacts
                // and More tabs apply the same check.
                if (mModelInterface.isLocked()) {
                    infoLog((new Throwable()), "Screen is Locked.");
                    break;
                }

                // Pressing the call log tab again while it is shown does nothing, except in
                // limited mode, where the tab press is sent again.
                if (vm.getView() == VIEW_KEY.START_CALL_LOG
                        || vm.getView() == VIEW_KEY.DIAL_CALL_LOG) {
                    infoLog((new Throwable()), "Call log is already displayed.");

                    if (mModelInterface.isLimited()) {
                        vm.tabPress(VIEW_ITEM.TAB_CALL_LOG);
                    }
                    break;
                }

                vm.tabPress(VIEW_ITEM.TAB_CALL_LOG);
                break;
            // 発着信履歴(Outgoing Call/発信)
            case R.id.outgoing_call:
                // The tab look and the list are updated here directly, and only then is the press
                // passed on; the same order applies to the next two tabs.
                selectCallTab(VIEW_ITEM.TAB_OUTGOING);
                vm.tabPress(VIEW_ITEM.TAB_OUTGOING);
                break;
            // 発着信履歴(Missed Call/不在着信)
            case R.id.missed_call:
                selectCallTab(VIEW_ITEM.TAB_MISSED);
                vm.tabPress(VIEW_ITEM.TAB_MISSED);
                break;
            // 発着信履歴(Incoming Call/応答着信)
            case R.id.incoming_call:
                selectCallTab(VIEW_ITEM.TAB_INCOMING);
                vm.tabPress(VIEW_ITEM.TAB_INCOMING);
                break;
            // 発着信履歴(Item Button/詳細ボタン)
            case R.id.item_button:
                // The row button's tag holds its list position. The detail dialog is built for
                // that row and shown, and the row is then passed on with CALL_LOG_DETAIL.
                createDetail((Integer) v.getTag());
                mCallLogDetail.show();
                // 選択データ設定
                CallLogData calllog = (CallLogData) mCallLogList.getAdapter().getItem((Integer) v.getTag());
                vm.setCallLogData(calllog);
                vm.softKeyPress(VIEW_ITEM.CALL_LOG_DETAIL);
                onTouchReferenceCallLog();
                break;

            // 発着信履歴(Send/一覧画面)
            case R.id.log_send:
                CallLogData sendCallLog = (CallLogData) mCallLogList.getAdapter().getItem((Integer) v.getTag());
                vm.setCallLogData(sendCallLog);
                vm.softKeyPress(VIEW_ITEM.LIST_CALL_LOG);
                break;

            // 発着信履歴詳細(History/詳細画面)
            case R.id.call_detail_log:
                // 選択データ設定
                CallLogData call = (CallLogData) mCallLogList.getAdapter().getItem((Integer) selectableCallLogItem);
                // The detail dialog buttons read the row saved in selectableCallLogItem by
                // createDetail, because the button itself carries no position.
                vm.setCallLogData(call);
                cancelDeteil();
                vm.softKeyPress(VIEW_ITEM.LIST_CALL_LOG);
                break;

            // 発着信履歴詳細(New Contact/詳細画面)
            case R.id.new_contact:

                // 選択データ設定
                CallLogData selectedCallLog = (CallLogData) mCallLogList.getAdapter().getItem((Integer) selectableCallLogItem);
                // The detail dialog closes before anything else; when the row is missing, nothing
                // is launched.
                cancelDeteil();
                // 電話帳の新規登録
                if (null == selectedCallLog) {
                    // Destroyフラグを戻す
                    setIsDestroy(false);
                    break;
                }

                // In limited mode on a call log view, the press is reported before the insert
                // screen starts.
                if (mModelInterface.isLimited()) {
                    if ((vm.getView() == VIEW_KEY.START_CALL_LOG) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {
                        vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS_REFERENCE_CALL_LOG);
                    }
                }

                // 追加画面表示
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                // The insert screen is prefilled with the row's name and its phone number.
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // 名前、電話番号を自動で入力
                intent.putExtra(ContactsContract.Intents.Insert.NAME, selectedCallLog.getName());

                // In limited mode, a number whose displayed form differs from the stored one is
                // left out, so the phone field is prefilled empty.
                String number = selectedCallLog.getDialNumber();
                if (mModelInterface.isLimited() && number != null) {
                    if (!number.equals(mModelInterface.getViewNumber(number, ""))) {
                        // 個数制限では表示電話番号と置き換え後電話番号が異なる場合は表示しない
                        number = "";
                    }
                }
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);

                // Destroyフラグを戻す
                setIsDestroy(false);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE.INSERT_CONTACT);
                break;

            // 発着信履歴詳細(Add to Contact/詳細画面)
            case R.id.add_contact:
                // The detail dialog closes first. The picked contact returns under
                // PICK_CONTACT_CALL_ADD, which reads the row index saved earlier.
                cancelDeteil();

                if (mModelInterface.isLimited()) {
                    if ((vm.getView() == VIEW_KEY.START_CALL_LOG) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {
                        vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS_REFERENCE_CALL_LOG);
                    }
                }

                // 既存の電話帳に登録
                Intent addcon = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Destroyフラグを戻す
                setIsDestroy(false);
                startActivityForResult(addcon, ACTIVITY_REQUEST_CODE.PICK_CONTACT_CALL_ADD);
                break;

            // 発着信履歴詳細(Cancel/詳細画面)
            case R.id.cancel:
                vm.softKeyPress(VIEW_ITEM.CANCEL);
                break;

            // 発着信履歴詳細(Delete/詳細画面)
            case R.id.delete_detail_log:
                // The detail dialog closes before the delete confirmation opens; the confirmation
                // still reads selectableCallLogItem.
                cancelDeteil();
                createDialogDeleteCallLogDetail();
                mDialogDeleteCallLogDetail.show();
                break;

            // 1文字消去ボタン
            case R.id.backSpace:
                // Backspace edits mUri first, and then BS is reported.
                delDialNumber();
                vm.softKeyPress(VIEW_ITEM.BS);
                break;

            // Talkボタン
            case R.id.call:
                vm.softKeyPress(VIEW_ITEM.TALK);
                break;

            // Endボタン
            case R.id.end:
                vm.softKeyPress(VIEW_ITEM.DISCONNECT);
                break;

            // 固定電話の着信処理設定
            case R.id.landline_call_handling:
                createDialogSelectLandlineCallHandling();
                mDialogSelect.show();
                break;

            // Intercomボタン
            case R.id.intercom:
                vm.softKeyPress(VIEW_ITEM.INTERCOM);
                break;

            // 基地局画面呼び出し
            case R.id.select_base:
                // 呼び出し元のViewItemを保存
                ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.SELECT_BASE);

                vm.softKeyPress(VIEW_ITEM.SELECT_BASE);
                // 基地局選択に合わせて基地局位置を初期化
                baseSelectPosition = -1;
                break;

            case R.id.wireless_ap:
                // 呼び出し元のViewItemを保存
                ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.WIRELESS_AP);

                vm.softKeyPress(VIEW_ITEM.WIRELESS_AP);
                break;
            case R.id.register_to_base:
                // 登録済み基地局数が上限(4)に達している場合は登録しない
                if (ModelInterface.getInstance().getRegistedBaseNumber() >= 4) {
                    // At four or more registered bases a toast is shown and the method returns, so
                    // no press is sent.
                    Toast.makeText(DialActivity.this, getString(R.string.registered_maximum_base), Toast.LENGTH_LONG).show();
                    return;
                }
                // 個数制限モード時は呼び出し元のViewItemを保存
                if (ModelInterface.getInstance().isLimited()) {
                    ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.REGISTER_TO_BASE);
                }

                vm.softKeyPress(VIEW_ITEM.REGISTER_TO_BASE);
                break;
            case R.id.ringtone:
                // The OK button starts disabled and is enabled only when Default is chosen in the
                // list.
                createDialogSelectRingtone();
                mDialogSelect.show();
                mDialogSelect.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                break;
            case R.id.intercom_ringtone:
                createDialogSelectIntercomRingtone();
                mDialogSelect.show();
                mDialogSelect.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                break;
            case R.id.volume:
                createDialogVolume();
                mDialogVolume.show();
                break;

            // The checkbox cases read isChecked after the click has toggled the box, or after the
            // limited-mode label remapping above toggled it.
            case R.id.auto_launch:
                mModelInterface.setApplicationAutoBootEnabled(mAutoLaunch.isChecked());
                break;
            case R.id.answering_system:
                mModelInterface.setTamDisplayEnabled(mAnsweringSystem.isChecked());
                break;
            case R.id.missed_calls:
                mModelInterface.setMissedCallDisplayEnabled(mMissedCalls.isChecked());
                break;
            case R.id.incoming_call_from_doorphone:
                mModelInterface.setDoorRing(mDoorRing.isChecked());
                break;
            case R.id.voice_mail:
                mModelInterface.setVoiceMailDisplay(mVoiceMail.isChecked());
                break;
            case R.id.voice_quality_alarm:
                mModelInterface.setVoiceQualityAlarm(mVoiceQualityAlarm.isChecked());
                break;

            case R.id.contacts:
                if (mModelInterface.isLocked()) {
                    infoLog((new Throwable()), "Screen is Locked.");
                    break;
                }

                // In limited mode the previous contact URI is cleared before a new pick starts.
                if (mModelInterface.isLimited()) {
                    // 連絡先Uriをクリア
                    vm.setContactsUri(null);
                }
                // 電話帳から連絡先を選択
                Intent addcontact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Destroyフラグを戻す
                setIsDestroy(false);
                startActivityForResult(addcontact, ACTIVITY_REQUEST_CODE.PICK_CONTACT_SELECT);

                vm.tabPress(VIEW_ITEM.TAB_CONTACTS);
                break;

            // 履歴・電話帳・設定ボタン処理
            case R.id.dialer:
                vm.tabPress(VIEW_ITEM.TAB_PHONE);
                break;
            case R.id.mobile_phone:
                vm.softKeyPress(VIEW_ITEM.MOBILE_PHONE);
                break;
            case R.id.deregistration:
                vm.softKeyPress(VIEW_ITEM.DEREGISTRATION);
                break;
            case R.id.more:
                if (mModelInterface.isLocked()) {
                    infoLog((new Throwable()), "Screen is Locked.");
                    break;
                }

                // With a data transfer task pending, More resumes the recorded view item instead
                // of opening the More list.
                if (!vm.hasDataTransferTask()) {
                    vm.tabPress(VIEW_ITEM.TAB_MORE);
                } else {
                    VIEW_ITEM item = vm.getRecordViewItem();
                    vm.recordSoftKeyPress(item, true);
                }
                break;

            default:
                errorLog((new Throwable()), "Illegal view id: id=" + id);
                break;
        }
    }

	/**
	 * Does nothing when no detail dialog exists. Callers use it both before rebuilding the dialog
	 * and before acting on one of its buttons.
	 */
	private void cancelDeteil(){
		if(mCallLogDetail != null){
			mCallLogDetail.cancel();
			mCallLogDetail = null;
		}
	}

	/**
	 * Builds the call log detail dialog for one row without showing it, and saves the row position
	 * in selectableCallLogItem for the dialog buttons. The title is the contact name, or the
	 * number's display form when the name is empty. The add-contact buttons appear only for a row
	 * with no contact id and a non-empty displayed number. The body lists every call of the entry.
	 */
	private void createDetail(final int selectableCallLogItem){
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

		// The entry's full data is loaded before its name and status are read.
		mModelInterface.getCallLogRealData(data);

		String viewName = mModelInterface.getViewName(data.getContactsId(), data.getCallerId(0));

		if(viewName == null || viewName.equals("")){
			viewName = ModelInterface.getInstance().getViewNumber(data.getDialNumber(), data.getCallerId(0));
		}

		// アイコン設定
		int resId = 0;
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
		// In limited mode MISSED_CALL and REJECT_CALL get their own icons; outside it they keep
		// resId 0, and that value hides the icon.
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

		// A contact id of -1 means the row has no contact. The add buttons then show only if the
		// number has a non-empty display form; a linked contact always hides them.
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
			// Each date is first formatted in full, with weekday and time. Its date-with-year
			// part, as DateUtils writes it, is then replaced by the locale's short date format,
			// and the rest of the string stays.
			Format mtDateFormat = DateFormat.getDateFormat(this);
			String textDate = mtDateFormat.format(new Date(data.getDate(i)));
			String textTime = DateUtils.formatDateTime(this, data.getDate(i),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
			detailString += DateUtils.formatDateTime(this, data.getDate(i),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
					| DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
			detailString = detailString.replace(textTime, textDate);

			detailString += "\n";

			// Seconds become mm:ss, so 125 shows as 02:05 and 3605 as 60:05.
			int duration = data.getTime(i);
			int duration_min = duration / 60;
			int duration_sec = duration % 60;
			String duration_str = String.format("%02d:%02d",
			        duration_min, duration_sec);

			// The duration is left out for missed calls, and in limited mode also for incoming,
			// missed and rejected calls. The first status decides this for every line of the
			// entry.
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
			// The negative button has no action of its own; the dialog closes itself when it is
			// pressed.
			@Override
			public void onClick(
					DialogInterface dialog, int which) {
			}
		})
	    .create();

	}

	/**
	 * Copies each stored setting into its checkbox. setChecked does not fire the click listeners,
	 * so nothing is written back while the boxes are filled.
	 */
	private void setViewSettingData(){
		getContentResolver();
		mMissedCalls.setChecked(mModelInterface.getMissedCallDisplayEnabled());
		mAnsweringSystem.setChecked(mModelInterface.getTamDisplayEnabled());
		mVoiceMail.setChecked(mModelInterface.getVoiceMailDisplay());

		mAutoLaunch.setChecked(mModelInterface.isApplicationAutoBootEnabled());
		mVoiceQualityAlarm.setChecked(mModelInterface.isVoiceQualityAlarm());
		mDoorRing.setChecked(mModelInterface.isDoorRing());
	}

	/**
	 * Keypad digits are entered on ACTION_DOWN. UP or CANCEL lowers buttonDownCount, never below
	 * 0, and DOWN raises it. A DOWN that arrives while another key is held is consumed without
	 * input: pressing 5 and then 6 with two fingers gives a count of 2 on the second DOWN, so only
	 * 5 is entered.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
			buttonDownCount--;
			if(buttonDownCount < 0){
				buttonDownCount = 0;
			}
		}else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			int id = view.getId();
			buttonDownCount++;
			if(buttonDownCount > 1){
				return true;
			}
			switch(id){
				case R.id.dial0:
					// For 0, * and #, the insert result is kept so a long click can replace
					// exactly that character, or leave things alone if the insert was refused.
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

		// Returning false lets the button still see the gesture, which its long click on 0, * and
		// # depends on.
		return false;
	}

	/**
	 * Long clicks replace the character just typed on START_DIAL, clear the field on backspace, or
	 * open the copy/paste menu on mUri. consumed is true only when one of these happened.
	 */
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
						// 0 becomes + only when the 0 just typed is the first character and the
						// cursor sits right after it, so + can only lead the number. After typing
						// 0 into an empty field the cursor is at 1 and the 0 is replaced; after
						// typing 90 nothing changes.
						if(vm.getView() == VIEW_KEY.START_DIAL &&
								mUri.getText().toString().length() > 0 &&
								(mUri.getSelectionStart() == 1) &&
								mUri.getText().toString().substring(0, 1).equals("0")){

							// If addDialNumber refused the 0 there is nothing to replace, so the
							// click is left unconsumed and the flag stays as it is.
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
						// On START_DIAL a held * is replaced by a comma, which is reported as
						// PAUSE.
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
						// # is converted only outside limited mode: to R when recall is set, and
						// to F otherwise.
						if(!mModelInterface.isLimited()){
							if(vm.getView() == VIEW_KEY.START_DIAL){

								if(!buttonLongTouchFlg){
									return false;
								}

								delDialNumber();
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

						// The menu offers copy (item 0) and paste (item 1) for the whole address
						// field.
						mDialog = new AlertDialog.Builder(activity)
					        .setItems(R.array.uri, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									if(item == 0){
										setClip(mUri.getText().toString());
									}else if(item == 1){
										// Pasted text keeps only digits, comma, p, P, +, R, F, #
										// and *. If a + remains, everything before the first + is
										// dropped, so x+1 (555) becomes +1555 and 03-12 becomes
										// 0312.
										String c = getClip().replaceAll("[^0-9,pP+RF#*]", "");

										if(c.indexOf("+") != -1){
											c = c.substring(c.indexOf("+"));
										}

										// The paste replaces the whole field and moves the cursor
										// to the end. Unlike keypad input it goes through
										// setDialNumber, which has no length check.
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

	/**
	 * On START_DIAL the intercom button is greyed and disabled while the field has text, and
	 * enabled again when it is empty. In every view the gravity is checked again and the text is
	 * stored as the dial string.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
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

	/**
	 * True when adding addStr would take mUri past 48 characters. For example 47 plus 1 is
	 * allowed, and 48 plus 1 is refused.
	 */
	private boolean isMaxUriLength(String addStr){
		if(mUri.length() + addStr.length() > 48){
			return true;
		}

		return false;
	}

	/**
	 * Inserts at the cursor and replaces any selection. The length limit applies in every view
	 * except DIAL_ADDVIEW, where a whole stored number is reinserted at once. Returns false and
	 * changes nothing when the text would be too long, or when a + sits at or after the cursor.
	 */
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

		// With +81 and the cursor at 0, the rest of the text still holds + and the key is refused.
		// With the cursor at 1 the rest is 81, so the digit is inserted.
		if(plust != -1){
			return false;
		}
		// min and max keep the range ordered when the selection was made right to left.
		editable.replace(Math.min(start, end), Math.max(start, end), addNumber);

		// アドレスデータセット
		mModelInterface.setDial(mUri.getText().toString());
		return true;
	}

	/**
	 * Deletes the character just before the cursor end and moves the cursor back by one. It does
	 * nothing on an empty field or at position 0: 123 with the cursor at 2 becomes 13 with the
	 * cursor at 1.
	 */
	private void delDialNumber(){
		if(mUri.length() > 0){
			int curPos = mUri.getSelectionEnd();
			if(curPos == 0){
				return;
			}

			String curNumber = mUri.getText().toString();

			// setText also triggers afterTextChanged, which stores the dial string as well.
			mUri.setText(curNumber.substring(0, curPos - 1) + curNumber.substring(curPos));
			mUri.setSelected(false);
			mUri.setSelection(curPos - 1);

			// アドレスデータセット
			mModelInterface.setDial(mUri.getText().toString());
		}
	}

	/**
	 * Clearing goes through setText, so afterTextChanged stores the empty dial string.
	 */
	private void initDialNumber(){
		mUri.setText("");
	}

	private void setDialNumber(String text){
		mUri.setText(text);
		mUri.setSelection(mUri.getText().toString().length());
	}

	/**
	 * Defers the switch by posting selectViewReal to mHandler, so it runs as a separate Runnable
	 * rather than inside the caller. onResume, refleshView and the More list all reach the panels
	 * through here.
	 */
	private void selectView(final VIEW_KEY key){

		final Throwable t = new Throwable();
		DebugLog.d(t, new Object[] { "selectView called. key:" + key });

		mHandler.post(new Runnable(){
			@Override
			public void run() {
				selectViewReal(key);
			}
		});
	}

    /**
     * Applies the given view key to the dial screen: shows the matching tab and panel
     * and updates their buttons.
     */
    private void selectViewReal(VIEW_KEY key) {
        android.util.Log.d("TEST","selectViewReal called.");
        viewTimeLog("selectView          :START");
        // One flag per panel. After the switch they decide the tab highlighting, and which panels
        // are VISIBLE while all the others are set INVISIBLE.
        boolean dialer      = false;
        boolean calllog     = false;
        boolean more        = false;
        
        boolean ringtone    = false;
        boolean config      = false;
        boolean deregist    = false;
        boolean addToList   = false;
        boolean contactsList = false;
        boolean selectHandset = false;
        boolean selectBase  = false;
        String ringtoneName = null;
        boolean sendProgress = false;
        boolean registToBase = false;
        boolean baseDetail = false;
        boolean wirelessAp = false;

        // The label lets the limited-mode deregistration path leave the switch early with every
        // flag still false, so all panels end up hidden.
        viewSwitch:
        switch (key) {
        case WIRELESS_AP:
            {
                if (ModelInterface.getInstance().isLimited()) {
                    ((TextView)findViewById(R.id.wireless_ap_base_unit_title)).setVisibility(View.GONE);
                    mBtnWirelessApCancel.setText(getString(R.string.button_back));
                }
                List<WirelessApData> list = mModelInterface.getWirelessApInfos();
                // Entries with a base number of 0 or less are dropped. Walking backwards keeps the
                // remaining indexes valid as items are removed.
                for (int i = list.size(); i > 0; i--) {
                    WirelessApData data = list.get(i - 1);
                    if (data.getBaseNumber() <= 0) {
                        list.remove(data);
                    }
                }

                String wirelessSsid = mModelInterface.getWirelessSsid();
                // An entry whose SSID equals the connected SSID is moved to the front. Removing it
                // and inserting it at 0 keeps the size the same, and the items that shift have
                // already been checked.
                for (int i = 1; i <= list.size(); i++) {
                    WirelessApData listItem = list.get(i - 1);
                    if (wirelessSsid.isEmpty() || !wirelessSsid.equals(listItem.getSsid())) {
                        continue;
                    }
                    list.remove(i - 1);
                    list.add(0, listItem);
                }
                mWirelessApAdapter = new WirelessApAdapter(this, list);
                mListWirelessAp.setAdapter(mWirelessApAdapter);
                // The add-list entry is cleared first. It is then set to a new entry with id 0 and
                // base 0 for the connected SSID, when no listed access point has that SSID.
                mModelInterface.setWirelessApDataForAddList(null);
                if (!wirelessSsid.isEmpty()) {
                    boolean isExist = false;
                    for (WirelessApData listItem : list) {
                        if (listItem.getSsid().equals(wirelessSsid)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        WirelessApData listItem = new WirelessApData(
                                0,
                                wirelessSsid,
                                ModelInterface.getInstance().getWirelessMacAddress(),
                                0);
                        mModelInterface.setWirelessApDataForAddList(listItem);
                    }
                }
                wirelessAp = true;
            }
            break;
        case START_DIAL:
            // Restores the stored dial string and shows the waiting row: OPER or + depending on
            // isOper, pause, and recall or flash, which is blank in limited mode.
            mBackSpace.setVisibility(View.VISIBLE);
            setDialNumber(mModelInterface.getDial());
            mTalkingView.setVisibility(View.INVISIBLE);
            mWaitingView.setVisibility(View.VISIBLE);
            if (mModelInterface.isOper()) {
                mPlus.setText(R.string.oper);
            } else {
                mPlus.setText(R.string.plus);
            }
            mPause.setText(R.string.pause);
            // 制約モードの際は押下不可
            if (!mModelInterface.isLimited()) {
                // リコール機能に変更された場合は[Recall]ボタンを表示
                if (mModelInterface.isRecall()) {
                    mFr.setText(R.string.recall);
                } else {
                    mFr.setText(R.string.flash);
                }
            } else {
                mFr.setText("");
            }
            setLed(mCall, mImageCall, mTextCall);
            dialer = true;
            break;
        case DIAL_ADDVIEW:
            // Backspace is hidden and the stored number is reinserted through addDialNumber, which
            // skips the length check on this view. The labels under the keys are blanked.
            mBackSpace.setVisibility(View.GONE);
            String phonglineNo = mModelInterface.getDial();
            mUri.setText("");
            addDialNumber(phonglineNo);
            mTalkingView.setVisibility(View.VISIBLE);
            mWaitingView.setVisibility(View.INVISIBLE);
            mPlus.setText("");
            mPause.setText("");
            mFr.setText("");
            dialer = true;
            break;
        case DIAL_CALL_LOG:
        case START_CALL_LOG:
            selectCallTab(vm.getSelectCallLogTab());
            calllog = true;
            break;
        case START_MORE:
            // When a return to the top of More has been requested, leftover transfer resources and
            // views are cleared once and the request is reset.
            if (vm.isTopOfMoreRequired()) {
                vm.clearDataTransferResource();
                mSendContactsBody.removeAllViews();
                vm.setTopOfMoreRequired(false);
            }
            MoreAdapter adapt = new MoreAdapter(this);
            // The More adapter is told whether handset data transfer is currently available.
            if (mCallInterface.isPsDataTransferAvailable()) {
                adapt.setRegister(true);
            } else {
                adapt.setRegister(false);
            }
            mMoreList.setAdapter(adapt);
            more = true;
            break;
        case START_SETTING:
            // The checkboxes are refreshed from the model each time settings open.
            setViewSettingData();
            config = true;
            break;
        case REGISTER_TO_BASE:
            {
                // getBaseInfos(false) feeds the register list here, while getBaseInfos(true) feeds
                // the select, detail and deregister lists.
                List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(false);
                mRegistToBaseAdapter = new BaseUnregistUnitAdapter(this, baseUnitDatas);
                mListRegistToBase.setAdapter(mRegistToBaseAdapter);
                // OK stays disabled until onItemClick picks a selectable row.
                mBtnRegistToBaseOk.setEnabled(false);
                registToBase = true;
            }
            break;
        case SELECT_BASE:
            {
                List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(true);
                // The third adapter argument is false when base selection was opened for adding an
                // access point, and true otherwise.
                if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                    mSelectBaseAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, false);
                } else {
                    mSelectBaseAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, true);
                }
                mListSelectBase.setAdapter(mSelectBaseAdapter);
                mBtnSelectBaseSelect.setEnabled(false);
                mBtnSelectBaseDetails.setEnabled(false);
                // baseSelectPosition restores a choice made before moving on to base detail. A
                // position below 0, or a header row with an id below 0, leaves both buttons
                // disabled. Otherwise Details follows the row's selectability. Select is enabled
                // for the access-point flow, disabled for the base already connected by user
                // choice unless its id is 0, and follows selectability in all other cases.
                if (baseSelectPosition < 0) {
                    mBtnSelectBaseSelect.setEnabled(false);
                    mBtnSelectBaseDetails.setEnabled(false);
                } else {
                    BaseUnitData data = (BaseUnitData) mSelectBaseAdapter.getItem(baseSelectPosition);
                    if (data.getId() < 0) {
                        mBtnSelectBaseSelect.setEnabled(false);
                        mBtnSelectBaseDetails.setEnabled(false);
                    } else {
                        mListSelectBase.setSelection(baseSelectPosition);
                        mSelectBaseAdapter.setSelectable(baseSelectPosition);
                        mSelectBaseAdapter.notifyDataSetChanged();
                        mBtnSelectBaseDetails.setEnabled(data.isSelectable());
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnSelectBaseSelect.setEnabled(true);
                        } else if ((data.getId() == mModelInterface.getCurrentConnectedBaseNumber()
                                        && mModelInterface.getUserSelectedBaseNumber() != 0)
                                   && (data.getId() != 0)) {
                            mBtnSelectBaseSelect.setEnabled(false);
                        } else {
                            mBtnSelectBaseSelect.setEnabled(data.isSelectable());
                        }
                    }
                }
                selectBase = true;
            }
            break;
        case BASE_DETAIL:
            // The labeled do-while(false) lets the limited-mode checks skip building the list,
            // while baseDetail is still set after the block.
            baseDetailBlock:
            do {
                // In limited mode, unless an access point is being added, exactly one registered
                // base is expected. It is then taken as position 1 and id 1; zero or several bases
                // log an error and go to settings.
                if (ModelInterface.getInstance().isLimited()
                        && ControllManager.getInstance().getCalledViewItem() != VIEW_ITEM.ADD_TO_LIST) {
                    List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(true);
                    mSelectBaseAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, false);
                    mListSelectBase.setAdapter(mSelectBaseAdapter);
                    mBtnSelectBaseSelect.setEnabled(false);
                    mBtnSelectBaseDetails.setEnabled(false);
                    switch (baseUnitDatas.size()) {
                    case 0:
                        Throwable throwable = new Throwable();
                        errorLog(throwable, "Illegal BaseUnitDatas.size Error: " + "baseUnitDatas.size=" + baseUnitDatas.size());
                        vm.softKeyPress(VIEW_ITEM.SETTING);
                        break baseDetailBlock;
                    case 1:
                        baseSelectPosition = 1;
                        vm.setSelectBaseId(baseSelectPosition);
                        break;
                    default:
                        Throwable throwable1 = new Throwable();
                        errorLog(throwable1, "Illegal BaseUnitDatas.size Error: " + "baseUnitDatas.size=" + baseUnitDatas.size());
                        vm.softKeyPress(VIEW_ITEM.SETTING);
                        break baseDetailBlock;
                    }
                }

                // Id 0 stands for automatic selection and shows only the connected base. Any other
                // id shows that base's MAC address, IP address, handset name and access points.
                int baseProfileUnitDatan = (int)vm.getSelectBaseId();
                List<BaseDetailRowData> list = new ArrayList<BaseDetailRowData>();
                String macAddress;
                String ipAddress;
                String ownName;
                if (!ModelInterface.getInstance().isLimited()) {
                    DataManager.Settings.BaseInfo.BaseInfoData data;
                    TextView titleView;
                    if (baseProfileUnitDatan == 0) {
                    // 0: 自動
                        titleView = (TextView)findViewById(R.id.base_detail_title);
                        titleView.setText(getString(R.string.auto_details));
                        String baseInfo = "-";
                        // 現在接続中の親機番号を取得する
                        int baseNumber  = mModelInterface.getCurrentConnectedBaseNumber();
                        // With no connected base the row shows -. Otherwise it shows the base
                        // number followed by its name, or by its MAC address when the name is
                        // empty, for example 2 Kitchen.
                        if (baseNumber > 0) {
                            // 親機情報を取得する
                            data = mModelInterface.getBaseInfo(baseNumber);
                            if (!data.mName.isEmpty()) {
                                baseInfo = Integer.toString(baseNumber) + " " + data.mName;
                            } else {
                                baseInfo = Integer.toString(baseNumber) + " " + data.mMacAddress;
                            }
                        }
                        list.add(new BaseDetailRowData(getString(R.string.current_base_unit), baseInfo, false));
                        mBtnBaseDetailSelect.setEnabled(false);
                        mBtnBaseDetailEdit.setEnabled(false);
                        mBtnBaseDetailSelect.setText("");
                        mBtnBaseDetailEdit.setText("");
                    } else {
                        data = mModelInterface.getBaseInfo(baseProfileUnitDatan);
                        boolean userSelection = false;
                        // userSelection is true for the base connected by the user's own choice.
                        // Its MAC row is flagged, and Select is disabled unless an access point is
                        // being added.
                        if (baseProfileUnitDatan == mModelInterface.getCurrentConnectedBaseNumber()
                                && mModelInterface.getUserSelectedBaseNumber() != 0) {
                            userSelection = true;
                        }
                        titleView = (TextView)findViewById(R.id.base_detail_title);
                        titleView.setText(Integer.toString(data.mIndex) + " " + data.mName);
                        macAddress = data.mMacAddress;
                        ipAddress = data.mIpAddress;
                        ownName = data.mOwnName;
                        
                        list.add(new BaseDetailRowData(getString(R.string.macaddress), macAddress, userSelection));
                        list.add(new BaseDetailRowData(getString(R.string.ipaddress), ipAddress, false));
                        list.add(new BaseDetailRowData(getString(R.string.mobile_phones_name), ownName, false));

                        String appInfoString = "";
                        List<WirelessApData> apList = mModelInterface.getWirelessApInfos();
                        // Reads exactly the first ten access point entries, so the list must hold
                        // at least ten. Each entry tied to this base adds a line with its id and
                        // SSID, or its MAC when the SSID is empty, for example 3 HomeNet.
                        for (int i = 0; i < 10; i++) {
                            WirelessApData apListData = apList.get(i);
                            if (apListData.getBaseNumber() == baseProfileUnitDatan) {
                                if (!appInfoString.isEmpty()) {
                                    appInfoString += "\n";
                                }
                                appInfoString += Integer.toString(apListData.getId());
                                appInfoString += " ";
                                if (apListData.getSsid().isEmpty()) {
                                    appInfoString += apListData.getMacAddress();
                                } else {
                                    appInfoString += apListData.getSsid();
                                }
                            }
                        }
                        
                        list.add(new BaseDetailRowData(getString(R.string.wireless_access_point), appInfoString, false));
                        // When an access point is being added, Select is always enabled and Edit
                        // is blanked and disabled.
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailSelect.setEnabled(true);
                        } else if (userSelection) {
                            mBtnBaseDetailSelect.setEnabled(false);
                        } else {
                            mBtnBaseDetailSelect.setEnabled(true);
                        }
                        mBtnBaseDetailSelect.setText(getString(R.string.select));
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailEdit.setEnabled(false);
                            mBtnBaseDetailEdit.setText("");
                        } else {
                            mBtnBaseDetailEdit.setEnabled(true);
                            mBtnBaseDetailEdit.setText(getString(R.string.edit));
                        }
                    }
                } // End of if
                else {
                    // Limited mode with id 0: a SELECT_BASE caller sees only base 1's handset
                    // name, and other callers see the connected base and base 1's IP address.
                    // Select is hidden in both cases and Edit stays enabled.
                    if (baseProfileUnitDatan == 0) {
                        TextView titleView;
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.SELECT_BASE) {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            titleView.setText(getString(R.string.child_name));
                            DataManager.Settings.BaseInfo.BaseInfoData data;
                            data = mModelInterface.getBaseInfo(1);
                            list.add(new BaseDetailRowData(getString(R.string.mobile_phones_name), data.mOwnName, false));
                        } else {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            titleView.setText(getString(R.string.base_info));
                            String baseInfo = "-";
                            // Get the connected parent machine number
                            int baseNumber=  mModelInterface.getCurrentConnectedBaseNumber();
                            if (baseNumber > 0) {
                                DataManager.Settings.BaseInfo.BaseInfoData data;
                                // Obtain parent information
                                data = mModelInterface.getBaseInfo(baseNumber);
                                if (!data.mName.isEmpty()) {
                                    baseInfo = Integer.toString(baseNumber) + " " + data.mName;
                                } else {
                                    baseInfo = Integer.toString(baseNumber) + " " + data.mMacAddress;
                                }
                            }
                            list.add(new BaseDetailRowData(getString(R.string.current_base_unit), baseInfo, false));

                            DataManager.Settings.BaseInfo.BaseInfoData data;
                            data = mModelInterface.getBaseInfo(1);
                            ipAddress = data.mIpAddress;
                            list.add(new BaseDetailRowData(getString(R.string.ipaddress), ipAddress, false));
                        }
                        mBtnBaseDetailSelect.setEnabled(false);
                        mBtnBaseDetailEdit.setEnabled(true);
                        mBtnBaseDetailCancel.setEnabled(true);
                        mBtnBaseDetailSelect.setText("");
                        mBtnBaseDetailSelect.setVisibility(View.INVISIBLE);
                    } else {
                        DataManager.Settings.BaseInfo.BaseInfoData data;
                        data = mModelInterface.getBaseInfo(baseProfileUnitDatan);
                        boolean userSelection = false;
                        TextView titleView;

                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.SELECT_BASE) {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            titleView.setText(getString(R.string.child_name));
                            ownName = data.mOwnName;
                            list.add(new BaseDetailRowData(getString(R.string.child_name), ownName, false));
                        } else {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            if (baseProfileUnitDatan == mModelInterface.getCurrentConnectedBaseNumber()
                                    && mModelInterface.getUserSelectedBaseNumber() != 0) {
                                userSelection = true;
                            }
                            titleView.setText(getString(R.string.base_info));
                            macAddress = data.mMacAddress;
                            // The MAC address is uppercased with the US locale, so the result does
                            // not depend on the device's case rules.
                            if (macAddress != null) {
                                macAddress = macAddress.toUpperCase(Locale.US);
                            }
                            list.add(new BaseDetailRowData(getString(R.string.macaddress), macAddress, false));

                            ipAddress = data.mIpAddress;
                            list.add(new BaseDetailRowData(getString(R.string.ipaddress), ipAddress, false));
                        }

                        // Outside the access-point flow, Select is hidden and Edit is offered.
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailSelect.setEnabled(true);
                            mBtnBaseDetailSelect.setText(getString(R.string.select));
                        } else {
                            mBtnBaseDetailSelect.setEnabled(false);
                            mBtnBaseDetailSelect.setVisibility(View.INVISIBLE);
                        }
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailEdit.setEnabled(false);
                            mBtnBaseDetailEdit.setText("");
                        } else {
                            mBtnBaseDetailEdit.setEnabled(true);
                            mBtnBaseDetailEdit.setText(getString(R.string.edit));
                        }
                    }
                }
                mBaseDetailAdapter = new BaseDetailAdapter(this, list);
                mListBaseDetail.setAdapter(mBaseDetailAdapter);
            } while (false);

            baseDetail = true;
            break;

        case DEREGISTRATION:
            // In limited mode one registered base is expected: it is selected and the confirm
            // dialog is shown, then the switch is left with all flags false. Any other count logs
            // an error, goes to settings and still reaches deregist = true.
            List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(true);
            mDeregistrationAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, false);
            mListDeregistration.setAdapter(mDeregistrationAdapter);
            mBtnDeregistrationOk.setEnabled(false);
            if (ModelInterface.getInstance().isLimited()) {
                switch (baseUnitDatas.size()) {
                case 1:
                    mDeregistrationAdapter.setSelectable(0);
                    BaseUnitData data = mDeregistrationAdapter.getSelectableItem();
                    if (data == null || !data.isAvailable()) {
                        break viewSwitch;
                    }
                    vm.setSelectBaseId(data.getId());
                    createDialogConfirmDeregistration();
                    mDialogCfmDeregist.show();
                    break viewSwitch;
                default:
                    Throwable throwable = new Throwable();
                    errorLog(throwable, "Illegal BaseUnitDatas.size Error: " + "baseUnitDatas.size=" + baseUnitDatas.size());
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                    break;
                }
            }
            deregist = true;
            break;
        case ADD_TO_LIST:
            // Sets up the footer for building the send list: Add to list and Next are enabled, and
            // Send all stays off.
            vm.setCurrentSendContactsMenuType(ViewManager.SendContactsMenuType.ADD_TO_LIST);
            mButtonSendContactsAddToList.setLabel(R.string.button_add_to_list);
            mButtonSendContactsAddToList.setEnabled(true);
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsBtn3.setLabel(R.string.button_next);
            mButtonSendContactsBtn3.setBackgroundResource(R.drawable.selector_data_transfer3);
            mButtonSendContactsBtn3.setEnabled(true);
            mButtonSendContactsBtn3.setVisibility(View.VISIBLE);
            addToList = true;
            break;
        case START_RINGTONE:
        case SEND_CONTACTS: {
            // Ringtone: the body is cleared, the type is set to RINGTONE, and the file name of the
            // current ringtone path is kept for the label built below.
            if (VIEW_KEY.START_RINGTONE == key) {
                mSendContactsBody.removeAllViews();
                vm.setCurrentDataTransferType(DataTransfarType.RINGTONE);
                String buff = MediaHandler.getInstance(mContext).getCurrentRingtonePath();
                File foundRing = new File(buff);
                ringtoneName = foundRing.getName();
                ringtone = true;
            } else {
                vm.setCurrentDataTransferType(DataTransfarType.CONTACTS);
                contactsList = true;
            }
            mButtonSendContactsAddToList.setEnabled(true);
            // Entering SEND_CONTACTS clears the body only when the last transfer ended OK.
            // Otherwise the progress view is recorded so that it comes back.
            if(key == VIEW_KEY.SEND_CONTACTS){
                if (vm.getDataTransferStatus() == DataTransferStatusView.SendStatus.END_OK) {
                    mSendContactsBody.removeAllViews();
                } else {
                    vm.recordSoftKeyPress(VIEW_ITEM.SEND_PROGRESS, true);
                }
                mButtonSendContactsSendAll.setEnabled(true);
                if (mModelInterface.isLimited()) {
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                mButtonSendContactsCancel.setLabel(R.string.cancel);
            } else {
                mButtonSendContactsSendAll.setEnabled(false);
                mButtonSendContactsBtn3.setEnabled(false);
            }
            break;
        }
        case SEND_PROGRESS:
        {
            // Progress disables every footer button except Cancel.
            sendProgress = true;
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsAddToList.setEnabled(false);
            mButtonSendContactsBtn3.setEnabled(false);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            break;
        }
        case DATA_TRANSFER_PHONEBOOK_END:
        {
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsAddToList.setEnabled(false);
            mButtonSendContactsBtn3.setEnabled(false);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            sendProgress = true;
            break;
        }
        case SELECT_HANDSET:
            mButtonSendContactsAddToList.setEnabled(true);
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsBtn3.setEnabled(false);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setEnabled(true);
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            selectHandset = true;
            break;
        case SEND_ALL:
            break;
        case START_WALLPAPER:
            // Opens the gallery picker. The chosen image comes back through PICK_PICTURE in
            // onActivityResult.
            setIsDestroy(false);
            vm.setCurrentDataTransferType(DataTransfarType.WALLPAPER);
            // Wallpaper start
            GalleryHandler.getInstance(mContext);
            Intent gal = GalleryHandler.createStartupIntent();
            gal.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(gal, ACTIVITY_REQUEST_CODE.PICK_PICTURE);
            break;
        case SEND_RINGTONE:
            vm.setCurrentDataTransferType(DataTransfarType.RINGTONE);
            vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
            break;
        // Call states are only stored with vm.setView, and the method returns before any panel
        // changes.
        case PHONE_INCOMING:
        case PHONE_CALLING:
        case PHONE_CALLING_PRE:
        case PHONE_TALKING:
        case PHONE_CLOSING:
        case PHONE_BUSY:
        case PHONE_LOCK_HOLDING:
            vm.setView(key);
            return;
        default:
            // An unknown key is logged and returns before the tabs or panels are touched.
            Throwable thr = new Throwable();
            errorLog(thr, "Illegal Arguments Error: " + "key="+ key);
            return;
        }

        // Tab buttons
        if (dialer) {
            mDialer.setBackgroundResource(R.drawable.draw_02_003);
            mImageDialer.setImageResource(R.drawable.draw_02_007_1);
            mTextDialer.setTextColor(getResources().getColor(R.color.black));
        } else {
            mDialer.setBackgroundResource(R.drawable.selector_02_005_1);
            mImageDialer.setImageResource(R.drawable.draw_02_007_2);
            mTextDialer.setTextColor(getResources().getColor(R.color.white));
        }
        if (calllog) {
            mCallLog.setBackgroundResource(R.drawable.draw_02_003);
            mImageCallLog.setImageResource(R.drawable.draw_02_008_1);
            mTextCallLog.setTextColor(getResources().getColor(R.color.black));
        } else {
            mCallLog.setBackgroundResource(R.drawable.selector_02_005_2);
            mImageCallLog.setImageResource(R.drawable.draw_02_008_2);
            mTextCallLog.setTextColor(getResources().getColor(R.color.white));
        }
        mContacts.setBackgroundResource(R.drawable.selector_02_005_2);
        mImageContacts.setImageResource(R.drawable.draw_02_009_2);
        mTextContacts.setTextColor(getResources().getColor(R.color.white));
        // The More tab is highlighted for every panel that is reached from it.
        if (more || config || registToBase || selectBase || baseDetail || wirelessAp || deregist
                || ringtone || contactsList
                || addToList || selectHandset|| sendProgress) {
            mMore.setBackgroundResource(R.drawable.draw_02_003);
            mImageMore.setImageResource(R.drawable.draw_02_010_1);
            mTextMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            mMore.setBackgroundResource(R.drawable.selector_02_005_3);
            mImageMore.setImageResource(R.drawable.draw_02_010_2);
            mTextMore.setTextColor(getResources().getColor(R.color.white));
        }

        // The More tab is disabled on these views
        if (vm.getView() == VIEW_KEY.DIAL_ADDVIEW || vm.getView() == VIEW_KEY.DIAL_CALL_LOG) {
            mMore.setEnabled(false);
            mImageMore.setImageResource(R.drawable.draw_02_010_3);
            mTextMore.setTextColor(getResources().getColor(R.color.gray));
        } else {
            mMore.setEnabled(true);
        }

        // Screen display
        mDialerView.setVisibility(dialer ? View.VISIBLE : View.INVISIBLE);
        mCallLogView.setVisibility(calllog ? View.VISIBLE : View.INVISIBLE);
        mContactsView.setVisibility(View.INVISIBLE);
        // The settings view sits inside the More view, so the More view is shown for either one.
        mMoreView.setVisibility((more || config) ? View.VISIBLE : View.INVISIBLE);
        mMoreList.setVisibility(more ? View.VISIBLE : View.INVISIBLE);
        mSettingView.setVisibility(config ? View.VISIBLE : View.INVISIBLE);
        invalidateOptionsMenu();
        mRegistToBaseView.setVisibility(registToBase ? View.VISIBLE : View.INVISIBLE);
        mSelectBaseView.setVisibility(selectBase ? View.VISIBLE : View.INVISIBLE);
        mBaseDetailView.setVisibility(baseDetail ? View.VISIBLE : View.INVISIBLE);
        mWirelessApView.setVisibility(wirelessAp ? View.VISIBLE : View.INVISIBLE);
        // 制約モードの場合、base登録解除は表示しない
        mDeregistrationView.setVisibility((mModelInterface.isLimited() ? false : deregist) ? View.VISIBLE : View.INVISIBLE);
        //send contacts view
        if (ringtone || contactsList || addToList || selectHandset || sendProgress) {
            mSendContactsView.setVisibility(View.VISIBLE);
        } else {
            mSendContactsView.setVisibility(View.INVISIBLE);
        }
        
        // The transfer type is read once and then steers the separator text, the handset list and
        // the progress layout below.
        DataTransfarType dtType = vm.getCurrentDataTransferType();
        if (contactsList || addToList || selectHandset || ringtone || sendProgress){
            View findView = mSendContactsBody.findViewById(R.id.send_contacts_message);
            ListView listview = (ListView) mSendContactsBody.findViewById(R.id.list_contacts);
            // When coming from add-to-list into send contacts, the empty-list message is removed.
            if(contactsList && !addToList){
                //AddToList→SendContact
                if(findView!=null){
                    ViewGroup parent = ((ViewGroup) findView.getParent());
                    if(parent!=null){
                        parent.removeView(findView);
                    }
                }
            }
            
            // Views left over from another transfer type are cleared before the handset list is
            // built.
            if(selectHandset && (dtType != DataTransfarType.CONTACTS)){
                // Views left from another transfer type are removed.
                mSendContactsBody.removeAllViews();
            }
            
            // On the first display after start, the list is rebuilt from the temporary store and
            // scrolled back to the saved position.
            if(addToList && listview == null){
                // View recreate when the screen is displayed for the first time after the application is started
                mContactList = TemporaryContacts.getInstance(getApplicationContext()).retrieveTemporaryList();
                vm.setContactList(mContactList);
                listview = inflateContactsList(null, true);
                if(listview!=null){
                    listview.setSelectionFromTop(vm.firstVisibleContactPosition, vm.yPosition);
                }

                View hitView = mSendContactsBody.findViewById(R.id.send_contacts_message);
                if(hitView != null){
                    ViewGroup layoutContacts = (ViewGroup) hitView.getParent();
                    layoutContacts.removeView(hitView);
                }
            } 
            
            // For the list views the counts come from the rebuilt adapter. For the progress,
            // handset and ringtone views they come from the saved count holder or a type label.
            if (!sendProgress && !selectHandset && !ringtone) {
                int countDisplayName = 0;
                int countPhoto = 0;
                // Counts stay 0 when this is neither the contacts list nor add-to-list, or no list exists yet.
                if ((!contactsList && !addToList) || listview == null) {
                    countDisplayName = 0;
                    countPhoto = 0;
                } else {
                    // The list is always rebuilt from the temporary store. The current contact, if
                    // it is found, becomes the first visible row and is then cleared.
                    mSendContactsBody.removeAllViews();

                    // Recreate the contacts list
                    mContactList = TemporaryContacts.getInstance(mContext).retrieveTemporaryList();
                    vm.setContactList(mContactList);
                    listview = inflateContactsList(null, true);
                    if (listview!=null) {
                        int find = vm.findCurrentContact();
                        vm.setCurrentContact(null);
                        if (find >= 0) {
                            vm.firstVisibleContactPosition = find;
                        }
                        int yPosition = vm.yPosition;
                        listview.setSelectionFromTop(vm.firstVisibleContactPosition, yPosition);
                        ContactsListAdapter adapter = (ContactsListAdapter) listview.getAdapter();
                        countDisplayName = adapter.getCountDisplayName();
                        countPhoto = adapter.getCountPhoto();
                    } 
                }
                // The separator text is left unchanged while mAsyncDialog reports busy, but the
                // count holder is saved either way.
                if (null == mAsyncDialog || mAsyncDialog.isBusy() == false) {
                    mSendContactsSeparator.onChange(countDisplayName, countPhoto);
                }
                vm.setCountHolder(mSendContactsSeparator.getCountHolder());
            } else {
                // For contacts the counts come from the holder that the writers filled; wallpaper
                // and ringtone show a fixed label instead.
                if (dtType == DataTransfarType.CONTACTS) {
                    // Counts kept from before
                    int countDisplayName = vm.getCountHolder().countDisplayName;
                    int countPhoto = vm.getCountHolder().countPhoto;
                    mSendContactsSeparator.onChange(countDisplayName, countPhoto);
                    vm.setCountHolder(mSendContactsSeparator.getCountHolder());
                } else if (dtType == DataTransfarType.WALLPAPER) {
                    mSendContactsSeparator.setText(R.string.more_wallpaper);
                    vm.setCountHolder(mSendContactsSeparator.getCountHolder());
                } else {
                    mSendContactsSeparator.setText(R.string.more_ringtone);
                    vm.setCountHolder(mSendContactsSeparator.getCountHolder());
                }
            }

        }
        
        // A leftover contacts list is removed, btn_1 becomes Send, and the handset list is
        // inflated. The reload flag is read first and then set to true for the next time.
        if (selectHandset) {
            // Handset list
            View hitView = mSendContactsBody.findViewById(R.id.list_contacts);
            if (hitView!=null) {
                mSendContactsBody.removeAllViews();
            }
            mButtonSendContactsAddToList.setLabel(R.string.button_send);
            List<PsInfoForTransfer> list = getPsInfoForTransferList();

            boolean reloadList = vm.getReloadHandsetList();
            inflateHandsetList(list, reloadList);
            vm.setReloadHandsetList(true);
            boolean fRegister = vm.hasAnyPsInfoTransferTarget(list);
            ActionButton button = mButtonSendContactsAddToList;
            // Send is greyed when no handset is listed, or when a non-contacts transfer has no
            // target.
            if(list.size() == 0 || (!((dtType == DataTransfarType.CONTACTS) || fRegister))){
                // Nothing to send
                button.setEnabled(ActionButton.ButtonType.GLEY);
            }
            
        }
        // Progress: the body is rebuilt from data_transfer_progress_list. A contacts transfer with
        // no photo drops the handset entry from the list.
        if(sendProgress){
            findViewById(R.id.layout_progress);
            mSendContactsBody.removeAllViews();
            // inflate the progress list
            LayoutInflater.from(this).inflate(R.layout.data_transfer_progress_list, mSendContactsBody);
            List<PsInfoForTransfer> list = getPsInfoForTransferList();
            if(!vm.hasAnyContactPhoto() && dtType == DataTransfarType.CONTACTS){
                mCallInterface.removeHandsetFromPsInfoForTransferList();
            } 
            
            DataTransferStatusView.SendStatus status;
            // Once END_NG has been reached it is kept; otherwise the status is worked out from the
            // list.
            if(vm.getDataTransferStatus() == DataTransferStatusView.SendStatus.END_NG) {
                status = DataTransferStatusView.SendStatus.END_NG;
            } else {
                status =vm.getResultSendStatus(list);
            }
            
            DataTransferStatusLayout layout = (DataTransferStatusLayout) mSendContactsBody.findViewById(R.id.layout_progress);
            layout.addList(list);
            boolean styleOfResult = false;

            // In limited mode a phonebook transfer that is still running keeps the progress title.
            // Outside that, a final OK or NG is saved and the button changes to Close.
            boolean isTransferPhonebookState = false;
            if (mModelInterface.isLimited()) {
                isTransferPhonebookState = isTransferPhonebookState();
            }

            // Ok or NG
            if(status == DataTransferStatusView.SendStatus.END_OK && (isTransferPhonebookState == false)){
                vm.setDataTransferStatus(status);
                layout.setTitle(R.string.title_result_no_retry);
                if (mModelInterface.isLimited()) {
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                mButtonSendContactsCancel.setLabel(R.string.close);
            }else if (status == DataTransferStatusView.SendStatus.END_NG && (isTransferPhonebookState == false)){
                vm.setDataTransferStatus(status);
                layout.setTitle(R.string.message_send_incomplete);
                styleOfResult = true;
                if (mModelInterface.isLimited()) {
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                mButtonSendContactsCancel.setLabel(R.string.close);
            }else{
                layout.setTitle(R.string.title_send_progress);
            }
            
            boolean isTransferTypeContacts = false;
            boolean disconnect = false;
            // Contacts transfers ask the adapter for both the contacts style and the disconnect
            // handling.
            if(dtType == DataTransfarType.CONTACTS){
                isTransferTypeContacts = true;
                disconnect = true;
            } 
            
            // btn_1 listens for changes in the progress list.
            List<HandsetListAdapter.OnChangedListener> listeners = new ArrayList<HandsetListAdapter.OnChangedListener>();
            // Insert the reference Button in list.
            listeners.add(mButtonSendContactsAddToList);
            layout.attachAdapter(listeners, false, styleOfResult, isTransferTypeContacts, disconnect);
        }
        // The empty-list message is inflated only when it is not already in the body.
        if (contactsList) {
            if (mModelInterface.isLimited()) {
                mButtonSendContactsAddToList.setLabel(R.string.button_add_to_list2);
            } else {
                mButtonSendContactsAddToList.setLabel(R.string.button_add_to_list);
            }
            mButtonSendContactsSendAll.setLabel(R.string.button_send_all);
            mButtonSendContactsBtn3.setEnabled(false);
            if(mSendContactsBody.findViewById(R.id.send_contacts_message)==null){
                LayoutInflater.from(this)
                        .inflate(R.layout.data_transfer_send_contacts_list_empty, mSendContactsBody);
                
            }
        }

        // The ringtone name block is inflated once, with the name found earlier as its text.
        if (ringtone) {
            mButtonSendContactsAddToList.setLabel(R.string.button_send);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            if (mSendContactsBody.findViewById(R.id.send_contacts_message) == null) {
                View inflater = LayoutInflater.from(this).inflate(R.layout.data_transfer_send_ringtone, mSendContactsBody);
                TextView tv = (TextView)inflater.findViewById(R.id.send_ringtone2);
                tv.setText( ringtoneName + "\n");
            }

        }
        viewTimeLog("selectView          :END  ");
    }// end of selectViewReal

	/**
	 * Stores the chosen tab and loads its entries, restyles the three tab buttons, attaches a new
	 * adapter and restarts the background loader. An unknown item is logged and returns, with only
	 * the stored tab changed and the reference flag cleared.
	 */
	private void selectCallTab(VIEW_ITEM item) {
		CALL_LOG_STATUS mode = CALL_LOG_STATUS.NON;

		vm.setSelectCallLogTab(item);
		boolean isOutgoingCall = false;
		boolean isIncomingCall = false;
		boolean isMissedCall = false;
		// Reference touches are off unless the limited incoming branch below turns them on.
		mIsReferenceCallLog = false;
		switch (item) {
		case TAB_OUTGOING:
			mode = CALL_LOG_STATUS.OUTGOING_CALL;
			mCallLogDatas = this.mModelInterface.getCallLogData(mode);
			isOutgoingCall = true;
			break;
		case TAB_INCOMING:
			mode = CALL_LOG_STATUS.INCOMING_CALL;
			// In limited mode incoming entries come from the cached list, and reference touches
			// are reported for them.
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
			mCallLogDatas = this.mModelInterface.getCallLogData(mode);
			isMissedCall = true;
			break;
		default:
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

		// A new adapter is attached on every tab change, so the list shows the new entries at
		// once, before the loader fills in their details.
		mAdapter = new CallLogAdapter(this, mCallLogDatas, this);
		mCallLogList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		debugLog(new Throwable(), "setAdapter");
		
		startDrawCallLogList();
	}

	/**
	 * Stops any earlier loader first, so only one runs. It then starts a HandlerThread and a task
	 * that loads each entry's real data and redraws the list in chunks.
	 */
	private void startDrawCallLogList(){ 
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
				// The task works on its own copy of the list, taken when it runs.
				mDatas.addAll(mCallLogDatas);
				try {
					// The task waits 300 ms before loading; an interrupt during the wait only ends
					// the wait early.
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
					// A redraw is requested after every DRAW_CHUNK_SIZE updated entries, and once
					// more at the end. For 25 entries of which 23 update, progress goes out at 10,
					// at 20, and then with 3.
					if (counta >= DRAW_CHUNK_SIZE) {
						publishProgress(counta);
						counta = 0;
					}
				}
				debugLog(new Throwable(), "resetAdapter");
				// The final publish runs even when cancellation broke the loop, so the list is
				// still redrawn with what has loaded.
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
				if (isUpdate) {
					mCallLogList.invalidateViews();
					debugLog(new Throwable(), "onProgressUpdate:drawAdapter");
				}
				// Each progress step also closes the reference call log progress dialog once the
				// manager is in DISPLAY state, and clears its progress flag so this happens only
				// once.
				rm = ReferenceCallLogManager.getInstance();
				if(rm != null) {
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
	
	/**
	 * Stops the loader and quits its thread; both fields are null afterwards, so calling it twice
	 * does nothing more.
	 */
	private void stopDrawCallLogList(){
		if(mThread != null){
			// cancel(true) interrupts the task, and the loop checks isCancelled before each entry.
			mThread.cancel(true);
			mThread = null;
		}
		if(mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
			mListHandler = null;
		} 
	}

	/**
	 * Puts the text on the clipboard as one clip item.
	 */
	private void setClip(String strText) {
		ClipData.Item item = new ClipData.Item(strText);
		// The clip is described with the MIME type text/uri-list.
		String[] mimeType = { "text/uri-list" };
		ClipDescription description = new ClipDescription("text_data", mimeType);
		ClipData clipData = new ClipData(description, item);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		clipboard.setPrimaryClip(clipData);
	}
	
	/**
	 * Returns the first clip item's text, or an empty string when there is no clip or it has no
	 * text.
	 */
	@SuppressWarnings("unused")
	private String getClip(){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = clipboard.getPrimaryClip();
		String gottenText = "";
		if (clipData != null && clipData.getItemAt(0).getText() != null) {
			gottenText = clipData.getItemAt(0).getText().toString();
		}
		return gottenText;
	}
	/**
	 * Right-aligned text keeps the end of a long number visible; short numbers stay left-aligned.
	 */
	private void setUriGravity() {
		if (isWidthOver()) {
			mUri.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			mUri.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * True when the text, measured at mUri's text size, is at least as wide as the view. Before
	 * layout the width is 0, so any text counts as too wide.
	 */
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

		return (width <= length) ? true : false;
	}

	/**
	 * Works out which list was clicked by comparing arg0 with each list field, and then handles
	 * the row.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		ListView lv = (ListView) arg0;
		if (arg0.equals(this.mCallLogList)) {
			Adapter adapter = lv.getAdapter();
			CallLogData content = (CallLogData) adapter.getItem(position);
			this.vm.setCallLogData(content);
			this.vm.softKeyPress(VIEW_ITEM.LIST_CALL_LOG);
		} else if (arg0.equals(this.mMoreList)) {
			// More rows are chosen by item id rather than position; the ids handled are 0 to 6, 11
			// and 12.
			long selectItem = mMoreList.getItemIdAtPosition(position);
			switch ((int) selectItem) {
			case 0:
				this.vm.softKeyPress(VIEW_ITEM.TAM);
				break;
			case 1:
				// Contacts and wallpaper need an SD card and external storage space. Each transfer
				// resets the reload flag, sets status END_OK and clears the remote end info, then
				// copies the target list before it starts.
				if(!this.mModelInterface.isSdCardPresent(false)) {
					this.vm.showNoSdCardDialog();
					break;
				}
				if(!this.mModelInterface.checkExternalStorage()) {
					this.vm.showMemoryFullDialog();
					break;
				}
				// Only the contacts entry deletes earlier transfer resources first. It then
				// rebuilds the panel for START_CONTACTS and reports SEND_CONTACTS.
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
				// Wallpaper goes straight to the gallery picker through selectView.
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
				// The ringtone is checked in this order: URI valid, path found, format accepted.
				// Each failure opens its own error view.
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
				// Ringtone both rebuilds the panel and records START_RINGTONE as the view.
				selectView(VIEW_KEY.START_RINGTONE);
				vm.setView(VIEW_KEY.START_RINGTONE);
				break;
			case 4:
				this.vm.softKeyPress(VIEW_ITEM.SETTING);
				break;
			case 5:
				// The entries that open web pages call setIsDestroy(false) before leaving for the
				// browser.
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

			// Header rows carry negative ids and are ignored.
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

			// The row is remembered so SELECT_BASE can restore it after a visit to base detail.
			baseSelectPosition = position;

			adapter.setSelectable(position);
			adapter.notifyDataSetChanged();
			// 詳細ボタンを有効にする
			this.mBtnSelectBaseDetails.setEnabled(content.isSelectable());

			// When an access point is being added, any selectable base may be chosen.
			if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
				// 決定ボタンを有効にする
				this.mBtnSelectBaseSelect.setEnabled(content.isSelectable());
			} else {
				// The base already connected by the user's own choice cannot be selected again,
				// unless its id is 0.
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
			// Deregistration enables OK only for a selectable row; a non-selectable row leaves its
			// current state.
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

	/**
	 * Builds the edit dialog for the selected base, filled with its name, IP and handset name.
	 * Limited mode hides fields by caller: from SELECT_BASE only the handset name can be edited,
	 * and otherwise only the IP.
	 */
	private void createDialogEditBaseDetals() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_edit_base_details, null);

		int selectBaseId = (int) this.vm.getSelectBaseId();

		DataManager.Settings.BaseInfo.BaseInfoData baseInfo = mModelInterface.getBaseInfo(selectBaseId);

		// The starting values are kept so that OK can tell whether anything changed.
		final String strBeforeBaseUnitName = baseInfo.mName;
		final String strBeforeIpAddress = baseInfo.mIpAddress;
		final String strBeforeMobilePhonesName = baseInfo.mOwnName;

		//Get View From Dialog
		this.mEditDetailsBaseUnitName = (EditText) view.findViewById(R.id.edit_base_details_unit_name);
		mEditDetailsIpAddress = (EditText) view.findViewById(R.id.edit_base_details_ip_address);
		mEditDetailsMobilePhonesName = (EditText) view.findViewById(R.id.edit_base_details_mobile_name);

		// Set Before Value
		this.mEditDetailsBaseUnitName.setText(strBeforeBaseUnitName);
		this.mEditDetailsBaseUnitName.setSelection(this.mEditDetailsBaseUnitName.getText().toString().length() );

		mEditDetailsIpAddress.setText(strBeforeIpAddress);
		mEditDetailsMobilePhonesName.setText(strBeforeMobilePhonesName);

		String title;
		// ModelClass
		ModelInterface mModelInterface = ModelInterface.getInstance();
		// A local mModelInterface hides the field with the same name for the rest of this method.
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
								// Double quotes in the handset name are replaced by *.
								String mobilePhonesName = DialActivity.this.mEditDetailsMobilePhonesName.getText().toString().replace('"', '*');

								// Nothing is saved when all three values are unchanged.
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

									// When the IP of the connected base changes, the connected
									// base number is reset to 0 and SELECT_BASE_ITEM is pressed.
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
										// Any saved change to the connected base also clears the
										// own-name-registered flag.
										DialActivity.this.mCallInterface.setOwnNameRegistered(false);
									}
								}
								// The detail panel is rebuilt whether or not anything was saved.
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
			// The OK button is checked again on each IP keystroke, through setButtonStateForIp.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// IPアドレスからOKの有効判定
				setButtonStateForIp(mDialogBaseDetail.getButton(AlertDialog.BUTTON_POSITIVE),mEditDetailsIpAddress.getText().toString());
			}
		});
	}

    /** handset deregister confirm */
    private void createDialogConfirmDeregistration() {
        // An existing dialog is reused, so the listeners from the first build stay;
        // cancelDialogCfmDeregist clears the field.
        if (this.mDialogCfmDeregist != null) return;
        // OK reports VIEW_ITEM.OK to perform the deregistration of the base id chosen earlier.
        mDialogCfmDeregist = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage(getString(R.string.dialog_message_deregistration))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                vm.softKeyPress(VIEW_ITEM.OK);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In limited mode both Cancel and back return to settings; outside it they
                        // only close the dialog.
                        if (ModelInterface.getInstance().isLimited()) {
                            vm.softKeyPress(VIEW_ITEM.SETTING);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (ModelInterface.getInstance().isLimited()) {
                            vm.softKeyPress(VIEW_ITEM.SETTING);
                        }
                    }
                })
                .create();
    }

    private void cancelDialogCfmDeregist() {
        if (this.mDialogCfmDeregist != null) {
            this.mDialogCfmDeregist.cancel();
            this.mDialogCfmDeregist = null;
        }
    }


    /** call log delete */
    private void createDialogDeleteCallLogDetail() {
        // Confirms deletion of the call log row at selectableCallLogItem; OK passes that row on
        // with DELETE_1RECODE_CALLLOG.
        mDialogDeleteCallLogDetail = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage(getString(R.string.dialog_message_delete_detail_calllog))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is read again when OK is pressed, from the position
                                // saved by createDetail.
                                CallLogData data = (CallLogData) mCallLogList.getAdapter().getItem(selectableCallLogItem);
                                vm.setCallLogData(data);
                                vm.softKeyPress(VIEW_ITEM.DELETE_1RECODE_CALLLOG);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nop
                    }
                })
                .create();
    }

    private void cancelDialogDeleteCallLogDetail() {
        if (this.mDialogDeleteCallLogDetail != null) {
            this.mDialogDeleteCallLogDetail.cancel();
            this.mDialogDeleteCallLogDetail = null;
        }
    }


    /**
     * Null or empty input returns at once and leaves mDialogSelectNumber as it was.
     */
    private void createDialogSelectNumber(List<CallLogData> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // The list is kept in a field because the click handler runs later and reads from it.
        this.mSelectNumberData = data;
        PhoneNumberPickerAdapter adapter = new PhoneNumberPickerAdapter(this, data);
        mDialogSelectNumber = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_select_number))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is cleared before use, because the dialog closes itself after
                        // an item is tapped.
                        mDialogSelectNumber = null;
                        // Positions past the end of the list are ignored.
                        if (which >= mSelectNumberData.size()) {
                            return;
                        }
                        CallLogData callLogData = mSelectNumberData.get(which);
                        vm.setCallLogData(callLogData);
                        vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nop
                    }
                })
                .create();
    }

    private void cancelDialogSelectNumber() {
        if (this.mDialogSelectNumber != null) {
            this.mDialogSelectNumber.cancel();
            this.mDialogSelectNumber = null;
        }
    }

    /**
     * Wi-Fiのみ固定電話着信応答
     */
    private void createDialogSelectLandlineCallHandling() {
        // Preselects the stored value: 0 maps to the first choice and anything else to the second.
        // Picking a choice writes 0 or 1 and closes the dialog.
        int selectPosition = 0;
        CharSequence[] str = {
                getString(R.string.voice_quality_alarm_hold),
                getString(R.string.voice_quality_alarm_disconnect)
        };
        if (mModelInterface.getWifiTalkAbortExec() == 0) {
            selectPosition = 0;
        } else {
            selectPosition = 1;
        }
        // An earlier select dialog is cancelled first, because mDialogSelect holds only one.
        if (this.mDialogSelect != null) cancelDialogSelect();
        mDialogSelect = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select))
                .setSingleChoiceItems(str, selectPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selectPosition) {
                        mModelInterface.setWifiTalkAbortExec(selectPosition == 0 ? 0 : 1);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    /**
     * 着信音設定ダイアログ作成
     */
    private void createDialogSelectRingtone(){
        // Builds and shows the landline ringtone choice. A non-empty stored URI preselects Select
        // music. Default plays the default tone, enables OK and locks the list. Select music opens
        // the system picker, with silence offered and no default entry, and closes this dialog.
        int selectPosition = 0;
        CharSequence[] str = {
                getString(R.string.default_ringtone),
                getString(R.string.select_music)
        };
        // The Default flag starts false on every build, so OK saves nothing unless Default is
        // tapped.
        mCheckedDefault = false;
        // An empty URI string stands for the default ringtone and preselects position 0.
        Uri ringingUri = mModelInterface.getLandlineRingtoneUri();
        if (!ringingUri.toString().equals("")) {
            // Other than default
            selectPosition = 1;
        } else {
            selectPosition = 0;
        }
        if (this.mDialogSelect != null) cancelDialogSelect();
        mDialogSelect = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select))
                .setSingleChoiceItems(str,selectPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                        case 0:
                            // Default
                            mCheckedDefault = true;
                            // An empty URI plays the default tone as a preview; the list is locked
                            // until the preview is stopped.
                            mModelInterface.playToneUri(TONE_TYPE.LANDLINE_RINGER_TONE, Uri.parse(""));
                            mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            AlertDialog dlg = (AlertDialog)dialog;
                            dlg.getListView().setEnabled(false);
                            break;
                        default:
                            // Select
                            mCheckedDefault = false;
                            Uri nodefaultRingingUri = mModelInterface.getLandlineRingtoneUri();
                            // Silence is passed to the picker as no existing URI.
                            if (nodefaultRingingUri.toString().equals(ModelInterface.RINGTONE_SILENT)) {
                                // Silent
                                nodefaultRingingUri = null;
                            }
                            // Start ringtone selection
                            setIsDestroy(false);
                            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                                    RingtoneManager.TYPE_RINGTONE);
                            // The picker offers silence but hides its own default entry, since
                            // Default has its own item in this dialog.
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, nodefaultRingingUri);
                            DialActivity.this.startActivityForResult(intent,ACTIVITY_REQUEST_CODE.SET_RINGTONE);
                            dialog.cancel();
                            break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        mModelInterface.stopToneUri();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK stores the default only after a Default preview; the Select music
                        // path saves in onActivityResult instead.
                        if (mCheckedDefault) {
                            // Only when 'Default' is selected
                            mModelInterface.setLandlineRingtoneUri(Uri.parse(""));
                        }
                        dialog.cancel();
                    }
                })
                .create();
        // The dialog is shown here, because its buttons exist only after show.
        mDialogSelect.show();
        // The negative button's listener is replaced after show. While a preview plays, the first
        // press stops it, disables OK and unlocks the list; a second press, with OK disabled,
        // closes the dialog.
        mDialogSelect.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Button btn = mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (btn.isEnabled()) {
                            // Stop ringing without closing dialog
                            mModelInterface.stopToneUri();
                            // 'OK' button disabled
                            btn.setEnabled(false);
                            mDialogSelect.getListView().setEnabled(true);
                        } else {
                            // Close dialog if 'OK' button is disabled
                            mDialogSelect.cancel();
                        }
                    }
                }
        );
    }

    /**
     * インターホン着信音の設定ダイアログ作成
     */
    private void createDialogSelectIntercomRingtone() {
        // Same flow as the landline dialog, but it stores the intercom ringtone and returns under
        // SET_INTERCOM_RINGTONE.
        int mSelectPosition = 0;
        CharSequence[] str = { getString(R.string.default_ringtone), getString(R.string.select_music) };
        mCheckedDefault = false;

        Uri ringingUri = mModelInterface.getIntercomRingtoneUri();
        if (!ringingUri.toString().equals("")) {
            // Other than default
            mSelectPosition = 1;
        } else {
            mSelectPosition = 0;
        }
        if (this.mDialogSelect != null) cancelDialogSelect();
        mDialogSelect = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select))
                .setSingleChoiceItems(str, mSelectPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            mCheckedDefault = true;
                            mModelInterface.playToneUri(TONE_TYPE.INTERCOM_RINGER_TONE, Uri.parse(""));
                            mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            AlertDialog dlg = (AlertDialog)dialog;
                            dlg.getListView().setEnabled(false);
                            break;
                        default:
                            // Select
                            mCheckedDefault = false;

                            Uri nodefaultRingingUri = mModelInterface.getIntercomRingtoneUri();
                            if (nodefaultRingingUri.toString().equals(ModelInterface.RINGTONE_SILENT)) {
                                // Silent
                                nodefaultRingingUri = null;
                            }

                            // Start ringtone selection
                            setIsDestroy(false);
                            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,nodefaultRingingUri);
                            DialActivity.this.startActivityForResult(intent,ACTIVITY_REQUEST_CODE.SET_INTERCOM_RINGTONE);
                            dialog.cancel();
                            break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only for 'Default'
                        if (mCheckedDefault) {
                            mModelInterface.setIntercomRingtoneUri(Uri.parse(""));
                        }
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        mModelInterface.stopToneUri();
                    }
                })
                .create();
        mDialogSelect.show();
        mDialogSelect.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Button btn = mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (btn.isEnabled()) {
                            // Stop ringing without closing dialog
                            mModelInterface.stopToneUri();
                            // 'OK' button disabled
                            btn.setEnabled(false);
                            mDialogSelect.getListView().setEnabled(true);
                        } else {
                            // Close dialog if 'OK' button is disabled
                            mDialogSelect.cancel();
                        }
                    }
                });
    }

    private void cancelDialogSelect() {
        if (this.mDialogSelect != null) {
            this.mDialogSelect.cancel();
            this.mDialogSelect = null;
        }
    }

    /**
     * 音声調整ダイアログを生成
     */
    private void createDialogVolume() {
        // Any earlier volume dialog is cancelled first. The new dialog starts from the saved
        // DspConfig, and its OK writes both volumes into a new DspConfig and saves it.
        cancelDialogVolume();
        mDialogVolume = new VolumeDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A fresh config holds only the two volumes read from the dialog when it is saved.
                DspConfig config = new DspConfig();
                config.setSpeakerVolume(mDialogVolume.getSpeakerVolume());
                config.setMicrophoneVolume(mDialogVolume.getMicrophoneVolume());
                config.Save(DialActivity.this);
            }
        });

        // The dialog is filled from the stored config before the caller shows it.
        DspConfig config = new DspConfig();
        config.Load(this);
        mDialogVolume.setSpeakerVolume(config.getSpeakerVolume());
        mDialogVolume.setMicrophoneVolume(config.getMicrophoneVolume());
    }

    private void cancelDialogVolume() {
        if (this.mDialogVolume != null) {
            this.mDialogVolume.cancel();
            this.mDialogVolume = null;
        }
    }

    /**
     * 連絡先からコンタクトを選択
     */
    public void requestPickContacts() {
        // The picked contact comes back under PICK_CONTACT and is added to the send list.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // FLAG_ACTIVITY_NO_USER_ACTION is set on the picker intent, as it is for the gallery and
        // crop intents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // 連絡先アプリ起動して
        startActivityForResult(intent,
                ACTIVITY_REQUEST_CODE.PICK_CONTACT);
    }

    /**
     * Reads the contact in the background and adds it on the main thread through addList.
     */
    private void loadContact(Uri uri) {
        new AsyncTask<Uri, Void, IF_Contacts.Contact>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected IF_Contacts.Contact doInBackground(Uri... params) {
                return mModelInterface.getContact(params[0]);
            }

            @Override
            protected void onPostExecute(IF_Contacts.Contact result) {
                addList(result);
            }
        }.execute(uri);
    }

    /**
     * Inflates contacts_list into the body and attaches an adapter over vm.getContactList(), or a
     * new empty list, plus any contacts passed in. The adapter also receives the list's scroll
     * events.
     */
    private ListView inflateContactsList(List<IF_Contacts.Contact> contacts, boolean hasScrolled) {
        android.util.Log.d("TAG", "inflateContactsList called. reload=" + hasScrolled);
        ListView attachedView = (ListView) ((ViewGroup) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.contacts_list, mSendContactsBody))
                .findViewById(R.id.list_contacts);

        // When vm has a list, the given contacts are appended to that same list object.
        mContactList = vm.getContactList();
        if(mContactList == null){
            mContactList = new ArrayList<IF_Contacts.Contact>();
        }
        if (contacts != null) {
            mContactList.addAll(contacts);
        }
        // The separator, the Next button and the temporary store are all told when the checked
        // contacts change.
        List<ContactsListAdapter.OnChangedListener> listenerList = new ArrayList<ContactsListAdapter.OnChangedListener>();
        listenerList.add(mSendContactsSeparator);
        listenerList.add(mButtonSendContactsBtn3);
        listenerList.add(TemporaryContacts.getInstance(mContext));
        ContactsListAdapter contactsAdapter = new ContactsListAdapter(DialActivity.this, mContactList, listenerList, hasScrolled);
        contactsAdapter.setOnWriteContactListener(mModelInterface);
        attachedView.setOnScrollListener(contactsAdapter);
        attachedView.setAdapter(contactsAdapter);
        return attachedView;
    }

    /**
     * Removes the empty message, adds a header once for each body, and then inflates a new handset
     * list whose adapter reports to btn_1.
     */
    private ListView inflateHandsetList(List<PsInfoForTransfer> handsetList, boolean hasScrolled) {

        ListView handsetListView = (ListView) mSendContactsBody.findViewById(R.id.list_handset);

        android.util.Log.d("TAG", "inflateHandsetList called. reload=" + hasScrolled);
        // The empty-list message would otherwise stay above the handset list.
        View message = mSendContactsBody.findViewById(R.id.send_contacts_message);
        if (message != null) {
            mSendContactsBody.removeView(message);
        }

        LayoutInflater inflater = LayoutInflater.from(DialActivity.this);
        DataTransfarType currentDataTransferType = vm.getCurrentDataTransferType();

        // The header is added only when the body has no icon view yet, so rebuilding the list does
        // not stack headers.
        if (mSendContactsBody.findViewById(R.id.view_send_contacts_icon) == null) {
            if (currentDataTransferType == DataTransfarType.CONTACTS) {
                // ヘッダー
                inflater.inflate(R.layout.data_transfer_send_contacts_handset_list_title, mSendContactsBody);
                // アイコン
                if (!ModelInterface.getInstance().isLimited()) {
                    inflater.inflate(R.layout.data_transfer_send_contacts_handset_list, mSendContactsBody);
                    // When no photo is counted or no handset is listed, another copy of the icon
                    // block is inflated, with grey text and the draw_06_008 image.
                    if (vm.getCountHolder().countPhoto == 0 || handsetList.size() == 0) {
                        ViewGroup icon3 = (ViewGroup) inflater.inflate(R.layout.data_transfer_send_contacts_handset_list, mSendContactsBody);
                        // smoke gray
                        ((TextView)icon3.findViewById(R.id.explanation_send_contacts_handset_list)).setTextColor(0xff888888);
                        ((ImageView)icon3.findViewById(R.id.view_send_contacts_icon)).setImageResource(R.drawable.draw_06_008);
                    }
                }
            } else {
                // ヘッダー
                ViewGroup v = (ViewGroup) inflater.inflate(R.layout.data_transfer_send_contacts_handset_list_title, mSendContactsBody);
                // Non-contacts transfers hide the photo icon and change the title to handset
                // selection.
                ImageView photo = (ImageView)v.findViewById(R.id.view_send_contacts_icon);
                photo.setVisibility(View.GONE);

                TextView title = (TextView)v.findViewById(R.id.title_send_contacts);
                title.setText(R.string.title_select_handset);

                if (mModelInterface.isLimited()) {
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                }
                mButtonSendContactsCancel.setLabel(R.string.cancel);
            }
        }

        // The photo hint shows only for a contacts transfer outside limited mode when no contact
        // has a photo.
        boolean showPhotoHint = (vm.hasAnyContactPhoto()
                || currentDataTransferType != DataTransfarType.CONTACTS
                || ModelInterface.getInstance().isLimited()) ? false : true;

        // 転送先リストのアダプター設定
        ViewGroup handsetFrame = (ViewGroup) inflater.inflate(R.layout.handset_list, mSendContactsBody);
        handsetListView = (ListView) handsetFrame.findViewById(R.id.list_handset);

        // OnChangedListener & データ転送ボタン
        List<HandsetListAdapter.OnChangedListener> listenerList = new ArrayList<HandsetListAdapter.OnChangedListener>();
        // btn_1 follows the handset choices, so Send is enabled only when a target is checked.
        listenerList.add(mButtonSendContactsAddToList);
        HandsetListAdapter handsetAdapter = new HandsetListAdapter(this, handsetList, listenerList, hasScrolled, true, showPhotoHint);
        handsetListView.setOnScrollListener(handsetAdapter);
        handsetListView.setAdapter(handsetAdapter);
        return handsetListView;
    }




    /**
     * Marks the contact's name and photo as checked, then writes it. With no list on screen, the
     * body is cleared and the contact is written on its own. Otherwise the phone number total is
     * checked against max_contacts: reaching it shows a toast, and going past it also blocks the
     * add. If max_contacts were 1000, 998 plus 2 would warn and add, and 999 plus 2 would warn and
     * stop.
     */
    private void addList(IF_Contacts.Contact contact) {

		// DEBUG CODE START1
		Log.d("DialActivity", "test2");
		// DEBUG CODE END1
		
		// DEBUG CODE START2
		contact.setIsDisplayNameChecked(true);
		contact.setIsPhotoChecked(true);
		// DEBUG CODE END2


        View list = mSendContactsBody.findViewById(R.id.list_contacts);
        // With no list on screen, the single contact is written, and the panel is rebuilt when
        // writing ends.
        if (list == null) {
            mSendContactsBody.removeAllViews();
            List<IF_Contacts.Contact> contactList = new ArrayList<IF_Contacts.Contact>();
            contactList.add(contact);
            vm.setProgress(true);
            saveContactsFile(contactList, true, false, false, OnWriteContactListener.OutputFileType.PHOTO, true);
            return;
        }
        ListView contactListView = (ListView) list.findViewById(R.id.list_contacts);


        ContactsListAdapter cla = (ContactsListAdapter) contactListView.getAdapter();
        // The total counts phone numbers, not contacts, so one contact with three numbers adds 3.
        int phoneNumberCount = cla.getPhoneNumberCount() + contact.getPhoneNumberList().size();

        Log.d(new Object[] { "DialActivity",
                "addList() PhoneNumberCount =" + cla.getPhoneNumberCount() + "PhoneNumberSize =" + contact.getPhoneNumberList().size() });
        int maxContacts = getResources().getInteger(R.integer.max_contacts);
        // A total exactly equal to the limit shows the warning but still adds the contact.
        if (maxContacts <= phoneNumberCount) {
            showToast(R.string.toast_max_add_list);
            if (maxContacts != phoneNumberCount) {
                // 選択しようとした連絡先の分も含めて、リスト容量を超えている場合、追加できない。
                return;
            }
        }

        List<IF_Contacts.Contact> contactList = new ArrayList<IF_Contacts.Contact>();

        contactList.add(contact);
        vm.setProgress(true);
        saveContactsFile(contactList, true, false, false, OnWriteContactListener.OutputFileType.PHOTO, true);
    }

    private List<PsInfoForTransfer> getPsInfoForTransferList() {

        return mCallInterface.getPsInfoForTransferList();
    }

     /**
      * Send all was confirmed. Progress is set before the reader starts, so its checks let it run.
      */
     @Override
     public void doPositiveAction() {
         readAsyncTask = new ReadAsyncTask();
         vm.setProgress(true);
         readAsyncTask.execute(Integer.valueOf(0));

     }

     /**
      * Declining send all returns to the More tab without a recorded view item.
      */
     @Override
     public void doNegativeAction() {
         vm.setRecordViewItem(null);
         vm.softKeyPress(VIEW_ITEM.TAB_MORE);

     }

     @Override
     public void doBeforeAction() {
     }

     /**
      * The count is used as the mode only when the shared dialog is first built.
      */
     private AsyncDialog getConfirmSaveContatsDialog (int count) {
         return getAsyncDialog(count, R.string.message_save_progress);
     }

     /**
      * Returns the existing dialog when there is one, ignoring the new mode and message.
      */
     private AsyncDialog getAsyncDialog (int mode, int message){
         if (mAsyncDialog == null){
             mAsyncDialog = new AsyncDialog(this, mode, message);
         }
         return mAsyncDialog;
     }

     /**
      * After this call the next getAsyncDialog builds a fresh dialog.
      */
     private void cancelQueryContactsCountAsyncDialog() {
         if (mAsyncDialog != null) {
             Log.d("DialActivity", "cancelQueryContactsCountAsyncDialog() cancel");
             mAsyncDialog.cancel();
             mAsyncDialog = null;
         }
     }

     /**
      *  カウントを取って場合分け
      */
     public void queryContactsCount() {

         // Runs the phone number count through the shared AsyncDialog, then shows the send-all
         // confirmation with this activity as its listener.
         List<Runnable> runnableList = new ArrayList<Runnable>();

         Runnable queryContactsCountRunnable = createQueryContactsCountRunnable();
         runnableList.add(queryContactsCountRunnable);

         final Runnable[] runnables = runnableList.toArray(new Runnable[runnableList.size()]);
         final Activity parentActivity = this;
         // onPause closes the confirmation and the dialog while this flag is set.
         vm.setConfirm(true);
         final AsyncDialog confirmDialog = getConfirmSaveContatsDialog(0);
         // The Runnable passed first runs after the counting Runnable, so vm already holds the
         // total when the text is chosen.
         confirmDialog.run(new Runnable() {

             @Override
             public void run() {
                 MessageUtility messageUtility = MessageUtility.getInstance(parentActivity);
                 String confirmTitle = getString(R.string.message_confirm_send_all_level1);

                 if (ModelInterface.getInstance().isLimited()) {
                     confirmTitle = getString(R.string.dialog_message_export_minutes);

                 }
                 // Going past max_contacts switches to the stronger warning text, which replaces
                 // the limited-mode text too.
                 int maxPnSize=getResources().getInteger(R.integer.max_contacts);

                 // Too many phone numbers to send at once
                 if(vm.getTotalContactsPhoneNumber() > maxPnSize){

                     confirmTitle = getString(R.string.message_confirm_send_all_level2);

                 }


                 int layoutId = R.layout.confirm_dialog;

                 messageUtility.showConfirmDialog(
                         layoutId,
                         confirmTitle,
                         mContext.getResources().getStringArray(R.array.button_action2),
                         (DialActivity) parentActivity);
                 Log.d("DialActivity", "queryContactsCount() Runnable end");
             }

         }, runnables);

     }

     /**
      * Stores the total phone number count in vm for the confirmation text.
      */
     private Runnable createQueryContactsCountRunnable() {
         return new Runnable(){

             @Override
             public void run() {
                 int phoneNumberCount = mModelInterface.getPhonenumberCount();
                 vm.setTotalContactsPhoneNumber(phoneNumberCount);
                 Log.d("DialActivity", "createQueryContactsCountRunnable() count=" + phoneNumberCount);
             }
         };
     }

     /**
      * Writes one contact for the transfer and adds its numbers and photo to countHolder. It
      * leaves when the view is no longer SEND_CONTACTS or ADD_TO_LIST, and skips an unchecked
      * contact unless isCheck is set.
      */
     private Runnable createContact2FileRunnable(final IF_Contacts.Contact contact
            , final SendContactsTextView.CountHolder countHolder
            , final boolean isCheck
            , final boolean isSelectedHandset
            , final OnWriteContactListener.OutputFileType outputFileType) {

        return new Runnable(){
            // Set when the view check fails, so the finally blocks skip the count updates.
            private boolean abort;

            @Override
            public void run() {
                // The view is checked on each run, because the user may leave the send screens
                // while writers are queued.
                VIEW_KEY currentView = vm.getView();
                if (currentView != VIEW_KEY.SEND_CONTACTS && currentView != VIEW_KEY.ADD_TO_LIST) {
                    abort = true;
                    return ;
                }

                // Contacts the user unchecked are skipped, unless the caller forces every contact
                // in.
                if (!contact.isDisplayNameChecked() && !isCheck) {

                    return;
                }

                // ALL, used by send all: the name is always written, and outside limited mode the
                // photo is written too when the contact has a bitmap.
                if(outputFileType == OnWriteContactListener.OutputFileType.ALL){
                    contact.setIsDisplayNameChecked(true);
                    boolean isPhotoCheckOn=false;
                    boolean isContactCheckOn = false;
                 try {
                 if(!ModelInterface.getInstance().isLimited()) {
                    if(contact.createPhotoBitmap() != null){
                    contact.setIsPhotoChecked(true);
                    isPhotoCheckOn = mModelInterface.onWrite(contact, false,
                        true);
                    } else {
                        contact.setIsPhotoChecked(false);
                    }
                 }
                    mModelInterface.onWrite(contact, true, false);
                    isContactCheckOn = true;

                 } finally {
                    // The counts are updated in finally, so a contact whose name was written still
                    // counts even if the photo write threw.
                    if (abort) {
                        return;
                    }
                    // Each written contact adds its phone number count to the name total, and each
                    // written photo adds 1. A contact with 3 numbers and a photo adds 3 and 1.
                    if (isContactCheckOn) {
                        countHolder.countDisplayName += contact.getPhoneNumberList().size();
                        android.util.Log.d("TEST", "countHolder.countDisplayName=" + countHolder.countDisplayName);
                    }
                    if (isPhotoCheckOn) {
                        countHolder.countPhoto++;
                        android.util.Log.d("TEST", "countHolder.countPhoto=" + countHolder.countPhoto);
                    }

                 }
                    return;
                }

            // Other types: CONTACTS writes only the name and PHOTO writes only the photo. The name
            // is marked checked only when isCheck is set.
            if(outputFileType != OnWriteContactListener.OutputFileType.PHOTO){
                     if (isCheck){
                         contact.setIsDisplayNameChecked(true);
                     }
                }
                boolean isPhotoCheckOn = false;

                boolean isContactCheckOn = false;

                 try {
                        // PHOTO skips the name write, so isContactCheckOn stays false and the name
                        // total is not changed.
                        if (outputFileType != OnWriteContactListener.OutputFileType.PHOTO) {
                            mModelInterface.onWrite(contact, true,
                                     false);
                             isContactCheckOn = true;
                        }

                        // The contact becomes current, so selectViewReal can scroll the rebuilt
                        // list to it.
                        vm.setCurrentContact(contact);

                // Photos are written only outside limited mode, and never for the CONTACTS type.
                if(outputFileType != OnWriteContactListener.OutputFileType.CONTACTS) {
                        if(!ModelInterface.getInstance().isLimited()) {
                            Bitmap bitmap = contact.createPhotoBitmap();

                        // With isCheck the photo is marked checked and then unmarked again if
                        // nothing was written. Without it, the photo is written only when it is
                        // already checked and a bitmap exists.
                        if (isCheck) {
                            contact.setIsPhotoChecked(true);
                            if (bitmap != null) {
                            isPhotoCheckOn = mModelInterface.onWrite(contact, false,
                                     true);
                            }
                            if (!isPhotoCheckOn) {
                                contact.setIsPhotoChecked(false);
                            }

                        } else {
                            if (contact.isPhotoChecked() && bitmap != null) {
                             isPhotoCheckOn = mModelInterface.onWrite(contact, false,
                                      true);
                        }
                    }
                    }
                }
                } finally {
                    if (abort) {
                        return;
                    }

                    if (isContactCheckOn) {

                        countHolder.countDisplayName += contact.getPhoneNumberList().size();
                        android.util.Log.d("TEST", "countHolder.countDisplayName=" + countHolder.countDisplayName);
                    }

                    if (isPhotoCheckOn) {
                        countHolder.countPhoto++;
                        android.util.Log.d("TEST", "countHolder.countPhoto=" + countHolder.countPhoto);
                    }
                }

             }
        };
    }

     /**
      * Returns null for a null or empty list, which saveContactsFile takes as nothing to write.
      */
     private List<Runnable> createContact2FileRunnableList(List<IF_Contacts.Contact> contacts
             ,SendContactsTextView.CountHolder countHolder, boolean isCheck, boolean isSelectedHandset,OnWriteContactListener.OutputFileType outputFileType) {

        // Callers must handle null here, not an empty list.
        if (contacts == null || contacts.size() == 0) {
            return null;
        }
        List<Runnable> runnableList = new ArrayList<Runnable>();

        for (IF_Contacts.Contact contact : contacts) {
            Runnable runnable = createContact2FileRunnable(
                    contact, countHolder, isCheck, isSelectedHandset,outputFileType);
            runnableList.add(runnable);
        }
        return runnableList;
    }

    /**
     * Save Contacts File
     * @param contacts
     * @param resume
     */
    private void saveContactsFile(List<IF_Contacts.Contact> contacts, boolean resume, boolean isCheck, boolean isSelectedHandset,OnWriteContactListener.OutputFileType outputFileType, boolean isUnCheckContactPhoto) {
        // Holds the wake lock for the whole run and resets the name count, and the photo count
        // unless only names are written. vm.isProgress() is checked between stages, and a false
        // value releases the wake lock and stops. The final Runnable records SELECT_HANDSET or
        // ADD_TO_LIST and clears progress.
        vm.saveContactsFileWakeLockOn();
        // num is 0 for a null list and is used only as the dialog mode.
        int num = (contacts != null) ? contacts.size() : 0;
        SendContactsTextView.CountHolder countHolder = vm.getCountHolder();
        countHolder.countDisplayName = 0;
        //Handle not send photo (Contacts Only)
        if (outputFileType != OnWriteContactListener.OutputFileType.CONTACTS){
            // CONTACTS keeps the photo count from before, because no photo is written in that
            // mode.
            countHolder.countPhoto = 0;
        }

        List<Runnable> runnableList=null;
        TemporaryContacts temporaryContacts = null;


        // Resume first saves the contacts to the temporary store, so the send list can be rebuilt
        // from it later.
        if (resume) {
            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                return;
            }
            temporaryContacts = TemporaryContacts.getInstance(this.getApplicationContext());
            // Keep the contacts in the temporary store
            if (contacts != null) {
                // isUnCheckContactPhoto is passed through to the store along with the contacts.
                temporaryContacts.saveTemporary(contacts, isUnCheckContactPhoto);
            }

            // Progress is checked again after the save, because onPause may have cleared it in the
            // meantime.
            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                if (vm.getCurrentSendContactsMenuType() == ViewManager.SendContactsMenuType.SEND_ALL) {
                    temporaryContacts.deleteTemporary();
                }
                return;
            }

            // A null store list ends the run; for send all the temporary data is deleted too.
            List<IF_Contacts.Contact> temporaryContactList = temporaryContacts.retrieveTemporaryList();
            if (temporaryContactList == null) {
                vm.saveContactsFileWakeLockOff();
                if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                    temporaryContacts.deleteTemporary();
                }
                return;
            }

                int i = 0;
                for (IF_Contacts.Contact contact : contacts) {
                    IF_Contacts.Contact temporary = temporaryContactList.get(i);

                    i++;
                }
        }

        // One writer per contact, all sharing the same count holder.
        runnableList = createContact2FileRunnableList(
                contacts, countHolder, isCheck, isSelectedHandset, outputFileType);
        if (runnableList == null) {
            vm.saveContactsFileWakeLockOff();
            if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                temporaryContacts.deleteTemporary();
            }
            return;
        }
        final Runnable[] runnables = runnableList.toArray(new Runnable[runnableList.size()]);
        // The last check before the work is handed to the dialog.
        if (!vm.isProgress()) {
            vm.saveContactsFileWakeLockOff();
            if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                temporaryContacts.deleteTemporary();
            }
            return;
        }
        // The writers and the final Runnable run through the shared AsyncDialog.
        final AsyncDialog saveDialog = getConfirmSaveContatsDialog(num);
        saveDialog.run(new Runnable() {

            @Override
            public void run() {
                // If progress was cleared while writing, send all deletes its transfer resources
                // and no view is recorded.
                if (!vm.isProgress()) {
                    vm.saveContactsFileWakeLockOff();
                    if (vm.getCurrentSendContactsMenuType() == SendContactsMenuType.SEND_ALL) {
                        ModelInterface.getInstance().deleteDataTransferResources();
                    }
                    return;
                }
                // Leaving the send screens during writing means no view is recorded, and the wake
                // lock and progress flag stay as they are.
                VIEW_KEY currentView = vm.getView();
                if (currentView != VIEW_KEY.SEND_CONTACTS && currentView != VIEW_KEY.ADD_TO_LIST) {
                    return;
                }
                // A handset choice comes next when isSelectedHandset is set; otherwise the
                // add-to-list view is rebuilt.
                if (isSelectedHandset) {
                    vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
                    mSendContactsBody.removeAllViews();
                } else {
                    vm.recordSoftKeyPress(VIEW_ITEM.ADD_TO_LIST, true);
                }
                vm.saveContactsFileWakeLockOff();
                // Clearing progress marks the run as finished for the next isProgress checks.
                vm.setProgress(false);
            }
        }, runnables);


    }

    /**
     * Saves the contacts list scroll position, closes confirmations, stops any running transfer
     * work, and closes or quiets open dialogs before the base class pauses.
     */
    @Override
    protected void onPause() {
        android.util.Log.d("TEST", "onPause called.");

             //send incompleteダイアログが表示されている状態で、アプリを終了したときに、ダイアログを閉じる
           DataTransferStatusLayout inflateLayout = (DataTransferStatusLayout) mSendContactsBody
                    .findViewById(R.id.layout_progress);

            if (inflateLayout != null &&
                    (inflateLayout.getTitle() == this.getString(R.string.message_send_incomplete)
                    || inflateLayout.getTitle() == this.getString(R.string.title_result_no_retry))) {

                MessageUtility messageUtility = MessageUtility.getInstance(this);
                messageUtility.closeConfirmDialog();
           }


        // The scroll position is saved as the first visible row and that row's top offset, and
        // selectViewReal restores it with setSelectionFromTop.
        ListView listView = (ListView) mSendContactsBody.findViewById(R.id.list_contacts);
        if (listView != null) {
            listView.getCount();
            int firstVisibleContactPosition=listView.getFirstVisiblePosition();
            vm.setFirstVisibleContactPosition(firstVisibleContactPosition);
            View obj = listView.getChildAt(0);
            if (obj != null) {
                int ypos = obj.getTop();
                vm.setYPosition(ypos);
            }
        }
        // A pending send-all confirmation is closed and the shared dialog is dismissed and
        // cancelled.
        if (vm.isConfirm()) {
            MessageUtility messageUtility = MessageUtility.getInstance(this);
            messageUtility.closeConfirmDialog();
            if (mAsyncDialog != null) {
                mAsyncDialog.dismissDialog();
                mAsyncDialog.cancel();
            }
            vm.setConfirm(false);
        }
        // A running send-all read is cancelled and the model and temporary-store flags are
        // cleared. Clearing progress also makes queued writers stop at their next check.
        if (vm.isProgress()) {
            vm.setProgress(false);
            if (readAsyncTask != null) {
                readAsyncTask.cancel(true);
                mModelInterface.setContactsValue(false);
                TemporaryContacts temporaryContacts = TemporaryContacts.getInstance(this.getApplicationContext());
                temporaryContacts.settempDbSave(false);

            }
            if (mAsyncDialog != null) {
                mAsyncDialog.dismissDialog();
                mAsyncDialog.cancel();
            }
        }
        // Only a confirm dialog that is showing is dismissed; the field keeps its dialog for
        // reuse.
        if (mDialogCfmDeregist != null && mDialogCfmDeregist.isShowing()) {
            mDialogCfmDeregist.dismiss();
        }

        if(mDialogBaseDetail != null && mDialogBaseDetail.isShowing()){
            mDialogBaseDetail.dismiss();
        }

        // Only the preview tone is stopped; the ringtone dialog itself stays open.
        if(mDialogSelect != null && mDialogSelect.isShowing()){
            mModelInterface.stopToneUri();
        }
        closeNoSdCardDialog();
        super.onPause();
    }

     /**
      * Registers the prepared wallpaper file and records SELECT_HANDSET. Nothing happens when no
      * transfer file name is produced.
      */
     protected void requestFileTransfer(File file) {
         String fileName = GalleryHandler.getInstance(mContext).makeTransferFile(file);
         if (fileName == null) {
             return;
         }

         mModelInterface.setTransferWallPaperFile(fileName);
         vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
     }

     /**
      * True only when resizing produced a bitmap and it was written back. Errors are logged and
      * give false.
      */
     protected boolean resizeAndSaveFile(File file) {
         GalleryHandler galleryHandler = GalleryHandler.getInstance(mContext);
         boolean rtn = false;
         Bitmap bitmap = galleryHandler.resizeFile(file);
         if (bitmap != null) {
             try {
                 rtn = galleryHandler.saveFileForGallery(file, bitmap);
                 if (!rtn) {
                     Log.e("Error", "resizeAndSaveFile() gallery file write error");
                 }
             } catch (Exception e) {
                 Log.e("Error", "resizeAndSaveFile()" + e.toString());
             }
         }
         Log.d("DialActivity ", "resizeAndSaveFile() rtn=" + rtn);
         return rtn;
     }

     /**
      * Cancels the count dialog and clears transfer resources and body views. With flagAppFinish
      * SEND_CANCEL is recorded; otherwise the view returns to the More tab.
      */
     private void doCancelContactsDataTransfer(boolean flagAppFinish) {
         cancelQueryContactsCountAsyncDialog();
         vm.clearDataTransferResource();
         mSendContactsBody.removeAllViews();
         if (flagAppFinish) {
            vm.recordSoftKeyPress(VIEW_ITEM.SEND_CANCEL, true);
         } else {
             vm.setRecordViewItem(null);
             vm.softKeyPress(VIEW_ITEM.TAB_MORE);
         }
    }

    /**
     * In limited mode on DEREGISTRATION, this returns to settings.
     */
    @Override
    public void setOus() {
        if (ModelInterface.getInstance().isLimited()) {
            if (vm.getView() == VIEW_KEY.DEREGISTRATION) {
                vm.softKeyPress(VIEW_ITEM.SETTING);
            }
        }
    }

     /**
      * Indicator whether the current state is transfer phonebook data
      * @return TRUE : current state is transfer phonebook data, FALSE : current state is NOT transfer phonebook data
      */
     private boolean isTransferPhonebookState() {
         // True for the four phonebook transfer states, from start to end, and false for every
         // other transaction state.
         TRANSACTION_STATE state = mCallInterface.getTransactionState();
         switch (state) {
             case TRANSFER_PHONEBOOK_DATA_START:
             case TRANSFER_PHONEBOOK_DATA:
             case TRANSFER_PHONEBOOK_DATA_END:
             case TRANSFER_PHONEBOOK_END:
                 return true;

             default:
        	     return false;
         }
     }

     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
     }


     /**
      * Loads all contacts for send all and writes them through saveContactsFile; onPause cancels
      * it.
      */
     private class ReadAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

         public ReadAsyncTask() {
             super();
         }

         @Override
         protected void onPreExecute() {
             // The shared AsyncDialog is built here if needed and shown before the read starts.
             AsyncDialog dialog = getConfirmSaveContatsDialog(0);
             mAsyncDialog.showDialog();
             vm.saveContactsFileWakeLockOn();
         }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean rtn = false;
            rtn = true;
            // Marks the menu as SEND_ALL, so failures along the way delete the temporary data.
            vm.setCurrentSendContactsMenuType(SendContactsMenuType.SEND_ALL);
            Log.d("TIME", "start ...");
            // Progress is checked before and after the phone book read, because onPause can clear
            // it at any time.
            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                return rtn;
            }

            mContactList = mModelInterface.getContactsValue().contactList;
            vm.setContactList(mContactList);

            if (!vm.isProgress()) {
                vm.saveContactsFileWakeLockOff();
                return rtn;
            }

            int num = mContactList.size();
            // An empty phone book cancels this task, drops any pending progress dialog and returns
            // to More.
            if (num == 0) {
                this.cancel(true);
                mAsyncDialog.clearPendingProgressDialog();
                vm.setRecordViewItem(null);
                vm.softKeyPress(VIEW_ITEM.TAB_MORE);
                vm.saveContactsFileWakeLockOff();
                return rtn;
            }
            Log.d("TIME", "end ...");

            final AsyncDialog saveDialog = getConfirmSaveContatsDialog(num);
            // Limited mode writes names only, and otherwise names and photos. Both calls resume,
            // force every contact in, and continue to handset selection.
            if(!ModelInterface.getInstance().isLimited()) {
                saveContactsFile(mContactList, true, true, true,
                         OnWriteContactListener.OutputFileType.ALL,false);
            }else{
                saveContactsFile(mContactList, true, true, true,
                         OnWriteContactListener.OutputFileType.CONTACTS,false);
            }


            return rtn;
        }

           @Override
           protected void onPostExecute(Boolean result) {
           }

   }
}
