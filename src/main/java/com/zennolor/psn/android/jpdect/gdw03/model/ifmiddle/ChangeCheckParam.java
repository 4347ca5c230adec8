/*
 * Converts the string and enum values reported by the middle layer into the model's own types
 * (line and talk states, boolean flags, 0/1 switches, PsInfo lists, disconnect reasons, transfer
 * error codes) and checks string lengths before they are used. The class keeps no instance state.
 * Each method works only on its argument and the class constants, except checkOutgoingNum, which
 * asks the ModelInterface singleton whether the model is limited. Rejected input mostly surfaces
 * as ModelException. A few methods instead log and return a default (0, null or an empty string),
 * so callers must know which style each method uses.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

public class ChangeCheckParam {
    public static final String TAG = "ChangeCheckParam";
    /**
     * Line-state strings are matched exactly and case-sensitively by changeStringToPstnState; the
     * incoming state arrives as "BELL" and becomes INCOM.
     */
    private static final String LINESTATE_IDLE = "IDLE";
    private static final String LINESTATE_TALK = "TALK";
    private static final String LINESTATE_INCOM = "BELL";
    private static final String LINESTATE_TAM = "TAM";
    private static final String LINESTATE_HOLD = "HOLD";
    /**
     * Caller ID ringer values: changeStringToRingerFlag turns "ring" into true and "no-ring" into
     * false.
     */
    private static final String CALLERID_RING = "ring";
    private static final String CALLERID_NORING = "no-ring";
    /**
     * A caller ID name longer than this is cut to this many characters, while a number longer than
     * its limit is rejected instead.
     */
    private static final int CALLERID_NAME_MAX = 16;
    private static final int CALLERID_NUM_MAX = 24;
    private static final String OWNERSTATE_YES = "yes";
    private static final String OWNERSTATE_NO = "no";
    private static final String TALKSTATE_PSTN = "PSTN";
    private static final String TALKSTATE_INTERCOM = "INT";
    private static final String TALKSTATE_CONF = "CONF";
    private static final String HOLDSTATE_HOLD = "Hold";
    private static final String HOLDSTATE_NONE = "none";
    private static final String TAMMW_YES = "yes";
    private static final String TAMMW_NO = "no";
    /**
     * The TAM function and redial settings arrive as "1"/"0" strings and are returned as the ints
     * 1/0, not as booleans.
     */
    private static final String TAMFUNC_ENABLE = "1";
    private static final String TAMFUNC_DISABLE = "0";
    private static final String REDIAL19_ENABLE = "1";
    private static final String REDIAL19_DISABLE = "0";
    private static final String VMMW_YES = "yes";
    private static final String VMMW_NO = "no";
    private static final int CALLWAITING_NAME_MAX = 16;
    private static final int CALLWAITING_NUM_MAX = 24;
    /**
     * Outgoing-number length caps used by checkOutgoingNum: 51 normally, 57 when ModelInterface
     * reports a limited model.
     */
    private static final int ENDDIALING_MAX = 51;
    private static final int ENDDIALING_MAX_JA = 57;
    /**
     * Accepted TAM message responses; checkTamMessageRes passes these four exact strings through
     * and rejects everything else.
     */
    public static final String TAMCMD_ANSWER_ON = "answer_on";
    public static final String TAMCMD_ANSWER_OFF = "answer_off";
    public static final String TAMCMD_ALL_ERASE = "all_erase";
    public static final String TAMCMD_ERASE = "erase";

    
    public ChangeCheckParam() {
        
    }
    
    /**
     * Maps the middle layer's cancel reason one-to-one onto DISCONNECTED_REASON. A null reason
     * counts as NON. Any HdvcmCall.CancelReason constant without a case here throws
     * ModelException, so a new constant needs a new case.
     */
    public DISCONNECTED_REASON changeDisconnectedReason(HdvcmCall.CancelReason cancelReason) throws ModelException {
        if ( cancelReason == null ) {
            cancelReason = HdvcmCall.CancelReason.NON;
        }
        DISCONNECTED_REASON cancelResult = DISCONNECTED_REASON.NON;
        switch(cancelReason) {
        case NON:
            cancelResult = DISCONNECTED_REASON.NON;
            break;
        case RESTRICT:
            cancelResult = DISCONNECTED_REASON.RISTRICTED;
            break;
        case HOLD:
            cancelResult = DISCONNECTED_REASON.HOLD;
            break;
        case INTERNATIONAL_NUMBER_ERR:
            cancelResult = DISCONNECTED_REASON.INTERNATIONAL_NUMBER_ERR;
            break;
        case CALL_BLOCK:
            cancelResult = DISCONNECTED_REASON.CALL_BLOCK;
            break;
        case STOP_HOLD_ALERM:
            cancelResult = DISCONNECTED_REASON.STOP_HOLD_ALERM;
            break;
        case BUSY:
            cancelResult = DISCONNECTED_REASON.BUSY;    
            break;
        case IDLE:
            cancelResult = DISCONNECTED_REASON.IDLE;
            break;
        case ONE_CLICK_ANSWER:
            cancelResult = DISCONNECTED_REASON.ONE_CLICK_ANSWER;
            break;
        default:
            throw new ModelException("Illegal cancelReason state : cancelReason = " + cancelReason);
        }
        return cancelResult;
    }

    /**
     * Builds PsInfo entries from three parallel arrays indexed alike: number, name, and Wi-Fi
     * capability as a decimal string. An entry whose Wi-Fi string does not parse is logged and
     * skipped rather than failing the call; e.g. psWifi {"1","x","3"} yields entries for index 0
     * and 2 only. The call throws ModelException on a null array, unequal lengths, no surviving
     * entry (including zero-length arrays), or a PS number shared by two surviving entries.
     */
    public List<PsInfo> changeStringToPsInfo(String psNumber[], String psName[], String psWifi[]) throws ModelException {
        List<PsInfo> psInfo = new ArrayList<PsInfo>();
        if ( psNumber == null || psName == null || psWifi == null ) {
            throw new ModelException("Illegal psInfo string : psNumber=" + psNumber 
                                            + " psName=" + psName + " psWifi=" + psWifi);
        }        
        if ( psNumber.length != psName.length || psNumber.length != psWifi.length ) {
            throw new ModelException("Illegal psInfo string num: psNumber.length=" + psNumber.length 
                    + " psName.length=" + psName.length + " psWifi.length=" + psWifi.length);
        }

        int wifi = 0;
        for ( int count = 0; count < psNumber.length; count++ ) {
            try {
                wifi = Integer.parseInt(psWifi[count]);
                psInfo.add(new PsInfo(psNumber[count], psName[count], wifi));
            } catch(NumberFormatException e) {
                Log.e(TAG, "invalid parameter : index=" + count); 
            }
        }

        // If error occurs for all of the parameters
        if ( psInfo.isEmpty() ) {
            throw new ModelException("Valid psInfo does not exist.");
        }

        // If PS number is duplicated
        for(int i = 0; i < psInfo.size(); i = i + 1) {
            // Compares entry i with every later entry, so each pair is checked once and the cost
            // grows with the square of the count. The first shared number throws, so callers get
            // either a list of unique numbers or an exception.
            for(int j = i + 1; j < psInfo.size(); j = j + 1) {
                if (psInfo.get(i).getPsNumber().equals(psInfo.get(j).getPsNumber())) {
                    throw new ModelException("PS number is duplicated.");
                }
            }
        }

        return psInfo;
    }
    
    /**
     * Matches against the LINESTATE constants, so "BELL" becomes INCOM and OUS is never returned.
     * Empty or unknown strings throw ModelException, and the input must be non-null because
     * isEmpty is called on it.
     */
    public PSTN_STATE changeStringToPstnState(String pstnState) throws ModelException {
        PSTN_STATE pstnStateResult = PSTN_STATE.IDLE;
        if (pstnState.isEmpty() ) {
            throw new ModelException("Illegal pstnState string : pstnState = " + pstnState);
        }
        if (pstnState.equals(LINESTATE_IDLE)) {
            pstnStateResult = PSTN_STATE.IDLE;
        } else if (pstnState.equals(LINESTATE_TALK)) {
            pstnStateResult = PSTN_STATE.TALK;
        } else if (pstnState.equals(LINESTATE_INCOM)) {
            pstnStateResult = PSTN_STATE.INCOM;
        } else if (pstnState.equals(LINESTATE_HOLD)) {
            pstnStateResult = PSTN_STATE.HOLD;
        } else if (pstnState.equals(LINESTATE_TAM)) {
            pstnStateResult = PSTN_STATE.TAM;
        } else {
            throw new ModelException("Illegal pstnState string : pstnState = " + pstnState);
        }
        return pstnStateResult;
    }
    
    /**
     * Accepts exactly "PSTN", "INT" or "CONF"; an empty or any other value throws ModelException,
     * so TALK_STATE.DOOR never comes from here.
     */
    public TALK_STATE changeStringToTalkState(String talkState) throws ModelException {
        TALK_STATE talkResult = TALK_STATE.PSTN;
        if ( talkState.isEmpty() ) {
            throw new ModelException("Illegal talkState string : talkState = " + talkState);
        }
        if (talkState.equals(TALKSTATE_PSTN)) {
            talkResult = TALK_STATE.PSTN;
        } else if (talkState.equals(TALKSTATE_INTERCOM)) {
            talkResult = TALK_STATE.INTERCOM;
        } else if (talkState.equals(TALKSTATE_CONF)) {
            talkResult = TALK_STATE.CONF;
        } else {
            throw new ModelException("Illegal talkState string : talkState = " + talkState);
        }
        return talkResult;
    }
    
    /**
     * Returns the number of the handset holding the line. 0 means both "nobody holds it" (empty
     * string) and "unparsable input" (logged), so callers cannot tell the two apart; e.g. "3"
     * gives 3, "" gives 0, "a" gives 0.
     */
    public int changeStringToOwnerHandsetNumber(String stringNumber) {
        if ( stringNumber.isEmpty() ) {
            // If there is no one has line
            Log.e("Tgdect_Model", "No one has line");
            return 0; 
        }   
        int intNumber = 0;
        try {
            intNumber = Integer.parseInt(stringNumber);
        } catch(NumberFormatException nfe) {
            intNumber = 0;
            Log.e("ChangeCheckParam", "invalid parameter : stringNumber=" + stringNumber);
        }
        return intNumber;
    }
    
    /**
     * Copies intercom numbers into a list that keeps each index of the input array, so a null
     * element becomes "" (and is logged) instead of being dropped. A null or zero-length array
     * returns null rather than an empty list, so callers must check for null.
     */
    public List<String> changeStringToIntercomNumber(String stringNumber[]) {
        List<String> intResult = new ArrayList<String>();
        if ( stringNumber == null || stringNumber.length < 1 ) {
            Log.e("Tgdect_Model", "Illegal stringNumber string");
            return null;
        }
        for ( int count = 0; count < stringNumber.length; count++ ) {
            if ( stringNumber[count] != null ) {
                intResult.add(stringNumber[count]);
            } else {
                intResult.add("");
                Log.e("ChangeCheckParam", "invalid parameter : stringNumber[" + count
                        + "]=" + stringNumber[count]); 
            }
        }

        return intResult;
    }
    
    /**
     * Truncates a name longer than 16 characters to its first 16; e.g. a 20-character name keeps
     * characters 0 to 15. Shorter names come back unchanged, and the argument must be non-null.
     */
    public String checkCallerIdName(String callerIdName) {

        if ( callerIdName.length() > CALLERID_NAME_MAX ) {
            callerIdName = callerIdName.substring(0, CALLERID_NAME_MAX);
        }
        return callerIdName;
    }
    
    /**
     * Unlike the name, the number is never truncated: null becomes "", up to 24 characters pass,
     * and 25 or more throw ModelException.
     */
    public String checkCallerIdNum(String callerIdNum) throws ModelException {
        if ( callerIdNum == null ) {
            return "";
        }
        if ( callerIdNum.length() > CALLERID_NUM_MAX ) {
            throw new ModelException("Illegal callerIDNum string : callerIDNum = " + callerIdNum);
        }
        return callerIdNum;
    }
    
    /**
     * Uses the same truncation rule as checkCallerIdName, with the 16-character call-waiting
     * limit; the input must be non-null.
     */
    public String checkCallWaitingName(String cwName) {
        if ( cwName.length() > CALLWAITING_NAME_MAX ) {
            cwName = cwName.substring(0, CALLWAITING_NAME_MAX);
        }
        return cwName;
    }

    /**
     * Stricter than checkCallerIdNum: a null call-waiting number throws instead of becoming "",
     * and more than 24 characters also throws.
     */
    public String checkCallWaitingNumber(String cwNum) throws ModelException {
        if ( cwNum == null || cwNum.length() > CALLWAITING_NUM_MAX) {
            throw new ModelException("Illegal cwNum string : cwNum = " + cwNum);
        }
        return cwNum;
    }
    
    /**
     * Returns the response unchanged if it is one of the four TAMCMD_ strings; null or any other
     * text throws ModelException.
     */
    public String checkTamMessageRes(String tamMsgRes) throws ModelException {
        if ( tamMsgRes == null ) {
            throw new ModelException("Illegal tamMsgRes string : tamMsgRes = null");
        }
        if ( tamMsgRes.equals(TAMCMD_ANSWER_ON) || tamMsgRes.equals(TAMCMD_ANSWER_OFF) || tamMsgRes.equals(TAMCMD_ALL_ERASE) || tamMsgRes.equals(TAMCMD_ERASE)) {
            // OK
        } else {
            throw new ModelException("Illegal tamMsgRes string : tamMsgRes = " + tamMsgRes);
        }
        return tamMsgRes;
    }

    /**
     * An empty string means ringing (true), unlike the other flag parsers, where empty means
     * false. "ring" and "no-ring" map to true and false, and anything else throws.
     */
    public boolean changeStringToRingerFlag(String ringerFlag) throws ModelException {
        boolean ringerFlagResult = false;
        if (ringerFlag.isEmpty() ) {
            return true;
        }
        if (ringerFlag.equals(CALLERID_RING)) {
            ringerFlagResult = true;
        } else if (ringerFlag.equals(CALLERID_NORING)) {
            ringerFlagResult = false;
        } else {
            throw new ModelException("Illegal ringerFlag string : ringerFlag = " + ringerFlag);
        }
        return ringerFlagResult;
    }
    
    /**
     * Empty means not held. Only the exact strings "Hold" (capital H) and "none" are accepted;
     * others throw.
     */
    public boolean changeStringToHoldFlag(String holdFlag) throws ModelException {
        boolean holdFlagResult = false;
        if ( holdFlag.isEmpty() ) {
            return false;
        }
        if ( holdFlag.equals(HOLDSTATE_HOLD) ) {
            holdFlagResult = true;
        } else if ( holdFlag.equals(HOLDSTATE_NONE) ) {
            holdFlagResult = false;
        } else {
            throw new ModelException("Illegal holdFlag string : holdFlag = " + holdFlag);
        }
        return holdFlagResult;
    }
    
    /**
     * Empty means not the owner; "yes" and "no" map to true and false, and other text throws
     * ModelException.
     */
    public boolean changeStringToOwnerFlag(String ownerFlag) throws ModelException {
        boolean ownerFlagResult = false;
        if ( ownerFlag.isEmpty() ) {
            return false;
        }
        if ( ownerFlag.equals(OWNERSTATE_YES) ) {
            ownerFlagResult = true;
        } else if ( ownerFlag.equals(OWNERSTATE_NO) ) {
            ownerFlagResult = false;
        } else {
            throw new ModelException("Illegal ownerFlag string : ownerFlag = " + ownerFlag);
        }
        return ownerFlagResult;
    }
    
    /**
     * Uses the same yes/no/empty-is-false rule as changeStringToOwnerFlag, for the TAM
     * message-waiting indication.
     */
    public boolean changeStringToTamMessageWaiting(String tamMw) throws ModelException {
        boolean tamMwResult = false;
        if ( tamMw.isEmpty() ) {
            return false;
        }
        if ( tamMw.equals(TAMMW_YES) ) {
            tamMwResult = true;
        } else if ( tamMw.equals(TAMMW_NO) ) {
            tamMwResult = false;
        } else {
            throw new ModelException("Illegal tamMw string : tamMw = " + tamMw);
        }
        return tamMwResult;
    }
    
    /**
     * Returns 1 for "1" and 0 for "0" or empty, and throws for anything else, so the result is
     * only ever 0 or 1.
     */
    public int changeStringToTamFunction(String tamFunction) throws ModelException {
        int tamFuncResult = 0;
        if ( tamFunction.isEmpty() ) {
            return 0;
        }
        if ( tamFunction.equals(TAMFUNC_ENABLE) ) {
            tamFuncResult = 1;
        } else if ( tamFunction.equals(TAMFUNC_DISABLE) ) {
            tamFuncResult = 0;
        } else {
            throw new ModelException("Illegal tamFunction string : tamFunction = " + tamFunction);
        }
        return tamFuncResult;
    }

    /**
     * Voice-mail message-waiting flag, following the same yes/no/empty-is-false rule as the TAM
     * variant.
     */
    public boolean changeStringToVmMessageWaiting(String vmMw) throws ModelException {
        boolean vmMwResult = false;
        if ( vmMw.isEmpty() ) {
            return false;
        }
        if ( vmMw.equals(VMMW_YES) ) {
            vmMwResult = true;
        } else if ( vmMw.equals(VMMW_NO) ) {
            vmMwResult = false;
        } else {
            throw new ModelException("Illegal vmMw string : vmMw = " + vmMw);
        }
        return vmMwResult;
    }
    
    /**
     * Follows the same "1"/"0"/empty-is-0 rule as changeStringToTamFunction, so the result is only
     * 0 or 1.
     */
    public int changeStringToRedialNumMax19(String redial19) throws ModelException {
        int redialNum = 0;
        if ( redial19.isEmpty() ) {
            return 0;
        }
        if ( redial19.equals(REDIAL19_ENABLE) ) {
            redialNum = 1;
        } else if ( redial19.equals(REDIAL19_DISABLE) ) {
            redialNum = 0;
        } else {
            throw new ModelException("Illegal redial19 string : redial19 = " + redial19);
        }
        return redialNum;
    }
    
    /**
     * The length cap depends on ModelInterface.getInstance().isLimited(): 57 characters on a
     * limited model, 51 otherwise. E.g. a 55-character number passes only on a limited model.
     * Over-long numbers throw ModelException; any other string is returned unchanged.
     */
    public String checkOutgoingNum(String outgoingNum) throws ModelException {
        if (ModelInterface.getInstance().isLimited()) {
            if ( outgoingNum.length() > ENDDIALING_MAX_JA ) {
                throw new ModelException("Illegal outgoingNum string : outgoingNum = " + outgoingNum);
            }
        } else {
            if ( outgoingNum.length() > ENDDIALING_MAX ) {
                throw new ModelException("Illegal outgoingNum string : outgoingNum = " + outgoingNum);
            }
        }
        return outgoingNum;
    }
    
    /**
     * Maps transfer error code strings such as "E5-04" to ERROR_CODE. Null input or an unlisted
     * code yields null (the latter with a warning log), so callers must handle null.
     */
    public ERROR_CODE changeStringToTransferErrorCode(String errorCode) {
        if ( errorCode == null ) {
            return null;
        }
        ERROR_CODE errorCodeResult = null;
        if ( errorCode.equals("E5-04") ) {
            errorCodeResult = ERROR_CODE.E5_04;
        } else if ( errorCode.equals("E5-05") ) {
            errorCodeResult = ERROR_CODE.E5_05;
        } else if ( errorCode.equals("E5-06") ) {
            errorCodeResult = ERROR_CODE.E5_06;
        } else if ( errorCode.equals("E5-07") ) {
            errorCodeResult = ERROR_CODE.E5_07;
        } else if ( errorCode.equals("E6-02") ) {
            errorCodeResult = ERROR_CODE.E5_02;
        } else if ( errorCode.equals("E6-01") ) {
            errorCodeResult = ERROR_CODE.E5_06;
        } else if ( errorCode.equals("E5-09") ) {
            errorCodeResult = ERROR_CODE.E5_09;
        } else {
            Log.w(TAG, "changeStringToTransferErrorCode() invalid parameter : detail=" + errorCode); 
        }
        return errorCodeResult;
    }
}
