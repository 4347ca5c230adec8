/*
 * Holds the app's call and base-unit state in one lazily created instance. It turns UI requests
 * into HdvcmManager commands and receives that layer's callbacks as its HdvcmServiceListener. Each
 * call action sends a command, sets a TRANSACTION_STATE and flags the CallInfo; onCallStateChanged
 * then sets the state back to IDLE and forwards the change to every CallEventListener.
 * Remote-state strings are parsed through HdvcmRemoteState and ChangeCheckParam into PSTN state,
 * the PS list, message counts and firmware settings. For data transfer, the PS list is copied into
 * a per-PS transfer list that transfer notifications update, and transfer-end events are queued
 * first in, first out.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.FILE_TRANSFER_STATE;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.AddressText;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmAlarm;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCore;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager.CommandType;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmRemoteState;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmSimpleListener;
import com.zennolor.psn.android.jpdect.gdw03.middle.LineType;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote;
import com.zennolor.psn.android.jpdect.gdw03.model.DIAL_KEY;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_AndroidSystem;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView.SendStatus;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallInterface implements HdvcmSimpleListener.HdvcmServiceListener {

    /** Defines for call info kind */
    public static final int INFO_KIND_NONE      = 0;
    public static final int INFO_KIND_INCOMING  = 1;
    public static final int INFO_KIND_OUTGOING  = 2;

    /** Defines for call info list state */
    public static final int CALLINFO_LIST_NONE  = 0;
    /**
     * Bit flags that getCallInfoListState ORs together. CONF is the exception: it is returned
     * alone and is never combined with the other bits.
     */
    public static final int CALLINFO_LIST_CONF  = 1;
    public static final int CALLINFO_LIST_PSTN  = 2;
    public static final int CALLINFO_LIST_DOOR  = 4;
    public static final int CALLINFO_LIST_INT   = 8;
    /**
     * Combined masks: PD is 2|4 = 6, PI is 2|8 = 10 and PDI is 2|4|8 = 14. These are the values
     * getCallInfoListState returns for those mixes of PSTN, door and intercom calls when no
     * conference entry is present.
     */
    public static final int CALLINFO_LIST_PD    = CALLINFO_LIST_PSTN | CALLINFO_LIST_DOOR;
    public static final int CALLINFO_LIST_PI    = CALLINFO_LIST_PSTN | CALLINFO_LIST_INT;
    public static final int CALLINFO_LIST_PDI   = CALLINFO_LIST_PSTN | CALLINFO_LIST_DOOR | CALLINFO_LIST_INT;

	private String TAG = "CallInterface";
	
    /**
     * Six zeros, the same string getPsString returns when no entry in the transfer list is marked
     * as a target.
     */
    public static final String DEFAULT_PS_STRING = "000000";

    /**
     * Same value as the "-1" PS number that the transfer handlers use for contacts data when the
     * model is not limited. getPsString and getPsString1st skip any negative PS number, so that
     * entry never appears in their results.
     */
    public static final String TRANSFER_CONTACT_EXT_NAME = "-1";
    
    /**
     * Set by the first getInstance call; every later call returns the same object.
     */
    private static CallInterface mInstance;
    
    /**
     * Port passed, together with the config directory, to HdvcmManager.initFromConf in
     * registBaseUnit.
     */
    private final int BASE_REG_PORT = 5060;

    /**	list of CallInfo */
    private List<CallInfo> mCallInfoList = new ArrayList<CallInfo>();
    /** List of call state observers */
    private List<CallEventListener> mCallListeners = new ArrayList<CallEventListener>();

    /**
     * Static, so the registered PS list is shared by every CallInterface. setPsInfoList replaces
     * the reference with the caller's own list, and clearPsInfoList empties whichever list is
     * current at that moment.
     */
    private static List<PsInfo> mPsInfoList = new ArrayList<PsInfo>();

    /**
     * Working copy for one transfer, rebuilt from mPsInfoList by copyPsInfoForTransferList.
     * Several methods below return and edit this same list in place instead of handing out a copy,
     * so their changes are seen by every reader.
     */
    private static List<PsInfoForTransfer> mPsInfoForTransferList = new ArrayList<PsInfoForTransfer>();

    /**
     * Overall transfer error, kept apart from the per-PS error codes. clearAlTransferInfo resets
     * it to null, and setParamRemoteTransferError sets it for "ALL" and for messages without an
     * extension.
     */
    private static ERROR_CODE mErrorCode = null;
    
    /** PSTN State */
    private PSTN_STATE mPstnState = PSTN_STATE.OUS;

    /** Terminal State */
    private TERMINAL_STATE mTerminalState = TERMINAL_STATE.OUS;
    
    /** owner Handset */
    private int mOwnerHandsetNumber = 0;

    /** Already read CID Number */
    private String mAlreadyReadCIDNum = null;
    
    /** Transaction State */
    private TRANSACTION_STATE mTransactionState = TRANSACTION_STATE.IDLE;

    /** current phonebook transfer PS number */
    private String mCurrentTransferPsNumber = "";
    
    /** complete data count for phone book transfer. */
    private int mTransferComplete = 0;
    /** all data count for phone book transfer. */
    private int mTransferAll = 0;
    /** state of phone book transfer */
    private SendStatus mTransferState = SendStatus.READY;
    
    /**
     * Last non-empty reference-call-log text taken from a remote-state message; a message without
     * that text leaves the stored value unchanged.
     */
    private String mRemoteStateReferenceCallLog = "";
    
    /**
     * Last non-empty transfer-call-log error text, kept the same way as the reference call log and
     * cleared by clearAllTransferCallLogInfo.
     */
    private String mRemoteStateTransferCallLogError = "";

    /**
     * Talk count read from PSTN-state messages; it is updated only while the model reports that it
     * is limited.
     */
    private int mTalkNum;
    
    /** Outgoing Number information during Dialing. */
    private String mOutgoingNumDial = "";
   
    /** true:manager restart requested / false:manager restart released */
    private boolean mManagerRestartRequested = false;
    
    /**
     * Set by callers through setConfigRecieved and only read back here.
     */
    private boolean mConfigRecieved = false;

    /**
     * Static. registBaseUnit resets it to false, and setParamRemoteAllInfo pushes the saved owner
     * name to the base only while it is still false.
     */
    private static boolean mOwnNameRegistered = false;
    
    /** ModelInterface */
    protected ModelInterface mModelInterface = ModelInterface.getInstance();
    
    /**
     * FIFO of transfer-end events. setParamRemoteTransferEnd appends to the end and
     * getRemoteStateTransferEndInfo removes from the front.
     */
    private ArrayList<RemoteStateTransferEndInfo> mRemoteStateTransferEndInfoList
        = new ArrayList<RemoteStateTransferEndInfo>();
    
    /** TAM Message information */
    private int mTamMessageNew;
    private int mTamMessageTotal;
    private int mTamMessageNum;
    private String mTamMessageRes;
    private boolean mTamMessageWaiting;
    
    /** VmMessage information */
    private int mVmMessageNew;
    private int mVmMessageTotal;
    private boolean mVmMessageWaiting;    
	/**
	 * Base units found by a search. searchBaseUnit clears it at the start and addBaseUnitList
	 * fills it as results arrive.
	 */
	List<BaseUnitData> mBaseUnitDatas = new ArrayList<BaseUnitData>();
    
	/**
	 * Converts and checks the raw strings from remote-state messages. Its methods throw
	 * ModelException on values they reject, and the parsers below turn that into a false return,
	 * so the state is not forwarded.
	 */
	ChangeCheckParam changeParam = new ChangeCheckParam();
	
    /**
     * Private, so the object is only reached through getInstance. The Android wrappers are created
     * here but get a Context only when setContext runs.
     */
    private CallInterface() {
        mCallInfoList = new ArrayList<CallInfo>();
        mCallListeners = new ArrayList<CallEventListener>();
        mInstance = null;
        mIfAndroidSystem = new IF_AndroidSystem();
        mIfContacts = new IF_Contacts();
    }

    /**
     * Set context
     *
     * @param context context
     */
    public void setContext(Context context) {
        // The same Context goes to both Android wrappers. makeAddressType also passes it to
        // AddressText, and restartManager falls back to the application context while it is null.
        mContext = context;
        mIfAndroidSystem.setContext(mContext);
        mIfContacts.setContext(mContext);
    }

    /**
     * Get instance
     *
     * @return CallInterface instance
     */
    public static CallInterface getInstance(){
        // The first call creates the instance and later calls return that same object, so all
        // state below lives as long as the process.
        if(mInstance == null){
            mInstance = new CallInterface();
        }
        return mInstance;
    }

    /**
     * Add call state observers
     *
     * @param listener CallEventListener
     */
    public void addCallEventListener(CallEventListener listener) {
        // Listeners are compared with equals. Adding one that is already present does nothing, so
        // each listener gets at most one notification per event.
        for (CallEventListener call : mCallListeners) {
            if (call.equals(listener)) {
            	return;
            }
        }
        mCallListeners.add(listener);
    }

    /**
     * Delete call state observers
     *
     * @param listener CallEventListener
     */
    public void removeCallEventListener(CallEventListener listener) {
        // Stops after the first match, because continuing the for-each loop after remove would
        // make its iterator throw ConcurrentModificationException.
        for (CallEventListener call : mCallListeners) {
            if (call.equals(listener)) {
                mCallListeners.remove(call);
                break;
            }
        }
    }

    /**
     * Resets call and line state: drops every CallInfo, returns the transaction to IDLE, marks
     * terminal and PSTN as out of service, clears the owner and already-read CID, and empties the
     * shared PS list. Transfer data is left alone; clearAlTransferInfo handles that.
     */
    public void clearCallInterfaceInfo() {
    	
        deleteAllCallInfo();
        setTransactionState(TRANSACTION_STATE.IDLE);
		setTerminalState(TERMINAL_STATE.OUS);
		setPstnState(PSTN_STATE.OUS);
		setOwnerHandsetNumber(0);
		setAlreadyReadCIDNum(null);
		clearPsInfoList();
    }
    
	/**
	 * Resets the current transfer PS, the phonebook counters and state, and the overall transfer
	 * error. Per-PS results in the transfer list are not touched;
	 * clearResultFromPsInfoForTransferList does that.
	 */
	public void clearAlTransferInfo(){
		
		setCurrentTransferPsNumber("");
		clearPhonebookTransferProgress();
		setDataTransferError(null);
		
	}

	/**
	 * True only for the three phonebook file-transfer states reported by ControllManager.
	 * setParamRemoteTransferError uses it to decide whether to accept an error for extension "00".
	 */
	private boolean isSendingPhonebookContactsState() {
		
		boolean rtn = false;
		FILE_TRANSFER_STATE mState = ControllManager.getInstance().getCurrentState().getFileTransferState();
		switch(mState){
		case TS_PHONEBOOK_START:
		case TS_PHONEBOOK:
		case TS_PHONEBOOK_END:
			rtn = true;
			break;
		default:
			rtn = false;
			break;
		}

		Log.d(TAG, "isSendingPhonebookContactsState() rtn=" + rtn
				+ " mState=" + mState);
		return rtn;
		
	}
	
    public void clearAllReferenceCallLogInfo() {
    	
    	mRemoteStateReferenceCallLog = "";
    	
    }

    public void clearAllTransferCallLogInfo() {
    	
    	mRemoteStateTransferCallLogError = "";
    	
    }
    
    public TERMINAL_STATE getTerminalState() {
        Log.d("Tgdect_Model", "getTerminalState() mTerminalState=" + mTerminalState);
        return mTerminalState;
    }

    public void setTerminalState(TERMINAL_STATE terminalState) {
        Log.d("Tgdect_Model", "setTerminalState() mTerminalState=" + mTerminalState + "to state=" + terminalState);
        this.mTerminalState = terminalState;
    }
    
    /**
     * While the terminal is OUS this reports OUS whatever PSTN state was last stored. A PSTN value
     * left over from before therefore never shows while the terminal is out of service.
     */
    public PSTN_STATE getPstnState() {
        Log.d("Tgdect_Model", "getPstnState() mPstnState=" + mPstnState + " / mTerminalState=" + mTerminalState);
        if (mTerminalState == TERMINAL_STATE.OUS) {
        	return PSTN_STATE.OUS;
        }
        return mPstnState;
    }

    public void setPstnState(PSTN_STATE pstnState) {
    	
        Log.d("Tgdect_Model", "setPstnState() mPstnState=" + mPstnState + "to state=" + pstnState);
        this.mPstnState = pstnState;
        
    }

    public int getOwnerHandsetNumber() {
    	
        Log.d("Tgdect_Model", "getOwnerHandsetNumber() mOwnerHandsetNumber=" + mOwnerHandsetNumber);
        return mOwnerHandsetNumber;
        
    }

    public void setOwnerHandsetNumber(int ownerHandsetNumer) {
    	
        this.mOwnerHandsetNumber = ownerHandsetNumer;
        Log.d("Tgdect_Model", "setOwnerHandsetNumber() mOwnerHandsetNumber=" + mOwnerHandsetNumber);
        
    }

    public void setTalkNum(int talkNum) {
    	
        this.mTalkNum = talkNum;
        Log.d("Tgdect_Model", "setTalkNum() mTalkNum=" + mTalkNum);
        
    }

    
    public int getTalkNum() {
        Log.d("Tgdect_Model", "getTalkNum() mTalkNum=" + mTalkNum);
        return mTalkNum;
    }
    
    public String getAlreadyReadCIDNum() {
        Log.d("Tgdect_Model", "getAlreadyReadCIDNum() mAlreadyReadCIDNum=" + mAlreadyReadCIDNum);
        return mAlreadyReadCIDNum;
    }

    public void setAlreadyReadCIDNum(String alreadyReadCIDNum) {
        this.mAlreadyReadCIDNum = alreadyReadCIDNum;
        Log.d("Tgdect_Model", "setAlreadyReadCIDNum() mAlreadyReadCIDNum=" + mAlreadyReadCIDNum);
    }

    public TRANSACTION_STATE getTransactionState() {
        Log.d("Tgdect_Model", "getTransactionState() mTransactionState=" + mTransactionState);
        return mTransactionState;
    }

    /**
     * A single transaction state is shared by all calls, so each action overwrites the state set
     * by the previous one.
     */
    public void setTransactionState(TRANSACTION_STATE transactionState) {
        this.mTransactionState = transactionState;
        Log.d("Tgdect_Model", "setTransactionState() mTransactionState=" + mTransactionState);
    }
    
    /**
     * Replaces the list entry equal to callInfo. A null argument is only logged, while an object
     * not in the list throws ModelException. Every action method calls this as its last step, so
     * the CallInfo must already have been added with setCallInfo.
     */
    public void updateCallInfo(CallInfo callInfo) throws ModelException {
        if (callInfo == null) {
            Log.e(TAG, "updateCallInfo() invalid parameter");
            return;
        }
        int index = mCallInfoList.indexOf(callInfo);
        if (index != -1) {
            mCallInfoList.set(index, callInfo);
        } else {
            throw new ModelException("callInfo is not in the list.");
        }
    }
    
    public void deleteCallInfo(CallInfo callInfo) {
        if (callInfo == null) {
            Log.e(TAG, "deleatCallInfo() invalid parameter");
            return;
        }
        mCallInfoList.remove(callInfo);
    }
    
    public void deleteAllCallInfo() {
        mCallInfoList.clear();
    }
    
    /**
     * Appends a new entry. Passing an object equal to one already in the list throws
     * ModelException instead of adding a duplicate.
     */
    public void setCallInfo(CallInfo callInfo) throws ModelException {
        if (callInfo == null) {
            Log.e(TAG, "setCallInfo() invalid parameter");
            return;
        }

        DebugLog.d(new Throwable(), new Object[] {
            "setCallInfo called. callInfo : " + callInfo.toString()
        });

        if (mCallInfoList.contains(callInfo)) {
            throw new ModelException("callInfo is included in the list.");
        }
        
        mCallInfoList.add(callInfo);
    }

    public void replaceCallInfo(int index, CallInfo callInfo) {
        CallInfo now = getCallInfo(index);
        if (callInfo == null || now == null) {
            Log.e(TAG, "replaceCallInfo() invalid parameter");
            return;
        }
        
        mCallInfoList.remove(callInfo);
        mCallInfoList.add(index, callInfo);
    }
    
    public int getCountCallInfo() {
        return mCallInfoList.size();
    }

    /**
     * Returns null instead of throwing when the list is empty or index is past the last entry.
     */
    public CallInfo getCallInfo(int index) {
        if (mCallInfoList.size() == 0 || mCallInfoList.size() - 1 < index) {
            Log.e(TAG, "getCallInfo() invalid parameter index=" + index);
            return null;
        }

        return mCallInfoList.get(index);
    }

    /**
     * Finds the CallInfo that wraps the given middle-layer call by equals. onCallStateChanged uses
     * it to tell a new incoming call from one already known.
     */
    private CallInfo getCallInfo(HdvcmCall hdvcmCall) {
        if (hdvcmCall == null) {
            Log.e(TAG, "getCallInfo() invalid parameter");
            return null;
        }
        for (CallInfo info : mCallInfoList) {
            if (hdvcmCall.equals(info.getHdvcmCall())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Only PSTN entries are examined, in list order. Index 0 returns the first PSTN entry, 1 the
     * first incoming one and 2 the first that is not incoming; any other index returns null as
     * soon as a PSTN entry is seen. Example: [PSTN outgoing, PSTN incoming] with index 1 skips the
     * first entry and returns the second.
     */
    public CallInfo getPstnCallInfo(int index) {

        for (CallInfo info : mCallInfoList) {
            switch (info.getTalkState()) {
            case PSTN:
                switch (index) {
                case 0:
                    return info;
                case 1:
                    if (info.getInfoKind() == INFO_KIND.INCOMING)
                        return info;
                    break;
                case 2:
                    if (info.getInfoKind() != INFO_KIND.INCOMING)
                        return info;
                    break;
                default:
                    return null;
                }
                break;
            default:
                break;
            }
        }
        return null;

    }

    public CallInfo getConferenceCallInfo() {
        
        for (CallInfo info : mCallInfoList) {
            switch (info.getTalkState()) {
            case CONF:
                return info;
            default:
                break;
            }
        }
        return null;
        
    }

    public CallInfo getDoorCallInfo() {
        
        for (CallInfo info : mCallInfoList) {
            switch (info.getTalkState()) {
            case DOOR:
                return info;
            default:
                break;
            }
        }
        return null;
        
    }

    /**
     * Counts positions until index is reached. Because the counter stops advancing once it equals
     * index, the result is the first DOOR entry at that position or any later one. An index at or
     * past the list size returns null at once.
     */
    public CallInfo getDoorCallInfo(int index) {

        if (mCallInfoList.size() <= index) {
        	return null;
        }
        
        int num = 0;
        for (CallInfo info : mCallInfoList) {
        	if(num != index){
        		num++;
        		continue;
        	}
        	switch (info.getTalkState()) {
        	case DOOR:
        		return info;
        	default:
        		break;
        	}
        }
        return null;
        
    }

    public CallInfo getIntercomCallInfo() {

        for (CallInfo info : mCallInfoList) {
        	 switch (info.getTalkState()) {
        	 case INTERCOM:
        		return info;
             default:
                 break;
        	 }
        }
        return null;
        
    }

    /**
     * A PSTN entry ends the search at once. Otherwise each DOOR entry overwrites the choice, so
     * the last DOOR wins, and without a DOOR the first entry of any other kind is kept. Example:
     * [INTERCOM, DOOR A, DOOR B] gives DOOR B; [INTERCOM, CONF] gives INTERCOM; an empty list
     * gives null.
     */
    public CallInfo getHighPriorityCallInfo() {
    	
    	// priority : PSTN->DOOR->first other call
    	CallInfo rtnCallInfo = null;
        for (CallInfo info : mCallInfoList) {
       	 	if (info.getTalkState() == TALK_STATE.PSTN) {
       	 		rtnCallInfo = info;
       	 		break;
       	 	} else if (info.getTalkState() == TALK_STATE.DOOR) {
       	 		rtnCallInfo = info;
       	 	} else if (rtnCallInfo == null) {
       	 		rtnCallInfo = info;
       	 	}
        }
        return rtnCallInfo;
        
    }

    /**
     * ORs one bit per call kind. A CONF entry replaces whatever was collected and stops the loop.
     * Example: PSTN then INTERCOM gives 2|8 = 10 (CALLINFO_LIST_PI), PSTN then CONF gives 1, and
     * an empty list gives CALLINFO_LIST_NONE.
     */
    public int getCallInfoListState() {

        int rtn = CALLINFO_LIST_NONE;
        
        for (CallInfo info : mCallInfoList) {
            if (info.getTalkState() == TALK_STATE.CONF) {
            	rtn = CALLINFO_LIST_CONF;
            	break;
            } else if (info.getTalkState() == TALK_STATE.PSTN){
            	rtn = rtn | CALLINFO_LIST_PSTN;
            } else if (info.getTalkState() == TALK_STATE.DOOR) {
            	rtn = rtn | CALLINFO_LIST_DOOR;
           	} else if (info.getTalkState() == TALK_STATE.INTERCOM) {
           		rtn = rtn | CALLINFO_LIST_INT;
           	}
        }
        return rtn;
        
    }

    /**
     * Number from the last OUTGOINGNUM remote-state message. It is stored even when no outgoing
     * PSTN call is in the list.
     */
    public String getOutgoinNumDial() {
    	
        return mOutgoingNumDial;
        
    }

    /**
     * Starts an outgoing call: PSTN lines use the RING line type, intercom and door lines the
     * INTERCOM type. On success the new HdvcmCall is stored in callInfo, the transaction becomes
     * NORMAL and the flag is set. onCallStateChanged clears the flag on OUTGOING_RINGING,
     * CONNECTED or OUTGOING_INIT.
     */
    public boolean call(CallInfo callInfo) {

        if (callInfo == null) {
            Log.e(TAG, "call() invalid parameter");
            return false;
        }
        DebugLog.d(new Throwable(), new Object[] {
            "@@@callInfo:" + callInfo.toString()
        });
    	// Built before the line-type check, so an unsupported type still goes through
    	// makeAddressType. It then leaves hdvcmCall null, and the method returns false.
    	AddressText addressText = makeAddressType(callInfo);
        HdvcmCall hdvcmCall = null;
        
        switch (callInfo.getLineType()) {
        case PSTN:
        	hdvcmCall = HdvcmManager.getInstance().newOutgoingCall(addressText, HdvcmCall.LineType.RING);
            break;
        case INT:
        case DOOR:
        	hdvcmCall = HdvcmManager.getInstance().newOutgoingCall(addressText, HdvcmCall.LineType.INTERCOM);
            break;
        default:
            Log.e(TAG, "getLineType() failed");
            break;
        }
        if (hdvcmCall == null) {
            Log.i(TAG, "call() newOutgoingCall failed");
            return false;
        }
        
        callInfo.setHdvcmCall(hdvcmCall);
        setTransactionState(TRANSACTION_STATE.NORMAL);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * acceptCall returns 0 on success. Any other code returns false and leaves the transaction
     * state and the flag unchanged.
     */
    public boolean answer(CallInfo callInfo) {
        
    	if (callInfo == null) {
            Log.e(TAG, "answer() invalid parameter");
            return false;
        }
        
    	int err = HdvcmManager.getInstance().acceptCall(callInfo.getHdvcmCall());
        if ( err != 0) {
            return false;
        }
        
        setTransactionState(TRANSACTION_STATE.NORMAL);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * Clears the dialed digits, then tags the call with a cancel reason before terminating it: one
     * value when the disconnect reason is ONE_CLICK_ANSWER, another otherwise. On the IDLE
     * callback, setParamCallIdle reads that reason back from the call to set the disconnect
     * reason.
     */
    public boolean finish(CallInfo callInfo) {
        
    	if (callInfo == null) {
            Log.e(TAG, "finish() invalid parameter");
            return false;
        }
        ModelInterface.getInstance().clearDial();
        
        int cancelReason = 0;
        
        if (DISCONNECTED_REASON.ONE_CLICK_ANSWER == callInfo.getDisconnectedReason()) {
        	cancelReason = 35536;
        } else {
        	cancelReason = 35537;
        }
        callInfo.getHdvcmCall().setCancelReason(cancelReason);
        
        HdvcmManager.getInstance().terminateCall(callInfo.getHdvcmCall());
        
        // DISCONNECT is set without touching the transaction flag; the IDLE or CALL_UPDATED
        // callback later returns the state to IDLE.
        setTransactionState(TRANSACTION_STATE.DISCONNECT);
        
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * HOLD pauses the call with the HOLD command and TRANSFER with the Int command; any other type
     * returns false. The hold type is stored on callInfo before the command, so it stays set even
     * when pauseCall fails.
     */
    public boolean hold(CallInfo callInfo, HOLD_TYPE type) {

    	int err = 0;
    	
        if (callInfo == null) {
            Log.e(TAG, "hold() invalid parameter");
            return false;
        }
        callInfo.setHoldType(type);
        
        switch (type) {
        case HOLD:
            err = HdvcmManager.getInstance().pauseCall(callInfo.getHdvcmCall(), HdvcmManager.CommandType.HOLD);
            if (err != 0) {
                Log.e(TAG, "hold() HOLD pauseCall failed. " + err);
                return false;
            }
            break;
        case TRANSFER:
    		err = HdvcmManager.getInstance().pauseCall(callInfo.getHdvcmCall(), HdvcmManager.CommandType.Int);
    		if (err != 0) {
    			Log.e(TAG, "hold() TRANSFER pauseCall failed. " + err);
    			return false;
    		}
            break;
        default:
            Log.e(TAG, "hold() invalid parameter holdType=" + type);
            return false;
        	
        }
        
        setTransactionState(TRANSACTION_STATE.HOLD);
        callInfo.setTransactionFlag(true);
        
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * resumeCall takes no call argument and returns a new HdvcmCall, which replaces the one stored
     * in callInfo. A null return means the resume failed and nothing is changed.
     */
    public boolean unHold(CallInfo callInfo) {
        
    	if (callInfo == null) {
            Log.e(TAG, "unHold() invalid parameter");
            return false;
        }
        
        HdvcmCall hdvcmCall = null;
        hdvcmCall = HdvcmManager.getInstance().resumeCall(HdvcmCall.LineType.RING);
        
        if (hdvcmCall == null) {
            Log.i(TAG, "unHold() resumeCall failed");
            return false;
        }

        callInfo.setHdvcmCall(hdvcmCall);
        
        setTransactionState(TRANSACTION_STATE.NORMAL);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * Sends TRANSCANCEL through pauseCall. The TRANSCANCEL state matters later: a CALL_UPDATED
     * with result 0 in this state turns the call back into an incoming PSTN call.
     */
    public boolean transCancel(CallInfo callInfo) {
        
    	if (callInfo == null) {
            Log.e(TAG, "transCancel() invalid parameter");
            return false;
        }
        
        int err = HdvcmManager.getInstance().pauseCall(callInfo.getHdvcmCall(), HdvcmManager.CommandType.TRANSCANCEL);
        if (err != 0) {
            Log.e(TAG, "transCancel() pauseCall failed. " + err);
            return false;
        }
        
        setTransactionState(TRANSACTION_STATE.TRANSCANCEL);
        callInfo.setTransactionFlag(true);
        
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * Sends one key's string. Neither callInfo nor num is checked, so both must be non-null.
     */
    public boolean sendDTMF(CallInfo callInfo, DIAL_KEY num) {

    	int err = HdvcmManager.getInstance().sendDTMF(callInfo.getHdvcmCall(), num.getString());
    	if (err != 0) {
    		Log.e(TAG, "sendDTMF() failed. " + err);
    		return false;
    	}
        
        return true;

    }

    /**
     * Joins the key strings into one DTMF string and sends it in a single call. Index 48 triggers
     * the break, so keys 0 to 47 are sent; with 50 keys the last two are dropped and a log line is
     * written.
     */
    public boolean sendDTMF(CallInfo callInfo, List<DIAL_KEY> dialKeys) {

		int err = 0;

		String dial = "";

		int nDialKeyMax = dialKeys.size();

		for (int loop = 0; loop < nDialKeyMax; loop++) {
			if (loop > 47) { // at most 48 DTMF digits are sent
				Log.e(TAG, "send DTMF Max over !!!!!!!!!! dial = " + dial);
				break;
			}
			dial += dialKeys.get(loop).getString();
		}
		Log.d(TAG, "send DTMF = " + dial);

		err = HdvcmManager.getInstance().sendDTMF(callInfo.getHdvcmCall(), dial);

		if (err != 0) {
			Log.e(TAG, "sendDTMF() failed. " + err);
			return false;
		}

		return true;

	}
    
    /**
     * A callInfo without an HdvcmCall fails before any command is sent. On success CONF_START
     * marks the transaction until the next CALL_UPDATED resets it to IDLE.
     */
    public boolean enterConference(CallInfo callInfo) {

    	int err = 0;
    	
        if (callInfo == null) {
            Log.e(TAG, "enterConference() invalid parameter");
            return false;
        }
      
        if (callInfo.getHdvcmCall() == null) {
        	return false;
        }
        
        err = HdvcmManager.getInstance().enterConference(callInfo.getHdvcmCall(), HdvcmManager.CommandType.CONF);
        if (err != 0) {
            Log.e(TAG, "enterConference() failed. " + err);
            return false;
        }

        setTransactionState(TRANSACTION_STATE.CONF_START);
        callInfo.setTransactionFlag(true);

        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * CONF_STOP is checked by onCallStateChanged: a CALL_UPDATED with result 0 in this state turns
     * the call back into an incoming PSTN call.
     */
    public boolean leaveConference(CallInfo callInfo) {

    	int err = 0;
    	
        if (callInfo == null) {
            Log.e(TAG, "leaveConference() invalid parameter");
            return false;
        }
        
        if (callInfo.getHdvcmCall() == null) {
        	return false;
        }
        
        err = HdvcmManager.getInstance().leaveConference(callInfo.getHdvcmCall(), HdvcmManager.CommandType.STOP_CONF);
        if (err != 0) {
            Log.e(TAG, "leaveConference() failed. " + err);
            return false;
        }
        
        setTransactionState(TRANSACTION_STATE.CONF_STOP);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }

        return true;
        
    }

    /**
     * As in unHold, the middle layer returns a new HdvcmCall for the barge-in, which replaces the
     * one stored in callInfo.
     */
    public boolean bargeIn(CallInfo callInfo) {
    	
        if (callInfo == null) {
            Log.e(TAG, "bargeIn() invalid parameter");
            return false;
        }
        
        HdvcmCall hdvcmCall = null;
        hdvcmCall = HdvcmManager.getInstance().bargeInCall(HdvcmCall.LineType.RING);
        
        if (hdvcmCall == null) {
            Log.i(TAG, "bargeIn() bargeInCall failed");
            return false;
        }

        callInfo.setHdvcmCall(hdvcmCall);
        
        setTransactionState(TRANSACTION_STATE.BARGEIN_START);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Builds the dial target from callInfo. The display name is the destination name for every
     * line type. For an unknown line type the text stays unset and only the handset number is
     * filled.
     */
    public AddressText makeAddressType(CallInfo callInfo) {
        if (callInfo == null) {
            Log.e(TAG, "makeAddressType() invalid parameter");
            return null;
        }
        AddressText addressText = new AddressText(mContext, null);
        addressText.setDisplayedName(callInfo.getDestName());
        
        switch (callInfo.getLineType()) {
        case PSTN:
            addressText.setLineType(LineType.PSTN);
            // Every small pause key string in the PSTN number is replaced with the regular pause
            // key string before dialing.
            addressText.setText(callInfo.getDestNumber().replaceAll(DIAL_KEY.PAUSE_SMALL.getString(), DIAL_KEY.PAUSE.getString()));
            break;
        case INT:
        case DOOR:
            addressText.setLineType(LineType.INT);
            addressText.setText((CharSequence) callInfo.getDialHandsetNumber().get(0));
            break;
        default:
            Log.e(TAG, "getLineType() failed");
            break;
        }
        // Read for every line type, so the dial handset list must contain at least one entry even
        // for PSTN calls.
        addressText.setHandsetNumber((CharSequence) callInfo.getDialHandsetNumber().get(0));
        
        return addressText;
        
    }

    /**
     * Clears earlier results and starts the SCAN timer before the Wi-Fi check, so the timer runs
     * even when no search request is sent.
     */
    public void searchBaseUnit(String address, String broadcast) {
    	
        mBaseUnitDatas.clear();
        ModelInterface model = ModelInterface.getInstance();
        
        model.startTimer(TIMER_TYPE.SCAN);
        
        if (!model.isWifiConnected()) {
            Log.i(TAG, "searchBaseUnit: disconnected wifi");
            return;
        }
        
        model.startBaseSearch(address, broadcast);
        
    }

    private IF_AndroidSystem mIfAndroidSystem;
    private IF_Contacts mIfContacts;
    private Context mContext;

    /**
     * Blocks the calling thread until notifyForManagerRestart runs, because restartManager waits
     * after sending its broadcast.
     */
    public void resetManager() {

    	restartManager();
    	
    	return;
        
    }

    /**
     * Sets the request flag before sending the restart broadcast. A notifyForManagerRestart that
     * arrives before the wait begins therefore clears the flag first, and waitForManagerRestart
     * returns at once. The broadcast is limited to this app's package.
     */
    private void restartManager() {
        
        setManagerRestartRequested(true);
        
        Intent intent = new Intent();
        intent.setAction("com.zennolor.psn.android.jpdect.gdw03-magager-restart");
        intent.setPackage(MyApplication.getInstance().getPackageName());
        
        if (mContext == null) {
        	
        	Log.d(TAG, "restartManager() mContext is null.");
        	MyApplication.getInstance().getApplicationContext().sendBroadcast(intent);
        	
        } else {
        
        	Log.d(TAG, "restartManager() mContext is not null.");        	
        	mContext.sendBroadcast(intent);
        
        }
        
        waitForManagerRestart();
     
    }
    
    private synchronized void setManagerRestartRequested(boolean requested) {
        mManagerRestartRequested = requested;
    }
    
    /**
     * Waits on this object's monitor only while a restart is still requested. An interrupt is
     * printed and the method returns without waiting again.
     */
    private synchronized void waitForManagerRestart() {

        if (mManagerRestartRequested) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Clears the flag and wakes one thread blocked in waitForManagerRestart. Both methods lock the
     * same monitor, so clearing the flag and waking the waiter cannot interleave with its check.
     */
    public synchronized void notifyForManagerRestart() {
        
        setManagerRestartRequested(false);
        notify();
        
    }
    
    /**
     * Starts registration: the state becomes REG_INIT, the connected base is reset to 0, the own
     * name is marked as not registered and the firmware-download timer is stopped, then the middle
     * layer is set up from configDir. ownerName is not read here.
     */
    public void registBaseUnit(String configDir, String ownerName) {
        setTransactionState(TRANSACTION_STATE.REG_INIT);

        try {
            ModelInterface.getInstance().setCurrentConnectedBaseNumber(Integer.parseInt("0"));
        }catch(NumberFormatException e) {
            Log.w(TAG,"registBaseUnit() Invalid parameter : GeneralSettings.CURRENT_CONNECTED_BASE_NUMBER_DEFAULT_VALUE=0");
            ModelInterface.getInstance().setCurrentConnectedBaseNumber(0);
        }
        setOwnNameRegistered(false);
        ModelInterface.getInstance().stopTimer(TIMER_TYPE.FWDL_START);
        
		try {
            HdvcmManager.getInstance().initFromConf(configDir, BASE_REG_PORT);
        } catch (HdvcmManager.HdvcmConfigException e) {
        	// Only the message "unable to network" opens error view E1_02; other config errors are
        	// printed. Any config error returns the state to IDLE.
        	if (e.getMessage().equals("unable to network")) {
        		ViewManager.getInstance().startErrorView(ERROR_CODE.E1_02, null);
        	} else {
        		e.printStackTrace();
        	}
            setTransactionState(TRANSACTION_STATE.IDLE);
        }
        
    }

    /**
     * Returns a new list, so callers can change it without touching mBaseUnitDatas.
     */
    public List<BaseUnitData> getBaseUnitList() {
        
    	return new ArrayList<BaseUnitData>(mBaseUnitDatas);
    	
    }

    public void addBaseUnitList(BaseUnitData data) {
        
    	mBaseUnitDatas.add(data);
    	
    }
    
    public void register2Base(String ipAddr) {
    	
        setTransactionState(TRANSACTION_STATE.REG_NAME);
        HdvcmManager.getInstance().register2Base(ipAddr);
        
    }

    /**
     * Marks the alarm registration as updated, then asks the base to enable registration for the
     * extension, passed as a decimal string.
     */
    public void enableRegister(int extensionNo) {

        setTransactionState(TRANSACTION_STATE.REG_LOCATE);
        ModelInterface.getInstance().stopTimer(TIMER_TYPE.FWDL_START);
        HdvcmAlarm.getInstance().setRegisterUpdated();
        HdvcmManager.getInstance().enableRegister(Integer.toString(extensionNo));
        
    }

    /**
     * Chooses the extension to send. When a base is connected (current base number not 0) it is
     * the own number; otherwise it is the owner extension saved for the base about to be
     * connected. With no saved data for that base, nothing is sent.
     */
    public void disableRegister() {

    	int ownerNumber = 0;
    	ModelInterface modelIF = ModelInterface.getInstance();
    	
    	if (modelIF.getCurrentConnectedBaseNumber() != Integer.parseInt("0")) {
        	ownerNumber = ModelInterface.getInstance().getOwnNumber();
    	} else {
	    	DataManager.Settings.BaseInfo.BaseInfoData baseData = modelIF.getBaseInfo(modelIF.getBaseNumberToConnect());
	    	if(baseData != null){
		    	ownerNumber = baseData.mOwnExtensionNumber;	  
		    }
	    	else {
	    		return;
	    	}
    	}
    	
    	// The second argument false is what separates this request from the one-argument
    	// enableRegister call.
    	HdvcmManager.getInstance().enableRegister(Integer.toString(ownerNumber), false);
        
    }
    
    /**
     * Schedules the long-retry registration alarm 60000 ms ahead. cancelRegisterTimer cancels it
     * by the same action string.
     */
    public void setLongRetryTimer() {

    	HdvcmAlarm.startRegisterTimer(ModelInterface.getInstance().getAppContext(), 60000, "com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION");
        
    }

    /**
     * Acts only while the transaction state is IDLE; otherwise the request is dropped.
     * setParamRemoteAllInfo may send it again on a later ALL_INFO message while the own name is
     * still not registered.
     */
    public void ChangeName2Base(String ownerName) {
    	
    	if(TRANSACTION_STATE.IDLE == getTransactionState()){
    		setTransactionState(TRANSACTION_STATE.CHANGE_MOBILEPHONE_NAME);
    		HdvcmManager.getInstance().ChangeName2Base(ownerName);
    	}
        
    }
    
    public void unregister2Base() {
    	
    	setTransactionState(TRANSACTION_STATE.UNREGIST);
    	HdvcmManager.getInstance().unregister2Base();
    	
    }

    /**
     * Cancels both the expiry alarm and the long-retry registration alarm by their action strings.
     */
    public void cancelRegisterTimer() {

    	HdvcmAlarm.forceCancelRegisterTimer("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION");
    	
        HdvcmAlarm.forceCancelRegisterTimer("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION");
        
    }
    
    /**
     * Opens an INTERCOM-type call to the answering machine. The returned HdvcmCall replaces the
     * one in callInfo and the state becomes TAM_CONTROL.
     */
    public boolean callTam(CallInfo callInfo) {
    	
        if (callInfo == null) {
            Log.e(TAG, "callTam() invalid parameter");
            return false;
        }
        
        HdvcmCall hdvcmCall = null;
        hdvcmCall = HdvcmManager.getInstance().tamAccessCall(HdvcmCall.LineType.INTERCOM);	
        
        if (hdvcmCall == null) {
            Log.i(TAG, "callTam() tamAccessCall failed");
            return false;
        }

        callInfo.setHdvcmCall(hdvcmCall);
        
        setTransactionState(TRANSACTION_STATE.TAM_CONTROL);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * Shared by the TAM wrappers below. It sends one TAM command on the call already stored in
     * callInfo and keeps TAM_CONTROL as the transaction state.
     */
    public boolean tamControlCom(CallInfo callInfo, CommandType com) {

    	int err = 0;
    	
        if (callInfo == null) {
            Log.e(TAG, "callTam() invalid parameter");
            return false;
        }
        
        err = HdvcmManager.getInstance().tamControl(callInfo.getHdvcmCall(), com);
        if(err != 0) {
            Log.e(TAG, "callTam() tamControl failed. " + err);
            return false;
        }
        
        setTransactionState(TRANSACTION_STATE.TAM_CONTROL);
        callInfo.setTransactionFlag(true);
        try {
            updateCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * Each wrapper passes one CommandType to tamControlCom and returns its result unchanged.
     */
    public boolean playNewTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_NEW_MESSAGE);
    }

    public boolean playAllTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_ALL_MESSAGE);
    }

    public boolean skipTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_SKIP);
    }

    public boolean repeatTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_REPEAT);
    }

    public boolean stopTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_STOP);
    }
    
    public boolean allEraseTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_ALL_ERASE);
    }
    
    public boolean eraseTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_ERASE);
    }
    
    public boolean pauseTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_PAUSE);
    }

    public boolean unPauseTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_PAUSE_RELEASE);
    }
    
    public boolean answerOnTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_ANSWER_ON);
    }
    
    public boolean answerOffTam(CallInfo callInfo) {
        return tamControlCom(callInfo, CommandType.TAM_ANSWER_OFF);
    }
    
    /**
     * TAM counters are set from TAM_MESSAGES_WAITING messages and, when the TAM function is 1,
     * from ALL_INFO messages.
     */
    public int getTamMessageNew() {

        Log.d("Tgdect_Model", "getTamMessageNew() mTamMessageNew=" + mTamMessageNew);
        return mTamMessageNew;
        
    }

    public void setTamMessageNew(int tamMessageNew) {
    	
        this.mTamMessageNew = tamMessageNew;
        Log.d("Tgdect_Model", "setTamMessageNew() mTamMessageNew=" + mTamMessageNew);
        
    }
    
    public int getTamMessageTotal() {
    	
        Log.d("Tgdect_Model", "getTamMessageTotal() mTamMessageTotal=" + mTamMessageTotal);
        return mTamMessageTotal;
        
    }

    public void setTamMessageTotal(int tamMessageTotal) {
        
    	this.mTamMessageTotal = tamMessageTotal;
        Log.d("Tgdect_Model", "setTamMessageTotal() mTamMessageTotal=" + mTamMessageTotal);
        
    }

    /**
     * Set from TAM_MESSAGE_NUM messages. A value that does not parse as an int leaves it
     * unchanged.
     */
    public int getTamMessageNum() {
        
    	Log.d("Tgdect_Model", "getTamMessageNum() mTamMessageNum=" + mTamMessageNum);
        return mTamMessageNum;
        
    }
    
	public void setTamMessageNum(int tamMessageNum) {
    	
		this.mTamMessageNum = tamMessageNum;
		Log.d("Tgdect_Model", "setTamMessageNum() mTamMessageNum="
				+ mTamMessageNum);
		
	}

	public String getTamMessageRes() {
		
		Log.d("Tgdect_Model", "getTamMessageRes() mTamMessageRes="
				+ mTamMessageRes);
		return mTamMessageRes;
		
	}

	public void setTamMessageRes(String tamMessageRes) {
		
		this.mTamMessageRes = tamMessageRes;
		Log.d("Tgdect_Model", "setTamMessageRes() mTamMessageRes="
				+ mTamMessageRes);
		
	}
	
	public boolean isTamMessageWaiting() {

		Log.d("Tgdect_Model", "isTamMessageWaiting() mTamMessageWaiting="
				+ mTamMessageWaiting);
		return mTamMessageWaiting;
		
	}

	public void setTamMessageWaiting(boolean tamMessageWaiting) {
		
		this.mTamMessageWaiting = tamMessageWaiting;
		Log.d("Tgdect_Model", "setTamMessageWaiting() mTamMessageWaiting="
				+ mTamMessageWaiting);
		
	}
	
    /**
     * Voice-mail values come from MESSAGES_WAITING and ALL_INFO messages. In both, the old-message
     * count read from the message is passed to setVmMessageTotal.
     */
    public int getVmMessageNew() {
    	
        Log.d("Tgdect_Model", "getVmMessageNew() mVmMessageNew=" + mVmMessageNew);
        return mVmMessageNew;
        
    }

    public void setVmMessageNew(int vmMessageNew) {
    	
        this.mVmMessageNew = vmMessageNew;
        Log.d("Tgdect_Model", "setVmMessageNew() mVmMessageNew=" + mVmMessageNew);
        
    }
    
    public int getVmMessageTotal() {
    	
        Log.d("Tgdect_Model", "getVmMessageTotal() mVmMessageTotal=" + mVmMessageTotal);
        return mVmMessageTotal;
        
    }

    public void setVmMessageTotal(int vmMessageTotal) {
        
    	this.mVmMessageTotal = vmMessageTotal;
        Log.d("Tgdect_Model", "setVmMessageTotal() mVmMessageTotal=" + mVmMessageTotal);
        
    }

    public boolean isVmMessageWaiting() {
        
    	Log.d("Tgdect_Model", "isVmMessageWaiting() mVmMessageWaiting=" + mVmMessageWaiting);
        return mVmMessageWaiting;
        
    }

    public void setVmMessageWaiting(boolean vmMessageWaiting) {
        
    	this.mVmMessageWaiting = vmMessageWaiting;
        Log.d("Tgdect_Model", "setVmMessageWaiting() mVmMessageWaiting=" + mVmMessageWaiting);
        
    }
    
    /**
     * Returns the shared static list itself, so changes made by the caller reach every other user
     * of it.
     */
    public List<PsInfo> getPsInfoList() {
        Log.d("Tgdect_Model", "getPsInfoList() mPsInfoList=" + mPsInfoList);
        return mPsInfoList;
    }

    /**
     * The argument itself becomes the shared list; the loop only logs each entry.
     */
    public void setPsInfoList(List<PsInfo> psInfoList) {
        mPsInfoList = psInfoList;
        Log.d("Tgdect_Model", "setPsInfoList()");
        
        for(PsInfo psInfo:psInfoList){
            Log.d("Tgdect_Model", "\t" + psInfo.getPsNumber() + ":" + psInfo.getPsName()+", "+psInfo.getPsWifi());
        }
    }
    
    /**
     * True as soon as one PS supports Wi-Fi data transfer and is not a smartphone. An empty list
     * gives false.
     */
    public boolean isPsDataTransferAvailable() {
    	
    	Log.d("Tgdect_Model", "isPsDataTransferAvailable()");
    
        Iterator<PsInfo> itr = mPsInfoList.iterator();
        
        boolean rtn = false;
        
        while(itr.hasNext()) {
        	
            PsInfo psInfo = itr.next();
            if (psInfo.isWifiDataTransfer() && !psInfo.isSmartphone()) {
            	rtn = true;
            	break;
            }

        }
        
        Log.d("Tgdect_Model", "isPsDataTransferAvailable() rtn=" + rtn);
        
        return rtn;
        
    }
    
    /**
     * Linear search by PS number string. Entries with a null number are skipped, and the first
     * match wins.
     */
    public PsInfo getPsInfo(String num) {
    	
        for (PsInfo callInfo : mPsInfoList) {
            if (callInfo.getPsNumber()!=null && callInfo.getPsNumber().equals(num)) {
                return callInfo;
            }
        }
        
        return null;
        
    }

    public String getPsString() {
    	
        return getPsString(mPsInfoForTransferList);
        
    }

    /**
     * Builds a six-character flag string in which position n-1 holds 1 if PS n is a transfer
     * target and 0 otherwise; PS numbers absent from the list stay 0. Example: PS 1 not a target,
     * PS 2 and PS 5 targets gives "010010". Numbers are parsed with Integer.parseInt, so a
     * non-numeric one throws NumberFormatException.
     */
    public String getPsString(List<PsInfoForTransfer> _mPsInfoForTransferList) {
    	
        String[] ps_array = new String[6];
        
        for (int i = 0; i < 6; i++) {
            ps_array[i] = "0";
        }

        for (PsInfoForTransfer psInfoForTransfer : _mPsInfoForTransferList) {
        	
        	int psNumber = Integer.parseInt(psInfoForTransfer.getPsNumber());
        	
        	// skip invalid PS numbers
        	if(psNumber < 0)
        		continue;
        	
        	String transferFlag;
        	
        	if(psInfoForTransfer.isTransferTarget()){
        		transferFlag = "1";
        	} else {
        		transferFlag = "0";
        	}
        	// The offset maps PS 1 to index 0 and PS 6 to index 5, so only PS numbers 1 to 6 fit
        	// the array.
        	ps_array[psNumber - 1] = transferFlag;
        }
        
        String rtn = "";
        
        for (int i = 0; i < 6; i++) {
        	rtn = rtn + ps_array[i];
        }
        
        return rtn;
        
    }

    public String getPsString1st() {
    	
        return getPsString1st(mPsInfoForTransferList);
        
    }

    /**
     * Returns the first target PS number in list order, skipping negative numbers. With no target
     * the result is an empty string. Example: [1 non-target, 3 target, 4 target] gives "3".
     */
    public String getPsString1st(List<PsInfoForTransfer> _mPsInfoForTransferList) {
        
        String rtnString = "";

        for (PsInfoForTransfer psInfoForTransfer : _mPsInfoForTransferList) {
        	
        	String psNumber = psInfoForTransfer.getPsNumber();
        	
        	if(Integer.parseInt(psNumber) < 0) {
        		continue;
        	} else if(!psInfoForTransfer.isTransferTarget()) {
        		continue;
        	}
        	
        	rtnString = psNumber;
        	break;
        
        }
        
        return rtnString;
        
    }
    
    /**
     * Rebuilds the transfer list from the current PS list, one PsInfoForTransfer per PsInfo,
     * discarding all earlier per-PS results.
     */
    public void copyPsInfoForTransferList() {
    	
    	Log.d(TAG, "copyPsInfoForTransferList()");
    	
    	mPsInfoForTransferList.clear();
    	
    	for(PsInfo pi :  mPsInfoList) {
    		PsInfoForTransfer psi = new PsInfoForTransfer(pi);
    		mPsInfoForTransferList.add(psi);
    	}
    	
    	return;
    	
    }
    
    /**
     * Keeps only the first entry and removes every later one from the shared transfer list itself;
     * the returned list is that same list. Example: PS 1, 2, 3 leaves only PS 1.
     */
    public List<PsInfoForTransfer> removeHandsetFromPsInfoForTransferList() {

		List<PsInfoForTransfer> psInfoForTransferList = getPsInfoForTransferList();

		int no = 0;

		for (Iterator<PsInfoForTransfer> it = psInfoForTransferList.iterator(); it
				.hasNext();) {

			it.next();

			if (no != 0) {
				// discard handset.
				it.remove();
			}

			no++;

		}

		return psInfoForTransferList;

	}
    
	/**
	 * Edits the shared list in place, so after this call non-target entries are gone for every
	 * other user of the transfer list too.
	 */
	public List<PsInfoForTransfer> getPsInfoForTransferTargetList() {

		List<PsInfoForTransfer> psInfoForTransferList = getPsInfoForTransferList();

		for (Iterator<PsInfoForTransfer> it = psInfoForTransferList.iterator(); it
				.hasNext();) {

			PsInfoForTransfer psInfo = it.next();

			if (!psInfo.isTransferTarget()) {
				// discard ps whose transferTarget is false.
				// ps whose transferTarget is true : send target ps. keep it.
				// ps whose transferTarget is false : not send target. discard it.
				it.remove();
			}

		}

		return psInfoForTransferList;

	}

    /**
     * Prepares a resend in place. Non-targets are left as they are, entries that ended END_OK
     * become non-targets, and every other target has its counts and error cleared and stays a
     * target. Unlike getPsInfoForTransferTargetList, no entry is removed.
     */
    public List<PsInfoForTransfer> getRetryPsInfoTransferList() {

		List<PsInfoForTransfer> psInfoForTransferList = getPsInfoForTransferList();

		for (Iterator<PsInfoForTransfer> it = psInfoForTransferList.iterator(); it
				.hasNext();) {

			PsInfoForTransfer psInfo = it.next();

			if (!psInfo.isTransferTarget()) {
				// skip ps which is not a send target.
				continue;
			}

			// The send status is read before the flags change, so a PS that already succeeded is
			// not sent again.
			if (psInfo.getSendStatus() == DataTransferStatusView.SendStatus.END_OK) {
				// data transfer already succeeded : not a retry target.
				psInfo.setTransferTarget(false);
				
			} else {
				// data transfer not succeeded : reset because of retry send data.
				psInfo.setTransComp(0);
				psInfo.setTransAll(0);
				psInfo.setErrorCode(null);
				psInfo.setTransferTarget(true);
				
			}

		}

		return psInfoForTransferList;

	}

	public List<PsInfoForTransfer> getPsInfoForTransferList() {
		
		return mPsInfoForTransferList;
		
	}

	/**
	 * Replaces the static list for all instances. The parameter has the same name as the field, so
	 * the assignment names the class to reach the field.
	 */
	public void setPsInfoForTransferList(
			List<PsInfoForTransfer> mPsInfoForTransferList) {
		
		CallInterface.mPsInfoForTransferList = mPsInfoForTransferList;
		
	}

	/**
	 * Updates the first entry whose PS number equals psNumber. With no match, only a warning is
	 * logged.
	 */
	public void setPictureTransferProgress(String psNumber, int transComp,
			int transAll) {

		for (PsInfoForTransfer psInfoForTransfer : mPsInfoForTransferList) {

			if (psInfoForTransfer.getPsNumber() != null
					&& psInfoForTransfer.getPsNumber().equals(psNumber)) {

				Log.d(TAG, "setPictureTransferProgress() psNumber=" + psNumber
						+ " " + transComp + "/" + transAll);

				psInfoForTransfer.setTransComp(transComp);
				psInfoForTransfer.setTransAll(transAll);

				return;

			}

		}

		Log.w(TAG, "setPictureTransferProgress() invalid parameter."
				+ " mCurrentTransferPsNumber=" + mCurrentTransferPsNumber
				+ " transComp=" + transComp + " transAll=" + transAll);

	}

	/**
	 * Uses the PS set by the last transfer-start message. When that number matches no entry, only
	 * the warning is logged.
	 */
	public void setPictureTransferProgress(int transComp, int transAll) {
		setPictureTransferProgress(mCurrentTransferPsNumber, transComp, transAll);
	}

	/**
	 * Sets the send status of the first matching PS. An unknown number is only logged.
	 */
	public void setPictureTransferStatus(String psNumber, SendStatus sendStatus) {

		for (PsInfoForTransfer psInfoForTransfer : mPsInfoForTransferList) {

			if (psInfoForTransfer.getPsNumber() != null
					&& psInfoForTransfer.getPsNumber().equals(psNumber)) {

				Log.d(TAG, "setPictureTransferStatus() psNumber=" + psNumber
						+ " sendStatus=" + sendStatus);

				psInfoForTransfer.setSendStatus(sendStatus);

				return;

			}

		}

		Log.w(TAG, "setPictureTransferStatus() invalid parameter. psNumber="
				+ psNumber + " sendStatus=" + sendStatus);

	}
	
	/**
	 * Returns null both when the PS has no error and when no entry matches. The transfer-end
	 * handlers treat null as success before marking END_OK.
	 */
	public ERROR_CODE getPictureTransferError(String psNumber) {

		for (PsInfoForTransfer psInfoForTransfer : mPsInfoForTransferList) {

			if (psInfoForTransfer.getPsNumber() != null
					&& psInfoForTransfer.getPsNumber().equals(psNumber)) {

				Log.d(TAG, "getPictureTransferError() psNumber=" + psNumber
						+ " errorCode=" + psInfoForTransfer.getErrorCode());

				return psInfoForTransfer.getErrorCode();

			}

		}

		Log.w(TAG, "getPictureTransferError() invalid parameter. psNumber="
				+ psNumber);

		return null;
		
	}

    /**
     * A null error is ignored. For "ALL", every target not yet END_OK or END_NG is set to END_NG
     * with this error; otherwise only the first entry with that PS number is. When the view
     * manager has a count holder, its display-name and photo counts are passed to
     * setTransAllWhenNotSet for each failed entry.
     */
    public void setPictureTransferError(String psNumber, ERROR_CODE error) {
        
    	Log.d(TAG, "setPictureTransferError() psNumber=" + psNumber+ " errorCode=" + error);
    	
		if (error == null) {
			Log.d(TAG, "setPictureTransferError() invalid error code.");
			return;
		}
    	
		SendContactsTextView.CountHolder countHolder = ViewManager.getInstance().getCountHolder();
		
		if(psNumber.equals("ALL")){
			
			Log.d(TAG, "setPictureTransferError() set error code to ALL PS");
			
			for (PsInfoForTransfer psInfoForTransfer : mPsInfoForTransferList) {

				// exclude ps which is not in target, and which is already OK/NG.
				if (psInfoForTransfer.isTransferTarget() &&
						psInfoForTransfer.getSendStatus() != DataTransferStatusView.SendStatus.END_OK && 
						psInfoForTransfer.getSendStatus() != DataTransferStatusView.SendStatus.END_NG) {
					
					Log.d(TAG, "setPictureTransferError()"
							+ " psNumber=" + psInfoForTransfer.getPsNumber()
							+ " errorCode=" + error);

					psInfoForTransfer.setSendStatus(DataTransferStatusView.SendStatus.END_NG);
					psInfoForTransfer.setErrorCode(error);
					if (countHolder != null) {
						psInfoForTransfer.setTransAllWhenNotSet(countHolder.countDisplayName, countHolder.countPhoto);
					}

				}

			}

		} else {
		
			for (PsInfoForTransfer psInfoForTransfer : mPsInfoForTransferList) {

				if (psInfoForTransfer.getPsNumber() != null
						&& psInfoForTransfer.getPsNumber().equals(psNumber)) {
					
					Log.d(TAG, "setPictureTransferError() psNumber=" + psNumber+ " errorCode=" + error);

					psInfoForTransfer.setSendStatus(DataTransferStatusView.SendStatus.END_NG);
					psInfoForTransfer.setErrorCode(error);
					if (countHolder != null) {
						psInfoForTransfer.setTransAllWhenNotSet(countHolder.countDisplayName, countHolder.countPhoto);
					}

					return;
					
				}

			}

			Log.w(TAG, "setPictureTransferError() invalid PS number.");
		
		}

	}
    
    public ERROR_CODE getDataTransferError() {
    	
    	Log.d(TAG, "getDataTransferError() mErrorCode=" + mErrorCode);
    	
		return mErrorCode;
    
	}

    public void setDataTransferError(ERROR_CODE errorCode) {
        
        CallInterface.mErrorCode = errorCode;
    	Log.d(TAG, "setDataTransferError() mErrorCode=" + CallInterface.mErrorCode);

	}
    
    public void clearPsInfoList() {
        mPsInfoList.clear();
    }

    public void clearPsInfoForTransferList() {
    	
    	Log.d(TAG, "clearPsInfoForTransferList()");
    	
        mPsInfoForTransferList.clear();
        
    }

	/**
	 * Resets every entry to READY, with zero counts, no error and target true, before a fresh
	 * send. A null list is logged and skipped.
	 */
	public void clearResultFromPsInfoForTransferList() {
		
		Log.d(TAG, "clearResultFromPsInfoForTransferList()");
		
		if(mPsInfoForTransferList == null) {
			Log.d(TAG, "clearResultFromPsInfoForTransferList()" +
					" mPsInfoForTransferList=" + mPsInfoForTransferList);
			return;
		}

		for (PsInfoForTransfer psInfoForTransfer : mPsInfoForTransferList) {
			psInfoForTransfer.setSendStatus(DataTransferStatusView.SendStatus.READY);
			psInfoForTransfer.setTransComp(0);
			psInfoForTransfer.setTransAll(0);
			psInfoForTransfer.setErrorCode(null);
			psInfoForTransfer.setTransferTarget(true);
		}

		Log.d(TAG, "clearResultFromPsInfoForTransferList() End");

	}

    /**
     * Phonebook progress is one pair of counters for the whole transfer, separate from the per-PS
     * counts in the transfer list.
     */
    public void setPhonebookTransferProgress(int transferComplete, int transferAll) {
    
    	mTransferComplete = transferComplete;
    	mTransferAll = transferAll;
    	
    	Log.d(TAG, "setPhonebookTransferProgress() mTransferComplete=" + mTransferComplete
    			+ " mTransferAll=" + mTransferAll);
    	
    }

    public void clearPhonebookTransferProgress() {
        
    	mTransferComplete = 0;
    	mTransferAll = 0;
    	mTransferState = SendStatus.READY;
    	
    	Log.d(TAG, "clearPhonebookTransferProgress() mTransferComplete=" + mTransferComplete
    			+ " mTransferAll=" + mTransferAll
    			+ " mTransferState=" + mTransferState);
    	
    }

    public int getPhonebookTransferProgress_Complete() {
    	
    	Log.d(TAG, "getPhonebookTransferProgress_Complete() mTransferComplete=" + mTransferComplete);
        
    	return mTransferComplete;
    	
    }

    public int getPhonebookTransferProgress_All() {
    
    	Log.d(TAG, "getPhonebookTransferProgress_All() mTransferAll=" + mTransferAll);
    	
    	return mTransferAll;
    	
    }
    
    public DataTransferStatusView.SendStatus getPhonebookTransferProgress_State() {
    	
    	Log.d(TAG, "getPhonebookTransferProgress_State() mTransferState=" + mTransferState);
        
    	return mTransferState;
    
    }

    public void setPhonebookTransferProgress_State(DataTransferStatusView.SendStatus state) {
        
    	mTransferState = state;
    	
    	Log.d(TAG, "setPhonebookTransferProgress_State() mTransferState=" + mTransferState);
    	
    }

    public String getRemoteStateReferenceCallLog() {
    	
    	Log.d(TAG, "getRemoteStateReferenceCallLog() mRemoteStateReferenceCallLog="
    			+ mRemoteStateReferenceCallLog);
    	
    	return mRemoteStateReferenceCallLog;
    
    }
    
    public void setRemoteStateReferenceCallLog(String data) {
    	
    	mRemoteStateReferenceCallLog = data;
    	
    	Log.d(TAG, "setRemoteStateReferenceCallLog()"
    			+ " mRemoteStateReferenceCallLog="
    			+ mRemoteStateReferenceCallLog);
    	
    }

    public String getRemoteStateTransferCallLogError() {
    	
    	Log.d(TAG, "getRemoteStateTransferCallLogError() mRemoteStateTransferCallLogError="
    			+ mRemoteStateTransferCallLogError);
    	
    	return mRemoteStateTransferCallLogError;
    
    }

    public void setRemoteStateTransferCallLogError(String data) {
    	
    	mRemoteStateTransferCallLogError = data;
    	
    	Log.d(TAG, "setRemoteStateTransferCallLogError() mRemoteStateTransferCallLogError="
    			+ mRemoteStateTransferCallLogError);
    	
    }

    /**
     * Set by transfer-start messages and reset to an empty string when a picture, wallpaper or
     * music end arrives. The two-argument setPictureTransferProgress reads it.
     */
    public void setCurrentTransferPsNumber(String psNumber) {
		
		mCurrentTransferPsNumber = psNumber;
		
		Log.d(TAG, "setCurrentTransferPsNumber() mCurrentTransferPsNumber="
				+ mCurrentTransferPsNumber);
		
	}

	public String getCurrentTransferPsNumber() {
		
		Log.d(TAG, "getCurrentTransferPsNumber()"
				+ " mCurrentTransferPsNumber="
				+ mCurrentTransferPsNumber);
		
		return mCurrentTransferPsNumber;
		
	}

	public void setConfigRecieved(boolean configRecieved) {
		mConfigRecieved = configRecieved;
		Log.d(TAG, "setConfigRecieved() mConfigRecieved=" + mConfigRecieved);
	}

	public boolean isConfigRecieved() {
		Log.d(TAG, "setConfigRecieved() mConfigRecieved=" + mConfigRecieved);
		return mConfigRecieved;
	}
	
    public void setOwnNameRegistered(boolean ownNameRegistered) {
    	mOwnNameRegistered = ownNameRegistered;
    	Log.d(TAG, "setConfigRecieved() mOwnNameRegistered=" + mOwnNameRegistered);
    }
    
    public boolean isOwnNameRegistered() {
    	Log.d(TAG, "setConfigRecieved() mOwnNameRegistered=" + mOwnNameRegistered);
    	return mOwnNameRegistered;
    }

    /**
     * A null argument is refused with a warning; otherwise the event goes to the end of the queue.
     */
    public void addRemoteStateTransferEndInfo(RemoteStateTransferEndInfo info) {

        if (info == null) {
            Log.w(TAG, "addRemoteStateTransferEndInfo() invalid parameter");
            return;
        }

        mRemoteStateTransferEndInfoList.add(info);

        Log.d(TAG, "addRemoteStateTransferEndInfo() endKind="
            + info.mTransferEndKind
            + " flag=" + info.mTransferForceEndFlag);

        Log.d(TAG, "addRemoteStateTransferEndInfo() ListSize="
            + mRemoteStateTransferEndInfoList.size()
            + " info=" + info);

        return;

    }

    /**
     * Removes and returns the oldest queued event, or null when the queue is empty, so each event
     * is handed out only once.
     */
    public RemoteStateTransferEndInfo getRemoteStateTransferEndInfo() {

        RemoteStateTransferEndInfo rtn = null;

        if (mRemoteStateTransferEndInfoList.isEmpty()) {
            Log.w(TAG, "getRemoteStateTransferEndInfo() list is empty.");
            return null;
        }

        rtn = mRemoteStateTransferEndInfoList.get(0);
        mRemoteStateTransferEndInfoList.remove(0);

        Log.d(TAG, "getRemoteStateTransferEndInfo() ListSize="
            + mRemoteStateTransferEndInfoList.size()
            + " rtn=" + rtn);

        return rtn;

    }

    public void clearRemoteStateTransferEndInfo() {

        Log.d(TAG, "clearRemoteStateTransferEndInfo()");

        mRemoteStateTransferEndInfoList.clear();

    }
    
	/**
	 * Handles a middle-layer call event. An unknown call is accepted only for INCOMING_RECEIVED;
	 * other states for unknown calls are logged and not forwarded. For a known call, the stored
	 * HdvcmCall is refreshed first, and then the state decides how the transaction state is reset.
	 */
	@Override
	public void onCallStateChanged(HdvcmCall hdvcmCall, HdvcmCall.State state, int reason) {
		
		DebugLog.d(new Throwable(), new Object[] {
	            "onCallStateChanged called. state:" + state.toString()
	        });

        boolean isNotify = true;

        CallInfo callInfo = getCallInfo(hdvcmCall);
        if (callInfo == null) {
            if (state == HdvcmCall.State.INCOMING_RECEIVED) {
                // The new CallInfo is handed to listeners but is not stored in the list here.
                callInfo = new CallInfo(hdvcmCall);
            } else {
                Log.e("Tgdect_Model", "Illegal HdvcmCall.State : state = " + state);
                isNotify = false;
            }
        } else {
            callInfo.setHdvcmCall(hdvcmCall);
            switch (state) {
            // Records the pending transaction state and the reason as the call's status and result
            // before the state is reset.
            case CALL_UPDATED:
                setParamCallCallUpdate(hdvcmCall, reason, callInfo);
                // A result of 0 after TRANSCANCEL or CONF_STOP turns the call back into an
                // incoming PSTN call; every update then ends the transaction.
                if (callInfo.getCallResult() == 0
                        && (getTransactionState() == TRANSACTION_STATE.TRANSCANCEL
                        || getTransactionState() == TRANSACTION_STATE.CONF_STOP)) {
                	callInfo.setTalkState(TALK_STATE.PSTN);
                	callInfo.setInfoKind(INFO_KIND.INCOMING);
                }
                setTransactionState(TRANSACTION_STATE.IDLE);
                break;
            // Converts the cancel reason stored on the call into the disconnect reason, then ends
            // the transaction.
            case IDLE:
                setParamCallIdle(hdvcmCall, reason, callInfo);
                setTransactionState(TRANSACTION_STATE.IDLE);
                break;
            case OUTGOING_RINGING:
            // Ends only a NORMAL transaction that this CallInfo started, as shown by its flag.
            // Progress on another entry's call leaves the transaction running.
            case CONNECTED:
                if (getTransactionState() == TRANSACTION_STATE.NORMAL) {
                    if (callInfo.isTransactionFlag()) {
                        setTransactionState(TRANSACTION_STATE.IDLE);
                        callInfo.setTransactionFlag(false);
                    }
                }
                break;
            // OUTGOING_INIT ends the transaction and clears the flag whatever the current state
            // is.
            case OUTGOING_INIT:
                setTransactionState(TRANSACTION_STATE.IDLE);
                callInfo.setTransactionFlag(false);
                break;
            // These states are forwarded without changing any state. A state not listed here is
            // dropped without notification.
            case INCOMING_RECEIVED:
            case OUTGOING_PROGRESS:
            case STREAMS_RUNNING:
            case ERROR:
            case CALL_END:
                break;
            default:
                isNotify = false;
            }
        }

        // Listeners get the CallInfo and the raw middle-layer state, including the new, unstored
        // CallInfo of an incoming call.
        if (isNotify) {
            for (CallEventListener listener : mCallListeners) {
                listener.callStateChanged(callInfo, state);
            }
        }
		
	}

	@Override
	public void onMediastreamStateNotified(HdvcmCall hdvcmCall, HdvcmCall.MediastreamState mediastreamState) {
		
	}
	
	/**
	 * Dispatches each remote-state kind to its parser, whose boolean decides whether listeners
	 * hear about it. After that, every message, whatever its kind, is also checked for
	 * reference-call-log and transfer-call-log-error text, and each found text sends its own
	 * notification.
	 */
	@Override
	public void onRemoteStateChanged(HdvcmRemoteState remoteState, HdvcmRemoteState.State state, String detail) {
	
        Log.d("Tgdect_Model", "onRemoteStateChanged() state=" + state + " detail=" + detail);

        boolean isNotify = true;
        int extension_number = 0;
                
        switch (state) {
        case REGISTER:
            isNotify = setParamRemotePsList(remoteState, detail);
            break;
        case PSTNSTATE:
            isNotify = setParamRemotePstnState(remoteState, detail);
            break;
        case TSTATE_KIND:
            isNotify = setParamRemoteTalkStatus(remoteState, detail);
            break;
        case OUTGOINGNUM:
            isNotify = setParamRemoteOutgoingNum(remoteState, detail);
            break;
        case CALLERID:
            isNotify = setParamRemoteCallerID(remoteState, detail);
            break;
        case CIDRETRIEVE:
            isNotify = setParamRemoteCallerIdRetrieve(remoteState, detail);
            break;
        case CALLWAITING:
            isNotify = setParamRemoteCallWaiting(remoteState, detail);
            break;
        case BELL:
            isNotify = setParamRemoteBellState(remoteState, detail);
            break;
        case ALREADYREADCID:
            isNotify = setParamRemoteAlreadyReadCID(remoteState, detail);
            break;
        // These kinds are not parsed, but isNotify stays true, so listeners are still told about
        // them with extension number 0. Kinds not listed at all are not forwarded.
        case ENDDIALING:
        	// not processed.
            break;
        case UNREGISTER:
        	// not processed.
            break;
        case TRANSFER_START:
            isNotify = setParamRemoteTransferStart(remoteState, detail);
            break;
        case TRANSFER_PROGRESS:
            isNotify = setParamRemoteTransferProgress(remoteState, detail);
            break;
        case TRANSFER_FIRMWARESTART:
        	// not processed.
            break;
        case TRANSFER_ERROR:		
            isNotify = setParamRemoteTransferError(remoteState, detail);
            break;
        case TRANSFER_END:
            isNotify = setParamRemoteTransferEnd(remoteState, detail);
            break;
        case TAM_MESSAGES_WAITING:
            isNotify = setParamRemoteTamMessageWaiting(remoteState, detail);
            break;
        case TAM_MESSAGE_END:
        	// not processed.
            break;
        case TAM_MESSAGE_NUM:
            isNotify = setParamRemoteTamMessageNum(remoteState, detail);
            break;
        case TAM_MESSAGE_RES:
            isNotify = setParamRemoteTamMessageRes(remoteState, detail);
            break;
        case TAM_MESSAGE_MEMORY_FULL:
        	// not processed.
            break;
        case REMOTE_ANSWERING:
        	// not processed.
            break;
        case MESSAGES_WAITING:
            isNotify = setParamRemoteMessageWaiting(remoteState, detail);
            break;
        case FIRMWARE_VERSION:
            isNotify = setParamRemoteFirmwareInfo(remoteState, detail);
            break;
        // ALL_INFO first marks the middle layer as having received the full state, then parses the
        // message, then makes sure the currently connected access point is stored.
        case ALL_INFO:
            HdvcmManager.getInstance().setRemoteStateAllInfoReceived(true);
            isNotify = setParamRemoteAllInfo(remoteState, detail);
            
            final List<WirelessApData> dbApInfos = mModelInterface.getWirelessApInfos();
            final String current_mac = mModelInterface.getWirelessMacAddress();
            final String current_ssid = mModelInterface.getWirelessSsid();
            boolean isCurrentApExisting = false;

            // Scans the stored access points from the end. A match needs both the MAC, compared
            // ignoring case, and the SSID, compared exactly.
            int n = dbApInfos.size();
            for (int i = n - 1; i >= 0; i--) {
                WirelessApData dbApData = dbApInfos.get(i);
                String dbApMac = dbApData.getMacAddress();
                String dbApSsid = dbApData.getSsid();

                final boolean macMatch = current_mac != null && current_mac.equalsIgnoreCase(dbApMac);
                final boolean ssidMatch = current_ssid != null && current_ssid.equals(dbApSsid);
                if (macMatch && ssidMatch) {
                    isCurrentApExisting = true;
                    break;
                }
            }
            if (!isCurrentApExisting) {
                // Without a match, and with both current values non-empty, the access point is
                // added for the connected base and the view is redrawn; otherwise only a log line
                // is written.
                if (current_mac != null && !current_mac.isEmpty() && current_ssid != null && !current_ssid.isEmpty()) {
                    final int baseNumberForAdd = mModelInterface.getCurrentConnectedBaseNumber();
                    boolean isSuccessful = mModelInterface.addWirelessApInfoIfNothing(baseNumberForAdd);
                    if (isSuccessful) {
                        ViewManager.getInstance().refleshView();
                        Log.d(TAG, "" + state + ": AP addition: Successfully added (INS without AP ragistration in DB table.)");
                    } else {
                        Log.d(TAG, "" + state + ": AP addition: Unexpectedly failed to add.");
                    }
                } else {
                    Log.d(TAG, "" + state + ": AP addition: Unexpectedly failed to add because current AP MAC is empty.");
                }

            }
            break;
        case TALK_DOOR:
        case RING_DOOR:
            // Door events carry the door number, passed to listeners as the extension number;
            // every other kind passes 0.
            extension_number = remoteState.getDoorNum(detail);						
            break;
            default:
            	isNotify = false;
        }
        
        if (isNotify) {
        	for (CallEventListener listener : mCallListeners) {
        		listener.remoteStateChanged(state, extension_number);
        	}
        }
        
        // The listener receives REFERENCE_CALL_LOG with 0 only when the message carried non-empty
        // call-log text, whatever its own kind was.
        if (setParamRemoteReferenceCallLog(remoteState, detail)) {
        	for (CallEventListener listener : mCallListeners) {
        		listener.remoteStateChanged(HdvcmRemoteState.State.REFERENCE_CALL_LOG, 0);
        	}
        }
        
        if (setParamTransferCallLogError(remoteState, detail)) {
        	for (CallEventListener listener : mCallListeners) {
        		listener.remoteStateChanged(HdvcmRemoteState.State.TRANSFER_CALL_LOG_ERROR, 0);
        	}
        }
        
	}

	/**
	 * A transfer error marks every pending target PS as failed with E5_06, except while the
	 * transaction is a firmware-version or firmware transfer; listeners are notified in both
	 * cases. A file-access error always marks them. States not listed return without notifying
	 * anyone.
	 */
	@Override
	public void onDataTransferNotified(Remote.DataState transferState) {
        switch (transferState) {
        case TRANSFER_SEND_COUNT:
        case TRANSFER_PROGRESS:
        case TRANSFER_FIRMWARE_START:
        case TRANSFER_END:
            break;
        case TRANSFER_ERROR:
        	if (getTransactionState() == TRANSACTION_STATE.TRANSFER_FW_VERSION
        			|| getTransactionState() == TRANSACTION_STATE.TRANSFER_FW) {
        		break;
        	}
        	setPictureTransferError("ALL", ERROR_CODE.E5_06);
        	break;
        case TRANSFER_ERROR_FILE_ACCESS:
        	setPictureTransferError("ALL", ERROR_CODE.E5_06);
            break;
        default:
            return;
        }
        for (CallEventListener listener : mCallListeners) {
            listener.transferStateChanged(transferState);
        }
		
	}

	/**
	 * Branches on the ordinal of the transaction state rather than on the constant, so reordering
	 * TRANSACTION_STATE changes which branch runs. In the first branch a MESSAGE_OK detail is
	 * parsed as the own number. In the others, a timeout marks pending target PS entries E5_06 and
	 * busy marks them E5_07.
	 */
	@Override
	public void onMessageStateChanged(Remote.MessageState transferMessageState,String detail) {
		
        // transaction states are matched by their ordinal
        switch (getTransactionState().ordinal()) {
        case 12:
        	if (Remote.MessageState.MESSAGE_OK == transferMessageState) {
                try {
                    ModelInterface.getInstance().setOwnNumber(Integer.parseInt(detail));
                } catch(NumberFormatException e) {
                    Log.w(TAG,"onMessageStateChanged() invalid parameter : detail=" + detail);
                	e.printStackTrace();
                }
        	}
            break;
        case 21:
        case 23:
        	switch (transferMessageState) {
        	case MESSAGE_OK:
            	break;
        	case MESSAGE_TO:
        		setPictureTransferError("ALL", ERROR_CODE.E5_06);
                break;
        	case MESSAGE_BUSY:
            	setPictureTransferError("ALL", ERROR_CODE.E5_07);
                break;            	
            default:
                Log.w(TAG,"onMessageStateChanged() invalid parameter : transacion=" + getTransactionState() + " messageState=" + transferMessageState);
                break;
        	}
            break;
        case 26:
        case 24:
        case 27:
        case 29:
        case 30:
        case 32:
            switch (transferMessageState) {
            case MESSAGE_OK:
            	break;
            case MESSAGE_TO:
            	setPictureTransferError("ALL", ERROR_CODE.E5_06);
                break;
            case MESSAGE_BUSY:
            	setPictureTransferError("ALL", ERROR_CODE.E5_07);
                break;            	
            default:
                Log.w(TAG,"onMessageStateChanged() invalid parameter : transacion=" + getTransactionState() + " messageState=" + transferMessageState);
                break;
            }
            break;
        default:
            break;
        }
        
        // Listeners get every message, whichever branch ran and even when the detail failed to
        // parse.
        for (CallEventListener listener : mCallListeners) {
            listener.messageStateChanged(transferMessageState,detail);
        }
        
	}

	@Override
	public void onRegistrationStateChanged(HdvcmCore.RegistrationState registrationState,int detail) {
		
        for (CallEventListener listener : mCallListeners) {
            listener.registrationStateChanged(registrationState, detail);
        }
        
	}

	@Override
	public void onDtmfStateChanged(HdvcmCall call, Remote.DTMFState state, int errorCode) {
		
	}
	
	@Override
	public void onRssiNotified(boolean running) {
		
        for (CallEventListener listener : mCallListeners) {
            listener.rssiNotified(running);
        }
        
	}

	@Override
	public void onDisplayStatus(int status) {
	}
	
	/**
	 * Pair queued for each transfer end. A null kind is stored as an empty string, so equals can
	 * be called on it without a null check.
	 */
	public class RemoteStateTransferEndInfo {

        public String mTransferEndKind = "";
        public boolean mTransferForceEndFlag = false;

        public RemoteStateTransferEndInfo(String transferEndKind,
            boolean transferForceEndFlag) {

            if (transferEndKind == null) {
                mTransferEndKind = "";
            } else {
                mTransferEndKind = transferEndKind;
            }

            mTransferForceEndFlag = transferForceEndFlag;

        }

    }

    /**
     * The disconnect reason comes from the cancel reason stored on the call, such as the one
     * finish sets before terminating. A value that ChangeCheckParam rejects is printed, and the
     * previous reason stays.
     */
    private void setParamCallIdle(HdvcmCall hdvcmCall, int reason, CallInfo callInfo) {

        try {
            callInfo.setDisconnectedReason(changeParam.changeDisconnectedReason(hdvcmCall.getCancelReason()));
        } catch (ModelException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the transaction state that was current when the update arrived, plus the update's
     * reason as the call result, before onCallStateChanged resets the state to IDLE.
     */
    private void setParamCallCallUpdate(HdvcmCall hdvcmCall, int reason, CallInfo callInfo) {
    	
        callInfo.setCallStatus(getTransactionState());
        callInfo.setCallResult(reason);

    }

    /**
     * Needs both the PSTN state and the owner number. A missing part or a rejected state returns
     * false before anything is stored.
     */
    private boolean setParamRemotePstnState(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemotePstnState() detail=" + detail);

        String state = remoteState.getPSTNstate(detail);
        if (state == null) {
            return false;
        }

        String ownerNum = remoteState.getOwnerNum(detail);
        if (ownerNum == null) {
            return false;
        }

        try {
        	setPstnState(changeParam.changeStringToPstnState(state));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        setOwnerHandsetNumber(changeParam.changeStringToOwnerHandsetNumber(ownerNum));

        CallInfo ci = getCallInfo(0);
        // When the line is on HOLD and the first call is a conference, that call becomes an
        // intercom call.
        if (getPstnState() == PSTN_STATE.HOLD && ci != null && ci.getTalkState() == TALK_STATE.CONF) {
        	ci.setTalkState(TALK_STATE.INTERCOM);
        }

        // Get talking number when limited.
        if (mModelInterface.isLimited()) {
        	// In limited mode a talk number of 0 or more is stored. -1 makes the result false
        	// after the other values are already stored, and other negative values are ignored.
        	int talkNum = remoteState.getTalkNum(detail); 
        	if (talkNum >= 0) {
        		setTalkNum(talkNum);
        	} else if (talkNum == -1) {
        		return false;
        	}
        }
        
        return true;
    }

    /**
     * Updates the ringer flag of the first incoming PSTN call. With no such call, the message is
     * not forwarded.
     */
    private boolean setParamRemoteBellState(HdvcmRemoteState remoteState, String detail) {
        
        Log.d("Tgdect_Model", "setParamRemoteBellState() detail=" + detail);
        
        CallInfo ci = getPstnCallInfo(1);
        if (ci == null) {
            Log.e(TAG, "setParamRemoteCallerID() invalid CallInfo ");
            return false;
        }

        try {
            ci.setRingerFlag(changeParam.changeStringToRingerFlag(remoteState.getCallerIdBell(detail)));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
        
    }

    /**
     * Fills caller ID into the first incoming PSTN call. If the bell value is rejected, the new
     * number stays set but name, blocked and reminder flags are not updated, and the result is
     * false.
     */
    private boolean setParamRemoteCallerID(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteCallerID() detail=" + detail);

        CallInfo ci = getPstnCallInfo(1);
        if (ci == null) {
            Log.e(TAG, "setParamRemoteCallerID() invalid CallInfo ");
            return false;
        }

        String oldNum = ci.getDestNumber();

        try {
            ci.setDestNumber(changeParam.checkCallerIdNum(remoteState.getCallerIdNumber(detail)));
            ci.setRingerFlag(changeParam.changeStringToRingerFlag(remoteState.getCallerIdBell(detail)));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }

        ci.setDestName(changeParam.checkCallerIdName(remoteState.getCallerIdName(detail)));
        ci.setCallBlockedFlag(remoteState.isCallerIdBlocked(detail));
        ci.setReminderFlag(remoteState.isCallerIdReminder(detail));

        String num = ci.getDestNumber();
        // The contact id is looked up again only when the number changed, so repeated messages for
        // the same caller skip the lookup.
        if (num != null && !num.equals(oldNum)) {
            ci.setContactsId(ModelInterface.getInstance().getContactId(ci.getDestNumber()));
        }

        return true;
    }

    /**
     * A rejected number leaves the previous already-read number in place.
     */
    private boolean setParamRemoteAlreadyReadCID(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteAlreadyReadCID() detail=" + detail);

        try {
            setAlreadyReadCIDNum(changeParam.checkCallerIdNum(remoteState.getAlreadyReadCidNumber(detail)));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * The dialed number is stored before any call is looked up, so it is kept even when no
     * outgoing PSTN call exists; in that case the result is still true and listeners are notified.
     */
    private boolean setParamRemoteOutgoingNum(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteOutgoingNum() detail=" + detail);

        try {
            mOutgoingNumDial = changeParam.checkOutgoingNum(remoteState.getOutGoingNum(detail));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }

        CallInfo ci = getPstnCallInfo(2);
        if (ci == null) {
            return true;
        }

        ci.setOutgoingNumberInd(true);
        ci.setDestNumber(mOutgoingNumDial);

        return true;
    }

    /**
     * A null list means the message could not be parsed, and the current PS list is kept.
     */
    private boolean setParamRemotePsList(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemotePsList() detail=" + detail);

        List<PsInfo> psList = remoteState.getRegisterPsList(detail);
        if (psList == null) {
            return false;
        }

        setPsInfoList(psList);
        return true;
        
    }

    /**
     * Updates the first call in the list with talk kind, hold, owner flag and handset numbers. Any
     * missing part returns false before changes are made, but a conversion error can leave earlier
     * setters applied.
     */
    private boolean setParamRemoteTalkStatus(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTalkStatus() detail=" + detail);

        CallInfo ci = getCallInfo(0);
        if (ci == null) {
            Log.e(TAG, "setParamRemoteTalkStatus() invalid CallInfo ");
            return false;
        }

        String tkind = remoteState.getTstate_kind(detail);
        if (tkind == null) {
            return false;
        }

        String hold = remoteState.getTstate_hold(detail);
        if (hold == null) {
            return false;
        }

        String owner = remoteState.getTstate_owner(detail);
        if (owner == null) {
            return false;
        }

        List<String> intnum = remoteState.getTstate_intnum(detail);
        if (intnum == null) {
            return false;
        }

        try {
			ci.setTalkState(changeParam.changeStringToTalkState(tkind));
			ci.setHoldFlag(changeParam.changeStringToHoldFlag(hold));
			ci.setOwnerFlag(changeParam.changeStringToOwnerFlag(owner));
			ci.setDialHandsetNumber(intnum);
		} catch (ModelException e) {
             e.printStackTrace();
             return false;
		}

        // Get the handset name from handset number.
        List<String> lstHandsetNumber = ci.getDialHandsetNumber();
        // Names are looked up in the PS list in the same order as the numbers, and an unknown
        // number gets an empty name, so both lists have the same length.
        if (lstHandsetNumber != null) {

        	List<String> lstHandsetName = new ArrayList<String>();
        	for (String handsetNumber : lstHandsetNumber) {

        		PsInfo psInfo = getPsInfo(handsetNumber.toString());
        		String handsetName = "";
        		if (psInfo != null) {
        			handsetName = psInfo.getPsName();
        		}
        		lstHandsetName.add(handsetName);

        	}

        	// Set the handset names to call info, in the same order as the handset numbers.
        	ci.setDialHandsetName(lstHandsetName);

        }

        return true;

    }

    /**
     * Fills name and number into the first PSTN call of any kind; the contact id is looked up only
     * when the number changed.
     */
    private boolean setParamRemoteCallerIdRetrieve(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteCallerIdRetrieve() detail=" + detail);

        CallInfo ci = getPstnCallInfo(0);
        if (ci == null) {
            Log.e(TAG, "setParamRemoteCallerIdRetrieve() invalid CallInfo ");
            return false;
        }

        String name = remoteState.getCidRetrieveName(detail);
        if (name == null) {
            return false;
        }

        String number = remoteState.getCidRetrieveNumber(detail);
        if (number == null) {
            return false;
        }

        String oldNum = ci.getDestNumber();
        ci.setDestName(name);
        ci.setDestNumber(number);

        String num = ci.getDestNumber();
        if (num != null && !num.equals(oldNum)) {
            ci.setContactsId(ModelInterface.getInstance().getContactId(ci.getDestNumber()));
        }

        return true;
    }

    /**
     * Call-waiting details go to the first PSTN call, or to the conference call when there is
     * none.
     */
    private boolean setParamRemoteCallWaiting(HdvcmRemoteState remoteState, String detail) {
        
        Log.d("Tgdect_Model", "setParamRemoteCallWaiting() detail=" + detail);

        CallInfo taklInfo = getPstnCallInfo(0);
        CallInfo confInfo = getConferenceCallInfo();
        if (taklInfo == null && confInfo == null) {
            Log.e(TAG, "setParamRemoteCallWaiting() invalid CallInfo ");
            return false;
        }

        CallInfo callInfo = taklInfo != null ? taklInfo: confInfo;
        
        try {
            callInfo.setCallWaitingNumber(changeParam.checkCallWaitingNumber(remoteState.getCallWaitingNumber(detail)));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        callInfo.setCallWaitingName(changeParam.checkCallWaitingName(remoteState.getCallWaitingName(detail)));
        callInfo.setCallWaitingBlockedFlag(remoteState.isCallWaitingBlocked(detail));
        callInfo.setCallWaitingContactId(ModelInterface.getInstance().getContactId(callInfo.getCallWaitingNumber()));

        return true;
    }

    /**
     * In limited mode after the phonebook contacts part, any start names the PS now being sent.
     * Otherwise a start is accepted only in the picture, wallpaper and ringtone states. The
     * accepted PS becomes the current transfer PS and is marked SENDING.
     */
    private boolean setParamRemoteTransferStart(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTransferStart() detail=" + detail);

        FILE_TRANSFER_STATE state = ControllManager.getInstance().getCurrentState().getFileTransferState();

        if(ModelInterface.getInstance().isLimited()
        		&& state == FILE_TRANSFER_STATE.TS_PHONEBOOK_END){
        	try {
        		String psNumber = changeParam.checkCallerIdNum(remoteState.getTransferStartExtNumber(detail));
        		setCurrentTransferPsNumber(psNumber);
        		setPictureTransferStatus(psNumber, DataTransferStatusView.SendStatus.SENDING);
    			Log.d(TAG, "setParamRemoteTransferStart() PS=" + psNumber);
        		return true;
        	} catch (ModelException e) {
        		e.printStackTrace();
        		return false;
        	}
        }

        // Start states such as TS_WALLPAPER_START are not in this list, so a start reported in
        // them is refused.
        switch (state) {
        case TS_PHONEBOOK_PICTURE_END:
        case TS_WALLPAPER:
        case TS_RINGTONE:
        case TS_WALLPAPER_END:
        case TS_RINGTONE_END:
            break;
        default:
    		Log.w(TAG, "Illegal parameter : setParamRemoteTransferStart() fileTransferState=" + state);
            return false;
        }

        try {
    		String psNumber = changeParam.checkCallerIdNum(remoteState.getTransferStartExtNumber(detail));
    		setCurrentTransferPsNumber(psNumber);
    		setPictureTransferStatus(psNumber, DataTransferStatusView.SendStatus.SENDING);
			Log.d(TAG, "setParamRemoteTransferStart() PS=" + psNumber);
            return true;
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
    }

    /**
     * Both counts must parse as ints or the message is dropped. At TS_PHONEBOOK_END progress goes
     * to the "-1" entry unless the model is limited, in which case it goes to the current PS.
     * Example: complete "12" and total "40" at TS_WALLPAPER_END store 12/40 on the current PS.
     */
    private boolean setParamRemoteTransferProgress(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTransferProgress() detail=" + detail);

        try {
            int complete = Integer.parseInt(remoteState.getTransferProgressComplete(detail));
            int total = Integer.parseInt(remoteState.getTransferProgressTotal(detail));

            FILE_TRANSFER_STATE state = ControllManager.getInstance().getCurrentState().getFileTransferState();

        	switch(state){
        	case TS_PHONEBOOK_END: 
        		
        		if(!ModelInterface.getInstance().isLimited()){
        			setPictureTransferProgress("-1", complete, total);
        		}
        		else{
        			setPictureTransferProgress(complete, total);
        		}
	            Log.d(TAG, "setParamRemoteTransferProgress()"
	            		+ " fileTransferState=" + state
	                    + " progress=" + complete + "/" + total);
        		break;
        	case TS_PHONEBOOK_PICTURE_END:
        	case TS_WALLPAPER_END:
        	case TS_RINGTONE_END:
        		setPictureTransferProgress(complete, total);
	            Log.d(TAG, "setParamRemoteTransferProgress()"
	            		+ " fileTransferState=" + state
	                    + " progress=" + complete + "/" + total);
        		break;
	        default:
	            Log.w(TAG, "Illegal parameter : setParamRemoteTransferProgress() fileTransferState=" + state);
	            return false;
        	}
			return true;

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Counts that fail to parse stay 0, and the error is still recorded. The result is always
     * true, so the error state is forwarded even when nothing matched.
     */
    private boolean setParamRemoteTransferError(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTransferError() detail=" + detail);

        int complete = 0;
        int total = 0;
        try {
            complete = Integer.parseInt(remoteState.getTransferProgressComplete(detail));
            total = Integer.parseInt(remoteState.getTransferProgressTotal(detail));
        } catch (NumberFormatException e) {
        }

        ERROR_CODE error = changeParam.changeStringToTransferErrorCode(remoteState.getTransferErrorCode(detail));
        String errorExtNumber = remoteState.getTransferErrorExtNumber(detail);

		// No extension sets only the overall error, and only when one was given. "ALL" marks every
		// pending target and sets the overall error. "00" is accepted only while phonebook
		// contacts are being sent. Any other value names one PS.
		if (errorExtNumber == null) {

			if (error != null) {
				setDataTransferError(error);
			}

		} else if (errorExtNumber.equals("ALL")) {

			setPictureTransferError("ALL", error);
			setDataTransferError(error);

		} else if (errorExtNumber.equals("00")) {

        	if ( isSendingPhonebookContactsState() ) {
	            Log.d(TAG, "setParamRemoteTransferError()"
	                    + " errorCode=" + error
	                    + " transComp=" + complete);
				if(!ModelInterface.getInstance().isLimited()){
					setPictureTransferProgress("-1", complete, total);
					setPictureTransferError("-1", error);
				}
				else{
					setPictureTransferProgress(errorExtNumber, complete, total);
					setPictureTransferError(errorExtNumber, error);
				}
        	} else {
        		Log.w(TAG, "Illegal parameter : setParamRemoteTransferError(): errorExtNumber="
        				+ errorExtNumber);
        	}

		} else {

			setPictureTransferProgress(errorExtNumber, complete, total);
			setPictureTransferError(errorExtNumber, error);

		}

        return true;
		
    }

    /**
     * Reads the end kind allowed for the current file-transfer state. A kind ending in ALL records
     * progress and errors and marks the end as forced. A single-item kind also records them and
     * marks the PS END_OK unless it already has an error. An unexpected kind or state returns
     * false without queueing anything.
     */
    private boolean setParamRemoteTransferEnd(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTransferEnd() detail=" + detail);

        boolean transferForceEndFlag = false;

        String transferEndKind = "";

        FILE_TRANSFER_STATE state = ControllManager.getInstance().getCurrentState().getFileTransferState();

        switch (state) {

        case TS_PHONEBOOK_START:
        case TS_PHONEBOOK:
        case TS_PHONEBOOK_END:
            // For contacts data, success is checked on the "-1" entry unless the model is limited;
            // in limited mode the PS named in the end message is marked END_OK without an error
            // check.
            transferEndKind = remoteState.getTransferEndKind(detail);
            if (transferEndKind.equals("PhoneBook=Phone_data")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

                if(!ModelInterface.getInstance().isLimited()){
                	
                	if(getPictureTransferError("-1") == null){
                		setPictureTransferStatus("-1", DataTransferStatusView.SendStatus.END_OK);
                	}
                }
                else{
                	setPictureTransferStatus(remoteState.getTransferEndExtNumber(detail), DataTransferStatusView.SendStatus.END_OK);
                }
                Log.d(TAG, "setParamRemoteTransferEnd() Contacts data");

            } else if (transferEndKind.equals("PhoneBook=ALL")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

                Log.d(TAG, "setParamRemoteTransferEnd() All mState=" + state);

                transferForceEndFlag = true;

            } else {
                Log.w(TAG, "Illegal parameter : setParamRemoteTransferEnd():TS_PHONEBOOK_END mTransferEndKind="
                            + transferEndKind);
                return false;
            }
            break;
            
        case TS_PHONEBOOK_PICTURE_END:
        case TS_PHONEBOOK_PICTURE:
            transferEndKind = remoteState.getTransferEndKind(detail);
            Log.d(TAG, "setParamRemoteTransferEnd():TS_PHONEBOOK_PICTURE_END mTransferEndKind=" + transferEndKind);
            if (transferEndKind == null || transferEndKind.equals("")) {
                Log.d(TAG, "setParamRemoteTransferEnd() no parameter");
            } else if (transferEndKind.equals("PhoneBook=ALL")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

                Log.d(TAG, "setParamRemoteTransferEnd() All mState=" + state);

                transferForceEndFlag = true;

            } else if (transferEndKind.equals("PhoneBook=Photo_data")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

            	// The error check uses the current PS, but END_OK goes to the PS named in the end
            	// message. The current PS is then cleared before the next start.
            	if(getPictureTransferError(getCurrentTransferPsNumber()) == null){
            		setPictureTransferStatus(remoteState.getTransferEndExtNumber(detail), DataTransferStatusView.SendStatus.END_OK);
            	}

                setCurrentTransferPsNumber("");

                Log.d(TAG, "setParamRemoteTransferEnd():TS_PHONEBOOK_PICTURE_END PS=" + remoteState.getTransferEndExtNumber(detail));

            } else {
    			Log.w(TAG, "Illegal parameter : setParamRemoteTransferEnd():TS_PHONEBOOK_PICTURE_END mTransferEndKind="
    					+ transferEndKind);
    			return false;
        	}
            break;
            
        case TS_WALLPAPER:
        case TS_WALLPAPER_START:
        case TS_WALLPAPER_END:
            transferEndKind = remoteState.getTransferEndKind(detail);
            // An empty or missing kind updates nothing, but the end is still queued below with a
            // false force flag.
            if (transferEndKind == null || transferEndKind.equals("")) {
            } else if (transferEndKind.equals("Wallpaper=ALL")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

                Log.d(TAG, "setParamRemoteTransferEnd() All mState=" + state);

                transferForceEndFlag = true;

            } else if (transferEndKind.equals("Wallpaper")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

            	if(getPictureTransferError(getCurrentTransferPsNumber()) == null){
            		setPictureTransferStatus(remoteState.getTransferEndExtNumber(detail), DataTransferStatusView.SendStatus.END_OK);
            	}

                setCurrentTransferPsNumber("");

                Log.d(TAG, "setParamRemoteTransferEnd():TS_WALLPAPER_END PS=" + remoteState.getTransferEndExtNumber(detail));

            } else {
    			Log.w(TAG, "Illegal parameter : setParamRemoteTransferEnd():TS_WALLPAPER_END mTransferEndKind="
    					+ transferEndKind);
    			return false;
        	}
            break;

        case TS_RINGTONE:
        case TS_RINGTONE_START:
        case TS_RINGTONE_END:
            transferEndKind = remoteState.getTransferEndKind(detail);
            if (transferEndKind == null || transferEndKind.equals("")) {
            } else if (transferEndKind.equals("Music=ALL")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

                Log.d(TAG, "setParamRemoteTransferEnd() All mState=" + state);

                transferForceEndFlag = true;

            } else if (transferEndKind.equals("Music")) {

                setParamRemoteTransferError(remoteState, detail);
                setParamRemoteTransferProgress(remoteState, detail);

            	if(getPictureTransferError(getCurrentTransferPsNumber()) == null){
            		setPictureTransferStatus(remoteState.getTransferEndExtNumber(detail), DataTransferStatusView.SendStatus.END_OK);
            	}

                setCurrentTransferPsNumber("");

                Log.d(TAG, "setParamRemoteTransferEnd():TS_RINGTONE_END PS=" + remoteState.getTransferEndExtNumber(detail));

            } else {
    			Log.w(TAG, "Illegal parameter : setParamRemoteTransferEnd():TS_RINGTONE_END mTransferEndKind="
    					+ transferEndKind);
    			return false;
        	}
            break;

        default:
			Log.w(TAG, "Illegal state : setParamRemoteTransferEnd(): mState=" + state);
			return false;
        
        }

        // Every accepted end is queued, so getRemoteStateTransferEndInfo sees them in arrival
        // order.
        addRemoteStateTransferEndInfo(new RemoteStateTransferEndInfo(transferEndKind, transferForceEndFlag));

        return true;
		
    }

    /**
     * All three values must be present before any is stored; the counts use -1 for a missing
     * value.
     */
    private boolean setParamRemoteTamMessageWaiting(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTamMessageWaiting() detail=" + detail);

        String tamMessageWaiting = remoteState.getTAM_Message_Waiting(detail);
        if (tamMessageWaiting == null) {
            return false;
        }

        int tamMessageNew = remoteState.getTAM_Message_New(detail);
        if (tamMessageNew == -1) {
            return false;
        }

        int tamMessageTotal = remoteState.getTAM_Message_Total(detail);
        if (tamMessageTotal == -1) {
            return false;
        }

        try {
			setTamMessageWaiting(changeParam.changeStringToTamMessageWaiting(tamMessageWaiting));
		} catch (ModelException e) {
			Log.w(TAG, "Illegal parameter : getTAM_Message_Waiting(detail)=" + tamMessageWaiting);
			return false;
		}

        setTamMessageNew(tamMessageNew);
        setTamMessageTotal(tamMessageTotal);

        return true;
    }

    private boolean setParamRemoteTamMessageNum(HdvcmRemoteState remoteState, String detail) {
        
        Log.d("Tgdect_Model", "setParamRemoteTamMessageNum() detail=" + detail);
        try {
            setTamMessageNum(Integer.parseInt(remoteState.getTAM_Message_Num(detail)));
        } catch(NumberFormatException e) {
            Log.w(TAG,"Illegal parameter : getTAM_Message_Num(detail)=" + remoteState.getTAM_Message_Num(detail));
            return false;
        }
        
        return true;
        
    }

    private boolean setParamRemoteTamMessageRes(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteTamMessageRes() detail=" + detail);

        try {
            setTamMessageRes(changeParam.checkTamMessageRes(remoteState.getTAM_Message_Res(detail)));
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * Waiting flag, new count and old count must all be valid before any is stored, so a partial
     * message changes nothing.
     */
    private boolean setParamRemoteMessageWaiting(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteMessageWaiting() detail=" + detail);

        String messageWaiting = remoteState.getMessage_Waiting(detail);
        if (messageWaiting == null) {
            return false;
        }
        
        boolean vmMessageWaiting = false;
        try {
            vmMessageWaiting = changeParam.changeStringToVmMessageWaiting(messageWaiting);
        } catch (ModelException e) {
            return false;
        }
        
        int voiceMessageNew = remoteState.getVoice_Message_New(detail);
        if(voiceMessageNew == -1) {
            return false;
        }
        
        int voiceMessageOld = remoteState.getVoice_Message_Old(detail);
        if(voiceMessageOld == -1) {
            return false;
        }

        setVmMessageWaiting(vmMessageWaiting);
        setVmMessageNew(voiceMessageNew);
        setVmMessageTotal(voiceMessageOld);

        return true;
    }

    /**
     * All four values must be present before anything is stored. Area code, TAM function and
     * redial limit are written only when they differ from the stored ones.
     */
    private boolean setParamRemoteFirmwareInfo(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteFirmwareInfo() detail=" + detail);

        int tamFunction = remoteState.getTAMfunction(detail);
        if (tamFunction == -1) {
            return false;
        }

        String firmwareVersion = remoteState.getFirmwareVersion(detail);
        if (firmwareVersion == null) {
            return false;
        }
        
        int areaCode = remoteState.getAreaCode(detail);
        if (areaCode == -1) {
            return false;
        }
        
        int redialNumMax19 = remoteState.getRedialNumMax19(detail);
        if (redialNumMax19 == -1) {
            return false;
        }

        ModelInterface.getInstance().setFirmwareVersion(firmwareVersion);

        if (ModelInterface.getInstance().getAreaCode() != areaCode) {
        	ModelInterface.getInstance().setAreaCode(areaCode);
        }
        
        if (ModelInterface.getInstance().getTamFunction() != tamFunction) {
        	ModelInterface.getInstance().setTamFunction(tamFunction);
        }
        
        if (ModelInterface.getInstance().getRedialNumMax19() != redialNumMax19) {
        	ModelInterface.getInstance().setRedialNumMax19(redialNumMax19);
        }

        int currentBaseNumber = ModelInterface.getInstance().getCurrentConnectedBaseNumber();
        DataManager.Settings.BaseInfo.BaseInfoData baseData = ModelInterface.getInstance().getBaseInfo(currentBaseNumber);
        // The firmware version is copied into the saved base info only when that entry's index
        // matches the connected base and the version differs.
        if( baseData != null && baseData.mIndex == currentBaseNumber ) {
            String firmware = ModelInterface.getInstance().getFirmwareVersion();
            if (firmware != null && !firmware.equals(baseData.mVersion)) {
            	baseData.mVersion = firmware;
            	ModelInterface.getInstance().setBaseInfo(baseData, currentBaseNumber);
            }
        }

        return true;
    }

    /**
     * Reads and checks every field before the first setter runs, so a message missing any part
     * changes nothing. A ModelException from a conversion afterwards can still leave earlier
     * setters applied.
     */
    private boolean setParamRemoteAllInfo(HdvcmRemoteState remoteState, String detail) {

        Log.d("Tgdect_Model", "setParamRemoteAllInfo() detail=" + detail);

        try {
	
        	List<PsInfo> psList = remoteState.getRegisterPsList(detail);
	        if (psList == null) {
	            return false;
	        }
	        
	        String pstnState = remoteState.getPSTNstate(detail);
	        if (pstnState == null) {
	            return false;
	        }
	        
	        String ownerNum = remoteState.getOwnerNum(detail);
	        if (ownerNum == null) {
	            return false;
	        }
	        
	        int tamFunction = remoteState.getTAMfunction(detail);
	        if (tamFunction == -1) {
	            return false;
	        }
	        
	        String tamMsgWaiting = null;
	        int tamMsgNew = 0;
	        int tamMsgTotal = 0;
	        
	        // With the TAM function not equal to 1, the TAM fields are neither required nor
	        // stored, so the previous counts stay.
	        if (tamFunction == 1) {
		        tamMsgWaiting = remoteState.getTAM_Message_Waiting(detail);
		        tamMsgNew = remoteState.getTAM_Message_New(detail);
		        tamMsgTotal = remoteState.getTAM_Message_Total(detail);
	        
		        if (tamMsgWaiting == null || tamMsgNew == -1 || tamMsgTotal == -1) {
		            return false;
		        }
	        }
	        
	        String vmMsgWaiting = remoteState.getMessage_Waiting(detail);
	        if (vmMsgWaiting == null) {
	            return false;
	        }
	        int vmMsgNew = remoteState.getVoice_Message_New(detail);
	        int vmMsgTotal = remoteState.getVoice_Message_Old(detail);
	        
	        if (vmMsgNew == -1 || vmMsgTotal == -1) {
	            return false;
	        }
	        
	        String firmwareVersion = remoteState.getFirmwareVersion(detail);
	        if (firmwareVersion == null) {
	            return false;
	        }
	        
	        int areaCode = remoteState.getAreaCode(detail);
	        if (areaCode == -1) {
	        	return false;
	        }
	        
	        int redialNumMax19 = remoteState.getRedialNumMax19(detail);
	        if (redialNumMax19 == -1) {
	        	return false;
	        }
	        
	        // Stores begin here; everything above only read and checked the message.
	        setPsInfoList(psList);
	        
	        setPstnState(changeParam.changeStringToPstnState(pstnState));
	
	        setOwnerHandsetNumber(changeParam.changeStringToOwnerHandsetNumber(ownerNum));
	        
	        setVmMessageWaiting(changeParam.changeStringToVmMessageWaiting(vmMsgWaiting));
	        setVmMessageNew(vmMsgNew);
	        setVmMessageTotal(vmMsgTotal);
	
	        ModelInterface.getInstance().setFirmwareVersion(firmwareVersion);

	        if (ModelInterface.getInstance().getAreaCode() != areaCode) {
	        	ModelInterface.getInstance().setAreaCode(areaCode);
	        }
	        
	        if (ModelInterface.getInstance().getTamFunction() != tamFunction) {
	        	ModelInterface.getInstance().setTamFunction(tamFunction);
	        }
	        
	        if (ModelInterface.getInstance().getRedialNumMax19() != redialNumMax19) {
	        	ModelInterface.getInstance().setRedialNumMax19(redialNumMax19);
	        }
	        
	        if (tamFunction == 1) {
		        setTamMessageWaiting(changeParam.changeStringToTamMessageWaiting(tamMsgWaiting));
		        setTamMessageNew(tamMsgNew);
		        setTamMessageTotal(tamMsgTotal);	        
	        }

	        int currentBaseNumber = ModelInterface.getInstance().getCurrentConnectedBaseNumber();
	        DataManager.Settings.BaseInfo.BaseInfoData baseData = ModelInterface.getInstance().getBaseInfo(currentBaseNumber);
	        if( baseData != null && baseData.mIndex == currentBaseNumber ) {
	            String firmware = ModelInterface.getInstance().getFirmwareVersion();
	            if (firmware != null && !firmware.equals(baseData.mVersion)) {
	            	baseData.mVersion = firmware;
	            	ModelInterface.getInstance().setBaseInfo(baseData, currentBaseNumber);
	            }
                // If the base lists the own extension under a name other than the one saved for
                // this base, and the name has not been registered yet, the saved name is sent.
                // ChangeName2Base sends it only while the transaction is IDLE.
                if(baseData.mOwnName != null && baseData.mOwnExtensionNumber != 0) {
	                List<PsInfo> list = getPsInfoList();
	                for(PsInfo info: list) {
	                    if(info.getPsNumberInt() == baseData.mOwnExtensionNumber) {
                            String infoName = info.getPsName();
	                        if(!baseData.mOwnName.equals(infoName) && !isOwnNameRegistered()) {
	                            ChangeName2Base(baseData.mOwnName);
	                        }
	                        break;
	                    }
	                }
	            }
	        }
	        
	        return true;
	
        } catch (ModelException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only for non-empty call-log text, which is then stored; onRemoteStateChanged
     * uses the result to send REFERENCE_CALL_LOG.
     */
    private boolean setParamRemoteReferenceCallLog(HdvcmRemoteState remoteState, String detail) {
    	
        Log.d("Tgdect_Model", "setParamRemoteReferenceCallLog() detail=" + detail);
        
        String callLog = remoteState.getReferenceCallLog(detail);
        
        if (callLog.isEmpty()) {
        	return false;
        } else {
        	setRemoteStateReferenceCallLog(callLog);
        }
        
        return true;
    }
    
    /**
     * Follows the same pattern for transfer-call-log error text, which is signalled as
     * TRANSFER_CALL_LOG_ERROR.
     */
    private boolean setParamTransferCallLogError(HdvcmRemoteState remoteState, String detail) {
    	
        Log.d("Tgdect_Model", "setParamTransferCallLogError() detail=" + detail);
        
        String callLog = remoteState.getTransferCallLogError(detail);
        
        if (callLog.isEmpty()) {
        	return false;
        } else {
        	setRemoteStateTransferCallLogError(callLog);
        }
        
        return true;
    }
}
