/*
 * Holds the state of one call: who is on the other end, the line kind, ring and hold flags, talk
 * state and any waiting second caller. One constructor builds it from an HdvcmCall for an incoming
 * call; the other builds it from dial values and an INFO_KIND, with no HdvcmCall attached.
 * setTalkState keeps the previous talk state and raises a change flag, which stays raised until
 * setChangeTalkStateFlag clears it. Call-waiting details are stored apart from the main caller
 * fields until copyToCallerInfoFromCallWaitingInfo moves them across and clears them. Most
 * accessors write their value to the debug log.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.LineType;

import java.util.ArrayList;
import java.util.List;

public class CallInfo {
    private static final String TAG = "CallInfo";

    /**
     * Null when the second constructor is used, until setHdvcmCall supplies a call.
     */
    private HdvcmCall mHdvcmCall;
    private LineType mLineType;
    private TALK_STATE mTalkState;
    /**
     * Changed only by setTalkState, and only when the new state differs, so it holds the state in
     * force before the latest real change.
     */
    private TALK_STATE mBeforeTalkState;
    /**
     * Set to true by setTalkState on a real change; it is cleared only by setChangeTalkStateFlag,
     * so it stays true until a caller resets it.
     */
    private boolean mChangeTalkStateFlag;
    private boolean mRingerFlag;
    private boolean mHoldAlarmFlag;
    private boolean mTransactionFlag;
    private String mDestNumber;
    private String mDestName;
    /**
     * Each constructor puts its value at index 0, so index 0 always exists after construction; a
     * PSTN call from the first constructor gets "" there.
     */
    private List<String> mDialHandsetNumber = new ArrayList<String>();
    /**
     * Only the first constructor fills this, and only for non-PSTN lines. On PSTN calls and on
     * objects from the second constructor it stays empty, so get(0) throws.
     */
    private List<String> mDialHandsetName = new ArrayList<String>();
    /**
     * The first constructor sets -1 for door and intercom calls but leaves the default 0 for PSTN
     * calls.
     */
    private long mContactsId;
    private DISCONNECTED_REASON mDisconnectedReason;
    private boolean mCallBlockedFlag;
    private boolean mReminderFlag;
    private boolean mHoldFlag;
    private HOLD_TYPE mHoldType;
    private boolean mOwnerFlag;
    /**
     * Together with the next three fields, this stages a second, waiting caller. Until
     * clearCallWaitingInfo runs, the strings are null and the id is 0.
     */
    private long mCallWaitingContactsId;
    private String mCallWaitingNumber;
    private String mCallWaitingName;
    private boolean mCallWaitingBlockedFlag;
    /**
     * Neither constructor sets this, so it is null until setCallStatus is called.
     */
    private TRANSACTION_STATE mCallStatus;
    private int mCallResult;
    private boolean mTamAccessFlag = false;
    /**
     * Both constructors overwrite this default: the first with INCOMING, the second with its
     * infoKind argument.
     */
    private INFO_KIND mInfoKind = INFO_KIND.NONE;
    /**
     * The first constructor never assigns this, so incoming calls keep the default false.
     */
    private boolean mOutgoingNumberInd;
    private boolean mIsSelfDisconnect = false;

    /**
     * The remote address must be non-null, because every branch dereferences it. Example: a DOOR
     * call maps to LineType.DOOR with the ringer on. The remote user name goes into the handset
     * number list, mDestNumber stays null, mContactsId becomes -1 and the talk state becomes DOOR.
     */
    public CallInfo(HdvcmCall hdvcmCall) {
        this.mHdvcmCall = hdvcmCall;

        // Maps the call's line type to the LineType, ringer flag and hold-alarm flag.
        // START_HOLD_ALARM is a silent PSTN line with the hold alarm raised; any unlisted type
        // becomes a silent intercom line.
        switch (hdvcmCall.getLineType()) {
        case RING:
            this.mLineType = LineType.PSTN;
            this.mRingerFlag = true;
            this.mHoldAlarmFlag = false;
            break;
        case NO_RING:
            this.mLineType = LineType.PSTN;
            this.mRingerFlag = false;
            this.mHoldAlarmFlag = false;
            break;
        case INTERCOM:
            this.mLineType = LineType.INT;
            this.mRingerFlag = true;
            this.mHoldAlarmFlag = false;
            break;
        case DOOR:
            this.mLineType = LineType.DOOR;
            this.mRingerFlag = true;
            this.mHoldAlarmFlag = false;
            break;
        case START_HOLD_ALARM:
            this.mLineType = LineType.PSTN;
            this.mRingerFlag = false;
            this.mHoldAlarmFlag = true;
            break;
        default:
            this.mLineType = LineType.INT;
            this.mRingerFlag = false;
            this.mHoldAlarmFlag = false;
            break;
        }

        // Switches on the mapped LineType rather than the raw type, so NO_RING and
        // START_HOLD_ALARM calls take the PSTN branch and unlisted types take the intercom
        // default.
        switch (mLineType) {
        case PSTN:
            this.mDestNumber = hdvcmCall.getRemoteAddress().getUserName();
            // Null is turned into "", so a PSTN caller never gets null from getDestNumber right
            // after construction.
            if (this.mDestNumber == null) {
                this.mDestNumber = "";
            }
            // PSTN calls put the remote identity into mDestNumber and mDestName, and this "" only
            // fills index 0 of the handset list.
            this.mDialHandsetNumber.add(0, "");
            this.mDestName = hdvcmCall.getRemoteAddress().getDisplayName();
            if (this.mDestName == null) {
                this.mDestName = "";
            }
            this.mTalkState = TALK_STATE.PSTN;
            break;
        case DOOR:
            // Door and intercom calls carry the remote identity in the handset lists, not in the
            // destination fields.
            this.mDestNumber = null;
            if (hdvcmCall.getRemoteAddress().getUserName() != null) {
                this.mDialHandsetNumber.add(0, hdvcmCall.getRemoteAddress()
                        .getUserName());
            } else {
                // The value is null on this path, so the log line always ends in "=null"; "" is
                // then added so that index 0 still exists.
                Log.w(TAG,
                        "Illegal parameter : hdvcmCall.getRemoteAddress().getUserName()="
                                + hdvcmCall.getRemoteAddress().getUserName());
                this.mDialHandsetNumber.add(0, "");
            }
            if (hdvcmCall.getRemoteAddress().getDisplayName() != null) {
                this.mDialHandsetName.add(0, hdvcmCall.getRemoteAddress()
                        .getDisplayName());
            } else {
                Log.w(TAG,
                        "Illegal parameter : hdvcmCall.getRemoteAddress().getDisplayName()="
                                + hdvcmCall.getRemoteAddress().getDisplayName());
                this.mDialHandsetName.add(0, "");
            }
            this.mTalkState = TALK_STATE.DOOR;
            this.mContactsId = -1;
            break;
        default:
            // The same as the DOOR branch except for the talk state, which becomes INTERCOM.
            this.mDestNumber = null;
            if (hdvcmCall.getRemoteAddress().getUserName() != null) {
                this.mDialHandsetNumber.add(0, hdvcmCall.getRemoteAddress()
                        .getUserName());
            } else {
                Log.w(TAG,
                        "Illegal parameter : hdvcmCall.getRemoteAddress().getUserName()="
                                + hdvcmCall.getRemoteAddress().getUserName());
                this.mDialHandsetNumber.add(0, "");
            }
            if (hdvcmCall.getRemoteAddress().getDisplayName() != null) {
                this.mDialHandsetName.add(0, hdvcmCall.getRemoteAddress()
                        .getDisplayName());
            } else {
                Log.w(TAG,
                        "Illegal parameter : hdvcmCall.getRemoteAddress().getDisplayName()="
                                + hdvcmCall.getRemoteAddress().getDisplayName());
                this.mDialHandsetName.add(0, "");
            }
            this.mTalkState = TALK_STATE.INTERCOM;
            this.mContactsId = -1;
            break;
        }
        // Starts the previous state equal to the current one, so no change is reported until
        // setTalkState is given a different state.
        this.mBeforeTalkState = mTalkState;
        this.mChangeTalkStateFlag = false;
        this.mTransactionFlag = false;
        this.mDisconnectedReason = DISCONNECTED_REASON.NON;
        this.mCallBlockedFlag = false;
        this.mReminderFlag = false;
        this.mHoldFlag = false;
        this.mHoldType = HOLD_TYPE.NONE;
        this.mOwnerFlag = false;
        this.mInfoKind = INFO_KIND.INCOMING;
    }

    /**
     * Builds a call without an HdvcmCall. dialHandsetNumber is stored at index 0 even when it is
     * null, and the name list is left empty.
     */
    public CallInfo(LineType lineType, String destNumber, String destName,
            String dialHandsetNumber, long contactsId, INFO_KIND infoKind) {
        this.mLineType = lineType;
        this.mDestNumber = destNumber;
        this.mDestName = destName;
        this.mDialHandsetNumber.add(0, dialHandsetNumber);
        this.mContactsId = contactsId;
        // Any LineType other than PSTN or DOOR, including INT, gives the INTERCOM talk state.
        switch (mLineType) {
        case PSTN:
            this.mTalkState = TALK_STATE.PSTN;
            break;
        case INT:
            this.mTalkState = TALK_STATE.INTERCOM;
            break;
        case DOOR:
            this.mTalkState = TALK_STATE.DOOR;
            break;
        default:
            this.mTalkState = TALK_STATE.INTERCOM;
            break;
        }
        this.mBeforeTalkState = mTalkState;
        this.mChangeTalkStateFlag = false;

        this.mInfoKind = infoKind;

        this.mHdvcmCall = null;
        // The ringer flag is true here whatever the line type, unlike the first constructor, where
        // PSTN NO_RING and hold-alarm calls are silent.
        this.mRingerFlag = true;
        this.mHoldAlarmFlag = false;

        this.mTransactionFlag = false;
        this.mDisconnectedReason = DISCONNECTED_REASON.NON;
        this.mCallBlockedFlag = false;
        this.mReminderFlag = false;
        this.mHoldFlag = false;
        this.mHoldType = HOLD_TYPE.NONE;
        this.mOwnerFlag = false;
        this.mOutgoingNumberInd = false;
    }

    public HdvcmCall getHdvcmCall() {
        return mHdvcmCall;
    }

    public void setHdvcmCall(HdvcmCall hdvcmCall) {
        this.mHdvcmCall = hdvcmCall;
    }

    public TALK_STATE getTalkState() {
        Log.d(TAG, "getTalkState() mTalkState=" + this.mTalkState);
        return mTalkState;
    }

    /**
     * Example: the state is PSTN and INTERCOM is set, so the previous state becomes PSTN and the
     * flag turns true. Setting INTERCOM again changes neither, and the flag does not drop back to
     * false.
     */
    public void setTalkState(TALK_STATE talkState) {
        if (this.mTalkState != talkState) {
            this.mBeforeTalkState = this.mTalkState;
            this.mChangeTalkStateFlag = true;
        }
        this.mTalkState = talkState;
        Log.d(TAG, "setTalkState() mTalkState=" + mTalkState
                + " mBeforeTalkState=" + mBeforeTalkState
                + " mChangeTalkStateFlag=" + mChangeTalkStateFlag);
    }

    public TALK_STATE getBeforeTalkState() {
        Log.d(TAG, "getBeforeTalkState() mBeforeTalkState=" + mBeforeTalkState);
        return mBeforeTalkState;
    }

    public boolean isChangeTalkStateFlag() {
        Log.d(TAG, "isChangeTalkStateFlag() mChangeTalkStateFlag="
                + mChangeTalkStateFlag);
        return mChangeTalkStateFlag;
    }

    /**
     * The only way to lower the change flag once setTalkState has raised it.
     */
    public void setChangeTalkStateFlag(boolean changeTalkStateFlag) {
        this.mChangeTalkStateFlag = changeTalkStateFlag;
        Log.d(TAG, "setChangeTalkStateFlag() mChangeTalkStateFlag="
                + mChangeTalkStateFlag);
    }

    public boolean isRingerFlag() {
        Log.d(TAG, "isRingerFlag() mRingerFlag=" + mRingerFlag);
        return mRingerFlag;
    }

    public void setRingerFlag(boolean ringerFlag) {
        this.mRingerFlag = ringerFlag;
        Log.d(TAG, "setRingerFlag() mRingerFlag=" + mRingerFlag);
    }

    public LineType getLineType() {
        Log.d(TAG, "getLineType() mLineType=" + mLineType);
        return mLineType;
    }

    public void setLineType(LineType lineType) {
        this.mLineType = lineType;
        Log.d(TAG, "setLineType() mLineType=" + mLineType);
    }

    public boolean isHoldAlarmFlag() {
        Log.d(TAG, "isHoldAlarmFlag() mHoldAlarmFlag=" + mHoldAlarmFlag);
        return mHoldAlarmFlag;
    }

    public void setHoldAlarmFlag(boolean holdAlarmFlag) {
        this.mHoldAlarmFlag = holdAlarmFlag;
        Log.d(TAG, "setHoldAlarmFlag() mHoldAlarmFlag=" + mHoldAlarmFlag);
    }

    public boolean isTransactionFlag() {
        Log.d(TAG, "isTransactionFlag() mTransactionFlag=" + mTransactionFlag);
        return mTransactionFlag;
    }

    public void setTransactionFlag(boolean transactionFlag) {
        this.mTransactionFlag = transactionFlag;
        Log.d(TAG, "setTransactionFlag() mTransactionFlag=" + mTransactionFlag);
    }

    public String getDestNumber() {
        Log.d(TAG, "getDestNumber() mDestNumber=" + mDestNumber);
        return mDestNumber;
    }

    public void setDestNumber(String destNumber) {
        this.mDestNumber = destNumber;
        Log.d(TAG, "setDestNumber() mDestNumber=" + mDestNumber);
    }

    public String getDestName() {
        Log.d(TAG, "getDestName() mDestName=" + mDestName);
        return mDestName;
    }

    public void setDestName(String destName) {
        this.mDestName = destName;
        Log.d(TAG, "setDestName() mDestName=" + mDestName);
    }

    /**
     * Returns the list held by this object, so changes made by the caller alter this call's data
     * directly.
     */
    public List<String> getDialHandsetNumber() {
        Log.d(TAG, "getDialHandsetNumber() mDialHandsetNumber="
                + mDialHandsetNumber);
        return mDialHandsetNumber;
    }

    /**
     * Replaces the list reference and does not copy it. A null argument makes later
     * getDialHandsetNumber calls return null.
     */
    public void setDialHandsetNumber(List<String> dialHandsetNumber) {
        this.mDialHandsetNumber = dialHandsetNumber;
        Log.d(TAG, "setDialHandsetNumber() mDialHandsetNumber="
                + mDialHandsetNumber);
    }

    public List<String> getDialHandsetName() {
        Log.d(TAG, "getDialHandsetName() mDialHandsetName=" + mDialHandsetName);
        return mDialHandsetName;
    }

    /**
     * Same reference replacement as setDialHandsetNumber; later reads of index 0 depend on the new
     * list having an element.
     */
    public void setDialHandsetName(List<String> dialHandsetName) {
        this.mDialHandsetName = dialHandsetName;
        Log.d(TAG, "setDialHandsetName() mDialHandsetName=" + mDialHandsetName);
    }

    public long getContactsId() {
        Log.d(TAG, "getContactsId() mContactsId=" + mContactsId);
        return mContactsId;
    }

    public void setContactsId(long contactsId) {
        this.mContactsId = contactsId;
        Log.d(TAG, "setContactsId() mContactsId=" + mContactsId);
    }

    public DISCONNECTED_REASON getDisconnectedReason() {
        Log.d(TAG, "getDisconnectedReason() mDisconnectedReason="
                + mDisconnectedReason);
        return mDisconnectedReason;
    }

    public void setDisconnectedReason(DISCONNECTED_REASON disconnectedReason) {
        this.mDisconnectedReason = disconnectedReason;
        Log.d(TAG, "setDisconnectedReason() mDisconnectedReason="
                + mDisconnectedReason);
    }

    public boolean isCallBlockedFlag() {
        Log.d(TAG, "isCallBlockedFlag() mCallBlockedFlag=" + mCallBlockedFlag);
        return mCallBlockedFlag;
    }

    public void setCallBlockedFlag(boolean callBlockedFlag) {
        this.mCallBlockedFlag = callBlockedFlag;
        Log.d(TAG, "setCallBlockedFlag() mCallBlockedFlag=" + mCallBlockedFlag);
    }

    public boolean isReminderFlag() {
        Log.d(TAG, "isReminderFlag() mReminderFlag=" + mReminderFlag);
        return mReminderFlag;
    }

    public void setReminderFlag(boolean reminderFlag) {
        this.mReminderFlag = reminderFlag;
        Log.d(TAG, "setReminderFlag() mReminderFlag=" + mReminderFlag);
    }

    public boolean isHoldFlag() {
        Log.d(TAG, "isHoldFlag() mHoldFlag=" + mHoldFlag);
        return mHoldFlag;
    }

    public void setHoldFlag(boolean holdFlag) {
        this.mHoldFlag = holdFlag;
        Log.d(TAG, "setHoldFlag() mHoldFlag=" + mHoldFlag);
    }

    public HOLD_TYPE getHoldType() {
        Log.d(TAG, "getHoldType() mHoldType=" + mHoldType);
        return mHoldType;
    }

    public void setHoldType(HOLD_TYPE holdType) {
        this.mHoldType = holdType;
        Log.d(TAG, "setHoldType() mHoldType=" + mHoldType);
    }

    public boolean isOwnerFlag() {
        Log.d(TAG, "isOwnerFlag() mOwnerFlag=" + mOwnerFlag);
        return mOwnerFlag;
    }

    public void setOwnerFlag(boolean ownerFlag) {
        this.mOwnerFlag = ownerFlag;
        Log.d(TAG, "setOwnerFlag() mOwnerFlag=" + mOwnerFlag);
    }

    /**
     * One of the few accessors that does not log.
     */
    public long getCallWaitingContactId() {
        return mCallWaitingContactsId;
    }

    public void setCallWaitingContactId(long contactsId) {
        this.mCallWaitingContactsId = contactsId;
    }

    public String getCallWaitingNumber() {
        Log.d(TAG, "getCallWaitingNumber() mCallWaitingNumber="
                + mCallWaitingNumber);
        return mCallWaitingNumber;
    }

    public void setCallWaitingNumber(String number) {
        this.mCallWaitingNumber = number;
        Log.d(TAG, "setCallWaitingNumber() mCallWaitingNumber="
                + mCallWaitingNumber);
    }

    public String getCallWaitingName() {
        Log.d(TAG, "getCallWaitingName() mCallWaitingName=" + mCallWaitingName);
        return mCallWaitingName;
    }

    public void setCallWaitingName(String name) {
        this.mCallWaitingName = name;
        Log.d(TAG, "setCallWaitingName() mCallWaitingName=" + mCallWaitingName);
    }

    public boolean isCallWaitingBlockedFlag() {
        Log.d(TAG, "isCallWaitingBlockedFlag() mCallWaitingBlockedFlag="
                + mCallWaitingBlockedFlag);
        return mCallWaitingBlockedFlag;
    }

    public void setCallWaitingBlockedFlag(boolean callWaitingBlockedFlag) {
        this.mCallWaitingBlockedFlag = callWaitingBlockedFlag;
        Log.d(TAG, "setCallWaitingBlockedFlag() mCallWaitingBlockedFlag="
                + mCallWaitingBlockedFlag);
    }

    public TRANSACTION_STATE getCallStatus() {
        Log.d(TAG, "getCallStatus() mCallStatus=" + mCallStatus);
        return mCallStatus;
    }

    public void setCallStatus(TRANSACTION_STATE callStatus) {
        this.mCallStatus = callStatus;
        Log.d(TAG, "setCallStatus() mCallStatus=" + mCallStatus);
    }

    public int getCallResult() {
        Log.d(TAG, "getCallResult() mCallResult=" + mCallResult);
        return mCallResult;
    }

    public void setCallResult(int callResult) {
        this.mCallResult = callResult;
        Log.d(TAG, "setCallResult() mCallResult=" + mCallResult);
    }

    /**
     * Promotes the waiting caller to the main caller, then resets the waiting fields. If no
     * waiting caller was ever recorded, mDestNumber and mDestName become null and mContactsId
     * becomes 0.
     */
    public void copyToCallerInfoFromCallWaitingInfo() {
        this.mContactsId = this.mCallWaitingContactsId;
        this.mDestNumber = this.mCallWaitingNumber;
        this.mDestName = this.mCallWaitingName;
        this.clearCallWaitingInfo();
    }

    /**
     * Resets the fields to 0 and "" rather than null. After this, the call-waiting getters return
     * "", which differs from their null state before the first call.
     */
    public void clearCallWaitingInfo() {
        this.mCallWaitingContactsId = 0;
        this.mCallWaitingNumber = "";
        this.mCallWaitingName = "";
        this.mCallWaitingBlockedFlag = false;
    }

    public boolean isTamAccessFlag() {
        Log.d(TAG, "isTamAccessFlag() mTamAccessFlag=" + mTamAccessFlag);
        return mTamAccessFlag;
    }

    public void setTamAccessFlag(boolean tamAccessFlag) {
        this.mTamAccessFlag = tamAccessFlag;
        Log.d(TAG, "setTamAccessFlag() mTamAccessFlag=" + mTamAccessFlag);
    }

    public INFO_KIND getInfoKind() {
        Log.d(TAG, "getInfoKind() mInfoKind=" + mInfoKind);
        return mInfoKind;
    }

    public void setInfoKind(INFO_KIND infoKind) {
        this.mInfoKind = infoKind;
        Log.d(TAG, "setInfoKind() mInfoKind=" + mInfoKind);
    }

    public boolean isOutgoingNumberInd() {
        Log.d(TAG, "isOutgoingNumberInd() mOutgoingNumberInd="
                + mOutgoingNumberInd);
        return mOutgoingNumberInd;
    }

    public void setOutgoingNumberInd(boolean outgoingNumberInd) {
        this.mOutgoingNumberInd = outgoingNumberInd;
        Log.d(TAG, "setOutgoingNumberInd() mOutgoingNumberInd="
                + mOutgoingNumberInd);
    }

    public boolean isSelfDisconnect() {
        return mIsSelfDisconnect;
    }

    public void setSelfDisconnect(boolean isSelfDisconnect) {
        mIsSelfDisconnect = isSelfDisconnect;
    }

    /**
     * Includes only the destination number, and logs it each time it runs; a null number is
     * appended as the text "null".
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("mDestNumber:");
        Log.d(TAG, "mDestNumber:" + mDestNumber);
        buf.append(mDestNumber);
        return buf.toString();
    }

}
