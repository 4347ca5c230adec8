package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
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
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.view.ActionButton;
import com.zennolor.psn.android.jpdect.gdw03.view.AsyncDialog;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferNextButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferSendButton;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity is its own listener for clicks, touches, long clicks, text changes, list item
 * clicks and data transfer selections, so one instance handles all of these events.
 */
public class DialActivity extends BaseActivity implements 
	  View.OnClickListener
    , View.OnTouchListener
    , View.OnLongClickListener
    , TextWatcher
    , AdapterView.OnItemClickListener
	, MessageUtility.OnSelectDataTransferAction {
    /**
     * Public and static, so other classes can use this tag without an instance.
     */
    public static final String TAG = "DialActivity";
    public static final int AP_POSITION=1;
    /**
     * Derived from AP_POSITION, so with AP_POSITION at 1 this is 0; changing AP_POSITION moves it
     * too.
     */
    public static final int AP_POSITION_MORE=AP_POSITION-1;
    public static final int AP_POSITION_CONFIG=1;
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
    private AlertDialog mDialog;
    List<CallLogData> mCallLogDatas;
    /**
     * The type arguments are Object for the task input, Integer for progress and a list of
     * CallLogData for the result.
     */
    AsyncTask<Object, Integer, List<CallLogData>> mThread;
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

    private Button mDeregistration;
    private FrameLayout mDeregistrationView;
    private ListView mListDeregistration;
    private BaseRegistUnitAdapter mDeregistrationAdapter;

    private Button mRegisterToBase;
    private FrameLayout mRegistToBaseView;
    private ListView mListRegistToBase;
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
    private AlertDialog mCallLogDetail;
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
    private BaseRegistUnitAdapter mSelectBaseAdapter;
    
    private AlertDialog mDialogSelect;
    private AlertDialog mDialogBaseDetail;
    private AlertDialog mDialogCfmDeregist;
    private AlertDialog mDialogSelectNumber;
    private AsyncDialog mAsyncDialog;
    
    private List<CallLogData> mSelectNumberData;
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
	private Button mBtnWirelessApDelete;
	private Button mBtnWirelessApAddToList;
	protected Button mBtnWirelessApCancel;

	private CheckBox mAutoLaunch;
	private TextView mAutoLaunchText;
	private LinearLayout mVoiceQualityAlarmView;
	private CheckBox mDoorRing;
	private TextView mDoorRingText;
	private LinearLayout mMissedCallsView;
	private CheckBox mMissedCalls;
	private TextView mMissedCallsText;
	private LinearLayout mVoiceMailView;
	private CheckBox mVoiceMail;
	private TextView mVoiceMailText;
	private CheckBox mAnsweringSystem;
	private TextView mAnsweringSystemText;
	private CheckBox mVoiceQualityAlarm;
	private TextView mVoiceQualityAlarmText;

	private EditText mEditDetailsIpAddress;
	private EditText mEditDetailsMobilePhonesName;
	private EditText mEditDetailsBaseUnitName;
	private ScrollView mSettingView;
	
	private VolumeDialog mDialogVolume;
	private FrameLayout mWirelessApView;
	private ListView mListWirelessAp;
	
	private SendContactsTextView mSendContactsSeparator;
	private FrameLayout mSendContactsView;
	
	private LinearLayout mSendContactsFooter;
	private DataTransferSendButton mButtonSendContactsAddToList;
	protected ActionButton mButtonSendContactsCancel;
	private DataTransferNextButton mButtonSendContactsBtn3;
	
	private LinearLayout mSendContactsBody;
	private ActionButton mButtonSendContactsSendAll;
	
	private Button mWirelessAp;
    protected File clopFile;
    

    private ReadAsyncTask 		readAsyncTask;						//通話ログ一覧取得用Thread

	/**選択可能なリストの個数**/
    private int selectableCallLogItem;

	/**
	 * Starts as an empty list, not null, so reads before anything is added see zero contacts.
	 */
	private List<IF_Contacts.Contact> mContactList = new ArrayList<IF_Contacts.Contact>();

    /**
     * These two addresses are plain instance fields rather than constants, so each instance holds
     * its own copy.
     */
    private String SUPPORT_URL = "https://vendor.example/phone/support.html";
    private String END_OF_SUPPORT_URL = "https://vendor.example/s/o/b1q";
	/**
	 * Final but not static, so each instance carries its own copy of the 1000 value.
	 */
	final int INTERVAL_ON_TOUCH_REFERENCE_CALL_LOG = 1000;
	private boolean mIsReferenceCallLog = false;
	
    /**
     * Starts at 0 for each new instance, together with mIsReferenceCallLog starting false.
     */
    private long mMillisOnTouchReferenceCallLog = 0;
    /**
     * Both start cleared for each new instance, at a count of 0 and a flag of false.
     */
    private int buttonDownCount = 0;
    private boolean buttonLongTouchFlg = false;

    /**
     * All three start null, so code that reads them must allow for the time before they are
     * assigned.
     */
    private Handler mListHandler = null;
    private HandlerThread mHandlerThread = null;
    private Looper mLooper = null;
    /**
     * Static, so one value is shared by every instance of this activity and outlives a single
     * instance within the process. It starts at -1, below any list position, since those start at
     * 0.
     */
    private static int baseSelectPosition = -1;
    
    /**
     * A boxed Boolean set to false, so unboxing it does not throw unless it is later set to null.
     */
    private Boolean mCheckedDefault = false;
}
